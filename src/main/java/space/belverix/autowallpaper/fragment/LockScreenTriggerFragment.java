/*
 * Lets the user switch a lock-screen mode on or off and pick a folder through the system document
 * tree, keeping both in shared preferences. onAttach loads "isLockChecked" into isChecked, and
 * onCreateView binds views, restores the path field and switch, and tints the bar. Each switch
 * change shows a toast and stores the flag at once. A document tree result stores the picked Uri
 * under "lock_wallpaper_uri" and shows a path derived from it. onDestroyView saves the flag and,
 * if it is non-empty and changed, the typed path under "lock_wallpaper_path", then unbinds.
 */
package space.belverix.autowallpaper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.Arrays;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.util.BaseUtil;

public class LockScreenTriggerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "LockScreenTriggerFragme";

    private AppCompatActivity mActivity;
    private Context mContext;
    private Unbinder unbinder;

    @BindView(R.id.lock_path_edit)
    EditText lockPathEdit;
    @BindView(R.id.lock_screen_top_bar)
    LinearLayout linearLayoutInclude;
    @BindView(R.id.btn_choose_from_document_tree)
    MaterialButton btnChooseFromDocumentTree;
    @BindView(R.id.lock_switcher)
    Switch lockSwitcher;
    @BindView(R.id.lock_screen_top_bar_relative)
    RelativeLayout lockScreenTopBarRelative;

    /**
     * Mirrors the switch state: loaded in initValues and updated by onCheckedChanged.
     */
    private boolean isChecked;

    private int baseColor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (AppCompatActivity) getActivity();
        // Runs before onCreateView, so isChecked is ready when showStoredParams sets the switch.
        initValues();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_lock_screen_trigger, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The switch listener is attached before showStoredParams, so restoring a state that
        // differs from the switch's current one runs onCheckedChanged and shows its toast.
        lockSwitcher.setOnCheckedChangeListener(this::onCheckedChanged);
        showStoredParams();
        changeBaseColor();
        BaseUtil.changeTopBarTitle(linearLayoutInclude, getString(R.string.lock_screen_title));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving must come before unbind, because saveEditPathParams reads lockPathEdit, which
        // unbind nulls.
        saveParams();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // READ_REQUEST_CODE is the document tree pick; cancelled results are ignored.
        if (requestCode == BaseUtil.READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            try {
                // A null data intent throws here; the exception is only printed and uri stays
                // null.
                uri = data.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first DocumentFile returned by BaseUtil.getDocumentFilesFromUri is used.
            DocumentFile documentFile = BaseUtil.getDocumentFilesFromUri(uri)[0];
            String extraPath = documentFile.getUri().getPath();
            String[] extraTemp = extraPath.split(":");
            String[] lastPath = extraTemp[extraTemp.length - 1].split(File.separator);
            for (int i = 0; i < lastPath.length; i++) {
                Log.d(TAG, "new Test: " + lastPath[i]);
            }
            Log.d(TAG, "onActivityResult: " + documentFile.getUri().getPath());
            Log.d(TAG, "onActivityResult: " + extraTemp[extraTemp.length - 1]);
            // The text after the last colon is split on the separator and its last segment is
            // dropped: a path "/tree/primary:DCIM/Lock" gives "DCIM/Lock", then "DCIM", "Lock",
            // and the field shows "DCIM".
            changeLockWallPaperPath(BaseUtil.getStringArrayJoin(File.separator, Arrays.copyOfRange(lastPath, 0, lastPath.length - 1)));
            SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
            // The raw tree Uri is stored, not the shortened path shown in the field.
            editor.putString("lock_wallpaper_uri", uri.toString());
            editor.commit();
        }
    }

    private void showStoredParams() {
        BaseUtil.positionEditTextCursor(lockPathEdit);
        BaseUtil.hideEditTextCursor(lockPathEdit);
        String path = PreferenceManager.getDefaultSharedPreferences(mContext).getString("lock_wallpaper_path", "");
        lockPathEdit.setText(path);
        lockSwitcher.setChecked(isChecked);
    }

    @OnClick({R.id.btn_choose_from_document_tree, R.id.cancel_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_choose_from_document_tree:
                BaseUtil.openDocumentTree(this);
                break;
            case R.id.cancel_button:
                mActivity.onBackPressed();
                break;
        }
    }

    private void changeLockWallPaperPath(String path) {
        lockPathEdit.setText(path);
        lockPathEdit.setSelection(path.length());
        lockPathEdit.setCursorVisible(false);
    }

    /**
     * Reads the flag with a false default and writes it straight back, so the key exists from the
     * first attach onward.
     */
    private void initValues() {
        isChecked = BaseUtil.getSharePreferences().getBoolean("isLockChecked", false);
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putBoolean("isLockChecked", isChecked);
        editor.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        isChecked = b;
        if (b)
            BaseUtil.makeToast(mContext.getResources().getString(R.string.lock_screen_mode_on));
        else
            BaseUtil.makeToast(mContext.getResources().getString(R.string.lock_screen_mode_off));
        saveCheckedParams();
    }

    private void saveCheckedParams() {
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putBoolean("isLockChecked", isChecked);
        editor.commit();
    }

    private void saveParams() {
        saveCheckedParams();
        saveEditPathParams();
    }

    private void saveEditPathParams() {
        String currentPath = lockPathEdit.getText().toString();
        String oldPath = BaseUtil.getSharePreferences().getString("lock_wallpaper_path", "");
        // An empty field or an unchanged path writes nothing, so clearing the field never erases
        // the stored path.
        if (currentPath.equals("") || currentPath.equals(oldPath))
            return;
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putString("lock_wallpaper_path", currentPath);
        editor.commit();
    }

    /**
     * Same rule as CurrentWallpaperFragment.changeMainColor: a missing or colorGray "mainColor"
     * falls back to #008577.
     */
    private void changeBaseColor() {
        int defaultColor = Color.parseColor("#008577");
        int color = BaseUtil.getSharePreferences().getInt("mainColor", defaultColor);
        if (color != ResourcesCompat.getColor(getResources(), R.color.colorGray, null))
            defaultColor = color;
        lockScreenTopBarRelative.setBackgroundColor(defaultColor);
        btnChooseFromDocumentTree.setBackgroundColor(defaultColor);
    }
}
