/*
 * Covers the lock-screen side of the app against StubServer: caching ads and their images, the
 * three lock-screen templates and their unlock gestures, purging stale ads when a user's database
 * opens, the subscription settings screens, and the services that keep the lock screen alive.
 * Tests that need ads run signInAndRefreshCache first; it leaves five cached ads and a
 * LockScreenService listening for screen-off. screenOff, next, drag, row and click turn
 * broadcasts, started intents, touches and preference rows into single calls.
 */
package com.quadania.uscreen.lockscreen;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.quadania.uscreen.AppTestCase;
import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.CacheFiles.DiskImageCache;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_lockscreen.*;
import com.quadania.uscreen.app_user.my.settings.SettingsActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.app_user.subscription.*;
import com.quadania.uscreen.manager.*;
import com.quadania.uscreen.service.*;
import com.quadania.uscreen.storage.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppTestCase {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetWallpapers() {
        // These statics hold the wallpaper each template last showed and are not in AppTestCase's
        // reset list, so they are cleared here to keep tests apart.
        LockScreenOneFragment.currentWallpaper = null;
        LockScreenTwoFragment.currentWallpaper = null;
        LockScreenThreeFragment.currentWallpaper = null;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static int count(String where) {
        // A null where counts every row.
        return (int) DatabaseUtils.queryNumEntries(UserManager.getInstance().getDatabase(), "ads_info", where);
    }

    void switchOff(String key) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, false).commit();
    }

    /** Signs in with the stand-in's account, then runs CacheRefreshService as MainActivity does. */
    void signInAndRefreshCache() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // Both the session cookies and the per-user database must exist before the cache service
        // can store ads.
        waitFor(() -> HttpUtils.hasCookies() && UserManager.getInstance().getDatabase() != null);
        // One start command is enough; the service stops itself when done, which the next line
        // checks.
        ServiceController<CacheRefreshService> cache = Robolectric.buildService(CacheRefreshService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(cache.get()).isStoppedBySelf());
        // Waits for five rows with status 1 to appear.
        waitFor(() -> count("status = 1") == 5);
        // Created last, so that screen-off broadcasts from here on start the lock screen.
        Robolectric.buildService(LockScreenService.class).create();
    }

    /** The next activity started, built when it is of the given type. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Consumes the intent and fails if it is for any other type; building the activity with
        // the intent passes its extras on.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Sends the screen-off broadcast and builds the lock screen it started, or returns null. */
    LockScreenActivity screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // Peeks first, so that when nothing was started no intent is consumed and null comes back.
        return shadowOf(app).peekNextStartedActivity() == null ? null : next(LockScreenActivity.class);
    }

    static int drawable(View view) {
        // The resource id the background was created from, used to tell the star states apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A finger's drag through the window between two points of the view, by way of the heights given, then the frames that follow. */
    static void drag(View view, float fromX, float fromY, float toX, float toY, float... viaY) {
        int[] at = new int[2];
        // Points are given relative to the view, and its window offset turns them into window
        // coordinates. Dispatching on the root lets every parent along the way see and intercept
        // the gesture.
        view.getLocationInWindow(at);
        View decor = view.getRootView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
        // Each via height moves the finger vertically at the starting x, before the final move to
        // the end point.
        for (float y : viaY) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + fromX, at[1] + y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        // Two rounds of a second of looper time, each followed by drawing the tree into a bitmap,
        // let animations that advance while drawing run to their end.
        for (int i = 0; i < 2; i++) {
            idle(1000);
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void cacheRefreshSavesAdsWithImagesAndShowAdChecksThenReportsPush() throws Exception {
        signInAndRefreshCache();
        // Every cached ad's image file exists and is not empty.
        for (Object ad : AdParser.queryAds(UserManager.getInstance().getDatabase(), null, 1)) {
            assertTrue(new File(DiskImageCache.pathFor(((AdParser.AdRecord) ad).image)).length() > 0);
        }
        List<AdParser.AdRecord> shown = new ArrayList<>();
        int reports = server.pushReports().size();
        // The chosen ad comes back through the callback before showAd returns, so it can be read
        // on the next line.
        AdManager.showAd("LOCK_SCREEN", shown::add);
        assertEquals("LOCK_SCREEN", shown.get(0).screenType);
        assertNotEquals("PUBLIC", shown.get(0).paymentType);
        // Matches the shown ad's row once its access time has been set.
        String accessed = "access_time > 0 AND ad_uuid = '" + shown.get(0).uuid + "'";
        long checked = SystemClock.uptimeMillis() + 5000;
        // Waits until the check that showAd schedules five seconds ahead is queued, which shows as
        // the main looper's next task being due no earlier than that time.
        waitFor(() -> shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() >= checked);
        // At 4.9 s the check has not run: there is no push report and no access time yet.
        idle(4900);
        assertEquals(reports, server.pushReports().size());
        assertEquals(0, count(accessed));
        // Crossing 5 s runs the check; the report and the access mark then arrive from the network
        // thread.
        idle(200);
        waitFor(() -> server.pushReports().size() == reports + 1 && count(accessed) == 1);
    }

    @Test
    public void screenOffShowsTheChosenTemplateWhichUnlocksBySliderOrSwipe() throws Exception {
        signInAndRefreshCache();
        Class<?>[] templates = {LockScreenOneFragment.class, LockScreenTwoFragment.class, LockScreenThreeFragment.class};
        View root = null;
        for (int mode = 0; mode < 3; mode++) {
            SettingsStore.getInstance().setLockScreenMode(mode);
            // The lock screen hosts the chosen template as the fragment in its content view.
            android.support.v4.app.Fragment shown = screenOff().getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertEquals(templates[mode], shown.getClass());
            root = shown.getView();
            // Template 3 (mode 2) uses a different id for its clock.
            TextView time = root.findViewById(mode == 2 ? R.id.tv_time : R.id.tv_time1);
            // Emptying the clock and waiting for text to return shows the clock refreshes on its
            // own.
            time.setText("");
            waitFor(() -> time.length() > 0);
            Calendar now = Calendar.getInstance();
            // The hour is two-digit 24-hour time, and the date starts with the month and day.
            assertEquals(String.format("%02d", now.get(Calendar.HOUR_OF_DAY)), time.getText().toString().substring(0, 2));
            String date = ((TextView) root.findViewById(R.id.tv_date)).getText().toString();
            assertTrue(date, date.startsWith((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日 星期"));
            assertTrue(root.findViewById(R.id.background).getBackground() instanceof BitmapDrawable);
            assertEquals(R.drawable.white_star, drawable(root.findViewById(R.id.bt_favorite)));
        }
        View star = root.findViewById(R.id.bt_favorite);
        // The last loop round left mode 2 showing, so its wallpaper is the one made a favourite.
        String uuid = LockScreenThreeFragment.currentWallpaper.uuid;
        star.performClick();
        assertEquals(R.drawable.red_star, drawable(star));
        // The favourite reaches both the server and the local row.
        waitFor(() -> server.favorites("13800138000").contains(uuid) && count("favorite = 1") == 1);
        // open again within the same minute: the cached wallpaper keeps its red star
        SettingsStore.getInstance().putString("lock_screen_last_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        // With the last time set to the current minute, the same wallpaper comes back with its
        // favourite state.
        star = screenOff().getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.bt_favorite);
        assertEquals(R.drawable.red_star, drawable(star));
        star.performClick();
        assertEquals(R.drawable.white_star, drawable(star));
        // Tapping again removes the favourite in both places.
        waitFor(() -> server.favorites("13800138000").isEmpty() && count("favorite = 1") == 0);

        // unlock: the slider right, the slider left to the ad, a swipe up on templates 1 and 3
        SettingsStore.getInstance().setLockScreenMode(1);
        LockScreenActivity lock = screenOff();
        View slider = lock.findViewById(R.id.sliderLayout);
        // Each drag starts in the middle of the slider and is released 2 px from an edge.
        int w = slider.getWidth(), y = slider.getHeight() / 2;
        // far from its parent's origin
        assertTrue(slider.getTop() > slider.getHeight());
        // Dragging right unlocks without opening anything.
        drag(slider, w / 2, y, w - 2, y);
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        lock = screenOff();
        // Dragging left unlocks and opens the current wallpaper's page.
        drag(lock.findViewById(R.id.sliderLayout), w / 2, y, 2, y);
        assertTrue(lock.isFinishing());
        assertEquals(LockScreenTwoFragment.currentWallpaper.url, next(WebViewActivity.class).getIntent().getStringExtra("page_url"));

        for (int mode : new int[] {0, 2}) {
            SettingsStore.getInstance().setLockScreenMode(mode);
            lock = screenOff();
            // The background's parent is the layer that scrolls with the finger.
            View layer = (View) lock.findViewById(R.id.background).getParent();
            // up, then back below the start point: the layer rests where it was
            drag(layer, 10, layer.getHeight() * 0.5f, 10, layer.getHeight() * 0.7f, layer.getHeight() * 0.2f);
            assertFalse(lock.isFinishing());
            assertEquals(0, layer.getScrollY());
            // A swipe from 90% to 30% of the layer's height, 60% upwards, unlocks.
            drag(layer, 10, layer.getHeight() * 0.9f, 10, layer.getHeight() * 0.3f);
            assertTrue(lock.isFinishing());
        }
        switchOff("screen_setting_lock");
        // With the lock switch off, a screen-off broadcast starts nothing.
        assertNull(screenOff());
    }

    @Test
    public void expiredAdsAndTheirImagesArePurgedWhenTheDatabaseOpens() throws Exception {
        // Fixes which user's database getDatabase opens.
        SettingsStore.getInstance().putString("user_uuid", "lock-test-user");
        SQLiteDatabase db = UserManager.getInstance().getDatabase();
        // 8 days unseen, 8 days unseen but favourite, 6 days unseen
        String[] names = {"old", "oldFavourite", "recent"};
        long[] days = {8, 8, 6};
        for (int i = 0; i < 3; i++) {
            AdParser.AdRecord ad = new AdParser.AdRecord();
            ad.uuid = names[i];
            ad.image = "http://127.0.0.1:18080/images/" + names[i] + ".png";
            DiskImageCache.save(ad.image, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            AdParser.saveAds(db, Collections.singletonList(ad), 1, null);
            // Timestamps are in milliseconds; because days holds longs, the product is computed in
            // long arithmetic.
            db.execSQL("UPDATE ads_info SET access_time = ?, favorite = ? WHERE ad_uuid = ?",
                    new Object[] {System.currentTimeMillis() - days[i] * 24 * 3600 * 1000, i == 1 ? 1 : 0, names[i]});
        }
        // The open handle is closed first so that the reopen below starts from the file.
        db.close();
        // the next process opens the user's database
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        UserManager.getInstance().getDatabase();
        // The purge runs asynchronously; two rows remain.
        waitFor(() -> count(null) == 2);
        assertEquals(0, count("ad_uuid = 'old'"));
        for (int i = 0; i < 3; i++) {
            // Only the 8-day ad that is not a favourite loses its row and its image; the favourite
            // and the 6-day ad keep both.
            assertEquals(names[i], i != 0, DiskImageCache.exists("http://127.0.0.1:18080/images/" + names[i] + ".png"));
        }
    }

    static View row(PreferenceFragment fragment, String key) {
        // Lets the list lay out its rows first.
        idle(1000);
        ListView list = fragment.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // Child views exist only for rows on screen, so the adapter position is turned
                // into a child index. The settings test runs on a 1000dp-tall screen so that every
                // row fits.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // Fails the test, naming the key, when no row has it.
        throw new AssertionError(key);
    }

    static void click(PreferenceFragment fragment, String key) {
        View row = row(fragment, key);
        int position = fragment.getListView().getPositionForView(row);
        // Uses the position as both the position and the id.
        fragment.getListView().performItemClick(row, position, position);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void subscriptionSwitchesPersistPickersSaveTheTemplateAndDesktopNeedsAChoice() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The subscription entry opens SubscriptionSettingsActivity.
        click((PreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.layout_setting), "setting_subscription");
        SubscriptionSettingsActivity sub = next(SubscriptionSettingsActivity.class);
        idle(1000);
        PreferenceFragment list = (PreferenceFragment) sub.getSupportFragmentManager().findFragmentById(R.id.layout_subscription_setting);
        String[] keys = {"screen_setting_lock", "screen_setting_in_call", "screen_setting_out_call"};
        SettingsStore store = SettingsStore.getInstance();
        Class<?>[] pickers = {SubscriptionLockScreenSettingsActivity.class, SubscriptionInCallSettingsActivity.class,
                SubscriptionOutCallSettingsActivity.class};
        String[] names = {"滑块锁屏", "滑动接听", "大图去电"};
        for (int i = 0; i < 3; i++) {
            click(list, keys[i] + "_mode");
            // Each mode row opens its template picker for a result.
            Intent request = shadowOf(sub).getNextStartedActivityForResult().intent;
            assertEquals(pickers[i].getName(), request.getComponent().getClassName());
            // Built from the request intent, so the picker sees the extras the list sent.
            Activity picker = Robolectric.buildActivity(pickers[i].asSubclass(Activity.class), request).setup().get();
            idle(0);
            ViewGroup items = picker.findViewById(R.id.ll_templates);
            assertEquals(3, items.getChildCount());
            // Picks the second of the three templates, which finishes the picker.
            items.getChildAt(1).findViewById(R.id.iv_content).performClick();
            assertTrue(picker.isFinishing());
            // Feeds the picker's OK result back, so the list updates the row's summary to the
            // chosen template's name.
            shadowOf(sub).receiveResult(request, Activity.RESULT_OK, null);
            assertEquals(names[i], list.findPreference(keys[i] + "_mode").getSummary());
        }
        // A product of 1 means each picker stored the second template, index 1.
        assertEquals(1, store.getLockScreenMode() * store.getInCallMode() * store.getOutCallMode());
        for (String key : keys) {
            // Turning a kind off disables its template row and clears its flag in the store.
            row(list, key).findViewById(R.id.cust_switch).performClick();
            assertFalse(list.findPreference(key + "_mode").isEnabled());
        }
        assertFalse(store.isLockScreenEnabled() || store.isInCallEnabled() || store.isOutCallEnabled());

        click(list, "screen_setting_desktop");
        Activity desktop = next(SubscriptionDesktopSettingsActivity.class);
        idle(0);
        // Saving with nothing chosen shows a warning and keeps the screen open.
        desktop.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择至少一项", ShadowToast.getTextOfLatestToast());
        assertFalse(desktop.isFinishing());
        // thumbnails with spaces between them
        View second = ((ViewGroup) desktop.findViewById(R.id.ll_templates)).getChildAt(2);
        second.performClick();
        // A chosen thumbnail gets the highlight background.
        assertEquals(0xFFFF3300, ((ColorDrawable) second.getBackground()).getColor());
        desktop.findViewById(R.id.btn_save).performClick();
        assertTrue(desktop.isFinishing());
    }

    @Test
    public void lockServiceShowsNotifyProtectionAndPollingRestartsItWhenStopped() throws Exception {
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class).create();
        // Notification protection is on by default, so the service runs in the foreground.
        assertNotNull(shadowOf(lock.get()).getLastForegroundNotification());
        lock.destroy();
        switchOff("setting_notify_protect");
        lock = Robolectric.buildService(LockScreenService.class).create();
        // With the setting off, the service starts without a foreground notification.
        assertNull(shadowOf(lock.get()).getLastForegroundNotification());

        // the 30 s alarm UscreenApplication set
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(30000, alarm.getIntervalMs());
        Intent polling = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
        // While LockScreenService is alive, polling starts nothing.
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
        lock.destroy();
        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 2);
        // Once LockScreenService is destroyed, polling restarts it and then stops itself.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
