package space.belverix.systemer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap helpers for views that are drawn by hand rather than attached to a window.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Lays the view out at its measured size and draws it into a new ARGB_8888 bitmap of that
     * size. The caller measures the view first, e.g. with measure(0, 0).
     */
    public static Bitmap getBitmapFromView(View view) {
        // An unmeasured view reports 0 × 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
