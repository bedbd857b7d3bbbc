/*
 * Static helpers shared across the app, with no instance state of their own. They start the
 * directory and gallery pickers under READ_REQUEST_CODE and ALBUM_RESULT_CODE, set the system
 * wallpaper from a file path or a stream on a new background thread, convert between dp and px,
 * tint vector icons, and extract a vibrant colour from a bitmap. Lasting state lives outside the
 * class: the default SharedPreferences reached through MyApplication's context (keys "mainColor"
 * and "current_dir_photos") and LitePal tables of BooleanParams and NormalBooleanParams rows keyed
 * by tag. Lists of bean fields are flattened into ", "-separated strings by cutting the brackets
 * off List.toString.
 */
package space.belverix.autowallpaper.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

import space.belverix.autowallpaper.MyApplication;
import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.bean.BingBean;
import space.belverix.autowallpaper.bean.BooleanParams;
import space.belverix.autowallpaper.bean.FeaturedBean;
import space.belverix.autowallpaper.bean.NormalBooleanParams;
import space.belverix.autowallpaper.fragment.MainFragment;

public class BaseUtil {

    /**
     * Request codes passed to startActivityForResult: 0 for the document-tree pickers
     * (performFileSearch, openDocumentTree) and 1 for openSysAlbum, so onActivityResult can tell
     * the two results apart.
     */
    public static final int READ_REQUEST_CODE = 0;
    public static final int ALBUM_RESULT_CODE = 1;
    private static final String TAG = "BaseUtil";
    /**
     * 应用目录
     */
    public static final String APP_BASE_DIR = "AutoWallpaper";
    /**
     * bing图片目录
     */
    public static final String BING_PICTURE_DIR = "BingWallpaper";

    public static final String PUT_TAG_BING_HISTORY_PAGE_URLS = "bing_history_page_urls";
    public static final String PUT_TAG_BING_HISTORY_PAGE_DATES = "bing_history_page_dates";
    public static final String PUT_TAG_BING_HISTORY_PAGE_DES = "bing_history_page_des";
    public static final String PUT_TAG_BING_HISTORY_INDEX = "bing_history_index";
    public static final String PUT_TAG_BING_HISTORY_PAGE_INDEX = "bing_history_page_index";
    public static final String PUT_TAG_BING_HISTORY_LAST_PAGE = "bing_history_last_page";
    // 必应壁纸历史页 是否是最后一页
    public static final String NORMAL_BOOLEAN_PARAMS_IS_BING_HISTORY_LAST_PAGE = "is_bing_history_last_page";



    public static final String BOOLEAN_PARAMS_RANDOM_BING = "is_show_random_bing_pic";
    public static final String BOOLEAN_PARAMS_RANDOM_BING_UPDATE = "is_update_bing_banner";

    public static final String BOOLEAN_PARAMS_BING_HISTORY = "is_show_bing_history_pic";
    public static final String BOOLEAN_PARAMS_BING_HISTORY_UPDATE = "is_update_bing_history_banner";


    /**
     * 打开目录选择器
     * @param activity
     */
    public static void performFileSearch(Activity activity) {
        // The chosen tree URI comes back through the activity's onActivityResult under
        // READ_REQUEST_CODE, and this method returns before the user picks anything.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(intent, BaseUtil.READ_REQUEST_CODE);
    }

    /**
     * 获取uri中路径
     * @param documentFile
     * @return
     */
    public static String getPathFromDocumentFile(DocumentFile documentFile) {
        // Takes the text after the last colon of the URI path and roots it at external storage: a
        // tree path ending in "primary:Pictures/Wall" gives the external storage root followed by
        // "/Pictures/Wall". With no colon in the path, the whole path is appended.
        String path = documentFile.getUri().getPath();
        String substring = path.split(":")[path.split(":").length - 1];
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + substring;
    }
    public static SharedPreferences.Editor getSharedPreferencesEditor(){
        // Each call returns a fresh editor on the default preferences, and nothing is stored until
        // the caller calls commit or apply on that editor.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext()).edit();
    }
    public static SharedPreferences getSharePreferences(){
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
    }
    public static DocumentFile[] getDocumentFilesFromUri(Uri uri) {
        Context context = MyApplication.getContext();
        // The URI must be a document-tree URI, such as the ones the pickers in performFileSearch
        // and openDocumentTree return. listFiles gives only the tree root's direct children.
        return DocumentFile.fromTreeUri(context,uri).listFiles();
    }

    /**
     * String[] 转 String
     * @param join_token 使用的分隔符号，如果是null，则使用File.separator
     * @param array 要转换的字符串数组
     * @return
     */
    public static String getStringArrayJoin(String join_token, String[] array){
        // The separator follows every element, the last one included: {"a","b"} with "," gives
        // "a,b,", and with null it gives "a/b/" on Android's "/" separator. An empty array gives
        // "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0;i < array.length; i++){
            stringBuilder.append(array[i]);
            if(join_token == null){
                stringBuilder.append(File.separator);
            }else {
                stringBuilder.append(join_token);
            }
        }
        return stringBuilder.toString();
    }

    public static InputStream openImageStream(String sourceData) {
        File file = null;
        InputStream returnStream = null;
        // The path is trimmed first. A blank path returns null at once, and a file that cannot be
        // opened logs the exception and also returns null, so callers only need to check for null.
        // The caller owns and must close the returned stream.
        String imageUrl = sourceData.trim();
        if(imageUrl.length() == 0){
            return null;
        } else {
            file = new File(imageUrl);
        }
        try {
            returnStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return returnStream;
    }
    public static void setWallPaper(String imagePath){
        // A null or empty path is logged and ignored. The method returns before the wallpaper
        // changes, because opening the file and WallpaperManager.setStream both run on the new
        // thread, where I/O errors are only logged.
        if(imagePath == null || imagePath.equals("")){
            Log.d(TAG, "setWallPaper: image path is null.");
            return;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.getContext());
        Log.d(TAG, "setWallPaper: " + imagePath);
            new Thread(){
                @Override
                public void run() {
                    InputStream inputStream = openImageStream(imagePath);
                    if(inputStream == null){
                        Log.d(TAG, "setWallPaper: bitmap is null.");
                        return;
                    }
                    // The stream is closed whether or not setStream takes it.
                    try (inputStream) {
                        wallpaperManager.setStream(inputStream);
                        Log.d(TAG, "run: " + inputStream.getClass().getSimpleName());
                        Log.d(TAG, "run: length: " + inputStream.read());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    public static void setWallPaper(InputStream inputStream){
        if(inputStream == null){
            Log.d(TAG, "setWallPaper: inputStream is null.");
            return;
        }
        // Ownership of the stream passes to this method: the worker thread closes it after
        // setStream, so the caller must not read or close it afterwards. As with the path
        // overload, the call returns before the wallpaper is set.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.getContext());
        new Thread(){
            @Override
            public void run() {
                try (inputStream) {
                    Log.d(TAG, "run: " + inputStream.getClass().getSimpleName());
                    // available() reads nothing, so setStream receives the whole stream.
                    Log.d(TAG, "run: " + String.valueOf(inputStream.available()));
                    wallpaperManager.setStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static String getExternalStoragePath(String relativePath){
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + relativePath;
    }
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest integer for non-negative input: 100
        // px at density 3.0 gives 33.33 + 0.5 = 33.83, so 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as px2dip: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }
    public static void makeToast(String content){
        Toast.makeText(MyApplication.getContext(), content, Toast.LENGTH_SHORT).show();
    }
    public static void replaceFragment(FragmentManager manager,Fragment fragment, String tag){
        // A null tag is replaced by "test", so the fragment can still be found with
        // findFragmentByTag under that name.
        if(tag == null){
            tag = "test";
        }
        Log.d(TAG, "replaceFragment: ");
        FragmentTransaction transaction = manager.beginTransaction();
        // Whatever fragment occupies R.id.main_frame is replaced. Adding the transaction to the
        // back stack lets the Back key restore the previous fragment, and commit schedules the
        // change rather than applying it immediately.
        transaction.replace(R.id.main_frame, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 获取当前的fragment
     * @return
     */
    public static Fragment getCurrentFrag(FragmentManager manager){
        // Returns the first visible fragment in the manager's list order, or null when none is
        // visible or the list is empty.
        List<Fragment> fragments = manager.getFragments(); // 获取所有的fragment
        for(Fragment fragment:fragments){ // 遍历
            if(fragment.isVisible()){  // 判断是否显示
                return fragment; // 返回当前显示的fragment
            }
        }
        return null;
    }
    public static Bitmap getBitmapFromImageView(ImageView imageView){
        BitmapDrawable drawable = null;
        Bitmap bitmap = null;
        if(imageView == null){
            return bitmap;
        }else if(imageView.getDrawable() != null){
            // The drawable is cast, so it must be a BitmapDrawable. A null view, or a view with no
            // drawable, yields null.
            drawable = (BitmapDrawable) imageView.getDrawable();
            bitmap = drawable.getBitmap();
        }
        return bitmap;
    }
    /**
     * 先使SVG文件成为VectorDrawable
     * 再改变VectorDrawable的颜色
     * 使源只拥有一种颜色
     * @param imageViews image view array
     * @param svgColor svg color (int type)
     * @param sourceIds source ids
     */
    public static void changeSvgColor(ImageView[] imageViews, int svgColor, int[] sourceIds){
        Context context = MyApplication.getContext();
        VectorDrawableCompat vectorDrawableCompat = null;
        // sourceIds is paired with imageViews by index and must be at least as long. A resource
        // that VectorDrawableCompat cannot inflate returns null, and its view is left unchanged.
        // The tint goes on the view's background, not its image.
        for (int i = 0;i<imageViews.length;i++){
            vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), sourceIds[i], context.getTheme());
            if(vectorDrawableCompat != null){
                vectorDrawableCompat.setTint(svgColor);
                imageViews[i].setBackground(vectorDrawableCompat);
            }
        }
    }
    public static<T>  void changeSvgColor(T[] buttons, int svgColor, int[] sourceIds){
        Context context = MyApplication.getContext();
        VectorDrawableCompat vectorDrawableCompat = null;
        for (int i = 0;i<buttons.length;i++){
            vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), sourceIds[i], context.getTheme());
            if(vectorDrawableCompat != null){
                vectorDrawableCompat.setTint(svgColor);
                // Only elements that are ImageView instances get the tinted background; any other
                // element type is skipped without error.
                if(buttons[i] instanceof ImageView){
                    ((ImageView) buttons[i]).setBackground(vectorDrawableCompat);
                }else if(buttons[i] instanceof ImageButton){
                    ((ImageButton) buttons[i]).setBackground(vectorDrawableCompat);
                }

            }
        }
    }
    public static void getMainColorButtons(Bitmap bitmap, ImageButton[] imageButtons, int[] sourceIds, Fragment fragment){
        // Palette generates the colours in the background and calls onGenerated later on the main
        // thread. This method therefore returns before any colour is applied, and the fragment and
        // buttons are used only inside the callback.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int defaultColor = 0;
                Context context = MyApplication.getContext();
                if(palette != null){
                    // The vibrant swatch is preferred; when the bitmap has none, the colorGray
                    // resource is used instead. A null palette leaves everything untouched.
                    Palette.Swatch swatch = palette.getVibrantSwatch();
                    if(swatch != null){
                        defaultColor = swatch.getRgb();
                    }else{
                        defaultColor = ResourcesCompat.getColor(MyApplication.getContext().getResources(), R.color.colorGray, null);
                    }
                    ((MainFragment) fragment).changePreviewTime(defaultColor);
                    SharedPreferences.Editor editor = getSharedPreferencesEditor();
                    editor.putInt("mainColor", defaultColor);
                    // commit writes "mainColor" synchronously on the main thread, before the
                    // buttons are tinted.
                    editor.commit();
                    VectorDrawableCompat vectorDrawableCompat = null;
                    // Buttons and sourceIds are paired by index as in changeSvgColor, and each
                    // button gets the extracted colour as the tint of its background.
                    for (int i = 0;i<imageButtons.length;i++){
                        vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), sourceIds[i], context.getTheme());
                        if(vectorDrawableCompat != null){
                            vectorDrawableCompat.setTint(defaultColor);
                            imageButtons[i].setBackground(vectorDrawableCompat);
                        }
                    }

                }
            }
        });
    }
    public static void openDocumentTree(Fragment fragment){
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Unlike performFileSearch, the result goes to this fragment's onActivityResult, still
        // under READ_REQUEST_CODE.
        fragment.startActivityForResult(intent, BaseUtil.READ_REQUEST_CODE);
    }
    public static void openSysAlbum(Fragment fragment){
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK over the external MediaStore images lets the user choose one gallery image.
        // Its content URI comes back to the fragment's onActivityResult under ALBUM_RESULT_CODE.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, ALBUM_RESULT_CODE);
    }

    /**
     * Opens the CoolMarket app by its launch intent, or says it is not installed.
     * @param context
     */
    public static void openCoolMarket(Context context){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.coolapk.market");
        if(intent == null){
            Toast.makeText(context, R.string.cool_market_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideEditTextCursor(EditText... edits) {
        for (EditText entry:
                edits) {
            entry.setCursorVisible(false);
        }
    }
    public static void positionEditTextCursor(EditText... edits){
        for(EditText entry:edits){
            // Moves each cursor to the end of its current text: for "abc" the selection is set to
            // 3.
            entry.setSelection(entry.getText().toString().length());
        }
    }
    public static void changeTopBarTitle(LinearLayout linearLayout,String title){
        // The layout must contain a TextView with the id bar_title; findViewById searches the
        // layout and all its descendants.
        TextView textView = linearLayout.findViewById(R.id.bar_title);
        textView.setText(title);
    }
    public static String format(int i) {
        String s = String.valueOf(i);
        // Pads single-digit values to two characters: 7 gives "07", while 12 stays "12".
        if (i < 10) {
            s = "0" + s;
        }

        return s;
    }

    /**
     * 获取给定目录下的图片的路径
     * @param fileDirPath 给出的目录路径
     * @return
     */
    public static List<String> getPicturesPath(String fileDirPath){
        Log.d(TAG, "getPicturesPath:  the given fileDirPath is: " + fileDirPath);
        List<String> res = new ArrayList<>();
        File dirFile = new File(fileDirPath);
        // listFiles returns null when the path is not a readable directory: it then lists nothing.
        File[] list = dirFile.listFiles();
        if (list == null) list = new File[0];
        for(int p = 0; p < list.length; p++){
            if(!list[p].isDirectory()){
                String filename = list[p].getName();
                // Only files are collected, not subdirectories, and the directory is not searched
                // recursively. The extension test ignores case and surrounding spaces, so "A.JPG "
                // matches while "a.jpeg" does not.
                if(filename.trim().toLowerCase().endsWith(".jpg") || filename.trim().toLowerCase().endsWith(".png")){
                    res.add(list[p].getAbsolutePath());
                }
            }
        }
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        // The list is reversed before it is stored and returned. Because listFiles promises no
        // order, the result is whatever order the file system reports, backwards.
        Collections.reverse(res);
        // Cutting the brackets stores "[/d/a.jpg, /d/b.png]" as "/d/a.jpg, /d/b.png" under
        // "current_dir_photos". An empty list stores an empty string, and the commit is
        // synchronous.
        String substring = res.toString().substring(1, res.toString().length()-1);
        editor.putString("current_dir_photos", substring);
        editor.commit();
        return res;
    }
    public static String getTodayDate(){
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get a value from 1 to 12.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Month and day are not zero-padded: the fifth of March gives the year followed by "-3-5".
        return year + "-" + month + "-" + day;
    }
    public static String getTodayBingName(){
        return getTodayDate() + ".png";
    }

    /**
     * 整数转16进制
     * @param rgb
     * @return
     */
    public static String int2Hex(int rgb){
        // The mask drops the alpha byte, and %06X keeps six uppercase hex digits with leading
        // zeros: 0x80336699 gives "#336699", and 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & rgb);
    }

    /**
     * int2Rgb
     * @param rgb
     * @return
     */
    public static String int2Rgb(int rgb){
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);
        // The fourth field is always the literal 1; the colour's own alpha is not read.
        return String.format("(%d,%d,%d,%d)",r,g,b,1);
    }

    /**
     * 将List<BingBean.DataBean> 转换为String，使用逗号连接
     * @param beans
     * @return
     */
    public static String getBingUrls(List<BingBean.DataBean> beans){
        List<String> res = new ArrayList<>();
        for(int i = 0;i < beans.size();i++){
            res.add(beans.get(i).getUrl());
        }
        // List.toString gives "[u1, u2]", and cutting the first and last characters leaves "u1,
        // u2". An empty list gives "", and a null url appears as the text "null".
        String s =res.toString();
        return s.substring(1, s.length()-1);
    }
    public static String getBingDates(List<BingBean.DataBean> beans){
        List<String> res = new ArrayList<>();
        for(int i = 0;i < beans.size();i++){
            res.add(beans.get(i).getDate());
        }
        String s =res.toString();
        return s.substring(1, s.length()-1);
    }
    public static String getBingDes(List<BingBean.DataBean> beans){
        List<String> res = new ArrayList<>();
        // Each description's "%" and "," are escaped, so the joined string splits back on ",".
        for(int i = 0;i < beans.size();i++){
            // Percent is escaped before the comma, so the "%" introduced by "%2C" is not escaped
            // again: "50%, off" becomes "50%25%2C off". String.valueOf turns a null description
            // into the text "null".
            res.add(String.valueOf(beans.get(i).getDescription()).replace("%", "%25").replace(",", "%2C"));
        }
        String s =res.toString();
        return s.substring(1, s.length()-1);
    }
    public static String getBingIndex(List<BingBean.DataBean> beans){
        List<String> res = new ArrayList<>();
        for(int i = 0;i < beans.size();i++){
            res.add(String.valueOf(beans.get(i).getIndex()));
        }
        String s =res.toString();
        return s.substring(1, s.length()-1);
    }

    /**
     * FeaturedBean twins of getBingUrls and getBingIndex: the page's fields joined with ", ".
     * @param beans
     * @return
     */
    public static String joinUrls(List<FeaturedBean.DataBean> beans){
        List<String> res = new ArrayList<>();
        for(int i = 0;i < beans.size();i++){
            res.add(beans.get(i).getUrl());
        }
        String s =res.toString();
        return s.substring(1, s.length()-1);
    }
    public static String joinProviders(List<FeaturedBean.DataBean> beans){
        List<String> res = new ArrayList<>();
        for(int i = 0;i < beans.size();i++){
            // Same bracket cutting as getBingUrls, so providers come out as "p1, p2", and a null
            // provider appears as "null".
            res.add(beans.get(i).getProvider());
        }
        String s =res.toString();
        return s.substring(1, s.length()-1);
    }
    public static String joinIndexes(List<FeaturedBean.DataBean> beans){
        List<String> res = new ArrayList<>();
        for(int i = 0;i < beans.size();i++){
            res.add(String.valueOf(beans.get(i).getIndex()));
        }
        String s =res.toString();
        return s.substring(1, s.length()-1);
    }
    public static void resetAllBooleanParams(){
        List<BooleanParams> booleanParamsList = LitePal.findAll(BooleanParams.class);
        // Every BooleanParams row is set to false and saved one by one, with no transaction. An
        // empty table leaves nothing to do.
        if(booleanParamsList!=null && booleanParamsList.size() >= 1){
            for (int i = 0; i <booleanParamsList.size();i++){
                BooleanParams booleanParams = booleanParamsList.get(i);
                booleanParams.setBooleanValue(false);
                booleanParams.save();
            }
        }
    }
    public static void initNormalBooleanParams(String tag, boolean value){
        List<NormalBooleanParams> normalBooleanParams = LitePal.where("tag = ?", tag).find(NormalBooleanParams.class);
        // The row is updated only when exactly one row matches the tag. With none, or with
        // several, a new row is inserted.
        if(normalBooleanParams.size() == 1){
            NormalBooleanParams normalBooleanParam = normalBooleanParams.get(0);
            normalBooleanParam.setBooleanValue(value);
            normalBooleanParam.save();
        }else {
            NormalBooleanParams normalBooleanParam = new NormalBooleanParams();
            normalBooleanParam.setTag(tag);
            normalBooleanParam.setBooleanValue(value);
            normalBooleanParam.save();
        }
    }
    public static boolean getNormalBooleanParamsValue(String tag){
        boolean result = false;
        List<NormalBooleanParams> normalBooleanParams = LitePal.where("tag = ?", tag).find(NormalBooleanParams.class);
        // Returns false unless exactly one row has this tag, so a missing tag and a duplicated tag
        // both read as false.
        if(normalBooleanParams!=null && normalBooleanParams.size()==1){
            result = normalBooleanParams.get(0).isBooleanValue();
        }
        return result;
    }
    public static void initBooleanParams(String tag){
        List<BooleanParams> booleanParams = LitePal.where("tag = ?", tag).find(BooleanParams.class);
        // Same upsert as initNormalBooleanParams, but on the BooleanParams table and always
        // storing true; resetAllBooleanParams sets these rows back to false.
        if(booleanParams.size() == 1){
            BooleanParams booleanParam = booleanParams.get(0);
            booleanParam.setBooleanValue(true);
            booleanParam.save();
        }else {
            BooleanParams booleanParam = new BooleanParams();
            booleanParam.setTag(tag);
            booleanParam.setBooleanValue(true);
            booleanParam.save();
        }
    }
    public static void showMainFrag(AppCompatActivity activity){
        // Looks up the fragment already registered as "main_frag" and commits it again into
        // R.id.main_frame under the same tag, which adds another back-stack entry.
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("main_frag");
        replaceFragment(activity.getSupportFragmentManager(),
                fragment, "main_frag");
    }

    public static int getIndexForCurrentPreviewPaper(){
        return 0;
    }
    public static long getMillsFromDay(int day){
        // The 24L literal makes the product long, so 30 days gives 2,592,000,000 ms, which is
        // beyond the int range.
        return day * 24L * 60 * 60 * 1000;
    }
    public static long getMillsFromHour(int hour){
        return hour * 60 * 60 * 1000;
    }
    public static long getMillsFromMinute(int minute){
        return minute * 60 * 1000;
    }

}
