package space.belverix.autowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import shadows.ShadowWallpaperManager;
import space.belverix.autowallpaper.adapter.ItemAdapter;
import space.belverix.autowallpaper.fragment.*;
import space.belverix.autowallpaper.service.LockTriggerWallpaperService;
import space.belverix.autowallpaper.service.WallPaperService;
import space.belverix.autowallpaper.util.BaseUtil;

public class SettingsTest extends AppHarness {

    /** The phone's external storage documents provider, as far as the app asks it: a folder's children. */
    public static class Documents extends ContentProvider {
        static Uri tree(String folder) {
            return DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + folder);
        }

        static void register() {
            Robolectric.setupContentProvider(Documents.class, "com.android.externalstorage.documents");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String parent = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID});
            File folder = new File(Environment.getExternalStorageDirectory(), parent.substring(parent.indexOf(':') + 1));
            for (String name : folder.list()) {
                cursor.addRow(new Object[]{parent + "/" + name});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void settingsListOpensEachScreenAndCancelGoesBack() throws Exception {
        startServer();
        openSettings();
        assertEquals(7, list().getAdapter().getItemCount());
        String[] tags = {"current_wallpaper", "auto_wallpaper", "lock_screen_trigger", null,
                "random_bing_fragment", "bing_history_fragment", "manual_fragment"};
        Class<?>[] screens = {CurrentWallpaperFragment.class, AutoWallpaperFragment.class,
                LockScreenTriggerFragment.class, null, RandomBingPicturesFragment.class,
                BingHistoryFragment.class, ManualFragment.class};
        for (int row = 0; row < 7; row++) {
            if (tags[row] != null) {
                openRow(row, tags[row]);
                assertTrue(screens[row].isInstance(currentFragment()));
                waitFor(() -> listsFilled(currentFragment().getView())); // the Bing screens' answers
                activity.onBackPressed();
                waitForFragment("temp_frag");
            }
        }
        // Today's row while the server answers an error: the user is told, and the list stays.
        HttpServer server = answer(500, "Server error");
        try {
            tapRow(R.id.tools_recycler_view, 3);
            waitFor(() -> activity.getString(R.string.response_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("temp_frag", currentFragment().getTag());
        } finally {
            server.stop(0);
        }
        click(R.id.cancel_button);
        waitForFragment("main_frag");
    }

    @Test
    public void settingsGroupsGetHeaderBandsAndSeparators() {
        openSettings();
        RecyclerView list = list();
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        // Groups 0 | 1 1 | 2 2 2 | 3
        boolean[] headers = {true, true, false, true, false, false, true};
        boolean[] ends = {true, false, true, false, false, true, true};
        int band = (int) (30 * activity.getResources().getDisplayMetrics().density + 0.5f);
        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(drawn));
        int right = list.getWidth() - 2;
        for (int i = 0; i < 7; i++) {
            assertEquals("header " + i, headers[i], adapter.isItemHeader(i));
            assertEquals("end " + i, ends[i], adapter.isEnd(i));
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals("top " + i, headers[i] ? band : 1, list.getLayoutManager().getTopDecorationHeight(row));
            assertEquals("bottom " + i, !headers[i] && ends[i] ? 1 : 0,
                    list.getLayoutManager().getBottomDecorationHeight(row));
            if (headers[i]) {
                assertEquals(Color.parseColor("#B3ADAD"), drawn.getPixel(right, row.getTop() - band / 2));
            } else {
                assertEquals(Color.GRAY, drawn.getPixel(right, row.getTop() - 1));
                if (ends[i]) { // the line below a group's last row, above the next header band
                    assertEquals(Color.GRAY, drawn.getPixel(right, row.getBottom()));
                }
            }
        }
        assertFalse(adapter.isItemHeader(-1) || adapter.isItemHeader(7) || adapter.isEnd(7));

        // Scrolled, the header pinned on top is the first row's group's: Bing's at row 3, More's at 6.
        list.getLayoutParams().height = band + list.getChildAt(0).getHeight();
        list.requestLayout();
        Bitmap[] pinned = new Bitmap[2];
        for (int k = 0; k < 2; k++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(3 * (k + 1), 0);
            idle();
            pinned[k] = Bitmap.createBitmap(list.getWidth(), band, Bitmap.Config.ARGB_8888);
            list.draw(new Canvas(pinned[k]));
        }
        assertFalse(pinned[0].sameAs(pinned[1]));
    }

    @Test
    public void currentWallpaperPicksFromAlbumAndListsItsFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Wall");
        new File(folder, "sub.png").mkdirs();
        Set<String> pictures = new HashSet<>();
        for (String name : new String[]{"a.jpg", "b.png", "c.PNG", "notes.txt"}) {
            File file = new File(folder, name);
            file.createNewFile();
            if (!name.endsWith(".txt")) {
                pictures.add(file.getAbsolutePath());
            }
        }
        openSettings();
        openRow(0, "current_wallpaper");
        pickPicture(R.id.btn_select_from_album, Uri.parse("file:///storage/emulated/0/Pictures/Wall/b.png"));
        // The shown path ends in a separator, which saveWallpaperPath and MainFragment cut off.
        assertEquals("Pictures/Wall/b.png/", text(R.id.path_edit));

        activity.onBackPressed();
        waitForFragment("temp_frag");
        assertEquals(folder.getAbsolutePath() + "/b.png/", prefs().getString("wallpaper_path", null));
        assertEquals(pictures, new HashSet<>(Arrays.asList(prefs().getString("current_dir_photos", "").split(", "))));

        // A download whose document id is its path, in a folder since gone: nothing is listed.
        openRow(0, "current_wallpaper");
        pickPicture(R.id.btn_select_from_album, download("/storage/emulated/0/Pictures/Gone/x.png"));
        assertEquals("Pictures/Gone/x.png/", text(R.id.path_edit));
        activity.onBackPressed();
        waitForFragment("temp_frag");
        assertEquals("", prefs().getString("current_dir_photos", null));
    }

    @Test
    public void autoWallpaperStoresIntervalTimeAndFolder() throws Exception {
        Documents.register();
        picture("Pictures/Auto/a.png", Color.RED);
        openSettings();
        openRow(1, "auto_wallpaper");
        pickInterval(1, 2, 3);
        assertTrue(prefs().getBoolean("isChecked", false));
        click(R.id.confirm);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(prefs().getInt("intervalDay", -1),
                prefs().getInt("intervalHour", -1), prefs().getInt("intervalMinute", -1)));
        // Confirm schedules the change at that interval; cancel calls it off.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(((24 + 2) * 60 + 3) * 60 * 1000L, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
        click(R.id.cancel);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // An album picture the provider gives no path for leaves the field; a download shows its path.
        pickPicture(R.id.from_album, Uri.parse("content://media/external/images/media/5"));
        assertEquals("", text(R.id.wallpaper_path));
        pickPicture(R.id.from_album, download("/storage/emulated/0/Pictures/Auto/a.png"));
        assertEquals("Pictures/Auto/a.png/", text(R.id.wallpaper_path));
        activity.onBackPressed();
        waitForFragment("temp_frag");

        // Opened again, the screen shows the stored mode; a daily time switches it to daily.
        openRow(1, "auto_wallpaper");
        assertTrue(((CompoundButton) view(R.id.mode_switcher)).isChecked());
        click(R.id.time_selector);
        AlertDialog dialog = dialog("time_interval_selector");
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setHour(7);
        picker.setMinute(45);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(7, prefs().getInt("timeHour", -1));
        assertEquals(45, prefs().getInt("timeMinute", -1));
        assertFalse(prefs().getBoolean("isChecked", true));

        pickFolder(R.id.from_dirs, "Pictures/Auto");
        assertEquals(Documents.tree("Pictures/Auto").toString(), prefs().getString("auto_wallpaper_uri", null));
        assertEquals("Pictures/Auto/", text(R.id.auto_wallpaper_path));
        activity.onBackPressed();
        waitForFragment("temp_frag");
        assertEquals("Pictures/Auto/", prefs().getString("auto_wallpaper_path", null));
        assertFalse(prefs().getBoolean("isChecked", true));

        // The time picker comes back, in its colour, when Android recreates the screen.
        openRow(1, "auto_wallpaper");
        click(R.id.time_selector);
        activity = controller.recreate().get();
        idle();
        assertTrue(dialog("time_interval_selector").isShowing());
        assertEquals(Color.WHITE, dialog("time_interval_selector").getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
    }

    @Test
    public void autoWallpaperConfirmChecksItsValues() {
        openSettings();
        openRow(1, "auto_wallpaper");
        click(R.id.confirm);
        assertEquals("每天更换: 没有数据", ShadowToast.getTextOfLatestToast());
        click(R.id.cancel);
        click(R.id.mode_switcher);
        click(R.id.confirm);
        assertEquals("定时更换: 没有数据", ShadowToast.getTextOfLatestToast());
        click(R.id.cancel);
        pickInterval(0, 0, 0);
        click(R.id.confirm);
        assertEquals("请选择正确的值", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("intervalMinute"));
        click(R.id.cancel);
        pickInterval(0, 0, 1);
        click(R.id.confirm);
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(prefs().getInt("intervalDay", -1),
                prefs().getInt("intervalHour", -1), prefs().getInt("intervalMinute", -1)));
    }

    @Test
    public void lockScreenSwitchesModeAndKeepsItsFolder() throws Exception {
        Documents.register();
        picture("Pictures/Lock/l.png", Color.BLUE);
        openSettings();
        openRow(2, "lock_screen_trigger");
        click(R.id.lock_switcher);
        assertTrue(prefs().getBoolean("isLockChecked", false));
        assertEquals(activity.getString(R.string.lock_screen_mode_on), ShadowToast.getTextOfLatestToast());
        click(R.id.lock_switcher);
        assertFalse(prefs().getBoolean("isLockChecked", true));
        assertEquals(activity.getString(R.string.lock_screen_mode_off), ShadowToast.getTextOfLatestToast());

        pickFolder(R.id.btn_choose_from_document_tree, "Pictures/Lock");
        assertEquals(Documents.tree("Pictures/Lock").toString(), prefs().getString("lock_wallpaper_uri", null));
        click(R.id.cancel_button);
        waitForFragment("temp_frag");
        assertEquals("Pictures/Lock/", prefs().getString("lock_wallpaper_path", null));
        openRow(2, "lock_screen_trigger");
        assertEquals("Pictures/Lock/", text(R.id.lock_path_edit));
    }

    @Test
    public void servicesSetPicturesOfTheirFolders() throws Exception {
        Documents.register();
        Set<Integer> auto = new HashSet<>(Arrays.asList(picture("Pictures/Auto/a.png", Color.RED),
                picture("Pictures/Auto/b.png", Color.GREEN)));
        new File(Environment.getExternalStorageDirectory(), "Pictures/Lock").mkdirs();
        prefs().edit().putString("auto_wallpaper_uri", Documents.tree("Pictures/Auto").toString())
                .putString("lock_wallpaper_uri", Documents.tree("Pictures/Lock").toString()).commit();

        Robolectric.buildService(WallPaperService.class).create().startCommand(0, 1);
        waitFor(() -> auto.contains(wallpaperColour()));

        // Started on an empty lock folder, then again once it has a picture: one receiver, for the
        // screen turning off only.
        ServiceController<LockTriggerWallpaperService> service =
                Robolectric.buildService(LockTriggerWallpaperService.class).create().startCommand(0, 1);
        int lock = picture("Pictures/Lock/l.png", Color.BLUE);
        service.startCommand(0, 2);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());
        for (String other : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            assertTrue(other, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(other)).isEmpty());
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> wallpaperColour() == lock);
    }

    @Test
    public void manualShowsHowToUseTheAppAndGoesBack() {
        openSettings();
        openRow(6, "manual_fragment");
        assertEquals(activity.getString(R.string.widget_manual), text(R.id.bar_title));
        ArrayList<View> found = new ArrayList<>();
        currentFragment().getView().findViewsWithText(found, activity.getString(R.string.manual_text),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        click(R.id.cancel_button);
        waitForFragment("temp_frag");
    }

    private void openSettings() {
        start();
        click(R.id.btn_setting);
        waitForFragment("temp_frag");
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.tools_recycler_view);
    }

    private void openRow(int position, String tag) {
        tapRow(R.id.tools_recycler_view, position);
        waitForFragment(tag);
    }

    private static boolean listsFilled(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getAdapter().getItemCount() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!listsFilled(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }


    private static SharedPreferences prefs() {
        return BaseUtil.getSharePreferences();
    }

    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void pickInterval(int day, int hour, int minute) {
        click(R.id.time_interval_selector);
        AlertDialog dialog = dialog("number_picker");
        ((NumberPicker) dialog.findViewById(R.id.day_picker)).setValue(day);
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the album button and answers the album picker with that picture. */
    private void pickPicture(int button, Uri picture) {
        click(button);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    /** A picture of the phone's downloads documents provider, whose document id is "raw:" and its path. */
    private Uri download(String path) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.android.providers.downloads.documents";
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = provider;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        return DocumentsContract.buildDocumentUri(provider.authority, "raw:" + path);
    }

    /** Taps the folder button and answers the document tree picker with that folder. */
    private void pickFolder(int button, String folder) {
        click(button);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Documents.tree(folder)));
        idle();
    }

    /** A plain picture of one colour under external storage; returns the colour. */
    private static int picture(String path, int colour) throws Exception {
        picture(new File(Environment.getExternalStorageDirectory(), path), colour);
        return colour;
    }

    private static int wallpaperColour() {
        return ShadowWallpaperManager.getWallpaper().getPixel(0, 0);
    }
}
