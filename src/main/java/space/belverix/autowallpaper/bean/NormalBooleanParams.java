package space.belverix.autowallpaper.bean;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row holding one plain setting by tag, such as whether Bing history sits on its last
 * page; unlike BooleanParams these are not reset all together.
 */
public class NormalBooleanParams extends LitePalSupport {

    private String tag;
    /**
     * A new row starts false until a caller sets it.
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
