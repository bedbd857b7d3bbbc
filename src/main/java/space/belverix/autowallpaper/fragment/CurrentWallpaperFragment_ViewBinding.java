/*
 * Binds CurrentWallpaperFragment's view fields to views found by id in the inflated layout and
 * sends clicks on the cancel and album buttons to its onViewClicked. The constructor looks up each
 * required view, casts it to the field's type and keeps the two clickable views so that unbind can
 * detach their listeners. unbind clears the target's fields and the listeners and may run only
 * once; a second call throws IllegalStateException.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import space.belverix.autowallpaper.R;

public class CurrentWallpaperFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    private CurrentWallpaperFragment target;

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View view2131230857;
    private View view2131230852;

    @UiThread
    public CurrentWallpaperFragment_ViewBinding(CurrentWallpaperFragment target, View source) {
        this.target = target;

        View view;
        // Fails with an exception naming the field and method from this description if the layout
        // lacks the id, rather than leaving a null field.
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onViewClicked'");
        target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", ImageButton.class);
        view2131230857 = view;
        // The debouncing listener collapses rapid repeated taps into one call of onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.currentWallpaperTopBar = Utils.findRequiredViewAsType(source, R.id.current_wallpaper_top_bar, "field 'currentWallpaperTopBar'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_select_from_album, "field 'btnSelectFromAlbum' and method 'onViewClicked'");
        target.btnSelectFromAlbum = Utils.castView(view, R.id.btn_select_from_album, "field 'btnSelectFromAlbum'", MaterialButton.class);
        view2131230852 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.pathEdit = Utils.findRequiredViewAsType(source, R.id.path_edit, "field 'pathEdit'", EditText.class);
        target.currentInclude = Utils.findRequiredViewAsType(source, R.id.current_include, "field 'currentInclude'", android.widget.LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CurrentWallpaperFragment target = this.target;
        // Guards against a second unbind after the fields were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelButton = null;
        target.currentWallpaperTopBar = null;
        target.btnSelectFromAlbum = null;

        target.pathEdit = null;
        target.currentInclude = null;

        // Removing the listeners stops the views from holding listeners that reference the
        // fragment.
        view2131230857.setOnClickListener(null);
        view2131230857 = null;
        view2131230852.setOnClickListener(null);
        view2131230852 = null;
    }
}
