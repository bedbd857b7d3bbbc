package space.belverix.autowallpaper.listener;

/**
 * @description observer + Action, handle
 */
public interface WallpaperListener {
    /**
     * The flag tells the observer how the wallpaper attempt ended.
     */
    void onFinishedSetWallpaper(boolean wallpaper);
}
