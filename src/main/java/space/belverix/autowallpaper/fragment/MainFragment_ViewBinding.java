/*
 * Fills MainFragment's view fields from the inflated layout and attaches debounced click listeners
 * to the five buttons. Each listener forwards the tapped view to the fragment's onViewClicked,
 * which can branch on the view's id. The constructor runs once per view creation. unbind reverses
 * it by clearing every field and listener, and it may be called only once. The button views are
 * also kept here, so their listeners can still be removed after the target's fields are nulled.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import space.belverix.autowallpaper.R;

/**
 * Binds MainFragment's views and sends the five round buttons' clicks to onViewClicked. Holds the
 * target and the clicked views only until unbind().
 */
public class MainFragment_ViewBinding implements Unbinder {
    /**
     * This stays non-null from construction until unbind; its null state is how a second unbind is
     * detected.
     */
    private MainFragment target;

    /**
     * These are kept apart from the target's typed fields so that unbind can detach the listeners
     * after those fields are cleared.
     */
    private View viewBtnSetting;
    private View viewBtnPreview;
    private View viewBtnNowSet;
    private View viewBtnConfirm;
    private View viewBtnClear;

    @UiThread
    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the field if the layout
        // lacks the id. A layout edit that drops a view therefore fails here, at bind time, rather
        // than later with a NullPointerException.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_view, "field 'horizontalScrollView'", HorizontalScrollView.class);
        target.myBanner = Utils.findRequiredViewAsType(source, R.id.my_banner, "field 'myBanner'", Banner.class);
        // Buttons are first found as plain Views because the same view serves both the field and
        // the click method. The description string names both in any error.
        view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'onViewClicked'");
        // castView checks the widget's type and throws if the layout's view is not an ImageButton.
        target.btnSetting = Utils.castView(view, R.id.btn_setting, "field 'btnSetting'", ImageButton.class);
        viewBtnSetting = view;
        // DebouncingOnClickListener drops a tap that follows another before the main looper runs
        // its re-enable, so a double tap calls onViewClicked only once. The tapped view p0 is
        // passed on so the fragment can tell the five buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_preview, "field 'btnPreview' and method 'onViewClicked'");
        target.btnPreview = Utils.castView(view, R.id.btn_preview, "field 'btnPreview'", ImageButton.class);
        viewBtnPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_now_set, "field 'btnNowSet' and method 'onViewClicked'");
        target.btnNowSet = Utils.castView(view, R.id.btn_now_set, "field 'btnNowSet'", ImageButton.class);
        viewBtnNowSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ImageButton.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onViewClicked'");
        target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageButton.class);
        viewBtnClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining fields are bound without listeners. Their order does not matter; only the
        // presence of each id in the layout does.
        target.randomBingBanner = Utils.findRequiredViewAsType(source, R.id.random_bing_banner, "field 'randomBingBanner'", Banner.class);
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", RelativeLayout.class);
        target.hourTime = Utils.findRequiredViewAsType(source, R.id.hour_time, "field 'hourTime'", TextView.class);
        target.minuteTime = Utils.findRequiredViewAsType(source, R.id.minute_time, "field 'minuteTime'", TextView.class);
        target.dot1 = Utils.findRequiredViewAsType(source, R.id.dot1, "field 'dot1'", ImageView.class);
        target.dot2 = Utils.findRequiredViewAsType(source, R.id.dot2, "field 'dot2'", ImageView.class);
        target.secondLine = Utils.findRequiredViewAsType(source, R.id.second_line, "field 'secondLine'", LinearLayout.class);
        target.bingImageView = Utils.findRequiredViewAsType(source, R.id.bing_image_view, "field 'bingImageView'", ImageView.class);
        target.bingHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.bing_horizontal_scroll_view, "field 'bingHorizontalScrollView'", HorizontalScrollView.class);
        target.firstLine = Utils.findRequiredViewAsType(source, R.id.first_line, "field 'firstLine'", LinearLayout.class);
        target.fragMain = Utils.findRequiredViewAsType(source, R.id.frag_main, "field 'fragMain'", RelativeLayout.class);
        target.dotRelative = Utils.findRequiredViewAsType(source, R.id.dot_relative, "field 'dotRelative'", LinearLayout.class);
        target.bingHistoryBanner = Utils.findRequiredViewAsType(source, R.id.bing_history_banner, "field 'bingHistoryBanner'", Banner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFragment target = this.target;
        // Calling unbind a second time is an error here, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This is cleared before the fields, so the guard above trips on any later call.
        this.target = null;

        // Nulling every bound field lets the old view tree be collected after its views are
        // destroyed, while the fragment instance itself lives on.
        target.imageView = null;
        target.horizontalScrollView = null;
        target.myBanner = null;
        target.btnSetting = null;
        target.btnPreview = null;
        target.btnNowSet = null;
        target.btnConfirm = null;
        target.btnClear = null;
        target.randomBingBanner = null;
        target.previewLayout = null;
        target.hourTime = null;
        target.minuteTime = null;
        target.dot1 = null;
        target.dot2 = null;
        target.secondLine = null;
        target.bingImageView = null;
        target.bingHorizontalScrollView = null;
        target.firstLine = null;
        target.fragMain = null;
        target.dotRelative = null;
        target.bingHistoryBanner = null;

        // Listeners are removed through the stored views, because the target's fields are already
        // null at this point.
        viewBtnSetting.setOnClickListener(null);
        viewBtnSetting = null;
        viewBtnPreview.setOnClickListener(null);
        viewBtnPreview = null;
        viewBtnNowSet.setOnClickListener(null);
        viewBtnNowSet = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewBtnClear.setOnClickListener(null);
        viewBtnClear = null;
    }
}
