/*
 * A fragment that inflates the manual layout and binds its views with ButterKnife. It sets the top
 * bar's title to the manual string and leaves through the host activity's back handling when
 * cancel is tapped. Binding happens in onCreateView and is undone in onDestroyView, so the bound
 * views are usable only between the two.
 */
package space.belverix.autowallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.util.BaseUtil;

/**
 * Shows how to use the app; its cancel button goes back.
 */
public class ManualFragment extends Fragment {

    private static final String TAG = "ManualFragment";

    private AppCompatActivity mActivity;
    private Unbinder unbinder;

    @BindView(R.id.manual_top_bar)
    LinearLayout manualTopBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_manual, container, false);
        mActivity = (AppCompatActivity) getActivity();
        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        unbinder = ButterKnife.bind(this, view);
        // manualTopBar is filled by bind on the line above; calling this any earlier would pass
        // null.
        BaseUtil.changeTopBarTitle(manualTopBar, getString(R.string.widget_manual));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound top bar and the cancel listener, so this fragment no longer holds the
        // destroyed view tree.
        unbinder.unbind();
    }

    @OnClick(R.id.cancel_button)
    public void onViewClicked() {
        // Hands the tap to the activity's back handling, the same path the system back key takes.
        mActivity.onBackPressed();
    }
}
