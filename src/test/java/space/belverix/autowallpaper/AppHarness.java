package space.belverix.autowallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import shadows.ShadowWallpaperManager;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.util.NetworkUtil;

/**
 * Starts the app as Android does and runs its main looper while its background work goes on. The
 * picture-server stand-in is started once for the whole run, at the address NetworkUtil reads,
 * on a folder of BING_PICTURES pictures and FEATURED_PICTURES featured ones made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
    /**
     * These picture files are named 2020MMDD with month 1 + i / 28 and day 1 + i % 28, so every
     * date is valid. For example, i = 54 gives 20200227-Picture-54.png.
     */
    public static final int BING_PICTURES = 55;
    public static final int FEATURED_PICTURES = 15;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetWallpaper() {
        ShadowWallpaperManager.reset();
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /** Starts the app; its main screen settles once it has taken its colour from the wallpaper. */
    protected MainActivity start() {
        // setup() runs create, start, resume and visible before the wait begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> BaseUtil.getSharePreferences().contains("mainColor"));
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // There are 400 tries with a 25 ms sleep each, about ten seconds of real time. Each try
        // also advances the looper by 10 ms.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("The app did not get there in time.");
    }

    protected Fragment currentFragment() {
        return BaseUtil.getCurrentFrag(activity.getSupportFragmentManager());
    }

    protected void waitForFragment(String tag) {
        waitFor(() -> currentFragment() != null && tag.equals(currentFragment().getTag())
                && currentFragment().getView() != null);
    }

    /** Taps a view of the current screen; the looper runs so that the next tap is taken too. */
    protected void click(int id) {
        // This throws NullPointerException if the current fragment has no view or lacks the id.
        View view = currentFragment().getView().findViewById(id);
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) currentFragment().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the row at position of a list of the current screen, once it is laid out. */
    protected void tapRow(int list, int position) {
        rowAt(view(list), position).itemView.performClick();
        idle();
    }

    /** The row at position once it is laid out; a picture that loads meanwhile can push it out again, so each try scrolls. */
    protected static RecyclerView.ViewHolder rowAt(RecyclerView recycler, int position) {
        waitFor(() -> {
            recycler.scrollToPosition(position);
            return recycler.findViewHolderForAdapterPosition(position) != null;
        });
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** Opens the settings list from the main screen and taps its row. */
    protected void openSetting(int row) {
        click(R.id.btn_setting);
        waitForFragment("temp_frag");
        tapRow(R.id.tools_recycler_view, row);
    }

    protected static String serverUrl() {
        return NetworkUtil.MAIN;
    }

    /**
     * The method is synchronized, and it returns early if the port already answers. A server
     * started by an earlier test class is therefore reused for the whole run.
     */
    protected static synchronized void startServer() throws Exception {
        URI address = URI.create(NetworkUtil.MAIN);
        if (serverUp(address)) {
            return;
        }
        File folder = Files.createTempDirectory("pictures").toFile();
        for (int i = 0; i < BING_PICTURES; i++) {
            picture(new File(folder, String.format("2020%02d%02d-Picture-%d.png", 1 + i / 28, 1 + i % 28, i)), colour(i));
        }
        for (int i = 0; i < FEATURED_PICTURES; i++) {
            // Pictures 0–7 go to alice and 8–14 to bob, which makes eight and seven.
            File provider = new File(folder, i < 8 ? "alice" : "bob");
            provider.mkdirs();
            // Offsetting by 100 keeps these colours apart from the BING_PICTURES ones, which use
            // 0–54.
            picture(new File(provider, "featured-" + i + ".png"), colour(100 + i));
        }
        String java = System.getProperty("java.home") + "/bin/java";
        // The server is launched as a single-file Java source, found relative to the working
        // directory. Its output goes to target/picture-server.log.
        Process server = new ProcessBuilder(java, "stubs/PictureServer.java", String.valueOf(address.getPort()),
                folder.getPath()).redirectErrorStream(true).redirectOutput(new File("target/picture-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // This waits up to 400 × 50 ms = 20 s. It returns without failing even if the port never
        // opens.
        for (int i = 0; i < 400 && !serverUp(address); i++) {
            Thread.sleep(50);
        }
    }

    protected static void stopServer() throws Exception {
        // Children are matched by command line, so this also stops a server left by an earlier
        // test class in the same JVM.
        ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").contains("PictureServer"))
                .forEach(ProcessHandle::destroy);
        // This waits up to 100 × 50 ms = 5 s for the port to close, so HttpServer.create below can
        // bind it.
        for (int i = 0; i < 100 && serverUp(URI.create(NetworkUtil.MAIN)); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * In place of the picture server, answers every request of its API with status and body until
     * stopped; pictures are not found.
     */
    protected static HttpServer answer(int status, String body) throws Exception {
        stopServer();
        URI address = URI.create(NetworkUtil.MAIN);
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        // Only paths under /api/ get this answer. HttpServer replies 404 to everything else,
        // including picture downloads.
        server.createContext("/api/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // -1 means no body, while a length of 0 would announce a chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static boolean serverUp(URI address) {
        try (Socket socket = new Socket()) {
            // The connect timeout is 200 ms, and any failure counts as the server being down.
            socket.connect(new InetSocketAddress(address.getHost(), address.getPort()), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The colour of the server's picture number i, each told apart from the others. */
    protected static int colour(int i) {
        // The hue is i × 0.137 taken modulo 1, for example 0, 0.137 and 0.274. It repeats only
        // after 1000 steps.
        return Color.getHSBColor(i * 0.137f, 0.8f, 0.9f).getRGB();
    }

    /** Writes a plain PNG picture of one colour. */
    protected static File picture(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        // Each picture is 32 × 18 pixels in one solid colour.
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(colour));
        graphics.fillRect(0, 0, 32, 18);
        ImageIO.write(image, "png", file);
        return file;
    }
}
