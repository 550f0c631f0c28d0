/*
 * Tests the four tabs of MainActivity signed out and signed in. It covers the home figures, chart
 * and notices, and the influence tab with its levels, map and invite sharing. It also covers the
 * rank lists, the discovery web pages with their JsBridge, and the My tab's rows. Data comes from
 * the StubServer, so checks wait for replies with waitFor. clickFor taps a view and returns the
 * class name of the screen it started, or null. Chart and map data are read by field name through
 * ReflectionHelpers.
 */
package com.quadania.uscreen.tabs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadania.uscreen.AppTestCase;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.WebPageActivity;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.JsBridge;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.app_user.my.balance.BalanceActivity;
import com.quadania.uscreen.app_user.my.favorite.FavoriteListActivity;
import com.quadania.uscreen.app_user.my.history.ExchangeHistoryActivity;
import com.quadania.uscreen.app_user.my.profile.ProfileActivity;
import com.quadania.uscreen.app_user.my.rank.RankActivity;
import com.quadania.uscreen.app_user.my.settings.SettingsActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTestCase {

    /** Signs in with the stand-in's ready account through the login screen. */
    private static void login() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishes after a successful login, which leaves a session cookie.
        waitFor(login::isFinishing);
        assertTrue(HttpUtils.hasCookies());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String clickFor(MainActivity main, View view) {
        view.performClick();
        return nextStarted(main);
    }

    @Test
    public void loggedOutTabsShowZerosAndAskForLoginAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out, MainActivity starts the login screen at once. That intent is consumed here
        // so clickFor sees only later ones.
        nextStarted(main);
        ImageView icon = main.findViewById(R.id.iv_tab1);
        assertEquals(R.drawable.tab_home_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        View root = main.getWindow().getDecorView();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_notice).getVisibility());
        assertEquals("0.000", text(root, R.id.tv_total_income));
        assertEquals("0", text(root, R.id.tv_curr_influence));
        // Each of these views opens the login screen instead of its own content, and no dialog
        // appears.
        for (int id : new int[] {R.id.layout_unused_income, R.id.btn_invite_code, R.id.btn_invite, R.id.rl_influence_level}) {
            assertEquals(LoginActivity.class.getName(), clickFor(main, root.findViewById(id)));
        }
        assertNull(ShadowDialog.getLatestDialog());

        // The first back press only shows the exit hint. After 2.1 s, past the two-second window,
        // the next press counts as a first press again. A third press within the window finishes
        // the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsFiguresChartAndRotatingNotices() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(nextStarted(main));
        View home = main.findViewById(R.id.layout_notice).getRootView();
        // The income figure, the visible notice bar and a real notice all depend on replies, so
        // they are awaited together.
        waitFor(() -> text(home, R.id.tv_total_income).equals("20.800")
                && main.findViewById(R.id.layout_notice).getVisibility() == View.VISIBLE
                && !text(home, R.id.tv_notice).equals("暂无通知"));
        assertEquals("5.500", text(home, R.id.tv_influence_income));
        View chart = main.findViewById(R.id.lcv_chart);
        // The chart's labels field holds formatted amounts, and index 5 must read "￥0.55".
        waitFor(() -> "￥0.55".equals(((String[]) ReflectionHelpers.getField(chart, "labels"))[5]));

        Set<String> seen = new HashSet<>();
        // Each 3-second idle moves the notice rotation on; three steps must show three different
        // notices.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            seen.add(text(home, R.id.tv_notice));
        }
        assertEquals(3, seen.size());

        assertEquals(BalanceActivity.class.getName(), clickFor(main, main.findViewById(R.id.tv_today_income)));
        main.findViewById(R.id.layout_notice).performClick();
        // Tapping the notice bar opens a web page with the notices URL.
        assertEquals("http://127.0.0.1:18080/api/v1/notices", shadowOf(main).getNextStartedActivity().getStringExtra("page_url"));
    }

    @Test
    public void repliesThatArriveAfterTheTabsCloseAreDropped() throws Exception {
        login();
        // Remembers the request count, so only this screen's requests are inspected below.
        int before = server.requests().size();
        // Holding the stand-in keeps the tabs' requests waiting until the screen is gone.
        synchronized (server) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().findViewById(R.id.ll_tab2).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The screen is destroyed while its requests are still held.
            controller.pause().stop().destroy();
        }
        // Waits until the three influence requests have reached the server, so their replies are
        // now on the way.
        waitFor(() -> {
            String seen = server.requests().subList(before, server.requests().size()).toString();
            return seen.contains("seven_days_earnings") && seen.contains("user_influence_maps") && seen.contains("show_influence");
        });
        // Pumps the main looper for about a second so the late replies reach the destroyed tabs.
        // The test passes if none of them throws.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void influenceTabShowsLevelsTowerMapInviteCodeAndShares() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab2).performClick();
        // Idling one second lets the tab's loading start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = main.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_curr_influence).equals("860")
                && text(root, R.id.tv_influence_people_05).equals("20"));
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.ll_level_icon)).getChildCount());
        assertEquals("2500", text(root, R.id.tv_influence_data_01));
        // The map's counts field maps region names to numbers. Five regions are expected, with 240
        // for 广东.
        Map<?, ?> map = ReflectionHelpers.getField(root.findViewById(R.id.cmv_map), "counts");
        waitFor(() -> map.size() == 5);
        assertEquals(240, map.get("广东"));

        String code = UserManager.getInviteCode();
        assertEquals(6, code.length());
        root.findViewById(R.id.btn_invite_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(code, text(dialog.getWindow().getDecorView(), R.id.tv_invite_code));
        // One-key copy closes the dialog and puts the invite code on the clipboard.
        dialog.findViewById(R.id.tv_one_key_copy).performClick();
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        root.findViewById(R.id.img_invite_qrcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The QR dialog spans the full screen width.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, qr.getWindow().getAttributes().width);

        root.findViewById(R.id.btn_invite).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent, with the invite code in
        // its text.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("邀请码" + code));
        assertEquals(RankActivity.class.getName(), clickFor(main, root.findViewById(R.id.rl_influence_level)));
    }

    /**
     * Each page of RankActivity is a fragment with its own list, and page is that fragment's
     * index.
     */
    private static ListView list(RankActivity rank, int page) {
        return rank.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.lv_content);
    }

    private static View row(RankActivity rank, int page, int position) {
        ListView list = list(rank, page);
        // Rows come from the wrapped adapter, which skips the ListView's header views, so position
        // 0 is the first data row.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
    }

    @Test
    public void rankListsNumberTheRowsMarkTheUsersRowAndShareAScreenshot() throws Exception {
        login();
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        waitFor(() -> list(rank, 0).getAdapter() != null && list(rank, 1).getAdapter() != null);
        // The first list numbers its rows from 1 and marks the top five with the colour bar.
        for (int i = 0; i < 7; i++) {
            assertEquals(String.valueOf(1 + i), text(row(rank, 0, i), R.id.tv_number));
            assertEquals(i < 5 ? View.VISIBLE : View.INVISIBLE, row(rank, 0, i).findViewById(R.id.v_color).getVisibility());
        }
        // The second list starts at 55 and marks position 2 alone, which is rank 57 and carries
        // the account's nickname.
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(55 + i), text(row(rank, 1, i), R.id.tv_number));
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row(rank, 1, i).findViewById(R.id.v_color).getVisibility());
        }
        assertEquals("示例用户", text(row(rank, 1, 2), R.id.tv_nickname));

        rank.findViewById(R.id.tv_share).performClick();
        Intent send = shadowOf(rank).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String image = send.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath();
        // Sharing writes a screenshot file that must exist and not be empty.
        assertTrue(image.endsWith("/uscreen/screenshot.png") && new java.io.File(image).length() > 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("快来和我PK排名"));
    }

    @Test
    public void discoveryLoadsItsPagesOpensLinksShowsErrorsAndServesTheJsBridge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted(main);
        main.findViewById(R.id.ll_tab3).performClick();
        // Discovery is the third fragment, and its webViews field holds one page per path.
        Object discovery = main.getSupportFragmentManager().getFragments().get(2);
        WebView[] pages = ReflectionHelpers.getField(discovery, "webViews");
        String[] paths = {"trading_center", "goods", "phone_charge"};
        for (int i = 0; i < 3; i++) {
            assertEquals("http://127.0.0.1:18080/api/v1/user_discoveries/" + paths[i], shadowOf(pages[i]).getLastLoadedUrl());
        }
        android.webkit.WebViewClient client = shadowOf(pages[1]).getWebViewClient();
        // A link inside a page is not followed in place but opens in WebPageActivity.
        assertTrue(client.shouldOverrideUrlLoading(pages[1], "http://127.0.0.1:18080/pages/ad1.html"));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/pages/ad1.html", link.getStringExtra("page_url"));
        // A load error swaps the page for the bundled error page. Opening that asset checks it
        // exists.
        client.onReceivedError(pages[1], -2, "net::ERR", "http://127.0.0.1:18080/api/v1/user_discoveries/goods");
        assertEquals("file:///android_asset/html/no_network_error.html", shadowOf(pages[1]).getLastLoadedUrl());
        main.getAssets().open("html/no_network_error.html").close();

        JsBridge bridge = (JsBridge) shadowOf(pages[0]).getJavascriptInterface("WebJsUtil");
        // The bridge is called from another thread, as page scripts call it. join and then idling
        // the main looper run what it posted.
        Thread js = new Thread(() -> {
            bridge.handleJsRequest("LOGIN");
            bridge.handlePopRequest("", "兑换成功");
        });
        js.start();
        js.join();
        ShadowLooper.idleMainLooper();
        // The LOGIN request opened the login screen, and the pop request showed a dialog titled
        // "提示".
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        assertEquals("提示", text(pop.getWindow().getDecorView(), R.id.title));

        login();
        // Signing in reloads the third page once, and a login request while signed in starts
        // nothing. Logging out reloads the first page a second time.
        assertEquals(1, shadowOf(pages[2]).getReloadInvocations());
        bridge.handleJsRequest("login");
        assertNull(nextStarted(main));
        UserManager.getInstance().logout();
        assertEquals(2, shadowOf(pages[0]).getReloadInvocations());
    }

    @Test
    public void myTabShowsLoginThenNicknameAndMobileAndItsRowsOpenTheirScreens() throws Exception {
        // The controller is kept so the screen can be stopped and restarted around the sign-in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        View my = main.getSupportFragmentManager().getFragments().get(3).getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(LoginActivity.class.getName(), clickFor(main, my.findViewById(R.id.bt_login)));
        ViewGroup rows = my.findViewById(R.id.ll_my_items);
        // Signed out, rows 0, 1, 4 and 5 lead to login, while rows 2, 3 and 6 open their own
        // screens.
        Class<?>[] loggedOut = {LoginActivity.class, LoginActivity.class, ExchangeHistoryActivity.class,
                WebPageActivity.class, LoginActivity.class, LoginActivity.class, WebPageActivity.class};
        for (int i = 0; i < 7; i++) {
            assertEquals(loggedOut[i].getName(), clickFor(main, rows.getChildAt(i)));
        }

        // The screen is stopped during the sign-in and then restarted, and the My tab must show
        // the signed-in view.
        controller.pause().stop();
        login();
        waitFor(() -> text(my, R.id.tv_user_account).equals("示例用户"));
        controller.restart().resume();
        // Tapping the My tab while signed in starts nothing.
        assertNull(clickFor(main, main.findViewById(R.id.ll_tab4)));
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals("13800138000", text(my, R.id.tv_user_mobile));
        // Signed in, each of the seven rows opens its own screen, and row 5 is the settings screen
        // the settings tests reach.
        Class<?>[] loggedIn = {ProfileActivity.class, BalanceActivity.class, ExchangeHistoryActivity.class,
                WebPageActivity.class, FavoriteListActivity.class, SettingsActivity.class, WebPageActivity.class};
        for (int i = 0; i < 7; i++) {
            assertEquals(loggedIn[i].getName(), clickFor(main, rows.getChildAt(i)));
        }
    }
}
