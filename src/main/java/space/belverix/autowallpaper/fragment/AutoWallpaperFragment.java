/*
 * Lets the user pick a wallpaper folder from the photo album or from a document tree, choose
 * either a daily time or a repeating interval, and schedule WallPaperService with AlarmManager.
 * When the activity is created, the stored paths and the mode flag are read from shared
 * preferences. The wallpaper path is written back when the view is destroyed, on confirm and
 * through saveParams. The mode switch drives mIsChecked: off means daily at timeHour:timeMinute,
 * on means every intervalMills. The picker callbacks fill the time or interval fields and flip the
 * switch; confirm then reads those fields and sets the alarm, and cancel calls it off.
 */
package space.belverix.autowallpaper.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.broadcast.WallpaperChangeReceiver;
import space.belverix.autowallpaper.service.WallPaperService;
import space.belverix.autowallpaper.util.BaseUtil;

public class AutoWallpaperFragment extends Fragment implements NumberPickerFragment.NumberPickerListener,
        TimePickerFragment.TimeOnSetListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "AutoWallpaperFragment";

    @BindView(R.id.mode_switcher)
    SwitchMaterial modeSwitcher;

    private Unbinder unbinder;
    @BindView(R.id.wallpaper_path)
    EditText wallpaperPath;
    @BindView(R.id.choose_wallpaper)
    TextView chooseWallpaper;

    /**
     * -1 means no time has been picked yet, and confirm checks for it before scheduling. These
     * fields are not reloaded from the saved timeHour and timeMinute keys, so a new fragment
     * starts unset.
     */
    private int timeHour = -1;
    private int timeMinute = -1;

    /**
     * -1 means no interval has been picked yet. onNumberPicked sets all three parts together.
     */
    private int intervalDay = -1;
    private int intervalHour = -1;
    private int intervalMinute = -1;

    @BindView(R.id.auto_wallpaper_path)
    EditText autoWallpaperPath;

    /**
     * Repeat period for the interval alarm. Confirm computes it from the three interval parts and
     * raises it to at least 60000 ms.
     */
    private long intervalMills = 0;
    @BindView(R.id.from_album)
    RelativeLayout fromAlbum;

    private AppCompatActivity mActivity = null;
    private Context mContext = null;
    private WallpaperManager wallpaperManager;

    /**
     * Assigned when confirm schedules the change, so cancel can call it off.
     */
    private AlarmManager aManager = null;
    /**
     * Service PendingIntent created in setAutoWallpaper; cancel passes it to aManager.cancel.
     */
    private PendingIntent pendingIntent = null;
    private WallpaperChangeReceiver wallpaperChangeReceiver = null;
    private IntentFilter intentFilter = null;

    /**
     * Mode flag: true schedules by interval, false schedules daily at a fixed time. It is kept in
     * the preference key isChecked.
     */
    private boolean mIsChecked;

    @BindView(R.id.set)
    Button set;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.confirm)
    Button confirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_temp, container, false);
        // The returned Unbinder must be released in onDestroyView so the fragment stops holding
        // its views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is an AppCompatActivity; both pickers use its support fragment
        // manager.
        mActivity = (AppCompatActivity) getActivity();
        mContext = getContext();
        showStoredPath();
        // Must run before setChecked below, because it loads mIsChecked from preferences.
        initValues();
        // The switch shows the stored mode; it is set before the listener is attached, so no
        // toast or save fires on open.
        modeSwitcher.setChecked(mIsChecked);
        modeSwitcher.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Saves before unbinding, because saveWallpaperPath reads the EditText, which is null
        // after unbind.
        saveWallpaperPath();
        unbinder.unbind();
        super.onDestroyView();
    }

    //    打开系统相册
    private void openSysAlbum() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // ALBUM_RESULT_CODE is routed to handleImageOnKitKat in onActivityResult.
        startActivityForResult(openAlbumIntent, BaseUtil.ALBUM_RESULT_CODE);
    }

    //    打开相关文件夹
    private void openDocumentTree() {
        Intent pathChosenIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // READ_REQUEST_CODE is handled in onActivityResult as a folder pick, and the returned tree
        // URI is persisted.
        startActivityForResult(pathChosenIntent, BaseUtil.READ_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case BaseUtil.READ_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = null;
                    try {
                        treeUri = data.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Takes the first DocumentFile that BaseUtil returns for the tree URI.
                    DocumentFile pickDir = BaseUtil.getDocumentFilesFromUri(treeUri)[0];

                    // The part after the last colon is split into folder names. For example, a
                    // path ending in "primary:Pictures/Wall" gives ["Pictures", "Wall"].
                    String[] elements = pickDir.getUri().getPath().split(":");
                    String[] nElements = elements[elements.length - 1].split(File.separator);

                    for (int i = 0; i < nElements.length; i++) {
                        Log.d(TAG, "new Test: " + nElements[i]);
                    }

                    Log.d(TAG, "onActivityResult: " + pickDir.getUri().getPath());
                    Log.d(TAG, "onActivityResult: " + elements[elements.length - 1]);
                    // Joins every name except the last one: ["Pictures", "Wall"] gives "Pictures",
                    // and a single name gives an empty string.
                    String wallpaperPath = BaseUtil.getStringArrayJoin(File.separator, Arrays.copyOfRange(nElements, 0, nElements.length - 1));

                    changeAutoWallPaperPath(wallpaperPath);
                    SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();

                    // The raw tree URI is stored under its own key, separate from the displayed
                    // path.
                    editor.putString("auto_wallpaper_uri", treeUri.toString());
                    editor.commit();
                }
                break;
            // Unlike the folder pick, resultCode is not checked. A cancelled pick arrives with null
            // data, and handleImageOnKitKat skips null data.
            case BaseUtil.ALBUM_RESULT_CODE:
                BaseUtil.makeToast("打开相册.");
                handleImageOnKitKat(data);
                break;
            default:
                break;
        }
    }

    //    打开系统相册后筛选数据处理函数
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        // Resolves the picked image URI to a file path by source. Media documents are looked up by
        // row id, downloads by the kind of id, other content URIs by a direct query, and file URIs
        // by their path.
        String imagePath = null;
        if (data != null) {
            Uri uri = data.getData();
            if (DocumentsContract.isDocumentUri(mContext, uri)) {
                // 如果是document类型的uri,则通过document id处理
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String id = docId.split(":")[1]; // 解析出数字类型的document id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A downloads document id is a number, "raw:" and the file's path, or "msf:"
                    // and the picture's row id in the images table.
                    if (docId.startsWith("raw:")) {
                        // Drops the four-character prefix and keeps the path.
                        imagePath = docId.substring(4);
                    } else if (docId.startsWith("msf:")) {
                        imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4))), null);
                    } else {
                        // A plain numeric id is appended to the public downloads content URI and
                        // looked up there. Long.valueOf throws NumberFormatException if the id is
                        // not numeric.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // 如果是content类型的uri,则使用普通方式处理
                imagePath = getImagePath(uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // 如果是file类型的uri,直接获取图片路径即可
                imagePath = uri.getPath();
            }
            // imagePath stays null for any URI branch that is not handled, or when the provider
            // gives no path: the field is then left unchanged.
            if (imagePath == null)
                return;
            // The first four split elements are dropped. For example,
            // "/storage/emulated/0/Pictures/a.jpg" splits to ["", "storage", "emulated", "0",
            // "Pictures", "a.jpg"] and keeps "Pictures/a.jpg".
            String[] nodes = imagePath.trim().split(File.separator);
            // A path that splits into fewer than four elements makes copyOfRange throw, since its
            // start would pass its end.
            changeWallpaperPath(BaseUtil.getStringArrayJoin(File.separator, Arrays.copyOfRange(nodes, 4, nodes.length)));
        }
    }

    //    显示已经存储的路径
    private void showStoredPath() {
        positionEditTextCursor();
//        将光标定位到最后面
        hideEditTextCursor();
        //        隐藏光标
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key reads as an empty string, so the field starts blank.
        String storedWallpaperPath = sharedPreferences.getString("wallpaper_path", "");
        String storedAutoWallpaperPath = sharedPreferences.getString("auto_wallpaper_path", "");
        wallpaperPath.setText(storedWallpaperPath);
        autoWallpaperPath.setText(storedAutoWallpaperPath);
//        将存储的路径显示到文本框里
    }

    /**
     * Queries the URI with the given selection and reads the DATA column of the first row. It
     * returns null when the query gives no cursor or no rows.
     */
    @SuppressLint("Range")
    private String getImagePath(Uri externalContentUri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = mActivity.getContentResolver().query(externalContentUri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    //    更改默认壁纸库路径
    private void changeWallpaperPath(String path) {
        wallpaperPath.setText(path);
        // Puts the cursor after the new text and hides it until the field is tapped.
        wallpaperPath.setSelection(path.length());
        wallpaperPath.setCursorVisible(false);
        //        隐藏光标
    }

    private void changeAutoWallPaperPath(String path) {
        autoWallpaperPath.setText(path);
        autoWallpaperPath.setSelection(path.length());
        autoWallpaperPath.setCursorVisible(false);
        //        隐藏光标
    }


    /**
     * One handler for every listed view, routed by view id; the binding class attaches it to each
     * of them.
     */
    @OnClick({R.id.from_dirs, R.id.auto_wallpaper_path,
            R.id.cancel,
            R.id.wallpaper_path, R.id.from_album,
            R.id.set, R.id.confirm,
            R.id.time_selector, R.id.time_interval_selector})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.from_dirs:
                openDocumentTree();
                break;
            case R.id.wallpaper_path:
                // Tapping a path field shows its cursor; hideEditTextCursor hides it again after
                // confirm, cancel or a save.
                if (!wallpaperPath.isCursorVisible()) {
                    wallpaperPath.setCursorVisible(true);
                }
                break;
            case R.id.from_album:
                openSysAlbum();
                break;

//            自动壁纸库路径相关点击事件
            case R.id.auto_wallpaper_path:
                if (!autoWallpaperPath.isCursorVisible()) {
                    autoWallpaperPath.setCursorVisible(true);
                }
                break;

//            设置时间选择指定时间选择器相关点击事件与按钮
            case R.id.time_selector:
                // onSet, attached below, stores the chosen time and turns the switch off for daily
                // mode.
                TimePickerFragment timePickerFragment = new TimePickerFragment(Color.parseColor("#ffffff"));
                timePickerFragment.show(mActivity.getSupportFragmentManager(), "time_interval_selector");
                timePickerFragment.addTimeOnSetListener(this::onSet);
                break;

//            设置间隔时间选择器相关点击事件与按钮
            case R.id.time_interval_selector:
                showNumberPicker();
                break;

//            设置与确认、取消按钮
            case R.id.set:
                break;
            case R.id.confirm:
                // In daily mode the selected time is scheduled here. The hour and minute are
                // saved when they are picked in onSet.
                if (!mIsChecked) {
                    // -1 in either part means no time was picked.
                    if (timeHour == -1 || timeMinute == -1) {
                        BaseUtil.makeToast("每天更换: 没有数据");
                    } else {
                        Log.d(TAG, "onViewClicked: timeHour: " + timeHour + ", timeMinute: " + timeMinute);
                        setAutoWallpaper();
                    }
                } else {
                    // All three parts must be set, and at least one of them must be nonzero.
                    if (intervalDay == -1 || intervalHour == -1 || intervalMinute == -1) {
                        BaseUtil.makeToast("定时更换: 没有数据");
                    } else if (intervalDay == 0 && intervalHour == 0 && intervalMinute == 0) {
                        BaseUtil.makeToast("请选择正确的值");
                    } else {
                        Log.d(TAG, "onViewClicked: intervalDay: " + intervalDay + ", intervalHour: " +
                                intervalHour + ", intervalMinute: " + intervalMinute);
                        // Sums the millisecond values that BaseUtil gives for each part.
                        intervalMills = BaseUtil.getMillsFromDay(intervalDay) + BaseUtil.getMillsFromHour(intervalHour)
                                + BaseUtil.getMillsFromMinute(intervalMinute);
                        // Below one minute the period is raised to 60000 ms and the alarm is still
                        // set, but the three parts are not written to preferences. Otherwise they
                        // are saved before scheduling.
                        if (intervalMills < 60000) {
                            intervalMills = 60000;
                            BaseUtil.makeToast("时间间隔最少是1Min");
                        } else {
                            SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
                            editor.putInt("intervalDay", intervalDay);
                            editor.putInt("intervalHour", intervalHour);
                            editor.putInt("intervalMinute", intervalMinute);
                            editor.commit();
                        }
                        setAutoWallpaper();
                    }
                }

                // Runs after every branch, including those that only showed a toast; an empty path
                // field leaves the stored path unchanged.
                saveAutoWallpaperPath();

                // Confirm and cancel toggle each other, so only one is enabled at a time. Confirm
                // disables itself even when a toast branch scheduled nothing.
                confirm.setEnabled(false);
                cancel.setEnabled(true);
                hideEditTextCursor();

                break;
            case R.id.cancel:
                confirm.setEnabled(true);
                cancel.setEnabled(false);
                // aManager stays null until a confirm has reached setAutoWallpaper, so cancel
                // before that only swaps the buttons.
                if (aManager != null) {
                    aManager.cancel(pendingIntent);
                }
                hideEditTextCursor();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.cancel_button)
    public void onViewClicked() {
        // The separate cancel_button closes the screen through the activity's back handling.
        mActivity.onBackPressed();
    }

    //    设置光标位置到文本框最后面
    private void positionEditTextCursor() {
        wallpaperPath.setSelection(wallpaperPath.getText().toString().length());
        autoWallpaperPath.setSelection(wallpaperPath.getText().toString().length());
    }

    //    隐藏编辑框光标
    private void hideEditTextCursor() {
        wallpaperPath.setCursorVisible(false);
        autoWallpaperPath.setCursorVisible(false);
    }

    //    显示数字选择器
    private void showNumberPicker() {
        NumberPickerFragment numberPickerFragment = new NumberPickerFragment(0);
        // Here the listener is attached before show; the picker's result goes to onNumberPicked.
        numberPickerFragment.addNumberPickerListener(this::onNumberPicked);
        numberPickerFragment.show(mActivity.getSupportFragmentManager(), "number_picker");
    }

    @Override
    public void onNumberPicked(int day, int hour, int minute) {
        Log.d(TAG, "onNumberPicked: " + "day: " + day
                + "," + "hour: " + hour + "," + "minute: " + minute);
        intervalDay = day;
        intervalHour = hour;
        intervalMinute = minute;
        // Turning the switch on triggers onCheckedChanged, which saves interval mode and shows its
        // toast.
        modeSwitcher.setChecked(true);
    }

    @Override
    public void onSet(TimePicker timePicker, int hour, int minute) {
        Log.d(TAG, "onSet: hour: " + hour + ", minute: " + minute);
        timeHour = hour;
        timeMinute = minute;
        // setChecked notifies the listener only when the state actually changes, so daily mode is
        // saved and toasted only if the switch was on.
        modeSwitcher.setChecked(false);

        // The time is saved right away, unlike the interval parts, which wait for confirm.
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putInt("timeHour", hour);
        editor.putInt("timeMinute", minute);
        editor.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Every change is written immediately, so the stored mode always follows the switch.
        mIsChecked = b;
        saveIsChecked(b);
        if (mIsChecked) {
            BaseUtil.makeToast("定时更换");
        } else {
            BaseUtil.makeToast("每天更换");
        }
    }

    //    存储壁纸库目录
    private void saveWallpaperPath() {
        // Both the new and stored values go through BaseUtil.getExternalStoragePath before
        // comparing. The converted form is what gets written, and only when it differs.
        String newWallpaperPath = BaseUtil.getExternalStoragePath(wallpaperPath.getText().toString());
        String storedWallpaperPath = BaseUtil.getExternalStoragePath(BaseUtil.getSharePreferences().getString("wallpaper_path", ""));
        if (!newWallpaperPath.equals(storedWallpaperPath)) {
            SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
            editor.putString("wallpaper_path", newWallpaperPath);
            editor.commit();
        }
        hideEditTextCursor();
    }

    /**
     * Saves what the screen holds: the wallpaper path, the auto wallpaper path and the mode.
     * MainActivity calls it on back, while the views are still bound.
     */
    public void saveParams() {
        saveWallpaperPath();
        saveAutoWallpaperPath();
        saveIsChecked(mIsChecked);
    }

    private void saveAutoWallpaperPath() {
        // Unlike the wallpaper path, this text is stored as typed.
        String newAutoWallpaperPath = autoWallpaperPath.getText().toString();
        String storedAutoWallpaperPath = BaseUtil.getSharePreferences().getString("auto_wallpaper_path", "");
        if (!(newAutoWallpaperPath.equals("") || newAutoWallpaperPath.equals(storedAutoWallpaperPath))) {
            SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
            editor.putString("auto_wallpaper_path", newAutoWallpaperPath);
            editor.commit();
        }
    }

    private void setAutoWallpaper() {
        // The same service PendingIntent as the main screen's confirm, so either clear cancels it.
        aManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(mActivity, 0, new Intent(mActivity, WallPaperService.class), 0);
        if (!mIsChecked) {
            // Builds today's date at timeHour:timeMinute:00; the milliseconds are left at their
            // current value.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, timeHour);
            calendar.set(Calendar.MINUTE, timeMinute);
            calendar.set(Calendar.SECOND, 0);

            Log.d(TAG, "calendar mills: " + calendar.getTimeInMillis());

            // A time already past today moves to tomorrow. For example, at 14:30 a pick of 08:00
            // becomes tomorrow 08:00. The lenient Calendar rolls day 32 over into the next month.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            }
            Log.d(TAG, "mills: State 3");
            Log.d(TAG, "calendar mills: " + calendar.getTimeInMillis());

            // Inexact daily repeat, so the system may shift the delivery time.
            aManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // Interval mode first fires 5 seconds from now, then repeats every intervalMills.
            long triggerAt = System.currentTimeMillis() + 5000;
            Log.d(TAG, "new triggerAt mills: " + triggerAt);
            aManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, intervalMills, pendingIntent);
        }
    }

    private void saveIsChecked(boolean isChecked) {
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putBoolean("isChecked", isChecked);
        editor.commit();
    }

    private void initValues() {
        // A missing key reads as false, which means daily mode.
        mIsChecked = BaseUtil.getSharePreferences().getBoolean("isChecked", false);

        // Writes the value back, so the key exists after the first open.
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putBoolean("isChecked", mIsChecked);
        editor.commit();
    }
}
