package space.belverix.autowallpaper.bean;

/**
 * One row of the settings list: its title and the group it belongs to. Rows of one group sit
 * together, and ItemDecoration draws a header above the first row of each group.
 */
public class ToolsBean {

    private String title;
    /**
     * Only compared with the neighbouring rows' ids, so rows of one group must be adjacent.
     */
    private int groupId;

    public ToolsBean(String title, int groupId) {
        this.title = title;
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public int getGroupId() {
        return groupId;
    }
}
