/*
 * Shows one of several wallpaper views in the main screen: the current system wallpaper, today's
 * Bing image, a pager of random Bing images, a pager of Bing history images, or a pager over local
 * photos. onActivityCreated picks the view from LitePal BooleanParams flags and SharedPreferences
 * lists, then clears the consumed flag. The layout is inflated in onAttach and bound by
 * ButterKnife in onCreateView, so bound views are usable only from onCreateView until
 * onDestroyView unbinds them. The buttons open settings, toggle a clock preview, apply the shown
 * image as wallpaper (first downloading a missing Bing image into AutoWallpaper/BingWallpaper),
 * schedule repeating changes through AlarmManager and WallPaperService, or cancel them. Whenever a
 * new image is shown, changeBarColor samples its bitmap on a worker thread and tints the buttons
 * on the UI thread.
 */
package space.belverix.autowallpaper.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.LitePal;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.adapter.BingPageAdapter;
import space.belverix.autowallpaper.adapter.WallpaperPageAdapter;
import space.belverix.autowallpaper.bean.BooleanParams;
import space.belverix.autowallpaper.broadcast.WallpaperChangeReceiver;
import space.belverix.autowallpaper.service.LockTriggerWallpaperService;
import space.belverix.autowallpaper.service.WallPaperService;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.util.FileUtils;
import space.belverix.autowallpaper.util.NetworkUtil;

public class MainFragment extends Fragment {
    private static final String TAG = "MainFragment";
    private AppCompatActivity activity;
    private View view;
    private Context context;
    private Unbinder unbinder;
    private int width;
    private int height;
    /**
     * Backing list handed to bingPageAdapter; it is cleared and refilled in place so that the
     * adapter sees new URLs after notifyDataSetChanged.
     */
    private List<String> randomBingBannerData = new ArrayList<>();
    /**
     * Backing list handed to bingHistoryPageAdapter, refilled in place in the same way as
     * randomBingBannerData.
     */
    private List<String> bingHistoryBannerData = new ArrayList<>();
    private BingPageAdapter bingPageAdapter = null;
    private BingPageAdapter bingHistoryPageAdapter = null;
    private WallpaperPageAdapter wallpaperPageAdapter = null;
    private List<String> mData = new ArrayList<>();
    /**
     * True only until the first onActivityCreated on this instance, so the first pass always shows
     * the system wallpaper whatever the stored flags say.
     */
    private boolean firstOpen = true;
    private WallpaperManager wallpaperManager = null;
    private WallpaperChangeReceiver wallpaperChangeReceiver = null;
    private IntentFilter intentFilter = null;
    /**
     * Set only by the local-photos thread in onActivityCreated; when non-empty, the set-wallpaper
     * click applies it.
     */
    private String currentWallpaperPath = null;
    private String beforeWallpaperPath;
    /**
     * Parallel lists split from comma-joined preferences: the same index picks an image URL in
     * paths and the date whose trimmed text names the saved file.
     */
    private List<String> paths, dates;
    private List<String> bingHistoryPaths, bingHistoryDates;
    /**
     * Zero-based indexes into the lists; the banners' pager positions are one higher, so the code
     * adds 1 when jumping to a page and subtracts 1 in page callbacks.
     */
    private int indexRandomBing, indexBingHistory;
    private AlarmManager aManager = null;
    private PendingIntent pendingIntent = null;
    /**
     * The -1 defaults stay until initValuesFromSharePreferences reads the saved schedule.
     */
    private int timeHour = -1;
    private int timeMinute = -1;
    private int intervalDay = -1;
    private int intervalHour = -1;
    private int intervalMinute = -1;
    private long intervalMills = 0;
    private boolean isChecked = false;
    private boolean isLockChecked = false;
    /**
     * Kept so that anonymous Runnables can pass the fragment to Glide.with.
     */
    private Fragment fragment = this;
    /**
     * Remembers the lock-trigger service intent so that the clear button can stop the service it
     * started.
     */
    private Intent startIntent = null;
    private boolean isShowBingHistoryPic = false;
    /**
     * Flag rows loaded by initBooleanParams; the row objects are kept so that a consumed flag can
     * be set false and saved again.
     */
    private List<BooleanParams> bingHistoryBooleanParamsList = null;
    private BooleanParams isShowBingHistory = null;
    private boolean isUpdateBingHistoryBannerValue = false;
    private List<BooleanParams> updateBingHistoryBannerParamsList = null;
    private BooleanParams isUpdateBingHistoryBanner = null;
    private boolean isShowRandomBingPic = false;
    private boolean isUpdateBingBannerValue = false;
    private List<BooleanParams> randomBingBooleanParamsList = null;
    private List<BooleanParams> updateBingBannerParamsList = null;
    private BooleanParams isShowRandomBing = null;
    private BooleanParams isUpdateBingBanner = null;


    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.horizontal_scroll_view)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.my_banner)
    Banner myBanner;
    @BindView(R.id.btn_setting)
    ImageButton btnSetting;
    @BindView(R.id.btn_preview)
    ImageButton btnPreview;
    @BindView(R.id.btn_now_set)
    ImageButton btnNowSet;
    @BindView(R.id.btn_confirm)
    ImageButton btnConfirm;
    @BindView(R.id.btn_clear)
    ImageButton btnClear;
    @BindView(R.id.random_bing_banner)
    Banner randomBingBanner;
    @BindView(R.id.preview_layout)
    RelativeLayout previewLayout;

    @BindView(R.id.hour_time)
    TextView hourTime;
    @BindView(R.id.minute_time)
    TextView minuteTime;

    @BindView(R.id.dot1)
    ImageView dot1;
    @BindView(R.id.dot2)
    ImageView dot2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view exists before onCreateView; onCreateView only binds and returns this same
        // object.
        view = LayoutInflater.from(context).inflate(R.layout.frag_main, null, false);
        this.activity = (AppCompatActivity) getActivity();
        this.context = getContext();
        Log.d(TAG, "onAttach: ");
        // Still null at this point, because ButterKnife binds fields only in onCreateView.
        Log.d(TAG, "onAttach: ImageView is null?: " + String.valueOf(imageView == null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills every @BindView field from the pre-inflated view; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        Log.d(TAG, "onCreateView: Id" + randomBingBanner.getId());
        Log.d(TAG, "onCreateView: show toString of Banner: " + randomBingBanner.toString());
        Log.d(TAG, "onCreateView: BannerAdapter: " + randomBingBanner.getAdapter());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
        // Auto loop is off on all banners, so pages change only when the user swipes or the code
        // calls setCurrentItem.
        myBanner.isAutoLoop(false);
        randomBingBanner.isAutoLoop(false);
        bingHistoryBanner.isAutoLoop(false);
        // Caps the image view at the display height before any image is loaded into it.
        settingImageView();
        Log.d(TAG, "onCreateView: ");
        boolean isShowBingPicValue = false;
        BooleanParams isShowBingPic = null;
        // The flag counts only when exactly one row has this tag. With zero or several rows,
        // isShowBingPicValue stays false and isShowBingPic stays null.
        List<BooleanParams> booleanParams = LitePal.where("tag = ?", "is_show_bing_pic").find(BooleanParams.class);
        if (booleanParams.size() == 1) {
            isShowBingPic = booleanParams.get(0);
            isShowBingPicValue = isShowBingPic.isBooleanValue();
        }

        // Loads the random-Bing and history flags into fields, because the branch chain below
        // reads them.
        initBooleanParams();

        Log.d(TAG, "onCreateView: the value of isShowBingPicValue is: " + isShowBingPicValue);
        Log.d(TAG, "onActivityCreated: isShowBingHistoryPic: " + String.valueOf(isShowBingHistoryPic));
        Log.d(TAG, "onActivityCreated: isShowRandomBingPic: " + String.valueOf(isShowRandomBingPic));
        // Branch order sets priority: first open, then today's Bing, then random Bing, then Bing
        // history, else local photos. Each Bing branch clears its own flag, so the same view is
        // not forced again on the next pass.
        if (firstOpen) {
            showCurrentWallpaper();
            firstOpen = false;
        } else if (isShowBingPicValue) {
            // URL of today's Bing image; an empty default is passed to Glide unchanged.
            String bingToday = BaseUtil.getSharePreferences().getString("today_bing", "");
            myBanner.setVisibility(View.GONE);
            randomBingBanner.setVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.GONE);
            bingHorizontalScrollView.setVisibility(View.VISIBLE);
            bingHistoryBanner.setVisibility(View.GONE);
            Log.d(TAG, "onCreateView: bingToday: " + bingToday);
            // Clearing first cancels any pending Glide load into this view, so an earlier request
            // cannot overwrite the new image.
            Glide.with(fragment).clear(bingImageView);
            Glide.with(fragment).load(bingToday).into(bingImageView);
            changeBarColor(bingImageView);
            // isShowBingPic cannot be null here: isShowBingPicValue is true only when the row was
            // found.
            isShowBingPic.setBooleanValue(false);
            isShowBingPic.save();
        } else if (isShowRandomBingPic) {
            horizontalScrollView.setVisibility(View.GONE);
            bingHorizontalScrollView.setVisibility(View.GONE);
            myBanner.setVisibility(View.GONE);
            randomBingBanner.setVisibility(View.VISIBLE);
            bingHistoryBanner.setVisibility(View.GONE);
            // Entries are comma-joined. For example, "a,b" splits into ["a","b"], and an empty
            // preference yields a single empty entry. The lists are copied into ArrayLists because
            // Arrays.asList is fixed-size.
            List<String> urlsTemp = Arrays.asList(BaseUtil.getSharePreferences().getString("random_bing_urls", "").split(","));
            List<String> datesTemp = Arrays.asList(BaseUtil.getSharePreferences().getString("random_bing_dates", "").split(","));
            paths = new ArrayList<>(urlsTemp);
            dates = new ArrayList<>(datesTemp);
            // Saved page of the random banner, default 0; it must be below paths.size() for the
            // get just below.
            indexRandomBing = BaseUtil.getSharePreferences().getInt("random_bing_pos", 0);
            Log.d(TAG, "onActivityCreated: current url: " + paths.get(indexRandomBing));
            // A banner that already has an adapter is reused: with the update flag set, its
            // backing list is refilled and the adapter notified. In both cases it jumps to saved
            // index + 1, e.g. index 2 becomes pager item 3.
            if (randomBingBanner.getAdapter() != null) {
                Log.d(TAG, "onActivityCreated:  bingAdapter is not null");
                if (isUpdateBingBannerValue) {
                    randomBingBannerData.clear();
                    randomBingBannerData.addAll(paths);
                    bingPageAdapter.notifyDataSetChanged();
                    setCurrentItem(randomBingBanner, indexRandomBing + 1);
                } else {
                    setCurrentItem(randomBingBanner, indexRandomBing + 1);
                }
            } else {
                // First setup for this banner: builds the adapter and page listeners, and starts
                // at indexRandomBing + 1.
                updateBingBanner();
                Log.d(TAG, "onActivityCreated:  bingAdapter is null");
            }
            // Non-null here, since isShowRandomBingPic is true only when its single row was found;
            // the update row may be absent, hence the null check below.
            isShowRandomBing.setBooleanValue(false);
            isShowRandomBing.save();
            if (isUpdateBingBanner != null) {
                isUpdateBingBanner.setBooleanValue(false);
                isUpdateBingBanner.save();
            }
        } else if (isShowBingHistoryPic) {
            horizontalScrollView.setVisibility(View.GONE);
            bingHorizontalScrollView.setVisibility(View.GONE);
            myBanner.setVisibility(View.GONE);
            randomBingBanner.setVisibility(View.GONE);
            bingHistoryBanner.setVisibility(View.VISIBLE);
            // Same comma-joined format as the random lists, read from the history keys.
            List<String> urlsTemp = Arrays.asList(BaseUtil.getSharePreferences().getString("bing_history_page_urls", "").split(","));
            List<String> datesTemp = Arrays.asList(BaseUtil.getSharePreferences().getString("bing_history_page_dates", "").split(","));
            bingHistoryPaths = new ArrayList<>(urlsTemp);
            bingHistoryDates = new ArrayList<>(datesTemp);
            indexBingHistory = BaseUtil.getSharePreferences().getInt("bing_history_index", 0);
            Log.d(TAG, "onActivityCreated: current url: " + bingHistoryPaths.get(indexBingHistory));
            // Same reuse-or-build choice as the random banner, using the history list, adapter and
            // index.
            if (bingHistoryBanner.getAdapter() != null) {
                Log.d(TAG, "onActivityCreated:  bingHistoryAdapter is not null");
                if (isUpdateBingHistoryBannerValue) {
                    bingHistoryBannerData.clear();
                    bingHistoryBannerData.addAll(bingHistoryPaths);
                    bingHistoryPageAdapter.notifyDataSetChanged();
                    setCurrentItem(bingHistoryBanner, indexBingHistory + 1);
                } else {
                    setCurrentItem(bingHistoryBanner, indexBingHistory + 1);
                }
            } else {
                updateBingHistoryBanner();
                Log.d(TAG, "onActivityCreated:  bingAdapter is null");
            }
            // Consumes the history flags exactly as the random branch does; the update row may be
            // absent.
            isShowBingHistory.setBooleanValue(false);
            isShowBingHistory.save();
            if (isUpdateBingHistoryBanner != null) {
                isUpdateBingHistoryBanner.setBooleanValue(false);
                isUpdateBingHistoryBanner.save();
            }
        } else {
            // Preferences and list building run on a worker thread; every view change is posted
            // back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    currentWallpaperPath = BaseUtil.getSharePreferences().getString("wallpaper_path", "");
                    beforeWallpaperPath = BaseUtil.getSharePreferences().getString("before_wallpaper_path", "");
                    if (currentWallpaperPath != null && !"".equals(currentWallpaperPath)) {
                        // When the stored previous path equals the current one, the thread ends
                        // here and none of the views is switched.
                        if (!"".equals(beforeWallpaperPath) && beforeWallpaperPath.equals(currentWallpaperPath)) {
                            return;
                        }
                        // Comma-joined photo paths of the current directory; the local list
                        // shadows the field of the same name and is captured by the page listener.
                        List<String> photoPathsTemp = Arrays.asList(BaseUtil.getSharePreferences().getString("current_dir_photos", "").split(","));
                        final List<String> mData = new ArrayList<>(photoPathsTemp);
                        // build the lookup key in the form the stored list entries use
                        String pathKey = " " + currentWallpaperPath.trim();
                        int index = mData.indexOf(pathKey.substring(0, pathKey.length() - 1));
                        // The adapter is built off the UI thread but attached to the banner only
                        // inside the posted Runnable.
                        WallpaperPageAdapter adapter = new WallpaperPageAdapter(mData);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                horizontalScrollView.setVisibility(View.GONE);
                                bingHorizontalScrollView.setVisibility(View.GONE);
                                randomBingBanner.setVisibility(View.GONE);
                                bingHistoryBanner.setVisibility(View.GONE);
                                myBanner.setVisibility(View.VISIBLE);
                                // indexOf yields -1 when the key is absent, so the banner then
                                // starts at position 0; otherwise it starts one past the list
                                // index.
                                myBanner.setStartPosition(index + 1).setAdapter(adapter);
                                // This ViewPager2 callback only logs; the image swap happens in
                                // the Banner listener below.
                                myBanner.getViewPager2().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                                    @Override
                                    public void onPageSelected(int position) {
                                        super.onPageSelected(position);
                                        Log.d(TAG, "onPageSelected: Position: " + position + "," + String.valueOf(getView() == null));
                                    }
                                });
                                myBanner.addOnPageChangeListener(new OnPageChangeListener() {

                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        Log.d(TAG, "onPageSelected: " + mData.get(i));
                                        String path = mData.get(i);
                                        Glide.with(fragment).load(Uri.parse("file://" + path)).into(imageView);
                                        changeBarColor(imageView);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });
                            }
                        });
                    }

                }
            }).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, which is what changePreviewTime tests through
        // hourTime.
        unbinder.unbind();
        // The receiver exists only if the set-wallpaper button was clicked; it is dropped so that
        // a new view registers afresh.
        if (wallpaperChangeReceiver != null) {
            activity.unregisterReceiver(wallpaperChangeReceiver);
            wallpaperChangeReceiver = null;
        }
        BaseUtil.resetAllBooleanParams();
        Log.d(TAG, "onDestroyView: ");
    }

    @OnClick({R.id.btn_setting, R.id.btn_preview, R.id.btn_now_set, R.id.btn_confirm, R.id.btn_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_setting:
                PreferencesFragment preferencesFragment = new PreferencesFragment();
                if (activity != null) {
                    // Skipped when the fragment has no activity; otherwise the settings screen
                    // replaces this one under the tag "temp_frag".
                    BaseUtil.replaceFragment(activity.getSupportFragmentManager(), preferencesFragment, "temp_frag");
                }
                break;
            case R.id.btn_preview:
                // Toggles only between GONE and VISIBLE; an INVISIBLE layout is left unchanged.
                if (previewLayout.getVisibility() == View.GONE) {
                    previewLayout.setVisibility(View.VISIBLE);
                } else if (previewLayout.getVisibility() == View.VISIBLE) {
                    previewLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_now_set:
                // Runs on a worker thread because the Bing branches may check files and start
                // downloads.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The receiver is registered on the first click and stays until the view
                        // is destroyed.
                        if (wallpaperChangeReceiver == null) {
                            intentFilter = new IntentFilter();
                            intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
                            wallpaperChangeReceiver = new WallpaperChangeReceiver();
                            activity.registerReceiver(wallpaperChangeReceiver, intentFilter);
                        }
                        // The view checks are separate ifs rather than else-ifs, so every visible
                        // view's image is handled; the local-photo path is applied afterwards
                        // whenever it is set.
                        if (bingHorizontalScrollView.getVisibility() == View.VISIBLE) {
                            // Today's file lives in BingWallpaper under the name returned by
                            // BaseUtil.getTodayBingName; the same name is used when saving the
                            // download.
                            String targetBingPath = BaseUtil.getExternalStoragePath("AutoWallpaper" +
                                    File.separator +
                                    "BingWallpaper" + File.separator + BaseUtil.getTodayBingName());
                            Log.d(TAG, "today bing path: " + targetBingPath);
                            // An image already on disk is applied without touching the network.
                            if (FileUtils.fileIsExists(targetBingPath)) {
                                BaseUtil.setWallPaper(targetBingPath);
                            } else {
                                String bingTodayUrl = BaseUtil.getSharePreferences().getString("today_bing", "");
                                if (bingTodayUrl != null && !"".equals(bingTodayUrl)) {
                                    // The OkHttp callbacks run off the UI thread, so the failure
                                    // toast is posted to it.
                                    NetworkUtil.sendOkHttpRequest(bingTodayUrl, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            activity.runOnUiThread(() -> BaseUtil.makeToast("Failed to install today bing picture."));
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // The download is saved into the BingWallpaper
                                            // directory under today's Bing name, so the next click
                                            // finds it through fileIsExists. An error answer is
                                            // not saved.
                                            boolean isSuccessful = response.isSuccessful() && FileUtils.saveFile(FileUtils.getInputStreamFromBytes(FileUtils.getBytesFromInputStream(response.body().byteStream())),
                                                    BaseUtil.getExternalStoragePath("AutoWallpaper" +
                                                            File.separator +
                                                            "BingWallpaper" + File.separator), BaseUtil.getTodayBingName());
                                            if (isSuccessful) {
                                                BaseUtil.setWallPaper(targetBingPath);
                                            }
                                        }
                                    });
                                }
                            }

                        }
                        if (randomBingBanner.getVisibility() == View.VISIBLE) {
                            // File name is the trimmed date plus ".png"; e.g. the entry " abc"
                            // gives abc.png in BingWallpaper. indexRandomBing must be within
                            // dates.
                            String targetBingPath = BaseUtil.getExternalStoragePath("AutoWallpaper" +
                                    File.separator +
                                    "BingWallpaper" + File.separator + dates.get(indexRandomBing).trim() + ".png");
                            Log.d(TAG, "targetBingPath: " + targetBingPath);
                            Log.d(TAG, "isExists: " + FileUtils.fileIsExists(targetBingPath));
                            if (FileUtils.fileIsExists(targetBingPath)) {
                                BaseUtil.setWallPaper(targetBingPath);
                            } else {
                                // The URL at the same index as the date is downloaded when the
                                // file is missing.
                                String bingCurrentUrl = paths.get(indexRandomBing);
                                if (bingCurrentUrl != null && !"".equals(bingCurrentUrl)) {
                                    NetworkUtil.sendOkHttpRequest(bingCurrentUrl, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            activity.runOnUiThread(() -> BaseUtil.makeToast("Failed to install today bing picture."));
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // Saves under the file name taken from targetBingPath,
                                            // so the next click for this page takes the
                                            // fileIsExists branch; an unsuccessful response saves
                                            // nothing and leaves the wallpaper unchanged.
                                            boolean isSuccessful = response.isSuccessful() && FileUtils.saveFile(FileUtils.getInputStreamFromBytes(FileUtils.getBytesFromInputStream(response.body().byteStream())),
                                                    BaseUtil.getExternalStoragePath("AutoWallpaper" +
                                                            File.separator +
                                                            "BingWallpaper" + File.separator), new File(targetBingPath).getName());
                                            if (isSuccessful) {
                                                BaseUtil.setWallPaper(targetBingPath);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        if (bingHistoryBanner.getVisibility() == View.VISIBLE) {
                            // Same flow as the random banner, using the history dates, URLs and
                            // indexBingHistory.
                            String targetBingPath = BaseUtil.getExternalStoragePath("AutoWallpaper" +
                                    File.separator +
                                    "BingWallpaper" + File.separator + bingHistoryDates.get(indexBingHistory).trim() + ".png");
                            Log.d(TAG, "targetBingPath: " + targetBingPath);
                            Log.d(TAG, "isExists: " + FileUtils.fileIsExists(targetBingPath));
                            if (FileUtils.fileIsExists(targetBingPath)) {
                                BaseUtil.setWallPaper(targetBingPath);
                            } else {
                                String bingCurrentUrl = bingHistoryPaths.get(indexBingHistory);
                                if (bingCurrentUrl != null && !"".equals(bingCurrentUrl)) {
                                    NetworkUtil.sendOkHttpRequest(bingCurrentUrl, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            activity.runOnUiThread(() -> BaseUtil.makeToast("Failed to install today bing picture."));
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            boolean isSuccessful = response.isSuccessful() && FileUtils.saveFile(FileUtils.getInputStreamFromBytes(FileUtils.getBytesFromInputStream(response.body().byteStream())),
                                                    BaseUtil.getExternalStoragePath("AutoWallpaper" +
                                                            File.separator +
                                                            "BingWallpaper" + File.separator), new File(targetBingPath).getName());
                                            if (isSuccessful) {
                                                BaseUtil.setWallPaper(targetBingPath);
                                            }
                                        }
                                    });
                                }
                            }
                        }


                        // currentWallpaperPath is set only by the local-photos branch of
                        // onActivityCreated; when set, it is applied on the UI thread after the
                        // Bing checks above.
                        if (currentWallpaperPath != null && !"".equals(currentWallpaperPath)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "run: currentWallpaperPath: " + currentWallpaperPath);
                                    BaseUtil.setWallPaper(currentWallpaperPath);
                                }
                            });
                        }
                    }
                }).start();
                break;
            case R.id.btn_confirm:
                Log.d(TAG, "onViewClicked: btn_confirm have clicked...");
                // Reads the saved schedule and arms the alarm, then starts the lock service if
                // that option is on.
                setAutoPaper();
                break;
            case R.id.btn_clear:
                try {
                    // aManager and pendingIntent are set only by setAutoPaper; before confirm is
                    // clicked on this instance, the call throws and the catch shows the
                    // clear_error toast.
                    aManager.cancel(pendingIntent);
                    BaseUtil.makeToast(getString(R.string.clear_succeed));
                    // The lock service is stopped only if this instance started it.
                    if (startIntent != null) {
                        context.stopService(startIntent);
                    }
                } catch (Exception e) {
                    BaseUtil.makeToast(getString(R.string.clear_error));
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private Drawable getCurrentWallpaper() {
        // The manager is kept in a field; getDrawable returns the system wallpaper as a Drawable.
        wallpaperManager = WallpaperManager.getInstance(context);
        return wallpaperManager.getDrawable();
    }

    private void showCurrentWallpaper() {
        // The drawable is fetched on a worker thread; Glide loading and tinting are posted back to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable wallpaper = getCurrentWallpaper();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the system-wallpaper scroll view is made visible here; the other
                        // views keep their layout visibility.
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        Glide.with(fragment).clear(imageView);
                        Glide.with(fragment).load(wallpaper).into(imageView);
                        changeBarColor(imageView);
                    }
                });
            }
        }).start();
    }

    private void settingImageView() {
        WindowManager wm = activity.getWindowManager();
        // Display size in pixels from the default display; the height caps the image view's
        // maximum height.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        imageView.setMaxHeight(height);
    }

    /**
     * Order matters: preferences are read first, because setAutoWallpaper and setLockWallpaper use
     * those fields together with the alarm manager and PendingIntent built here.
     */
    private void setAutoPaper() {
        initValuesFromSharePreferences();
        aManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, WallPaperService.class);
        // Request code 0 and the same service intent give an equal PendingIntent on each confirm,
        // so setRepeating replaces the earlier alarm instead of adding a second one.
        pendingIntent = PendingIntent.getService(activity, 0, intent, 0);
        setAutoWallpaper();
        setLockWallpaper();
    }

    private void initValuesFromSharePreferences() {
        SharedPreferences sharedPreferences = BaseUtil.getSharePreferences();
        isChecked = sharedPreferences.getBoolean("isChecked", false);
        isLockChecked = sharedPreferences.getBoolean("isLockChecked", false);
        // Each value keeps -1 when it was never saved, and that -1 then reaches the Calendar or
        // interval arithmetic.
        timeHour = sharedPreferences.getInt("timeHour", -1);
        timeMinute = sharedPreferences.getInt("timeMinute", -1);
        intervalDay = sharedPreferences.getInt("intervalDay", -1);
        intervalHour = sharedPreferences.getInt("intervalHour", -1);
        intervalMinute = sharedPreferences.getInt("intervalMinute", -1);
    }

    /**
     * isChecked false schedules a daily change at timeHour:timeMinute. isChecked true schedules a
     * fixed interval starting now.
     */
    private void setAutoWallpaper() {
        if (!isChecked) {
            BaseUtil.makeToast("每天定时更换.");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Hour and minute are set on today's date with seconds zeroed. For example, at 14:30
            // with a time of 08:00, today's 08:00 is already past, so the day moves to tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY, timeHour);
            calendar.set(Calendar.MINUTE, timeMinute);
            calendar.set(Calendar.SECOND, 0);
            Log.d(TAG, "calendar mills: " + calendar.getTimeInMillis());
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                // Adding one to the last day of a month still works, since a lenient Calendar
                // rolls it into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            }
            Log.d(TAG, "mills: " + "State 3");
            Log.d(TAG, "calendar mills: " + calendar.getTimeInMillis());
            // After the first trigger the alarm repeats every BaseUtil.getMillsFromDay(1)
            // milliseconds and wakes the device.
            aManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), BaseUtil.getMillsFromDay(1), pendingIntent);
        } else {
            BaseUtil.makeToast("固定时间更换.");
            // The interval is the sum of the day, hour and minute parts converted by the BaseUtil
            // helpers; the result is also kept in intervalMills.
            intervalMills = BaseUtil.getMillsFromDay(intervalDay) + BaseUtil.getMillsFromHour(intervalHour) + BaseUtil.getMillsFromMinute(intervalMinute);
            // The first trigger is the current moment, so the first change comes at once and the
            // next ones follow at each interval.
            long triggerAt = System.currentTimeMillis();
            Log.d(TAG, "new triggerAt mills: " + triggerAt);
            aManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, intervalMills, pendingIntent);
        }
    }

    private void setLockWallpaper() {
        // The service is started only when the lock option is on; this method never stops it, the
        // clear button does.
        if (isLockChecked) {
            startIntent = new Intent(context, LockTriggerWallpaperService.class);
            context.startService(startIntent);
            BaseUtil.makeToast("开启锁屏触发");
        }
    }

    /**
     * Polls the given image view on a worker thread until BaseUtil returns a bitmap for it, then
     * tints the buttons from that bitmap on the UI thread.
     */
    private void changeBarColor(ImageView sourceImageView) {
        Log.d(TAG, "changeBarColor: ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait until the image view has a bitmap to sample
                Bitmap bitmap = null;
                while (bitmap == null) {
                    bitmap = BaseUtil.getBitmapFromImageView(sourceImageView);
                    Log.d(TAG, "changeBarColor: bitmap is null.");
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "In the main thread:  " + String.valueOf(BaseUtil.getBitmapFromImageView(sourceImageView) == null));
                        // Buttons and drawable ids are parallel arrays: each button is paired with
                        // the drawable at the same index.
                        ImageButton[] buttons = new ImageButton[]{btnSetting, btnPreview, btnNowSet, btnConfirm, btnClear};
                        int[] drawableIds = new int[]{R.drawable.ic_preferences, R.drawable.ic_preview,
                                R.drawable.ic_now, R.drawable.ic_confirm, R.drawable.ic_clear};
                        BaseUtil.getMainColorButtons(BaseUtil.getBitmapFromImageView(sourceImageView), buttons, drawableIds, fragment);
                    }
                });
            }
        }).start();
    }

    /**
     * Sets the preview clock to the current time and tints its digits and dots with the given
     * colour.
     */
    public void changePreviewTime(final int color) {
        // Palette answers later: the user may have left the main screen, whose views are unbound.
        if (hourTime == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.HOUR uses the 12-hour clock from 0 to 11, so 15:05 shows hour 3.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        hourTime.setText(BaseUtil.format(hour));
        minuteTime.setText((BaseUtil.format(minute)));
        // Alpha 179 of 255 is about 70% opacity; for example, 0xFF336699 becomes 0xB3336699.
        int newColor = ColorUtils.setAlphaComponent(color, 179);
        hourTime.setTextColor(newColor);
        minuteTime.setTextColor(newColor);
        // Both dots get the same tinted colour as the digits.
        BaseUtil.changeSvgColor(new ImageView[]{dot1, dot2}, newColor,
                new int[]{R.drawable.ic_dot, R.drawable.ic_dot});
    }

    /**
     * Requires bingHistoryPaths and indexBingHistory to be set. It copies the paths into the
     * backing list, builds the adapter and listeners, then sets the start page before the adapter.
     */
    private void updateBingHistoryBanner() {
        bingHistoryBannerData.clear();
        bingHistoryBannerData.addAll(bingHistoryPaths);
        bingHistoryPageAdapter = new BingPageAdapter(bingHistoryBannerData);
        bingHistoryPageAdapter.notifyDataSetChanged();
        // The buttons turn gray until a page callback samples the shown image.
        initButtonsColor();
        bingHistoryBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected1: Banner Position: " + (position + 1));
            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The pager position is one above the list index, e.g. position 3 stores index 2, which
        // the set-wallpaper click uses to pick the date and URL.
        bingHistoryBanner.getViewPager2().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected1: ViewPager2 Position: " + position);
                changeButtonsColor(bingHistoryBanner, position);
                indexBingHistory = position - 1;
                Log.d(TAG, "bing history banner: onPageSelected: Position: " + position + ","
                        + String.valueOf(getView() == null));
            }
        });
        // The start position is set in the chain before setAdapter, so the banner opens on saved
        // index + 1.
        bingHistoryBanner.addBannerLifecycleObserver(this)
                .setStartPosition(indexBingHistory + 1)
                .setAdapter(bingHistoryPageAdapter)
                .setIndicator(new CircleIndicator(context));
    }

    /**
     * The random counterpart of updateBingHistoryBanner: it requires paths and indexRandomBing and
     * wires the same listeners to randomBingBanner.
     */
    private void updateBingBanner() {
        randomBingBannerData.clear();
        randomBingBannerData.addAll(paths);
        bingPageAdapter = new BingPageAdapter(randomBingBannerData);
        bingPageAdapter.notifyDataSetChanged();
        initButtonsColor();
        randomBingBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected1: Banner Position: " + (position + 1));
            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        randomBingBanner.getViewPager2().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected1: ViewPager2 Position: " + position);
                changeButtonsColor(randomBingBanner, position);
                // Stored as a list index so that the set-wallpaper click reads the matching
                // entries from dates and paths.
                indexRandomBing = position - 1;
                Log.d(TAG, "random banner: onPageSelected: Position: " + position + ","
                        + String.valueOf(getView() == null));
            }
        });
        randomBingBanner.addBannerLifecycleObserver(this)
                .setStartPosition(indexRandomBing + 1)
                .setAdapter(bingPageAdapter)
                .setIndicator(new CircleIndicator(context));
    }

    /**
     * Uses child 0 of ViewPager2, its internal RecyclerView, to find the page view at the pager
     * position. When that page is not laid out yet, findViewByPosition returns null and nothing is
     * recoloured.
     */
    private void changeButtonsColor(Banner banner, int position) {
        RecyclerView recyclerView = (RecyclerView) banner.getViewPager2().getChildAt(0);
        if (recyclerView.getLayoutManager() != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                // Samples the image view inside the page, not the fragment's main image view.
                changeBarColor(view.findViewById(R.id.image_view));
                Log.d(TAG, "Inner: changeButtonsColor: ");
            }
        } else {
            Log.d(TAG, "Outer: changeButtonsColor: ");
        }
    }

    /**
     * Jumps to a pager position (list index + 1) and resets the buttons to gray.
     */
    private void setCurrentItem(Banner banner, int pos) {
        Log.d(TAG, "setCurrentItem: ");
        banner.setCurrentItem(pos);
        initButtonsColor();
    }

    /**
     * Resets every button to the gray colour.
     */
    private void initButtonsColor() {
        int[] ids = new int[]{R.drawable.ic_preferences, R.drawable.ic_preview, R.drawable.ic_now,
                R.drawable.ic_confirm, R.drawable.ic_clear};
        ImageButton[] buttons = new ImageButton[]{btnSetting, btnPreview, btnNowSet, btnConfirm, btnClear};
        // Gray comes from R.color.colorGray, resolved without a theme.
        int color = ResourcesCompat.getColor(getResources(), R.color.colorGray, null);
        BaseUtil.changeSvgColor(buttons, color, ids);
    }

    @BindView(R.id.second_line)
    LinearLayout secondLine;

    @BindView(R.id.bing_image_view)
    ImageView bingImageView;

    @BindView(R.id.bing_horizontal_scroll_view)
    HorizontalScrollView bingHorizontalScrollView;

    @BindView(R.id.first_line)
    LinearLayout firstLine;

    @BindView(R.id.frag_main)
    RelativeLayout fragMain;

    @BindView(R.id.dot_relative)
    LinearLayout dotRelative;

    @BindView(R.id.bing_history_banner)
    Banner bingHistoryBanner;


    /**
     * Each flag is read only when exactly one row carries its tag; otherwise the field keeps its
     * previous value and the row reference stays as it was.
     */
    private void initBooleanParams() {
        bingHistoryBooleanParamsList = LitePal.where("tag = ?", "is_show_bing_history_pic").find(BooleanParams.class);
        if (bingHistoryBooleanParamsList.size() == 1) {
            isShowBingHistory = bingHistoryBooleanParamsList.get(0);
            isShowBingHistoryPic = isShowBingHistory.isBooleanValue();
        }
        updateBingHistoryBannerParamsList = LitePal.where("tag = ?", "is_update_bing_history_banner").find(BooleanParams.class);
        if (updateBingHistoryBannerParamsList.size() == 1) {
            isUpdateBingHistoryBanner = updateBingHistoryBannerParamsList.get(0);
            isUpdateBingHistoryBannerValue = isUpdateBingHistoryBanner.isBooleanValue();
        }
        // Both random-Bing lists are queried before either is checked; the update row is optional,
        // as the null checks in onActivityCreated assume.
        randomBingBooleanParamsList = LitePal.where("tag = ?", "is_show_random_bing_pic").find(BooleanParams.class);
        updateBingBannerParamsList = LitePal.where("tag = ?", "is_update_bing_banner").find(BooleanParams.class);
        if (randomBingBooleanParamsList.size() == 1) {
            isShowRandomBing = randomBingBooleanParamsList.get(0);
            isShowRandomBingPic = isShowRandomBing.isBooleanValue();
        }
        if (updateBingBannerParamsList.size() == 1) {
            isUpdateBingBanner = updateBingBannerParamsList.get(0);
            isUpdateBingBannerValue = isUpdateBingBanner.isBooleanValue();
        }
        Log.d(TAG, "initBooleanParams: isShowRandomBing" + String.valueOf(isShowRandomBingPic));
        Log.d(TAG, "initBooleanParams: isUpdateBingBannerValue" + String.valueOf(isUpdateBingBannerValue));
        Log.d(TAG, "initBooleanParams: isShowBingHistoryPic" + String.valueOf(isShowBingHistoryPic));
        Log.d(TAG, "initBooleanParams: isUpdateBingHistoryBannerValue" + String.valueOf(isUpdateBingHistoryBannerValue));
        Log.d(TAG, "initBooleanParams: ----------------------------------------------------------------------------");
    }

    /**
     * Sets every flag row to false and saves it, then sets the random-Bing flag true, creating a
     * new row when exactly one row with that tag is not found.
     */
    private void flagRandomBingOnly() {
        List<BooleanParams> booleanParamsList = LitePal.findAll(BooleanParams.class);
        if (booleanParamsList != null) {
            if (booleanParamsList.size() >= 1) {
                for (int i = 0; i < booleanParamsList.size(); i++) {
                    BooleanParams booleanParams = booleanParamsList.get(i);
                    booleanParams.setBooleanValue(false);
                    booleanParams.save();
                }
            }
        }
        List<BooleanParams> randomBingParamsList = LitePal.where("tag = ?", "is_show_random_bing_pic").find(BooleanParams.class);
        if (randomBingParamsList.size() == 1) {
            BooleanParams booleanParams = randomBingParamsList.get(0);
            booleanParams.setBooleanValue(true);
            booleanParams.save();
        } else {
            BooleanParams booleanParams = new BooleanParams();
            booleanParams.setTag("is_show_random_bing_pic");
            booleanParams.setBooleanValue(true);
            booleanParams.save();
        }
    }

    public static void setBingToday() {
    }

}
