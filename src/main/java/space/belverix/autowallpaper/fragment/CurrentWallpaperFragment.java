/*
 * Shows the stored wallpaper path, lets the user pick an image from the system album, and writes
 * the chosen location back to shared preferences. onCreateView binds the views, fills the path
 * field from "wallpaper_path" and tints the top bar and album button. The album button starts the
 * picker through BaseUtil.openSysAlbum, and the result returns through onActivityResult, which
 * resolves the returned Uri to a file path by document authority or scheme and puts a shortened
 * form of it in the field. The public saveWallpaperPath compares the field with the stored path
 * and, only when they differ, keeps the previous value under "before_wallpaper_path" and stores
 * the new one.
 */
package space.belverix.autowallpaper.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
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

public class CurrentWallpaperFragment extends Fragment {
    private static final String TAG = "CurrentWallpaperFragmen";

    /**
     * Set in onCreateView, so the back-press and content-resolver calls below rely on the view
     * having been created first.
     */
    private AppCompatActivity mActivity;
    private Context mContext;
    /**
     * Returned by ButterKnife.bind; onDestroyView unbinds it, which nulls every bound view field,
     * so no view field may be used after that.
     */
    private Unbinder unbinder;

    @BindView(R.id.cancel_button)
    ImageButton cancelButton;
    @BindView(R.id.current_wallpaper_top_bar)
    RelativeLayout currentWallpaperTopBar;
    @BindView(R.id.btn_select_from_album)
    MaterialButton btnSelectFromAlbum;

    @BindView(R.id.path_edit)
    EditText pathEdit;
    @BindView(R.id.current_include)
    LinearLayout currentInclude;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_current_wallpaper, container, false);
        mActivity = (AppCompatActivity) getActivity();
        mContext = getContext();
        // Binding must come before showStoredPath and changeMainColor, since both write to bound
        // view fields.
        unbinder = ButterKnife.bind(this, view);
        showStoredPath();
        changeMainColor();
        BaseUtil.changeTopBarTitle(currentInclude, getString(R.string.current_title));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_select_from_album, R.id.cancel_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_select_from_album:
                BaseUtil.openSysAlbum(this);
                break;
            case R.id.cancel_button:
                // Cancel hands back navigation to the hosting activity instead of closing anything
                // itself.
                mActivity.onBackPressed();
                break;
            case R.id.path_edit:
                if (!pathEdit.isCursorVisible())
                    pathEdit.setCursorVisible(true);
                break;
        }
    }

    /**
     * Uses the stored "mainColor" unless it is missing or equals colorGray, in which case the
     * fallback #008577 is kept; for example, a stored colorGray still paints the bar #008577.
     */
    private void changeMainColor() {
        int defaultColor = Color.parseColor("#008577");
        int mainColor = BaseUtil.getSharePreferences().getInt("mainColor", defaultColor);
        if (mainColor != ResourcesCompat.getColor(getResources(), R.color.colorGray, null))
            defaultColor = mainColor;
        currentWallpaperTopBar.setBackgroundColor(defaultColor);
        btnSelectFromAlbum.setBackgroundColor(defaultColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // ALBUM_RESULT_CODE is routed to the album result; resultCode is not checked, and a
        // cancelled pick arrives with null data and does nothing.
        switch (requestCode) {
            case BaseUtil.ALBUM_RESULT_CODE:
                handleImageOnKitKat(data);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the picker's Uri into an absolute path in one of three ways: a media or downloads
     * document is looked up or read from its id, a plain content Uri is queried directly, and a
     * file Uri gives its path as is. Null data does nothing.
     */
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        if (data != null) {
            Uri uri = data.getData();
            if (DocumentsContract.isDocumentUri(mContext, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);

                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id has the form type:number, so "image:42" gives the
                    // selection "_id=42" against the external images table.
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A downloads document id is a number, "raw:" and the file's path, or "msf:" and
                    // the picture's row id in the images table.
                    if (docId.startsWith("raw:")) {
                        imagePath = docId.substring(4);
                    } else if (docId.startsWith("msf:")) {
                        imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4))), null);
                    } else {
                        // A plain numeric id is appended to the public downloads Uri; Long.valueOf
                        // throws NumberFormatException if the id is not a number.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                imagePath = getImagePath(uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                imagePath = uri.getPath();
            }
            // An unresolved path leaves the field as it was.
            if (imagePath == null)
                return;
            // Strip the leading storage root segments from the absolute path
            String[] pathArray = imagePath.trim().split(File.separator);
            // For example, "/storage/emulated/0/Pictures/a.jpg" splits into "", "storage",
            // "emulated", "0", "Pictures", "a.jpg", and keeping index 4 onward leaves "Pictures"
            // and "a.jpg" for BaseUtil.getStringArrayJoin. The path needs at least four segments,
            // or copyOfRange throws.
            changeWallpaperPath(BaseUtil.getStringArrayJoin(File.separator, Arrays.copyOfRange(pathArray, 4, pathArray.length)));
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no rows;
     * the cursor is closed whenever one was returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = mActivity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }

    /**
     * Puts the caret at the end and hides it, so the field shows the new path without looking as
     * if it were being edited.
     */
    private void changeWallpaperPath(String path) {
        pathEdit.setText(path);
        pathEdit.setSelection(path.length());
        pathEdit.setCursorVisible(false);
    }

    public void saveWallpaperPath() {
        // Both the field and the stored value pass through BaseUtil.getExternalStoragePath before
        // comparing, so they are compared in the same form.
        String currentPath = BaseUtil.getExternalStoragePath(pathEdit.getText().toString());
        String oldPath = BaseUtil.getExternalStoragePath(BaseUtil.getSharePreferences().getString("wallpaper_path", ""));
        if (!currentPath.equals(oldPath)) {
            SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
            editor.putString("before_wallpaper_path", BaseUtil.getSharePreferences().getString("wallpaper_path", ""));
            editor.putString("wallpaper_path", currentPath);
            // commit writes synchronously, so the new value is in place before the folder lookup
            // below runs.
            editor.commit();
            // Dropping the last character first makes a trailing slash not count:
            // "/sdcard/Pictures/a.jpg" yields "/sdcard/Pictures/", while "/sdcard/Pictures/"
            // yields "/sdcard/".
            String suffixName = currentPath.substring(0, currentPath.length() - 1);
            int lastIndexNumber = suffixName.lastIndexOf("/") + 1;
            String newPath = currentPath.substring(0, lastIndexNumber);
            BaseUtil.getPicturesPath(newPath);
        }
        // The cursor is hidden whether or not anything was saved.
        BaseUtil.hideEditTextCursor(pathEdit);
    }

    private void showStoredPath() {
        BaseUtil.positionEditTextCursor(pathEdit);
        BaseUtil.hideEditTextCursor(pathEdit);
        // Reads the raw stored value with an empty default, so a first run shows an empty field.
        String path = PreferenceManager.getDefaultSharedPreferences(mContext).getString("wallpaper_path", "");
        pathEdit.setText(path);
    }
}
