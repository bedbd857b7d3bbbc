/*
 * Covers the main activity's start, back and permission handling and its wallpaper buttons:
 * preview, set now, confirm and clear. Results are read where the app leaves them: the shadow
 * wallpaper's first pixel, the mainColor preference, shadow alarms, started or stopped services,
 * and the latest toast. Set now is checked for a local photo picked through the album result and
 * for Bing pictures. For Bing pictures, setNowAndWait first fetches the expected bytes from the
 * server and then requires the saved file to equal them. Expected tint colours are recomputed with
 * Palette from solid-colour bitmaps.
 */
package space.belverix.autowallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import shadows.ShadowWallpaperManager;
import space.belverix.autowallpaper.fragment.MainFragment;
import space.belverix.autowallpaper.service.LockTriggerWallpaperService;
import space.belverix.autowallpaper.util.BaseUtil;

public class MainActivityTest extends AppHarness {
    /**
     * This is one day in milliseconds, 86,400,000, the repeat interval of a daily alarm.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void startShowsTheMainScreen() {
        // The clock is read before and after start, so the preview passes whichever minute it
        // shows if the minute turns during start.
        String before = clock();
        start();
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main_frag");
        assertNotNull(fragment);
        assertEquals(R.id.main_frame, ((View) fragment.getView().getParent()).getId());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AutoWallpaper").isDirectory());
        // The start must request write access to external storage with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The system wallpaper is shown, and its vibrant colour tints the buttons and the clock.
        String after = clock();
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.image_view)).getDrawable()).getBitmap();
        assertEquals(ShadowWallpaperManager.getWallpaper().getPixel(0, 0), shown.getPixel(0, 0));
        int mainColor = BaseUtil.getSharePreferences().getInt("mainColor", 0);
        // mainColor must be the vibrant swatch Palette finds in the system wallpaper.
        assertEquals(Palette.from(ShadowWallpaperManager.getWallpaper()).generate().getVibrantSwatch().getRgb(), mainColor);
        for (int id : new int[]{R.id.btn_setting, R.id.btn_preview, R.id.btn_now_set, R.id.btn_confirm, R.id.btn_clear}) {
            assertEquals(mainColor, tint(view(id).getBackground()));
        }
        String time = text(R.id.hour_time) + ":" + text(R.id.minute_time);
        assertTrue(time, Arrays.asList(before, after).contains(time));
        // The hour text uses mainColor at alpha 179 out of 255.
        assertEquals(Color.argb(179, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor)),
                ((TextView) view(R.id.hour_time)).getCurrentTextColor());
    }

    @Test
    public void storagePermissionDenialFinishesGrantKeepsRunning() {
        start();
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the denied answer may finish the activity; a grant leaves it running.
        activity.onRequestPermissionsResult(1, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(1, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceOnTheMainScreenFinishes() {
        start();
        // The first back only shows a toast; the second back within the test finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("再按一次退出.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewButtonShowsAndHidesTheClock() {
        start();
        assertEquals(View.GONE, view(R.id.preview_layout).getVisibility());
        click(R.id.btn_preview);
        assertEquals(View.VISIBLE, view(R.id.preview_layout).getVisibility());
        click(R.id.btn_preview);
        assertEquals(View.GONE, view(R.id.preview_layout).getVisibility());
    }

    @Test
    public void setNowSetsTheLocalPhotoChosenOnTheCurrentWallpaperScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Wall");
        picture(new File(folder, "red.png"), Color.RED);
        picture(new File(folder, "blue.png"), Color.BLUE);
        // The app lists the folder in reverse order: the album gives the photo it lists second.
        File chosen = folder.listFiles()[0];
        File other = folder.listFiles()[1];
        start();
        openSetting(0, "current_wallpaper");
        click(R.id.btn_select_from_album);
        // The album request is answered with a file address for chosen, as a picker would return
        // it.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("file:///storage/emulated/0/Pictures/Wall/" + chosen.getName())));
        // The first back leads to the settings list and the second to the main screen, where the
        // chosen photos appear in the banner.
        activity.onBackPressed();
        waitForFragment("temp_frag");
        activity.onBackPressed();
        waitForFragment("main_frag");
        waitFor(() -> view(R.id.my_banner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.horizontal_scroll_view).getVisibility());
        // The banner opens on the chosen photo; each page shown gives the buttons its colour.
        Banner banner = (Banner) view(R.id.my_banner);
        assertEquals(2, banner.getCurrentItem());
        banner.setCurrentItem(1);
        // vibrant gives Palette's swatch for a solid bitmap of that colour, which must match what
        // the shown page set as mainColor.
        waitFor(() -> mainColor() == vibrant(color(other)));
        banner.setCurrentItem(2);
        waitFor(() -> mainColor() == vibrant(color(chosen)));

        click(R.id.btn_now_set);
        waitFor(() -> activity.getString(R.string.wallpaper_changed).equals(ShadowToast.getTextOfLatestToast()));
        // Set now must make chosen the wallpaper, checked by the first pixel of the shadow
        // wallpaper.
        assertEquals(color(chosen), wallpaperColor());

        // The stream form sets the whole picture too.
        BaseUtil.setWallPaper(new FileInputStream(other));
        waitFor(() -> wallpaperColor() == color(other));
    }

    @Test
    public void setNowDownloadsAndSetsTheShownBingPicture() throws Exception {
        startServer();
        start();
        // Today's picture.
        openSetting(3);
        waitForFragment("main_frag");
        assertEquals(View.VISIBLE, view(R.id.bing_horizontal_scroll_view).getVisibility());
        // Today's picture is saved in the Bing folder under the name getTodayBingName gives.
        File today = new File(bingFolder(), BaseUtil.getTodayBingName());
        setNowAndWait(today, BaseUtil.getSharePreferences().getString("today_bing", ""));
        // Once saved, today's file is set as it is, with no new download.
        picture(today, Color.GREEN);
        click(R.id.btn_now_set);
        waitFor(() -> wallpaperColor() == Color.GREEN);
        // One receiver tells of the change, however often the button is tapped.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_WALLPAPER_CHANGED)).size());

        // A random picture.
        openSetting(4, "random_bing_fragment");
        tapRow(R.id.random_bing_recycler_view, 1);
        waitForFragment("main_frag");
        assertEquals(View.VISIBLE, view(R.id.random_bing_banner).getVisibility());
        // Row 1's date from the random cache is the file name the app must save it under.
        String random = entry("random_bing_dates", 1);
        setNowAndWait(new File(bingFolder(), random + ".png"), entry("random_bing_urls", 1));

        // A picture of the history (not the random one, which is saved already).
        openSetting(5, "bing_history_fragment");
        // The history page must be stored before its dates can pick a row.
        waitFor(() -> !"".equals(BaseUtil.getSharePreferences().getString("bing_history_page_dates", "")));
        // setNowAndWait requires the file not to exist yet, so the history row that shares the
        // random picture's date is avoided.
        int row = random.equals(entry("bing_history_page_dates", 1)) ? 0 : 1;
        tapRow(R.id.bing_history_recycler_view, row);
        waitForFragment("main_frag");
        assertEquals(View.VISIBLE, view(R.id.bing_history_banner).getVisibility());
        setNowAndWait(new File(bingFolder(), entry("bing_history_page_dates", row) + ".png"),
                entry("bing_history_page_urls", row));
    }

    @Test
    public void confirmSchedulesADailyChangeAndTheLockServiceClearCancelsThem() {
        start();
        // Clear with nothing scheduled answers with the clear_error toast.
        click(R.id.btn_clear);
        assertEquals(activity.getString(R.string.clear_error), ShadowToast.getTextOfLatestToast());

        // A time an hour ago: the first change comes at that time within the next day.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -1);
        // isChecked false selects the time of day and isLockChecked true the lock-screen service.
        // For example, run at 14:20 this stores 13:20, which is next reached tomorrow.
        BaseUtil.getSharedPreferencesEditor().putBoolean("isChecked", false).putBoolean("isLockChecked", true)
                .putInt("timeHour", at.get(Calendar.HOUR_OF_DAY)).putInt("timeMinute", at.get(Calendar.MINUTE)).commit();
        long now = System.currentTimeMillis();
        click(R.id.btn_confirm);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(DAY, alarm.getIntervalMs());
        // The trigger must fall after now and no more than a day ahead, at the stored hour and
        // minute with zero seconds.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + DAY);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(at.get(Calendar.HOUR_OF_DAY), trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(at.get(Calendar.MINUTE), trigger.get(Calendar.MINUTE));
        assertEquals(0, trigger.get(Calendar.SECOND));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockTriggerWallpaperService.class.getName(), service.getComponent().getClassName());

        click(R.id.btn_clear);
        assertEquals(activity.getString(R.string.clear_succeed), ShadowToast.getTextOfLatestToast());
        // Clear must cancel the alarm and stop the lock service.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LockTriggerWallpaperService.class.getName(), stopped.getComponent().getClassName());
    }

    /**
     * isChecked true selects a repeat interval counted from now. 1 day, 2 hours and 3 minutes
     * gives 86,400,000 + 7,380,000 = 93,780,000 ms.
     */
    @Test
    public void confirmSchedulesAnIntervalFromNow() {
        start();
        BaseUtil.getSharedPreferencesEditor().putBoolean("isChecked", true).putInt("intervalDay", 1)
                .putInt("intervalHour", 2).putInt("intervalMinute", 3).commit();
        long before = System.currentTimeMillis();
        click(R.id.btn_confirm);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(DAY + (2 * 60 + 3) * 60 * 1000L, alarm.getIntervalMs());
        // The first run falls between the moment before the click and the moment after, so the
        // first change happens at once.
        assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= System.currentTimeMillis());
        // No lock service may start in this mode.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }


    /** The clock preview's text now, as hh:mm on the 12-hour clock. */
    private static String clock() {
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR runs from 0 to 11, so noon and midnight both pass hour 0 to format.
        return BaseUtil.format(now.get(Calendar.HOUR)) + ":" + BaseUtil.format(now.get(Calendar.MINUTE));
    }

    /** The one colour a tinted icon is drawn in. */
    private static int tint(Drawable icon) {
        // The icon is drawn onto a 48 by 48 bitmap. Pixels that are not fully opaque, such as
        // anti-aliased edges, are skipped.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        Integer color = null;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255) {
                    // Every opaque pixel must share one colour, and the icon must have at least
                    // one such pixel.
                    assertTrue(color == null || color == pixel);
                    color = pixel;
                }
            }
        }
        assertNotNull(color);
        return color;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private void openSetting(int row, String tag) {
        openSetting(row);
        waitForFragment(tag);
    }

    private static File bingFolder() {
        return new File(Environment.getExternalStorageDirectory(), "AutoWallpaper/BingWallpaper");
    }

    /** Entry i of a list the app stores joined with ", ". */
    private static String entry(String key, int i) {
        // An index past the stored entries throws rather than returning an empty entry.
        return BaseUtil.getSharePreferences().getString(key, "").split(",")[i].trim();
    }

    /** Set now saves the server's picture at url as file and makes it the wallpaper. */
    private void setNowAndWait(File file, String url) throws Exception {
        byte[] picture;
        // The picture is fetched from the server first, to learn its bytes and the colour of its
        // first pixel.
        try (InputStream in = new URL(url).openStream()) {
            picture = in.readAllBytes();
        }
        int color = BitmapFactory.decodeByteArray(picture, 0, picture.length).getPixel(0, 0);
        // The file must not exist beforehand, so the later byte comparison proves that this set
        // now downloaded and saved it.
        assertFalse(file.exists());
        click(R.id.btn_now_set);
        waitFor(() -> wallpaperColor() == color);
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));
    }

    private static int mainColor() {
        return BaseUtil.getSharePreferences().getInt("mainColor", 0);
    }

    private static int color(File picture) {
        // Only the two test photos are expected here: any name but red.png is taken as blue.
        return picture.getName().equals("red.png") ? Color.RED : Color.BLUE;
    }

    private static int vibrant(int color) {
        // A bitmap filled with one colour gives Palette a single swatch to choose from.
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return Palette.from(bitmap).generate().getVibrantSwatch().getRgb();
    }

    private static int wallpaperColor() {
        return ShadowWallpaperManager.getWallpaper().getPixel(0, 0);
    }
}
