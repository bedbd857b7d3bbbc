/*
 * Finds each bound view in the inflated root and stores it in AutoWallpaperFragment's
 * package-visible fields. It also sets click listeners that forward to the fragment's two
 * onViewClicked handlers. The constructor and unbind work as a pair: every view that gets a
 * listener is kept in a field here so unbind can remove that listener later. unbind clears the
 * target reference first, so a second call throws.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.switchmaterial.SwitchMaterial;

import space.belverix.autowallpaper.R;

/**
 * Binds AutoWallpaperFragment's views and click handlers for ButterKnife, and clears them again in
 * unbind().
 */
public class AutoWallpaperFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private AutoWallpaperFragment target;

    /**
     * Each view field keeps one view whose click listener is set in the constructor, so unbind can
     * clear it. Ten views get listeners.
     */
    private View view7f0801cb;

    private View view7f080060;

    private View view7f080088;

    private View view7f080245;

    private View view7f0800f3;

    private View view7f0800a4;

    private View view7f0800f5;

    private View view7f080221;

    private View view7f08021e;

    private View view7f080089;

    @UiThread
    public AutoWallpaperFragment_ViewBinding(AutoWallpaperFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or of another type; the string
        // names the field in that error.
        target.modeSwitcher = Utils.findRequiredViewAsType(source, R.id.mode_switcher, "field 'modeSwitcher'", SwitchMaterial.class);
        View view;
        // A view that is both a field and a click target is found once, cast for the field, and
        // then given a listener.
        view = Utils.findRequiredView(source, R.id.set, "field 'set' and method 'onViewClicked'");
        target.set = Utils.castView(view, R.id.set, "field 'set'", Button.class);
        view7f0801cb = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.auto_wallpaper_path, "field 'autoWallpaperPath' and method 'onViewClicked'");
        target.autoWallpaperPath = Utils.castView(view, R.id.auto_wallpaper_path, "field 'autoWallpaperPath'", EditText.class);
        view7f080060 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
        view7f080088 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wallpaper_path, "field 'wallpaperPath' and method 'onViewClicked'");
        target.wallpaperPath = Utils.castView(view, R.id.wallpaper_path, "field 'wallpaperPath'", EditText.class);
        view7f080245 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.from_album, "field 'fromAlbum' and method 'onViewClicked'");
        target.fromAlbum = Utils.castView(view, R.id.from_album, "field 'fromAlbum'", RelativeLayout.class);
        view7f0800f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // choose_wallpaper is only assigned; it has no click handler.
        target.chooseWallpaper = Utils.findRequiredViewAsType(source, R.id.choose_wallpaper, "field 'chooseWallpaper'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
        view7f0800a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // from_dirs, time_selector and time_interval_selector have no field on the fragment; only
        // their views are kept here, for unbinding.
        view = Utils.findRequiredView(source, R.id.from_dirs, "method 'onViewClicked'");
        view7f0800f5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_selector, "method 'onViewClicked'");
        view7f080221 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_interval_selector, "method 'onViewClicked'");
        view7f08021e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onViewClicked'");
        view7f080089 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // cancel_button calls the no-argument onViewClicked, not the one that switches on
                // view id.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AutoWallpaperFragment target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind fails here
        // instead of touching null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the fragment no longer holds its views after onDestroyView.
        target.modeSwitcher = null;
        target.set = null;
        target.autoWallpaperPath = null;
        target.cancel = null;
        target.wallpaperPath = null;
        target.fromAlbum = null;
        target.chooseWallpaper = null;
        target.confirm = null;

        // Each listener is removed and its view field dropped.
        view7f0801cb.setOnClickListener(null);
        view7f0801cb = null;
        view7f080060.setOnClickListener(null);
        view7f080060 = null;
        view7f080088.setOnClickListener(null);
        view7f080088 = null;
        view7f080245.setOnClickListener(null);
        view7f080245 = null;
        view7f0800f3.setOnClickListener(null);
        view7f0800f3 = null;
        view7f0800a4.setOnClickListener(null);
        view7f0800a4 = null;
        view7f0800f5.setOnClickListener(null);
        view7f0800f5 = null;
        view7f080221.setOnClickListener(null);
        view7f080221 = null;
        view7f08021e.setOnClickListener(null);
        view7f08021e = null;
        view7f080089.setOnClickListener(null);
        view7f080089 = null;
    }
}
