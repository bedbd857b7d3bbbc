/*
 * Hosts the app's fragments: on creation it makes the AutoWallpaper storage directory, asks for
 * external-storage write permission and shows the main fragment. Back presses are routed by the
 * current fragment's tag. The main fragment needs two presses to exit, while the current-wallpaper
 * and auto-wallpaper fragments save their state before the normal back handling pops them. The
 * readyToFinish flag set by the first press is cleared whenever the activity pauses or stops, and
 * destroying the activity blanks two stored wallpaper-path preferences.
 */
package space.belverix.autowallpaper;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import space.belverix.autowallpaper.fragment.AutoWallpaperFragment;
import space.belverix.autowallpaper.fragment.CurrentWallpaperFragment;
import space.belverix.autowallpaper.fragment.MainFragment;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.util.FileUtils;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * True after one back press on the main fragment; the next press on it finishes the activity.
     */
    private boolean readyToFinish = false;
    private AppCompatActivity mActivity = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        FileUtils.createDir(BaseUtil.getExternalStoragePath("AutoWallpaper"));
        askForPermission();
        showMainFrag();
    }
    private void showMainFrag() {
        MainFragment fragment = new MainFragment();
        // The "main_frag" tag set here is what onBackPressed compares against to decide on the
        // two-press exit.
        BaseUtil.replaceFragment(getSupportFragmentManager(),fragment,"main_frag");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here means a back press after leaving and returning starts the two-press exit
        // over.
        if(readyToFinish){
            readyToFinish = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(readyToFinish){
            readyToFinish = false;
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With no current fragment the press is only logged, so the activity neither goes back nor
        // finishes.
        if(BaseUtil.getCurrentFrag(fm)!=null){
            String fragName = BaseUtil.getCurrentFrag(fm).getTag();
            Log.d(TAG, "onBackPressed: Tag name: " + fragName);
            if("main_frag".equals(fragName)){
                if(!readyToFinish){
                    readyToFinish = true;
                    // The first press only arms the flag and shows a toast asking for a second
                    // press.
                    BaseUtil.makeToast("再按一次退出.");
                }else{
                    finish();
                }
            }else if ("current_wallpaper".equals(fragName)){
                // The casts rely on each tag being used only by its matching fragment class; any
                // other fragment under these tags would throw ClassCastException.
                CurrentWallpaperFragment cFrag = (CurrentWallpaperFragment) BaseUtil.getCurrentFrag(fm);
                // Saving comes before super.onBackPressed() so it runs while the fragment is still
                // the current one.
                cFrag.saveWallpaperPath();
                super.onBackPressed();
            } else if ("auto_wallpaper".equals(fragName)) {
                Fragment frag = BaseUtil.getCurrentFrag(fm);
                ((AutoWallpaperFragment) frag).saveParams();
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }else{
            Log.d(TAG, "onBackPressed: the current fragment is null.");
        }
    }
    @Override
    protected void onDestroy() {
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        // Both path keys are set to empty strings rather than removed, and commit() writes them
        // synchronously before the activity is torn down.
        editor.putString("before_wallpaper_path","");
        editor.putString("wallpaper_path","");
        editor.commit();
        super.onDestroy();
    }
    private void askForPermission() {
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 here must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // The app needs the storage permission: a denial finishes the activity.
                    finish();
                }
                return;
            }
        }
    }
}
