package space.belverix.autowallpaper.bean;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row holding one screen flag by tag (which picture the main screen shows, whether its
 * banner must reload); a flag is consumed by setting it back to false.
 */
public class BooleanParams extends LitePalSupport {

    private String tag;
    /**
     * A new row starts false, the same as a consumed flag.
     */
    private boolean booleanValue;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
