package space.belverix.autowallpaper.bean;

/**
 * Gson target for today's Bing picture response, {"today": url}.
 */
public class TodayBingBean {

    /**
     * Null when the response has no "today".
     */
    private String today;

    public String getToday() {
        return today;
    }
}
