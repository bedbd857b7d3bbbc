/*
 * Drives the app through its three Bing screens against a local picture server, and checks what
 * reaches the main screen and the shared preferences. Each test starts the server and the app
 * through mainScreen and opens a settings row by number: 3 for today's picture, 4 for random and 5
 * for history. It then waits for a fragment tag before it touches any view, because the screens
 * fill in asynchronously. Expected file names, addresses and colours are worked out from server
 * indexes by name, url and colourOf. A picture on screen is recognised by the solid colour sampled
 * from its bitmap, and the random cache and history page are read back from preferences.
 */
package space.belverix.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import space.belverix.autowallpaper.util.BaseUtil;

/** Today's, random and history Bing pictures: from the settings list to the main screen. */
@Config(qualifiers = "w640dp-h800dp") // wide enough to lay out the whole page bar
public class BingTest extends AppHarness {

    /**
     * Row 3 must store the newest picture, server index 0, as today_bing. It must also show that
     * picture in the main screen's Bing image once the bitmap has loaded.
     */
    @Test
    public void todaysBingRowShowsTheNewestPictureOnTheMainScreen() throws Exception {
        mainScreen();
        openSetting(3);
        waitForFragment("main_frag");
        assertEquals(url(0), BaseUtil.getSharePreferences().getString("today_bing", ""));
        ImageView image = view(R.id.bing_image_view);
        // The image fills in asynchronously, so this polls the centre pixel; colourShown gives 0
        // until a bitmap drawable is set.
        waitFor(() -> colourShown(image) == colourOf(url(0)));
        assertEquals(View.VISIBLE, view(R.id.bing_horizontal_scroll_view).getVisibility());
    }

    /**
     * Covers the random screen's whole round trip: it fetches eight pictures and caches them in
     * preferences. It then switches among three layouts, reopens from the cache, refreshes to a
     * new list and hands a tapped row to the main screen's banner.
     */
    @Test
    public void randomBingListsCachesSwitchesLayoutsRefreshesAndShowsTheTappedPicture() throws Exception {
        mainScreen();
        openSetting(4);
        waitForFragment("random_bing_fragment");
        RecyclerView list = view(R.id.random_bing_recycler_view);
        // Both checks are needed: the count alone passes before rows are bound, and shows also
        // requires every laid-out row's date to match the cache.
        waitFor(() -> list.getAdapter().getItemCount() == 8 && shows(list, cached("dates")));
        List<String> urls = cached("urls");
        for (int i = 0; i < 8; i++) {
            // Cutting the server prefix off the cached address leaves the bare file name, for
            // example "20200203-Picture-30.png".
            String file = urls.get(i).substring((serverUrl() + "/pictures/").length());
            // The cached index is the server's k, so name(k) must rebuild exactly the file the
            // cached address points to.
            assertEquals(name(Integer.parseInt(cached("index").get(i))), file);
            // The file name must begin with the cached date, a hyphen, and the cached description
            // with each space turned into a hyphen.
            assertTrue(file.startsWith(cached("dates").get(i) + "-" + cached("des").get(i).replace(' ', '-')));
        }

        // Each layout button stores its own code in recycler_bing_type: waterfall 2, grid 1, and
        // vertical 0 further down. The default of -1 makes a missing value fail instead of
        // matching 0.
        click(R.id.recycler_view_waterfall);
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertEquals(2, BaseUtil.getSharePreferences().getInt("recycler_bing_type", -1));
        click(R.id.recycler_view_grid);
        assertEquals(GridLayoutManager.class, list.getLayoutManager().getClass());
        assertEquals(1, BaseUtil.getSharePreferences().getInt("recycler_bing_type", -1));

        // Reopened: the cached list, in the remembered layout.
        click(R.id.cancel_button);
        // Cancel leads back to the settings list, tagged temp_frag, where row 4 opens the random
        // screen again as a new fragment.
        waitForFragment("temp_frag");
        tapRow(R.id.tools_recycler_view, 4);
        waitForFragment("random_bing_fragment");
        RecyclerView again = view(R.id.random_bing_recycler_view);
        List<String> dates = cached("dates");
        waitFor(() -> again.getAdapter().getItemCount() == 8 && shows(again, dates));
        // Unchanged addresses show that reopening read the cache rather than fetching a new random
        // list.
        assertEquals(urls, cached("urls"));
        // The grid chosen before leaving is restored from recycler_bing_type when the screen is
        // rebuilt.
        assertEquals(GridLayoutManager.class, again.getLayoutManager().getClass());
        click(R.id.recycler_view_vertical);
        assertEquals(LinearLayoutManager.class, again.getLayoutManager().getClass());
        assertEquals(0, BaseUtil.getSharePreferences().getInt("recycler_bing_type", -1));

        // Pulled down: a new list, shown and cached, and the spinner stops.
        SwipeRefreshLayout swipe = view(R.id.swipe_refresh_layout);
        pullDown(swipe);
        // The spinner is switched on by pullDown, so its turning off marks the end of the refresh
        // request.
        waitFor(() -> !swipe.isRefreshing());
        List<String> fresh = cached("urls");
        // A refresh must replace the cached list; the first list's addresses are kept in urls for
        // this comparison.
        assertNotEquals(urls, fresh);
        waitFor(() -> shows(again, cached("dates")));

        // A tap on a row: the main screen's random banner on that picture.
        waitFor(() -> again.findViewHolderForAdapterPosition(1) != null);
        again.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForFragment("main_frag");
        Banner banner = view(R.id.random_bing_banner);
        // The banner's visible page must carry the colour of the second refreshed picture,
        // fresh.get(1), which is the row that was tapped.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && pageColour(banner) == colourOf(fresh.get(1)));
    }

    /**
     * With ten pictures a page, the page bar on page 1 lists pages 1 to 5, then an ellipsis entry,
     * then the last page, 6. From page 2 the bar lists the current page and the pages after it.
     */
    @Test
    public void bingHistoryPagesThroughThePicturesAndShowsTheTappedOne() throws Exception {
        mainScreen();
        openSetting(5);
        waitForFragment("bing_history_fragment");
        showsPage(1, "1 2 3 4 5 ··· 6");
        click(R.id.next_page);
        showsPage(2, "2 3 4 5 6");
        click(R.id.last_page);
        showsPage(6, "6");
        click(R.id.first_page);
        showsPage(1, "1 2 3 4 5 ··· 6");

        // Page 1 holds server indexes 0 to 9, so row 1 is index 1 and the banner must show
        // url(1)'s colour.
        RecyclerView pictures = view(R.id.bing_history_recycler_view);
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForFragment("main_frag");
        Banner banner = view(R.id.bing_history_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE && pageColour(banner) == colourOf(url(1)));
    }

    /**
     * Previous on the first page and next on the last page must leave page_start, and the page
     * shown, where they were.
     */
    @Test
    public void bingHistoryStopsAtItsEndsAndFollowsThePageBar() throws Exception {
        mainScreen();
        openSetting(5);
        waitForFragment("bing_history_fragment");
        showsPage(1, "1 2 3 4 5 ··· 6");
        click(R.id.previous_page); // nothing before page 1
        // The default of 1 also matches when page_start was never written; the showsPage call
        // below confirms the screen stayed on page 1.
        assertEquals(1, BaseUtil.getSharePreferences().getInt("page_start", 1));
        showsPage(1, "1 2 3 4 5 ··· 6");

        tapBar(6); // the bar's last entry
        showsPage(6, "6");
        click(R.id.next_page); // nothing after the last page
        assertEquals(6, BaseUtil.getSharePreferences().getInt("page_start", 1));
        showsPage(6, "6");
        // One page back from 6 gives a bar of the current page and the remaining one, "5 6".
        click(R.id.previous_page);
        showsPage(5, "5 6");
        click(R.id.next_page);
        showsPage(6, "6");

        click(R.id.first_page);
        showsPage(1, "1 2 3 4 5 ··· 6");
        // The ellipsis sits at adapter position 5 of the page-1 bar, and tapping it jumps from
        // page 1 to page 6.
        tapBar(5); // "···": five pages on
        showsPage(6, "6");
    }

    /**
     * With the server stopped before the random screen opens, the request fails: a response_error
     * toast appears and the list stays empty.
     */
    @Test
    public void withoutServerRandomBingSaysSoAndHistoryHasNoLastPage() throws Exception {
        mainScreen();
        stopServer();
        openSetting(4);
        waitForFragment("random_bing_fragment");
        String error = activity.getString(R.string.response_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Zero items shows that no earlier cache exists in this test to fall back on.
        assertEquals(0, ((RecyclerView) view(R.id.random_bing_recycler_view)).getAdapter().getItemCount());

        click(R.id.cancel_button);
        waitForFragment("temp_frag");
        tapRow(R.id.tools_recycler_view, 5);
        waitForFragment("bing_history_fragment");
        click(R.id.last_page); // with no count there is no last page to go to
        // Without a count the last-page button has nothing to go to, so page_start keeps its value
        // of 1.
        assertEquals(1, BaseUtil.getSharePreferences().getInt("page_start", 1));
    }

    /**
     * A 500 answer must give the error toast. Then a list of two pictures, one with commas in its
     * description, must show and reopen from the cache with each description whole.
     */
    @Test
    public void randomBingSaysWhenTheAnswerIsNoListAndKeepsDescriptionsWithCommas() throws Exception {
        mainScreen();
        String error = activity.getString(R.string.response_error);
        // The server returned here answers every request with this status and body until it is
        // stopped.
        HttpServer server = answer(500, "Server error");
        try {
            openSetting(4);
            waitForFragment("random_bing_fragment");
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            // The 500 server is stopped before the next one is started; the name server is then
            // reused, so the finally block stops the last one.
            server.stop(0);

            // The first description holds commas and the second does not; these are the values the
            // cache must keep apart.
            server = answer(200, "{\"data\": [" + picture("20200101", "Sea, sky and sun") + ", "
                    + picture("20200102", "Hills") + "]}");
            List<String> dates = Arrays.asList("20200101", "20200102");
            // The first reopen must show the two dates from the new 200 answer.
            reopenRandom(dates);
            // Reopened, from the cache: each picture keeps its own description.
            RecyclerView again = reopenRandom(dates);
            // The cache is joined with commas, so a split on every comma would shift "sky and sun"
            // into the second picture's description; this loop checks each row's text.
            for (int i = 0; i < 2; i++) {
                assertEquals(i == 0 ? "Sea, sky and sun" : "Hills", ((TextView) again.findViewHolderForAdapterPosition(i)
                        .itemView.findViewById(R.id.bing_item_description)).getText().toString());
            }

            // Left before a refresh answers: the answer still comes, to a screen that is gone.
            boolean[] notified = {false};
            // The observer records any full notifyDataSetChanged on the adapter, which is how the
            // late answer becomes visible to the test.
            again.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notified[0] = true;
                }
            });
            pullDown(view(R.id.swipe_refresh_layout));
            // Back is pressed right after the refresh starts, so the answer can only arrive after
            // the random screen is gone.
            activity.onBackPressed();
            waitFor(() -> notified[0]);
        } finally {
            server.stop(0);
        }
    }

    /** The server up, the app started, and its main screen tinted from the wallpaper. */
    private void mainScreen() throws Exception {
        // The server is started before the app, so requests made while the app starts can reach
        // it.
        startServer();
        start();
    }

    /** The server lists its pictures newest first: its index k is the picture made as 54 - k. */
    private static String name(int k) {
        // The index is reversed, so k 0 is the newest file. For i = 30 the month is 1 + 30 / 28 =
        // 2 and the day is 1 + 30 % 28 = 3, giving "20200203-Picture-30.png". A month never goes
        // past day 28.
        int i = BING_PICTURES - 1 - k;
        return String.format("2020%02d%02d-Picture-%d.png", 1 + i / 28, 1 + i % 28, i);
    }

    private static String url(int k) {
        return serverUrl() + "/pictures/" + name(k);
    }

    /** The solid colour AppHarness painted the picture at this address in. */
    private static int colourOf(String url) {
        // The regex keeps only the number between "-Picture-" and ".png". For example
        // ".../20200203-Picture-30.png" becomes 30, and then colour(30).
        return colour(Integer.parseInt(url.replaceAll(".*-Picture-(\\d+)\\.png$", "$1")));
    }

    /**
     * The centre pixel of the bitmap is taken as the picture's colour. The result is 0 while the
     * view holds no bitmap drawable, for example while loading.
     */
    private static int colourShown(ImageView image) {
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of the banner's current page, as laid out. */
    private static int pageColour(Banner banner) {
        // A ViewPager2's first child is its internal RecyclerView, which holds the page views.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(banner.getCurrentItem());
        // This gives 0 when the current page is not laid out yet, so waits that use it keep
        // polling.
        return page == null ? 0 : colourShown(page.itemView.findViewById(R.id.image_view));
    }

    /** The random list's cache, one entry a picture. */
    private static List<String> cached(String key) {
        // Entries are stored joined with ", ", hence the split on commas and the trim. An empty or
        // missing value splits to one empty entry, not an empty list.
        List<String> out = new ArrayList<>();
        for (String s : BaseUtil.getSharePreferences().getString("random_bing_" + key, "").split(",")) {
            out.add(s.trim());
        }
        return out;
    }

    /** Whether the list has rows laid out and each shows the date at its position. */
    private static boolean shows(RecyclerView list, List<String> dates) {
        // Only rows that are laid out are checked. A row being removed has adapter position -1, so
        // it fails the check until the list settles.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            String date = ((TextView) row.findViewById(R.id.bing_item_date)).getText().toString();
            if (position < 0 || position >= dates.size() || !dates.get(position).equals(date)) {
                return false;
            }
        }
        // A list with no rows yet never counts as showing the dates.
        return list.getChildCount() > 0;
    }

    /** Waits until the history shows page `page` (ten a page, newest first) and the page bar reads `bar`. */
    private void showsPage(int page, String bar) {
        RecyclerView pictures = view(R.id.bing_history_recycler_view);
        List<String> dates = new ArrayList<>();
        // Page p covers server indexes 10·(p−1) up to 10·p−1, cut at the last picture. For
        // example, page 2 is k = 10..19, and the last page may be shorter.
        for (int k = 10 * (page - 1); k < Math.min(10 * page, BING_PICTURES); k++) {
            // The first eight characters of a file name are its date, for example "20200203".
            dates.add(name(k).substring(0, 8));
        }
        waitFor(() -> pictures.getAdapter().getItemCount() == dates.size() && shows(pictures, dates)
                && bar.equals(barLabels()));
    }

    private String barLabels() {
        RecyclerView bar = view(R.id.page_bottom_bar_recycler_view);
        // Keying by adapter position puts the labels in bar order, whatever order the child views
        // are in.
        TreeMap<Integer, String> labels = new TreeMap<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View cell = bar.getChildAt(i);
            labels.put(bar.getChildAdapterPosition(cell), ((TextView) cell).getText().toString());
        }
        // The result is null unless every bar entry is laid out, so a partly drawn bar never
        // matches the expected text.
        return labels.size() == bar.getAdapter().getItemCount() ? String.join(" ", labels.values()) : null;
    }

    /** Goes back to the settings list and opens the random screen again, until it shows these dates. */
    private RecyclerView reopenRandom(List<String> dates) {
        // The same path is used as in the random test: cancel back to the settings list, then row
        // 4 again, which builds a new random fragment.
        click(R.id.cancel_button);
        waitForFragment("temp_frag");
        tapRow(R.id.tools_recycler_view, 4);
        waitForFragment("random_bing_fragment");
        RecyclerView list = view(R.id.random_bing_recycler_view);
        // Only the dates are awaited; the caller reads descriptions from the rows this returns.
        waitFor(() -> shows(list, dates));
        return list;
    }

    /** One picture of a list as the server gives it. */
    private static String picture(String date, String description) {
        // The description is inserted into the JSON text as it is. The address uses the date as
        // its file name, and every picture gets index "0".
        return "{\"url\": \"" + serverUrl() + "/pictures/" + date + ".png\", \"date\": \"" + date
                + "\", \"description\": \"" + description + "\", \"index\": \"0\"}";
    }

    /** Pulls the list down, as a finger does, to refresh it. */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener; reflection
        // reads it so the test can call it directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, as a real pull does, so the test can wait for the
        // screen to switch it off when the answer arrives.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * The position is an adapter position; its holder is null, and this line throws, if that entry
     * is not laid out, hence the wide screen qualifier on the class.
     */
    private void tapBar(int position) {
        RecyclerView bar = view(R.id.page_bottom_bar_recycler_view);
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
