/*
 * Shows a 24-hour time picker in an alert dialog tinted with one colour, and passes the chosen
 * hour and minute to a listener when the confirm button is pressed. The colour travels in the
 * arguments bundle, so the colour constructor must be used and onCreateDialog reads the colour
 * back from there. The listener must be added through addTimeOnSetListener before the user
 * confirms, or only a toast appears. View binding fills the picker field in onCreateDialog and
 * clears it in onDestroyView, so the field is only valid between those two calls.
 */
package space.belverix.autowallpaper.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Calendar;

import space.belverix.autowallpaper.MyApplication;
import space.belverix.autowallpaper.R;

/**
 * @description time picker dialog fragment
 */
public class TimePickerFragment extends DialogFragment {

    private static final String TAG = "TimePickerFragment";
    private TimeOnSetListener mTimeOnSetListener = null;
    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreateDialog and applied to both buttons and to the picker
     * header.
     */
    private int baseColor;
    @BindView(R.id.time_picker)
    TimePicker timePicker;

    /**
     * The no-argument form is the one Android uses to recreate the dialog, which then takes its
     * colour back from the arguments bundle.
     */
    public TimePickerFragment() {
    }

    /**
     * Stores the colour under the key baseColor, the same key onCreateDialog reads, so the value
     * is still there when the fragment is recreated.
     */
    public TimePickerFragment(int baseColor) {
        Bundle arguments = new Bundle();
        arguments.putInt("baseColor", baseColor);
        setArguments(arguments);
    }

    /**
     * Keeps only the last listener given, so an earlier one is replaced.
     */
    public void addTimeOnSetListener(TimeOnSetListener timeOnSetListener) {
        this.mTimeOnSetListener = timeOnSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no bundle was set, which happens only when the no-argument
        // constructor is called directly.
        baseColor = requireArguments().getInt("baseColor");

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // inflate a custom view
        final View timePickerView = inflater.inflate(R.layout.layout_timepicker, null);
        // Binding must come after inflation and before timePicker is used, since it fills that
        // field from the inflated view.
        unbinder = ButterKnife.bind(this, timePickerView);
        // set show 24 hours
        timePicker.setIs24HourView(true);
        builder.setView(timePickerView)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTimeOnSetListener != null) {
                            // Reads the picker's values at the moment of the click, for example 7
                            // and 5 for 07:05.
                            mTimeOnSetListener.onSet(timePicker, timePicker.getHour(), timePicker.getMinute());
                        } else {
                            Toast.makeText(MyApplication.getContext(), "Null", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);

        AlertDialog dialog = builder.create();
        // The buttons are created when the dialog is shown, so show() has to run before getButton,
        // which would otherwise return null.
        dialog.show();
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positive.setTextColor(baseColor);
        negative.setTextColor(baseColor);
        // set time_header color
        Resources systemResources = Resources.getSystem();
        // This id is looked up by name from the platform's own resources; getIdentifier returns
        // 0 when the name does not exist there.
        int resId = systemResources.getIdentifier("time_header", "id", "android");
        // get RelativeLayout
        RelativeLayout timeHeader = timePicker.findViewById(resId);
        // set background color
        timeHeader.setBackgroundColor(baseColor);
        // The cast relies on the button bar laying the button out with LinearLayout parameters,
        // and BOTTOM aligns the confirm button to the foot of that row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positive.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        positive.setLayoutParams(layoutParams);
        positive.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound picker field, and a second call would throw because the binding rejects
        // being unbound twice.
        unbinder.unbind();
    }

    public interface TimeOnSetListener {
        void onSet(TimePicker view, int hourOfDay, int minute);
    }
}
