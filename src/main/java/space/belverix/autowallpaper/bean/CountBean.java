package space.belverix.autowallpaper.bean;

/**
 * Gson target for the history count response, {"count": n}.
 */
public class CountBean {

    /**
     * Stays 0 when the response has no "count".
     */
    private int count;

    public int getCount() {
        return count;
    }
}
