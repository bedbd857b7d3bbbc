/*
 * Tests the featured wallpapers screen, which the tests open by replacing the current fragment,
 * and the privacy popup. Most checks compare one compact string built by shown, so a single wait
 * covers the list and the page bar together. That string holds the item count, the first row's
 * provider and the bar labels. Paging is read back from the featured_page_start preference, and a
 * tapped picture from a LitePal row. Tests that need a different server answer start one with
 * answer and stop it in a finally block.
 */
package space.belverix.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import space.belverix.autowallpaper.bean.BooleanParams;
import space.belverix.autowallpaper.fragment.FeaturedWallpaperFragment;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.view.PrivacyPopupWindow;

/** The featured wallpapers screen and the privacy popup: nothing opens them here, so the tests do. */
public class FeaturedTest extends AppHarness {

    /**
     * Page 1 shows ten items led by alice with bar "1 2", and page 2 shows five led by bob with
     * bar "2". Reopening must land on the page left, taken from featured_page_start.
     */
    @Test
    public void featuredScreenPagesAndReopensOnThePageLeft() throws Exception {
        startServer();
        start();
        openFeatured();
        waitForShown("10 alice | 1 2");
        click(R.id.featured_next_page);
        waitForShown("5 bob | 2");
        click(R.id.first_page_button);
        waitForShown("10 alice | 1 2");
        click(R.id.last_page_button);
        waitForShown("5 bob | 2");
        assertEquals(2, startPage());

        // A new fragment is built here, so showing page 2 proves the page came from the stored
        // preference and not from old fragment state.
        openFeatured();
        waitForShown("5 bob | 2");
    }

    @Test
    public void providerPanelShowsTheAddressAndOpensCoolMarket() throws Exception {
        startServer();
        start();
        openFeatured();
        waitForShown("10 alice | 1 2");

        // Tapping a provider opens the panel and hides the page bar. The panel shows the
        // provider's profile address built from the provider name.
        tapInItem(0, R.id.featured_provider);
        assertPanelShown(true);
        assertEquals("https://www.coolapk.com/u/alice", text(R.id.provider_url));
        click(R.id.cancel_go_to);
        assertPanelShown(false);

        tapInItem(0, R.id.featured_provider);
        // With no app installed for the target package, the button shows the not-installed toast
        // and still closes the panel.
        click(R.id.go_to_cool_market_button);
        assertEquals(activity.getString(R.string.cool_market_not_installed), ShadowToast.getTextOfLatestToast());
        assertPanelShown(false);

        ComponentName market = new ComponentName("com.coolapk.market", "com.coolapk.market.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the target package makes the package manager report
        // it as installed, so the button can start it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, launcher);
        tapInItem(0, R.id.featured_provider);
        click(R.id.go_to_cool_market_button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.coolapk.market", started.getComponent().getPackageName());
        assertPanelShown(false);
    }

    @Test
    public void tappingAPictureFlagsItAndShowsTheMainScreen() throws Exception {
        startServer();
        start();
        openFeatured();
        waitForShown("10 alice | 1 2");
        // Tapping the image in item 1 must switch to the main screen and store one true flag row
        // under the tag is_show_featured_wallpaper_pic.
        tapInItem(1, R.id.featured_image);
        waitForFragment("main_frag");
        List<BooleanParams> flag = LitePal.where("tag = ?", "is_show_featured_wallpaper_pic").find(BooleanParams.class);
        assertEquals(1, flag.size());
        assertTrue(flag.get(0).isBooleanValue());

        // Next reads the stored page count, as the count request may not have answered yet (here
        // it cannot): the tap must have left it at 2 pages.
        stopServer();
        try {
            openFeatured();
            // Last page needs the page count, which no request can provide now; with none stored
            // the page stays at 1.
            click(R.id.last_page_button); // with no count there is no last page to go to
            assertEquals(1, startPage());
            // Next uses the stored count of 2 left by the earlier visit, so the page moves to 2
            // even though the server is down.
            click(R.id.featured_next_page);
            assertEquals(2, startPage());
        } finally {
            // The server is restarted even if an assertion above fails.
            startServer();
        }
    }

    /** Previous on page 1 and next on the last page stay; a page bar number moves. */
    @Test
    public void pagingStopsAtBothEnds() throws Exception {
        startServer();
        start();
        openFeatured();
        waitForShown("10 alice | 1 2");
        click(R.id.featured_previous_page);
        assertEquals(1, startPage());

        // The bar on page 1 reads "1 2", so child 1 is page 2.
        RecyclerView bar = view(R.id.pageBottomBarRecyclerView);
        bar.getChildAt(1).performClick();
        waitForShown("5 bob | 2");
        click(R.id.featured_next_page);
        assertEquals(2, startPage());
    }

    /**
     * An entry holding only an index must still be listed, with an empty provider.
     */
    @Test
    public void entryWithoutUrlOrProviderShowsNoProvider() throws Exception {
        start();
        HttpServer server = answer(200, "{\"count\": 1, \"data\": [{\"index\": \"0\"}]}");
        try {
            openFeatured();
            // The provider text is empty once the provider prefix is removed, so the string
            // becomes "1" + " " + "" + " |" + " 1", with two spaces.
            waitForShown("1  | 1");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void privacyPopupShowsItsLayout() {
        start();
        PrivacyPopupWindow popup = new PrivacyPopupWindow(activity);
        popup.showPopupWindow();
        waitFor(popup::isShowing);
        ViewGroup content = (ViewGroup) popup.getContentView();
        assertEquals(activity.getString(R.string.privacy_title), ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.privacy_text), ((TextView) content.getChildAt(1)).getText().toString());
    }


    private void openFeatured() {
        // Each call builds a new fragment under the tag featured, so state that survives a reopen
        // can only come from storage.
        BaseUtil.replaceFragment(activity.getSupportFragmentManager(), new FeaturedWallpaperFragment(), "featured");
        waitForFragment("featured");
    }


    private static int startPage() {
        return BaseUtil.getSharePreferences().getInt("featured_page_start", 1);
    }

    /** "count firstProvider | page bar", e.g. "10 alice | 1 2", as the screen shows it. */
    private String shown() {
        RecyclerView list = view(R.id.bingHistoryRecyclerView);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        StringBuilder s = new StringBuilder().append(list.getAdapter().getItemCount()).append(' ');
        // The provider is left out when row 0 is not laid out, which keeps the string from
        // matching until the list is bound.
        if (first != null) {
            s.append(((TextView) first.itemView.findViewById(R.id.featured_provider)).getText().toString()
                    .replace(activity.getString(R.string.provider) + ": ", ""));
        }
        s.append(" |");
        // Bar labels are taken in child order, unlike BingTest, which sorts them by adapter
        // position.
        RecyclerView bar = view(R.id.pageBottomBarRecyclerView);
        for (int i = 0; i < bar.getChildCount(); i++) {
            s.append(' ').append(((TextView) bar.getChildAt(i)).getText());
        }
        return s.toString();
    }

    /**
     * When the wait fails, the AssertionError is caught and replaced by an equality check, so the
     * failure message shows both the expected string and the one on screen.
     */
    private void waitForShown(String expected) {
        try {
            waitFor(() -> expected.equals(shown()));
        } catch (AssertionError e) {
            assertEquals(expected, shown());
        }
    }

    /**
     * Idling after the click lets the screen's response run before the caller asserts.
     */
    private void tapInItem(int position, int id) {
        rowAt(view(R.id.bingHistoryRecyclerView), position).itemView.findViewById(id).performClick();
        idle();
    }

    /**
     * The panel and the page bar are shown in turn: one visible means the other is gone.
     */
    private void assertPanelShown(boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.goToCoolMarketLayout).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, view(R.id.pageBottomBar).getVisibility());
    }
}
