/*
 * The process's Application object stores itself in a static field before LitePal is initialized,
 * so code anywhere can reach a Context through the two static getters.
 */
package space.belverix.autowallpaper;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

/**
 * Keeps the application instance for the static helpers and starts LitePal.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // This works only after onCreate has run; before that, instance is null and this call
        // throws NullPointerException.
        return instance.getApplicationContext();
    }
}
