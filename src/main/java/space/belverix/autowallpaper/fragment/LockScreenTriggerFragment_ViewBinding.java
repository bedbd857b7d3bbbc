/*
 * Binds LockScreenTriggerFragment's view fields to views found by id in its layout and sends
 * clicks on the document tree button and the cancel button to onViewClicked. The constructor finds
 * each required view, casts it to the field's type and keeps the two clickable views for later
 * cleanup. The switch gets no listener here; the fragment attaches that itself. unbind nulls the
 * fields, detaches both click listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import space.belverix.autowallpaper.R;

public class LockScreenTriggerFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which marks the bindings as cleared.
     */
    private LockScreenTriggerFragment target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View view2131230846;
    private View view2131230857;

    @UiThread
    public LockScreenTriggerFragment_ViewBinding(LockScreenTriggerFragment target, View source) {
        this.target = target;

        View view;
        target.lockPathEdit = Utils.findRequiredViewAsType(source, R.id.lock_path_edit, "field 'lockPathEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_choose_from_document_tree, "field 'btnChooseFromDocumentTree' and method 'onViewClicked'");
        target.btnChooseFromDocumentTree = Utils.castView(view, R.id.btn_choose_from_document_tree, "field 'btnChooseFromDocumentTree'", MaterialButton.class);
        view2131230846 = view;
        // The debouncing listener collapses rapid repeated taps into one call of onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.lockSwitcher = Utils.findRequiredViewAsType(source, R.id.lock_switcher, "field 'lockSwitcher'", Switch.class);
        target.lockScreenTopBarRelative = Utils.findRequiredViewAsType(source, R.id.lock_screen_top_bar_relative, "field 'lockScreenTopBarRelative'", RelativeLayout.class);
        target.linearLayoutInclude = Utils.findRequiredViewAsType(source, R.id.lock_screen_top_bar, "field 'linearLayoutInclude'", LinearLayout.class);
        // The cancel button has no field in the fragment; it is looked up only to receive the
        // click listener.
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onViewClicked'");
        view2131230857 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });


    }

    @Override
    @CallSuper
    public void unbind() {
        LockScreenTriggerFragment target = this.target;
        // Guards against a second unbind after the fields were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lockPathEdit = null;
        target.btnChooseFromDocumentTree = null;
        target.lockSwitcher = null;
        target.lockScreenTopBarRelative = null;
        target.linearLayoutInclude = null;

        // Detaching the listeners stops the views from holding listeners that reference the
        // fragment.
        view2131230846.setOnClickListener(null);
        view2131230846 = null;
        view2131230857.setOnClickListener(null);
        view2131230857 = null;
    }
}
