package space.belverix.autowallpaper.listener;

/**
 * @description observer + Action, handle
 */
public interface WallpaperListener {
    /**
     * Tells the observer whether the wallpaper was set.
     */
    void onFinishedSetWallpaper(boolean succeeded);
}
