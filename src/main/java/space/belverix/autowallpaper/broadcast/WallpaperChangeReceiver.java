package space.belverix.autowallpaper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.util.BaseUtil;

/**
 * Registered by the main screen's "set now" button for Intent.ACTION_WALLPAPER_CHANGED; tells the
 * user that the new wallpaper is in place.
 */
public class WallpaperChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "WallpaperChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        // The action is not checked, so any broadcast this receiver is registered for shows the
        // toast.
        BaseUtil.makeToast(context.getString(R.string.wallpaper_changed));
    }
}
