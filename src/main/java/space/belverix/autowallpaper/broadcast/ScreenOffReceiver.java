package space.belverix.autowallpaper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the screen turns off. Register it for Intent.ACTION_SCREEN_OFF; any
 * other action is ignored.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenOffReceiver";

    /**
     * Listeners are called in the order they were added. One added twice is called twice, and none
     * are ever removed.
     */
    private final List<OnScreenOffListener> listeners = new ArrayList<>();

    public void addOnScreenOffListener(OnScreenOffListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            return;
        }
        Log.d(TAG, "onReceive: screen off.");
        // A listener that adds another during onScreenOff makes this loop throw
        // ConcurrentModificationException.
        for (OnScreenOffListener listener : listeners) {
            listener.onScreenOff();
        }
    }

    /**
     * Called on the main thread each time the screen turns off.
     */
    public interface OnScreenOffListener {
        void onScreenOff();
    }
}
