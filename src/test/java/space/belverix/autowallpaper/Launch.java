package space.belverix.autowallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does, with MainActivity, on Robolectric: `mvn -B test -Dtest=Launch`
 * (add -Dautowallpaper.server=http://127.0.0.1:PORT to use the picture server stand-in). It runs
 * the app for a while, for -Dlaunch.seconds (default 5), and saves what it shows to
 * target/main-screen.png. Not a test: surefire's default names don't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each second is 20 steps of 50 ms; the default 5 gives 100 steps. Each step runs the main
        // looper 50 ms ahead, then sleeps as long in real time so work on other threads can
        // finish.
        for (int i = 0; i < 20 * Integer.getInteger("launch.seconds", 5); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Native graphics mode is what makes the drawn pixels real.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
