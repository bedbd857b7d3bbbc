/*
 * Keeps a WallpaperListener supplied through its setter and, when trigger is called, fetches the
 * WallpaperManager tied to the application context.
 */
package space.belverix.autowallpaper.listener;

import android.app.WallpaperManager;

import space.belverix.autowallpaper.MyApplication;

/**
 * @description listener method need be used this operation
 */

public class Operator {
    private WallpaperListener wallpaperListener = null;

    public void setWallpaperListener(WallpaperListener wallpaperListener) {
        this.wallpaperListener = wallpaperListener;
    }

    public void trigger() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance( MyApplication.getContext() );
    }
}
