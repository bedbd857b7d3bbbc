/*
 * A popup window built on BasePopupWindow that shows the privacy_popup layout.
 */
package space.belverix.autowallpaper.view;

import android.content.Context;

import razerdp.basepopup.BasePopupWindow;
import space.belverix.autowallpaper.R;

public class PrivacyPopupWindow extends BasePopupWindow {
    public PrivacyPopupWindow(Context context) {
        super(context);
        // Inflates the layout resource and sets it as the popup's content view.
        setContentView(createPopupById(R.layout.privacy_popup));
    }
}
