/*
 * Fills and clears the timePicker field of TimePickerFragment. The constructor looks up the
 * required view with id time_picker in the given root, and unbind drops both the fragment
 * reference and that field.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import space.belverix.autowallpaper.R;

public class TimePickerFragment_ViewBinding implements Unbinder {
  private TimePickerFragment target;

  @UiThread
  public TimePickerFragment_ViewBinding(TimePickerFragment target, View source) {
    this.target = target;target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimePickerFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.timePicker = null;
  }
}
