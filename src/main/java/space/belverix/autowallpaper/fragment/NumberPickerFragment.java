/*
 * A dialog with three number pickers: days 0 to 30, hours 0 to 23 and minutes 0 to 59, all
 * starting at 0. Pressing confirm hands the three values to the single registered listener; cancel
 * just dismisses the dialog. The button tint travels through the arguments bundle and is read back
 * when the dialog is built. The listener is a plain field, so a dialog recreated by the system
 * reports nothing until a listener is added again.
 */
package space.belverix.autowallpaper.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import space.belverix.autowallpaper.R;

/**
 * @description interval picker dialog fragment: days, hours and minutes
 */
public class NumberPickerFragment extends DialogFragment {

    private static final String TAG = "NumberPickerFragment";
    /**
     * Only one listener is held; adding another replaces it.
     */
    private NumberPickerListener mNumberPickerListener = null;
    /**
     * This is copied from the arguments when the dialog is built; the show listener reads it
     * later, when the dialog appears.
     */
    private int baseColor;

    /**
     * The colour tints the dialog's buttons; 0 keeps the theme's colour. Like TimePickerFragment,
     * it is kept in the arguments bundle, so the no-argument form can recreate the dialog.
     */
    public NumberPickerFragment() {
    }

    public NumberPickerFragment(int baseColor) {
        Bundle arguments = new Bundle();
        arguments.putInt("baseColor", baseColor);
        setArguments(arguments);
    }

    public void addNumberPickerListener(NumberPickerListener numberPickerListener) {
        this.mNumberPickerListener = numberPickerListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if no bundle was set. The fragment must therefore come from the
        // int constructor or from a recreation that restores its arguments.
        baseColor = requireArguments().getInt("baseColor");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View numberPickerView = inflater.inflate(R.layout.layout_numberpicker, null);
        // The maximums set the ranges. For example, 30 gives days 0 to 30, so the longest interval
        // is 30 days, 23 hours and 59 minutes.
        final NumberPicker dayPicker = initPicker(numberPickerView, R.id.day_picker, 30);
        final NumberPicker hourPicker = initPicker(numberPickerView, R.id.hour_picker, 23);
        final NumberPicker minutePicker = initPicker(numberPickerView, R.id.minute_picker, 59);
        builder.setView(numberPickerView)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mNumberPickerListener != null) {
                            // Values are read when the button is pressed, so the listener gets
                            // what the wheels show then, e.g. (1, 2, 30) for 1 day, 2 hours and 30
                            // minutes.
                            mNumberPickerListener.onNumberPicked(dayPicker.getValue(),
                                    hourPicker.getValue(), minutePicker.getValue());
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);

        final AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so they are tinted then.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // A colour of 0 counts as unset, so a fully transparent tint cannot be chosen.
                if (baseColor != 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(baseColor);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(baseColor);
                }
            }
        });
        return dialog;
    }

    /**
     * The minimum is set before the maximum, and the value is set last so that it falls inside the
     * new range.
     */
    private NumberPicker initPicker(View root, int id, int maxValue) {
        NumberPicker picker = root.findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setValue(0);
        return picker;
    }

    /**
     * Receives the picked interval once the confirm button is pressed.
     */
    public interface NumberPickerListener {
        /**
         * This is called from the confirm button's click handler, after the dialog's buttons are
         * pressed.
         */
        void onNumberPicked(int day, int hour, int minute);
    }
}
