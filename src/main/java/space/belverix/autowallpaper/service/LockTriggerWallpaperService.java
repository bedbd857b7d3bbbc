/*
 * Changes the wallpaper each time the screen turns off. A start command reads the folder URI saved
 * under lock_wallpaper_uri, lists the folder's files and registers a receiver for the screen-off
 * broadcast. Each broadcast starts a thread that picks one file at random and sets it as the
 * wallpaper. The file list and the receiver are fields shared by the start command, the callback
 * thread and onDestroy, and onDestroy unregisters the receiver registered last.
 */
package space.belverix.autowallpaper.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.util.Random;

import space.belverix.autowallpaper.broadcast.ScreenOffReceiver;
import space.belverix.autowallpaper.util.BaseUtil;

public class LockTriggerWallpaperService extends Service {
    private static final String TAG = "LockTriggerWallpaperSer";
    private int current = 0;
    private DocumentFile[] documentFiles = null;
    private IntentFilter intentFilter;
    private ScreenOffReceiver screenOffReceiver;

    public LockTriggerWallpaperService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = BaseUtil.getSharePreferences();
        String wallpaperUri = sp.getString("lock_wallpaper_uri", "");
        Uri uri = null;
        // An empty string, the default when nothing is saved, leaves uri null and leads to the
        // path-is-null toast.
        if (wallpaperUri != null && !"".equals(wallpaperUri)) {
            Log.d(TAG, "onStartCommand: the wallpaperUri is not null.");
            uri = Uri.parse(wallpaperUri);
        }
        try {
            if (uri != null) {
                // 获取 U 下的文件列表
                documentFiles = BaseUtil.getDocumentFilesFromUri(uri);
                Log.d(TAG, "onStartCommand: The target is not null.");
                // 注册 lock 屏亮锁屏广播
                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                // A later start command replaces the receiver of the one before.
                if (screenOffReceiver != null) {
                    unregisterReceiver(screenOffReceiver);
                }
                screenOffReceiver = new ScreenOffReceiver();
                // add lock event
                screenOffReceiver.addOnScreenOffListener(new ScreenOffReceiver.OnScreenOffListener() {
                    @Override
                    public void onScreenOff() {
                        Log.d(TAG, "onScreenOff: ");
                        // Each screen-off starts a new thread that picks a file and changes the
                        // wallpaper, which keeps that work out of the broadcast callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty folder has nothing to set.
                                if (documentFiles.length == 0) {
                                    return;
                                }
                                // 获取文件列表总数的随机数
                                Random random = new Random();
                                // nextInt gives 0 up to length minus one, so with 4 files i is 0,
                                // 1, 2 or 3, each a valid index.
                                int i = random.nextInt(documentFiles.length);
                                // 获取 U 下随机的文件路径
                                String targetPath = BaseUtil.getPathFromDocumentFile(documentFiles[i]);
                                Log.d(TAG, "run: LockTriggerWallpaperService: set wallpaper.");
                                // call it set wallpaper
                                BaseUtil.setWallPaper( targetPath );
                            }
                        }).start();
                    }
                });
                registerReceiver(screenOffReceiver, intentFilter);
            } else {
                BaseUtil.makeToast("The path is null.");
            }
        } catch (Exception e) {
            // If listing the folder throws, no new receiver is registered, and a receiver from an
            // earlier start stays active with its earlier list.
            e.printStackTrace();
            BaseUtil.makeToast("The path can not be read.");
        }
        // START_STICKY asks the system to recreate the service after it is killed, and because the
        // intent is never read, a restart with no intent still rereads the saved path.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // the receiver is only registered when a path was configured
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        super.onDestroy();
    }
}
