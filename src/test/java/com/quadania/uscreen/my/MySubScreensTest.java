/*
 * Drives the My tab's sub-screens under Robolectric. openMy passes the welcome screen, builds
 * MainActivity, optionally signs in through LoginActivity, and returns the My fragment's view,
 * whose ll_my_items rows the tests click. Each screen a click starts is built from the intent its
 * parent last started, through next, which also checks the class, so clicks and builds must
 * alternate in that order. The fields main and list are shared within one test, and helpers read
 * private fields such as items, labels and webViews by reflection to compare screens with the
 * database and server state.
 */
package com.quadania.uscreen.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quadania.uscreen.AppTestCase;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.ShowImageActivity;
import com.quadania.uscreen.activity.WebPageActivity;
import com.quadania.uscreen.activity.WelcomeActivity;
import com.quadania.uscreen.adapter.AdAdapter;
import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.CacheFiles;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_lockscreen.WebViewActivity;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.app_user.my.MyFragment;
import com.quadania.uscreen.app_user.my.balance.BalanceActivity;
import com.quadania.uscreen.app_user.my.balance.BalanceDetailActivity;
import com.quadania.uscreen.app_user.my.favorite.FavoriteActivity;
import com.quadania.uscreen.app_user.my.favorite.FavoriteListActivity;
import com.quadania.uscreen.app_user.my.history.ExchangeHistoryActivity;
import com.quadania.uscreen.app_user.my.history.HistoryActivity;
import com.quadania.uscreen.app_user.my.my_account.MyAccountActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.AdManager;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.storage.SettingsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's sub-screens, from the launcher, signed in with the stand-in's account when asked. */
public class MySubScreensTest extends AppTestCase {
    /**
     * Ad identifiers favourited on the server by the tests; AD1 is the one whose page, image and
     * title the tile test checks.
     */
    static final String AD1 = "6f1c2a10-0001-4c5e-9a51-000000000001", AD3 = "6f1c2a10-0003-4c5e-9a51-000000000003";
    /**
     * Set by each openMy call; next(main, ...) reads the intents this activity started.
     */
    MainActivity main;
    /**
     * Null until listRow first opens the favourites list; after that the same list is reused for
     * the rest of the test.
     */
    FavoriteListActivity list;

    /**
     * Stores a start count of 1, runs the welcome screen and idles the main looper for two seconds
     * so its delayed work runs, then builds MainActivity.
     */
    View openMy(boolean signIn) throws Exception {
        SettingsStore.getInstance().putInt("start_count", 1);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes out the activity MainActivity started while being set up, so the queue holds only
        // what later row clicks start.
        nextStarted(main);
        if (signIn) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
            ((EditText) login.findViewById(R.id.et_password)).setText("123456");
            login.findViewById(R.id.bt_login).performClick();
            // Login completes asynchronously; waiting for cookies and an open user database keeps
            // db() from returning null in later queries.
            waitFor(() -> HttpUtils.hasCookies() && db() != null);
            // Clicks the fourth tab after the login screen so the My fragment is reached while
            // signed in.
            main.findViewById(R.id.ll_tab4).performClick();
        }
        // Returns the first MyFragment's root view, or null if none is attached, in which case the
        // callers' row() throws NullPointerException.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        return null;
    }

    static SQLiteDatabase db() {
        return UserManager.getInstance().getDatabase();
    }

    static List<String> favs() {
        return server.favorites("13800138000");
    }

    /**
     * Rows are children of ll_my_items by position: in the tests below, 1 opens balance, 2
     * exchange history, 3 notices, 4 the favourites list and 6 about.
     */
    static View row(View parent, int index) {
        return ((ViewGroup) parent.findViewById(R.id.ll_my_items)).getChildAt(index);
    }

    /** A row of My → favourites, signing in on first use. */
    View listRow(int index) throws Exception {
        // Only the first call signs in and opens the list; in it, row 0 opens favourites, 1
        // vouchers and 2 history.
        if (list == null) {
            row(openMy(true), 4).performClick();
            list = next(main, FavoriteListActivity.class);
        }
        return row(list.getWindow().getDecorView(), index);
    }

    /** Builds the activity that `from` started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is built once; if nothing was started the null intent throws, and the assert
        // fails when a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View view(Object parent, int id) {
        // Takes an activity or a view, so the same helpers read whole screens and single adapter
        // tiles.
        return parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
    }

    static String text(Object parent, int id) {
        return ((TextView) view(parent, id)).getText().toString();
    }

    static String loaded(Object parent) {
        // Robolectric's WebView shadow records the last URL passed to it; nothing is fetched.
        return shadowOf((WebView) view(parent, R.id.wv_webpage)).getLastLoadedUrl();
    }

    /**
     * True only when exactly one ads_info row has this uuid and matches the extra condition, as in
     * stored(AD1, "status=1"); the condition is appended to the SQL text, so it must be valid SQL.
     */
    static boolean stored(String uuid, String where) {
        return DatabaseUtils.queryNumEntries(db(), "ads_info",
                "ad_uuid=? AND " + where, new String[] {uuid}) == 1;
    }

    /**
     * Every text field is set to the uuid, so each record is distinct and identifiable; the
     * favourite flag, true, false or null, goes straight to AdParser.saveAds, and the history test
     * passes null.
     */
    static void saveAds(Boolean favorite, String... uuids) {
        List<AdParser.AdRecord> ads = new ArrayList<>();
        for (String uuid : uuids) {
            AdParser.AdRecord ad = new AdParser.AdRecord();
            ad.uuid = ad.title = ad.summary = ad.url = ad.image = ad.screenType = ad.paymentType = uuid;
            ad.hours = "111111111111111111111111";
            ads.add(ad);
        }
        AdParser.saveAds(db(), ads, 1, favorite);
    }

    /**
     * The list is raw because it comes from a reflected field; any element that is not an AdRecord
     * throws ClassCastException.
     */
    static List<String> uuids(List ads) {
        List<String> uuids = new ArrayList<>();
        for (Object ad : ads) {
            uuids.add(((AdParser.AdRecord) ad).uuid);
        }
        return uuids;
    }

    static List<String> shown(Activity grid) {
        // The private items list is the grid's backing data, in load order.
        return uuids(ReflectionHelpers.getField(grid, "items"));
    }

    static View tile(Activity grid, String uuid) {
        PullToRefreshGridView view = grid.findViewById(R.id.gv_content);
        // Asks the adapter for a new view at the uuid's position instead of finding an on-screen
        // child; a uuid that is not shown gives index -1.
        return ((AdAdapter) view.getRefreshableView().getAdapter()).getView(shown(grid).indexOf(uuid), null, view);
    }

    /** Favourites AD1 on the server, opens the grid and waits for the server's list and the first load. */
    FavoriteActivity favorites() throws Exception {
        listRow(0);
        AdManager.updateFavorite(AD1, true);
        waitFor(() -> favs().contains(AD1));
        listRow(0).performClick();
        FavoriteActivity favorites = next(list, FavoriteActivity.class);
        PullToRefreshGridView grid = favorites.findViewById(R.id.gv_content);
        waitFor(() -> grid.getMode() != Mode.PULL_FROM_START && stored(AD1, "status=1"));
        return favorites;
    }

    @Test
    public void balanceShowsTheEightFiguresAndTheWeekChart() throws Exception {
        // Without signing in, the balance row leads to login.
        row(openMy(false), 1).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        // openMy builds a second MainActivity, this time signed in.
        row(openMy(true), 1).performClick();
        BalanceActivity balance = next(main, BalanceActivity.class);
        // The figures arrive after the screen is built, so the test waits for one before reading
        // the rest in order.
        waitFor(() -> text(balance, R.id.tv_total_voucher).equals("12.500"));
        String figures = "";
        for (int id : new int[] {R.id.tv_total_cash, R.id.tv_influence_voucher, R.id.tv_influence_cash,
                R.id.tv_today_voucher, R.id.tv_today_cash, R.id.tv_unused_voucher, R.id.tv_unused_cash}) {
            figures += text(balance, id) + " ";
        }
        // Every figure is followed by a space, the last one included, hence the trailing space.
        assertEquals("8.300 3.400 2.100 0.500 0.350 10.000 6.800 ", figures);
        View chart = balance.findViewById(R.id.lcv_chart);
        waitFor(() -> Arrays.toString((Object[]) ReflectionHelpers.getField(chart, "labels"))
                .equals("[\uffe50.12, \uffe50.30, \uffe50.25, \uffe50.48, \uffe50.20, \uffe50.55, \uffe50.35]"));
        // values hold the amounts in hundredths: the fourth label, 0.48, becomes 48.
        assertEquals(48, ((int[]) ReflectionHelpers.getField(chart, "values"))[3]);
    }

    @Test
    public void balanceRowsOpenTheDetailOnTheirTab() throws Exception {
        row(openMy(true), 1).performClick();
        BalanceActivity balance = next(main, BalanceActivity.class);
        // rows[i] and pages[i] pair with tab i: the today figure opens tab 0 on unbalanced, the
        // total tab 1, the unused tab 2.
        int[] rows = {R.id.tv_today_voucher, R.id.tv_total_voucher, R.id.tv_unused_voucher};
        String[] pages = {"unbalanced", "be_balanced", "be_used"};
        View page = null;
        for (int tab = 0; tab < 3; tab++) {
            ((View) balance.findViewById(rows[tab]).getParent()).performClick();
            BalanceDetailActivity detail = next(balance, BalanceDetailActivity.class);
            assertEquals(tab, ((ViewPager) detail.findViewById(R.id.vp_content)).getCurrentItem());
            // The page view index equals the tab, and each tab's WebView loads its own
            // earning-status URL.
            page = ReflectionHelpers.<View[]>getField(detail, "pageViews")[tab];
            assertEquals(HttpUtils.buildUrl("/api/v1/my/user_earning_status/" + pages[tab]), loaded(page));
        }
        // a link is not loaded in the tab, which keeps its list
        WebView web = (WebView) view(page, R.id.wv_webpage);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HttpUtils.buildUrl("/pages/ad1.html")));
    }

    @Test
    public void exchangeHistoryPagesOpenLinksInTheBrowserAndShowTheErrorPage() throws Exception {
        row(openMy(true), 2).performClick();
        ExchangeHistoryActivity history = next(main, ExchangeHistoryActivity.class);
        // All three WebViews have loaded their URLs right after setup, not only the visible one.
        WebView[] webs = ReflectionHelpers.getField(history, "webViews");
        String[] pages = {"voucher_orders", "good_orders", "recharge"};
        for (int i = 0; i < 3; i++) {
            assertEquals(HttpUtils.buildUrl("/api/v1/my/trade_histories/" + pages[i]), loaded(webs[i]));
        }
        WebViewClient client = shadowOf(webs[1]).getWebViewClient();
        // Returning true keeps the history WebView on its page; the link goes to a new
        // WebPageActivity instead.
        assertTrue(client.shouldOverrideUrlLoading(webs[1], HttpUtils.buildUrl("/pages/ad1.html")));
        assertEquals(HttpUtils.buildUrl("/pages/ad1.html"), loaded(next(history, WebPageActivity.class)));
        // MyAccountActivity's first WebView intercepts links the same way.
        WebView account = ReflectionHelpers.<WebView[]>getField(Robolectric.buildActivity(MyAccountActivity.class).setup().get(), "webViews")[0];
        assertTrue(shadowOf(account).getWebViewClient().shouldOverrideUrlLoading(account, HttpUtils.buildUrl("/pages/ad1.html")));

        // A receive error on the tab replaces its page with the bundled error page.
        client.onReceivedError(webs[1], -2, "net::ERR", loaded(webs[1]));
        assertEquals("file:///android_asset/html/no_network_error.html", loaded(webs[1]));
        // a local link on the error page retries the tab's page
        client.shouldOverrideUrlLoading(webs[1], "file:///android_asset/html/retry");
        // The retry reloads good_orders because webs[1] is that tab's WebView.
        assertEquals(HttpUtils.buildUrl("/api/v1/my/trade_histories/good_orders"), loaded(webs[1]));
    }

    @Test
    public void favouritesFromTheServerShowAndTheStarTogglesServerAndDatabase() throws Exception {
        // Opens the list first so the session and database exist before AD3 is favourited.
        listRow(0);
        AdManager.updateFavorite(AD3, true);
        waitFor(() -> favs().contains(AD3));
        FavoriteActivity favorites = favorites();
        // Two tiles: AD3 and AD1, which favorites() adds.
        assertEquals(2, shown(favorites).size());
        assertEquals("周末电影票", text(tile(favorites, AD3), R.id.tv_text));

        ImageView star = tile(favorites, AD3).findViewById(R.id.iv_favorite);
        // The star changes at once; the wait then confirms that the server list and the stored row
        // have both flipped.
        star.performClick();
        assertEquals(R.drawable.white_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        waitFor(() -> !favs().contains(AD3) && stored(AD3, "favorite=0"));
        // A second click restores the favourite on the server and in the database.
        star.performClick();
        waitFor(() -> favs().contains(AD3) && stored(AD3, "favorite=1"));

        // Row 1 of the list opens the vouchers page, which has no bottom bar.
        listRow(1).performClick();
        WebPageActivity vouchers = next(list, WebPageActivity.class);
        assertEquals(HttpUtils.buildUrl("/api/v1/my/vouchers"), loaded(vouchers));
        assertEquals(View.GONE, vouchers.findViewById(R.id.rl_bottom_bar).getVisibility());
    }

    @Test
    public void historyRowShowsTheViewedAdsNewestFirst() throws Exception {
        listRow(2);
        // A null favourite flag stores plain cached ads.
        saveAds(null, "h1", "h2", "h3");
        for (String uuid : new String[] {"h1", "h2"}) {
            // The 5 ms sleep gives h1 and h2 different access times so their order is decided; h3
            // is never accessed and must not appear.
            Thread.sleep(5);
            AdParser.updateAccessTime(db(), uuid);
            waitFor(() -> stored(uuid, "access_time IS NOT NULL"));
        }
        listRow(2).performClick();
        HistoryActivity history = next(list, HistoryActivity.class);
        PullToRefreshGridView grid = history.findViewById(R.id.gv_content);
        // DISABLED marks the end of loading; the expected [h2, h1] is newest first.
        waitFor(() -> grid.getMode() == Mode.DISABLED);
        assertEquals(Arrays.asList("h2", "h1"), shown(history));
    }

    @Test
    public void browsersAddHttpShowTenCharactersOfTheTitleOrLoadFailed() throws Exception {
        // About and notices need no sign-in.
        View my = openMy(false);
        row(my, 6).performClick();
        WebPageActivity about = next(main, WebPageActivity.class);
        assertEquals("file:///android_asset/html/about_me.html", loaded(about));
        assertEquals(View.GONE, about.findViewById(R.id.rl_bottom_bar).getVisibility());
        row(my, 3).performClick();
        assertEquals(HttpUtils.buildUrl("/api/v1/notices"), loaded(next(main, WebPageActivity.class)));

        String url = HttpUtils.buildUrl("/pages/ad1.html");
        for (Class<? extends Activity> type : Arrays.asList(WebPageActivity.class, WebViewActivity.class)) {
            Intent intent = new Intent(main, type).putExtra("page_url", url.substring(7));
            Activity page = Robolectric.buildActivity(type, intent).setup().get();
            WebView web = page.findViewById(R.id.wv_webpage);
            assertEquals(url, loaded(web));
            // the lock screen's one shows over the lock screen
            assertEquals(type == WebViewActivity.class,
                    (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // While a page loads, the refresh button shows a cross.
            client.onPageStarted(web, url, null);
            ImageView refresh = page.findViewById(R.id.ib_refresh);
            assertEquals(R.drawable.cross_white, shadowOf(refresh.getDrawable()).getCreatedFromResId());
            // The anonymous WebView supplies a 14-character title, which is cut to its first 10
            // characters followed by "...".
            client.onPageFinished(new WebView(page) {
                @Override
                public String getTitle() {
                    return "全场新品八折限时三天欢迎选购";
                }
            }, url);
            assertEquals("全场新品八折限时三天...", text(page, R.id.tv_webpage_title));
            // a page without a title keeps the one shown
            client.onPageFinished(new WebView(page) {
                @Override
                public String getTitle() {
                    return null;
                }
            }, url);
            assertEquals("全场新品八折限时三天...", text(page, R.id.tv_webpage_title));
            // An error replaces the title with the load-failed text.
            client.onReceivedError(web, -2, "net::ERR", url);
            assertEquals("加载失败", text(page, R.id.tv_webpage_title));

            // Two history entries make back and forward available, so each button calls the
            // WebView once.
            shadowOf(web).pushEntryToHistory(url);
            shadowOf(web).pushEntryToHistory(HttpUtils.buildUrl("/pages/ad2.html"));
            page.findViewById(R.id.ib_webpage_back).performClick();
            page.findViewById(R.id.ib_webpage_forward).performClick();
            // mListener is SwipeRefreshLayout's private listener, called directly in place of a
            // swipe; it reloads the page.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                    page.findViewById(R.id.sr_swipe_refresh), "mListener").onRefresh();
            assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(shadowOf(web).getGoBackInvocations(),
                    shadowOf(web).getGoForwardInvocations(), shadowOf(web).getReloadInvocations()));
        }
    }

    @Test
    public void favouritesPageTwelveAtATimeInTheOneList() throws Exception {
        listRow(0);
        // 28 saved favourites, plus AD1, fill more than two pages of 12.
        String[] ads = new String[28];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = "p" + i;
        }
        saveAds(true, ads);
        FavoriteActivity favorites = favorites();
        // The expected order is the database's own paged query, with a limit of 100 that covers
        // every ad.
        List<String> all = uuids(AdParser.queryAdsPaged(db(), null, 3, 0, 100));
        // the server's list refills the first page; the first load adds the page after it
        int count = shown(favorites).size();
        assertTrue(count == 12 || count == 24);
        assertEquals(all.subList(0, count), shown(favorites));
        PullToRefreshGridView grid = favorites.findViewById(R.id.gv_content);
        // Loops until the grid disables pulling after the last page; until then only pulling from
        // the end is allowed.
        while (grid.getMode() != Mode.DISABLED) {
            assertEquals(Mode.PULL_FROM_END, grid.getMode());
            int before = shown(favorites).size();
            // what the grid calls when pulled up from the end and released
            ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2>getField(grid, "mOnRefreshListener2").onPullUpToRefresh(grid);
            waitFor(() -> shown(favorites).size() > before || grid.getMode() == Mode.DISABLED);
            // Each pull adds min(12, remaining); with 24 shown out of 29, for instance, it adds 5.
            assertEquals(Math.min(12, all.size() - before), shown(favorites).size() - before);
        }
        assertEquals(all, shown(favorites));
        // The adapter count equals the list length, so there are no duplicates or gaps.
        assertEquals(all.size(), grid.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void aTileOpensItsPageOrWithoutNetworkTheFullImage() throws Exception {
        listRow(0);
        // the ad cache keeps the images on disk
        AdManager.fetchAds();
        // Waits for AD1's image on disk and its stored row before the grid opens.
        waitFor(() -> CacheFiles.DiskImageCache.exists(HttpUtils.buildUrl("/images/ad1.png")) && stored(AD1, "status=1"));
        saveAds(true, "p0");
        FavoriteActivity favorites = favorites();
        // a cell reused for an ad without an image before its own image loads keeps no click
        View reused = tile(favorites, AD1);
        PullToRefreshGridView grid = favorites.findViewById(R.id.gv_content);
        // Rebinds the AD1 cell to p0, whose image field holds only its uuid, while AD1's image may
        // still be loading.
        grid.getRefreshableView().getAdapter().getView(shown(favorites).indexOf("p0"), reused, grid);
        // the earlier load ends before the next one of the same image starts
        Thread.sleep(2000);
        // Runs the main-thread callbacks that the finished loads posted.
        ShadowLooper.idleMainLooper();
        assertFalse(reused.findViewById(R.id.iv_image).hasOnClickListeners());
        View tile = tile(favorites, AD1);
        ImageView image = tile.findViewById(R.id.iv_image);
        // The click listener is set only after the image has loaded.
        waitFor(image::hasOnClickListeners);
        image.performClick();
        assertEquals(HttpUtils.buildUrl("/pages/ad1.html"), loaded(next(favorites, WebPageActivity.class)));

        // With no active network, a click opens the full image instead of the page.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        image.performClick();
        ShowImageActivity full = next(favorites, ShowImageActivity.class);
        assertEquals("春季新品上市", text(full, R.id.tv_text));
        assertTrue(((ImageView) full.findViewById(R.id.iv_image)).getDrawable() != null);
        // Unfavouriting from the full-image screen turns the grid tile's star white as well.
        full.findViewById(R.id.iv_favorite).performClick();
        ImageView star = tile.findViewById(R.id.iv_favorite);
        assertEquals(R.drawable.white_star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }
}
