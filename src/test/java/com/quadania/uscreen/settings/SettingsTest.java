/*
 * Tests the settings screen opened from row 5 of the My tab. It covers the notification-protect
 * switch and LockScreenService, the update check and APK download, and the ads update with its
 * progress dialog. It also covers cancelling that update, logging out during it, and log-out
 * itself. Some tests hold the server object's monitor so replies wait while the app changes state
 * underneath. The server's latest version, which some tests change, is reset after each test.
 */
package com.quadania.uscreen.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.CacheFiles;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.app_user.my.settings.SettingsActivity;
import com.quadania.uscreen.app_user.session.EditPasswordActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.component.TitledAlertDialog;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.service.LockScreenService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends SettingsTestCase {
    private SettingsActivity activity;

    private void open() throws Exception {
        activity = open(SettingsActivity.class, 5, R.id.layout_setting);
    }

    @After
    public void restoreVersion() {
        // Version 2 is newer than the app's "1.0", which the download test relies on for the
        // update offer.
        server.setLatestVersion(2);
    }

    /** AdManager.fetchPublicAds saves the public ones too. */
    private static long savedPaidAds() {
        // Counts only rows whose payment_type is not PUBLIC. Tests can therefore expect 3 saved
        // ads, or none, whatever public ones are stored.
        return DatabaseUtils.queryNumEntries(UserManager.getInstance().getDatabase(), "ads_info",
                "payment_type<>?", new String[]{"PUBLIC"});
    }

    @Test
    public void notifyProtectSwitchShowsOrRemovesTheNotification() throws Exception {
        open();
        // LockScreenService has already been started. It is built from the recorded start intent
        // so its foreground state can be inspected.
        ShadowService service = shadowOf(Robolectric.buildService(LockScreenService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().get());
        // The switch is found in the list child at the preference's order, which matches the child
        // index while every row is laid out.
        View row = fragment.getListView().getChildAt(fragment.findPreference("setting_notify_protect").getOrder());
        row.findViewById(R.id.cust_switch).performClick();
        // Switching off drops the foreground notification. Switching on posts it again with the
        // app's title and changes the preference title to match.
        assertTrue(service.isForegroundStopped());
        assertEquals("通知栏保护已关闭", fragment.findPreference("setting_notify_protect").getTitle());
        row.findViewById(R.id.cust_switch).performClick();
        assertFalse(service.isForegroundStopped());
        assertEquals("U屏", shadowOf(service.getLastForegroundNotification()).getContentTitle());
        assertEquals("通知栏保护已开启", fragment.findPreference("setting_notify_protect").getTitle());
    }

    @Test
    public void checkLatestVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        open();
        assertEquals("当前版本 : 1.0", fragment.findPreference("setting_check_lastest_version").getSummary());
        // Mounting external storage lets the download write download/uscreen.apk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click("setting_check_lastest_version");
        waitFor(() -> latest() instanceof TitledAlertDialog);
        press(AlertDialog.BUTTON_POSITIVE);
        AlertDialog progress = (AlertDialog) latest();
        ProgressBar bar = progress.findViewById(R.id.pb_app_update_progress);
        // The progress dialog closes when the download ends. The file must then hold all 64 KiB.
        waitFor(() -> !progress.isShowing() && bar.getProgress() >= 99);
        assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "download/uscreen.apk").length());
    }

    @Test
    public void sameVersionSaysLatestAndLaterClosesTheOffer() throws Exception {
        open();
        // Version 1 equals the app's own, so the check reports it is current and shows no offer.
        // Version 3 brings the offer back, and the negative button dismisses it.
        server.setLatestVersion(1);
        click("setting_check_lastest_version");
        toast("当前已是最新版本");
        assertFalse(latest().isShowing());
        server.setLatestVersion(3);
        click("setting_check_lastest_version");
        waitFor(() -> latest() instanceof TitledAlertDialog);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(latest().isShowing());
    }

    @Test
    public void silentCheckAtMainStartOffersTheUpdateOnWifiWithoutToasts() throws Exception {
        // A connected Wi-Fi network makes MainActivity check for updates as it starts. The check
        // offers the update without showing any toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> latest() instanceof TitledAlertDialog);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void updateAdsCachesEveryImageAndSavesTheAds() throws Exception {
        open();
        click("setting_update_ads");
        // The dialog's max of 5 matches the five images, and each one must end up in the disk
        // cache.
        waitFor(() -> savedPaidAds() == 3);
        assertEquals(5, ((ProgressDialog) latest()).getMax());
        toast("更新成功");
        assertFalse(latest().isShowing());
        for (int i = 1; i <= 5; i++) {
            assertTrue(CacheFiles.DiskImageCache.exists("http://127.0.0.1:18080/images/ad" + i + ".png"));
        }
    }

    @Test
    public void cancellingTheAdsUpdateStopsIt() throws Exception {
        open();
        // Emptying the image cache forces every image to download again, so the first download
        // really waits on the held server.
        File[] cached = new File(CacheFiles.DiskImageCache.PIC_DIR).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        click("setting_update_ads");
        // Holding the stand-in keeps the first image download waiting while the dialog is cancelled.
        boolean cancelled = false;
        while (!cancelled) {
            synchronized (server) {
                ShadowLooper.idleMainLooper();
                // Polls every 20 ms until the progress dialog is showing, then cancels it while
                // the server is still held.
                if (latest() instanceof ProgressDialog && latest().isShowing()) {
                    latest().cancel();
                    ShadowLooper.idleMainLooper();
                    cancelled = true;
                }
            }
            Thread.sleep(20);
        }
        toast("更新中止");
        // The pause gives the download thread time to see the cancel. No paid ad may be saved, and
        // the last image must not be cached.
        Thread.sleep(500);
        assertEquals(0, savedPaidAds());
        assertFalse(CacheFiles.DiskImageCache.exists("http://127.0.0.1:18080/images/ad5.png"));
    }

    @Test
    public void adsThatArriveAfterLogOutCloseTheDialogWithTheError() throws Exception {
        open();
        // Holding the server delays the ads reply until log-out has run. Writing the ads then
        // fails, and the dialog closes with that error.
        synchronized (server) {
            click("setting_update_ads");
            click("setting_login_out");
        }
        toast("错误: 广告数据库写入失败");
        assertFalse(latest().isShowing());
    }

    @Test
    public void editPasswordOpensItsScreenAndLogOutEndsTheSession() throws Exception {
        open();
        click("setting_edit_password");
        // Log-out clears the cookies and returns to MainActivity. A fresh MainActivity, now signed
        // out, starts the login screen.
        assertEquals(EditPasswordActivity.class.getName(), nextStarted(activity));
        click("setting_login_out");
        assertFalse(HttpUtils.hasCookies());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertEquals(LoginActivity.class.getName(), nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
