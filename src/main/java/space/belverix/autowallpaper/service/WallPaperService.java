/*
 * Sets one wallpaper per start command. It reads the folder URI saved under auto_wallpaper_uri,
 * lists the folder's files into a field, picks one at random and passes its path to
 * BaseUtil.setWallPaper.
 */
package space.belverix.autowallpaper.service;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.util.Random;

import space.belverix.autowallpaper.util.BaseUtil;

/***
 * @description: an autowallpaper service
 */
public class WallPaperService extends Service {
    private static final String TAG = "WallPaperService";
    private WallpaperManager wManager = null;
    // 文件列表
    private DocumentFile[] documentFiles = null;
    private int current = 0;

    public WallPaperService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wManager = WallpaperManager.getInstance( this );
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = BaseUtil.getSharePreferences();
        String wallpaperUri = sp.getString("auto_wallpaper_uri", "");
        Uri uri = null;
        if (wallpaperUri != null && !"".equals(wallpaperUri)) {
            Log.d(TAG, "onStartCommand: the wallpaperUri is not null.");
            uri = Uri.parse(wallpaperUri);
        }
        try {
            if (uri != null) {
                // 获取 U 下的文件列表
                documentFiles = BaseUtil.getDocumentFilesFromUri(uri);
            } else {
                // With no saved path the field keeps the list from an earlier start, so a repeat
                // start can still change the wallpaper from that folder.
                BaseUtil.makeToast( "The path is null." );
            }
        } catch (Exception e) {
            // A failure to list leaves the field as it was, and the pick below uses that list, if
            // there is one.
            e.printStackTrace();
        }
        // no files to choose from when no path is configured
        if (documentFiles != null && documentFiles.length > 0) {
            // 获取文件列表总数的随机数
            Random random = new Random();
            // With 3 files, nextInt(3) yields 0, 1 or 2, and the length check above keeps nextInt
            // from being called with 0, which would throw.
            int i = random.nextInt(documentFiles.length);
            // 获取 U 下随机的文件路径
            String targetPath = BaseUtil.getPathFromDocumentFile(documentFiles[i]);
            // call it set wallpaper
            BaseUtil.setWallPaper( targetPath );
        }
        // START_REDELIVER_INTENT asks the system to restart a killed service and deliver the last
        // intent again, which runs one more pick.
        return START_REDELIVER_INTENT;
    }

}
