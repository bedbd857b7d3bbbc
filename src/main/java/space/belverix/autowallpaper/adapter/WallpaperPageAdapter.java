package space.belverix.autowallpaper.adapter;

import java.util.List;

/**
 * One banner page per local picture path: Glide takes a file's path as it takes a URL. The list is
 * held by reference, so the owner mutates it in place and calls notifyDataSetChanged.
 */
public class WallpaperPageAdapter extends BingPageAdapter {

    public WallpaperPageAdapter(List<String> paths) {
        // Shares the owner's list, as BingPageAdapter does.
        super(paths);
    }
}
