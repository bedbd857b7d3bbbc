/*
 * Stand-in for the device's wallpaper service, for Robolectric, the app's host here (registered in
 * src/test/resources/robolectric.properties). Robolectric's own ShadowWallpaperManager names a
 * class of SDK 36 and can't load on SDK 35. This one keeps the system wallpaper as a bitmap,
 * starts with a plain default wallpaper as a phone has one, and broadcasts
 * ACTION_WALLPAPER_CHANGED when a new one is set.
 */
package shadows;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    // Set from the app's threads while a test reads it: a default made at the same moment never
    // replaces a picture that was set.
    private static final AtomicReference<Bitmap> wallpaper = new AtomicReference<>();

    @Implementation
    protected Drawable getDrawable() {
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), getWallpaper());
    }

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(data);
        if (bitmap == null) {
            throw new IOException("The stream holds no picture.");
        }
        wallpaper.set(bitmap);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    }

    /** The system wallpaper now: the default one until the app sets another. */
    public static synchronized Bitmap getWallpaper() {
        if (wallpaper.get() == null) {
            // Two plain bands: a vivid orange sky over a dark blue sea.
            Bitmap made = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            made.eraseColor(Color.rgb(20, 30, 70));
            Canvas sky = new Canvas(made);
            sky.clipRect(0, 0, 90, 80);
            sky.drawColor(Color.rgb(245, 124, 0));
            wallpaper.compareAndSet(null, made);
        }
        return wallpaper.get();
    }

    @Resetter
    public static void reset() {
        wallpaper.set(null);
    }
}
