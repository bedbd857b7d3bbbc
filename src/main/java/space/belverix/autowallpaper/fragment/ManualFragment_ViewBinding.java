/*
 * Sets ManualFragment's top bar field and hooks a debounced listener on the cancel button. The
 * listener calls the fragment's no-argument onViewClicked. unbind clears the field and the
 * listener, and it throws if called a second time.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import space.belverix.autowallpaper.R;

/**
 * Wires ManualFragment's top bar and the cancel-button click. Holds the target only until
 * unbind().
 */
public class ManualFragment_ViewBinding implements Unbinder {
  private ManualFragment target;

  /**
   * The fragment has no field for the cancel button, so unbind needs this reference to remove the
   * listener.
   */
  private View viewCancelButton;

  @UiThread
  public ManualFragment_ViewBinding(final ManualFragment target, View source) {
    this.target = target;

    View view;
    target.manualTopBar = Utils.findRequiredViewAsType(source, R.id.manual_top_bar, "field 'manualTopBar'", LinearLayout.class);
    // The button is required even though it is not stored in the fragment; a layout without
    // cancel_button fails the bind with an IllegalStateException.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onViewClicked'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view p0 is dropped because onViewClicked takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manualTopBar = null;

    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;
  }
}
