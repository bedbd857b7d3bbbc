/*
 * Shows a dialog without a title, pinned to the bottom of the screen at full width and a fixed
 * height. onCreateView removes the title feature before the content view is created. onStart, once
 * the dialog's window exists, makes its background transparent and sets gravity, width and height
 * on its attributes. It returns early without changes if there is no window or no activity.
 */
package space.belverix.autowallpaper.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    /**
     * At construction the fragment has no dialog or activity yet, so both fields are refreshed in
     * onCreateView and onStart before use.
     */
    private Dialog dialog = getDialog();
    private Activity mActivity = getActivity();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        // requestWindowFeature must come before the dialog's content is set, which is why it runs
        // here instead of in onStart.
        if (dialog != null)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        mActivity = getActivity();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null)
                return;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            if (mActivity == null)
                return;
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Window layout heights are in pixels, so this is 400 pixels, not density-independent
            // units.
            params.height = 400;
            window.setAttributes(params);
        }
    }
}
