/*
 * Keeps per-user state: a lazily opened SQLite database named after the user's uuid, the income
 * figures, and two listener lists. login and logout switch the database and notify action
 * listeners. refreshIncome either zeroes the figures and notifies at once, or sends a request
 * whose IncomeHandler writes the package-private fields and then notifies refresh listeners.
 * Nickname and profile updates go through HttpUtils and report back to a caller-supplied Android
 * Handler. The other handlers in this package reach the database through getDatabase.
 */
package com.quadania.uscreen.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.listener.RefreshListener;
import com.quadania.uscreen.storage.AdsDatabaseHelper;
import com.quadania.uscreen.storage.SettingsStore;
import com.loopj.android.http.RequestParams;

import java.nio.charset.UnsupportedCharsetException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the logged-in user's database, income figures and listeners. init must run
 * before a database opens, since switchUser passes appContext to AdsDatabaseHelper.
 */
public final class UserManager {
    private static UserManager instance;
    private static Context appContext;

    private String accessToken;
    /**
     * Plain ArrayLists allow duplicates, so a listener added twice is called twice, and each
     * remove drops one occurrence.
     */
    private List refreshListeners = new ArrayList();
    private List actionListeners = new ArrayList();

    /**
     * Opened lazily by getDatabase and closed only by switchUser(null); null means no user
     * database is open.
     */
    private SQLiteDatabase database = null;

    private UserManager() {
    }

    public static void init(Context context) {
        // Only the first context is kept; later init calls are ignored.
        if (appContext == null) {
            appContext = context;
        }
    }

    public static void setMobile(String mobile) {
        SettingsStore.getInstance().putString("mobile", mobile);
    }

    public static void fetchAdvertisings(int adType) {
        RequestParams params = new RequestParams();
        params.put("ad_type", adType);
        // The response goes to the base handler only; nothing in this class reads it.
        HttpUtils.post("/api/v1/advertisings", params, new HttpUtils.SessionExpiredHandler());
    }

    public static void recordAdClick(int screenType, String adUuid) {
        RequestParams params = new RequestParams();
        params.put("screen_type", screenType);
        params.put("ad_uuid", adUuid);
        HttpUtils.post("/api/v1/advertising_clicks", params, new HttpUtils.SessionExpiredHandler());
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public final void updateNickname(String newNickname, Handler callback) {
        RequestParams params = new RequestParams();
        params.put("_method", "patch");
        params.put("user[nickname]", newNickname);
        // Sent as a POST carrying _method=patch; the result reaches callback through
        // NicknameUpdateHandler.
        HttpUtils.post("/api/v1/user", params, new NicknameUpdateHandler(this, callback));
    }

    public static String getInviteCode() {
        return SettingsStore.getInstance().getString("invite_code");
    }

    public static void setInviteCode(String inviteCode) {
        SettingsStore.getInstance().putString("invite_code", inviteCode);
    }

    /**
     * Listeners are called in registration order. A listener must not add or remove refresh
     * listeners inside onRefresh, because the ArrayList iterator would throw
     * ConcurrentModificationException.
     */
    final void notifyRefreshListeners() {
        Iterator iterator = refreshListeners.iterator();
        while (iterator.hasNext()) {
            RefreshListener refreshListener = (RefreshListener) iterator.next();
            refreshListener.onRefresh();
        }
    }

    private void notifyActionListeners() {
        Iterator iterator = actionListeners.iterator();
        while (iterator.hasNext()) {
            ActionListener actionListener = (ActionListener) iterator.next();
            actionListener.onActionChanged();
        }
    }

    public final double getTodayIncome() {
        // Example: todayVoucher 1.5 and todayCash 2.0 give 3.5. getUnusedTotal and
        // getTotalInfluence sum their pairs the same way.
        return todayVoucher + todayCash;
    }

    public final double getTodayVoucher() {
        return todayVoucher;
    }

    public final double getTodayCash() {
        return todayCash;
    }

    public final double getVoucher() {
        return voucher;
    }

    public final double getCash() {
        return cash;
    }

    public final double getUnusedTotal() {
        return unusedCash + unusedVoucher;
    }

    public final double getUnusedCash() {
        return unusedCash;
    }

    public final double getUnusedVoucher() {
        return unusedVoucher;
    }

    public final double getTotalInfluence() {
        return totalVoucherInfluence + totalCashInfluence;
    }

    public final double getTotalVoucherInfluence() {
        return totalVoucherInfluence;
    }

    public final double getTotalCashInfluence() {
        return totalCashInfluence;
    }

    public final SQLiteDatabase getDatabase() {
        if (database == null) {
            String userUuid = SettingsStore.getInstance().getString("user_uuid");
            // With no stored uuid this returns null, which is why the ad handlers check for null
            // before using the database.
            if (userUuid.length() > 0) {
                switchUser(userUuid);
            }
        }
        return database;
    }

    /**
     * A null uuid closes the database and forgets the stored uuid; any other uuid is stored and
     * its own database is opened.
     */
    private void switchUser(String userUuid) {
        if (userUuid == null) {
            if (database != null) {
                database.close();
                database = null;
            }
            SettingsStore.getInstance().remove("user_uuid");
        } else {
            String accountMd5;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(userUuid.getBytes());
                // BigInteger with signum 1 reads the digest as positive, but toString(16) drops
                // leading zeros. A digest starting with byte 0x0a therefore gives a name that
                // begins with "a" and is shorter than 32 characters. The same uuid always yields
                // the same name.
                accountMd5 = (new BigInteger(1, digest.digest())).toString(16);
            } catch (NoSuchAlgorithmException e) {
                // Without MD5, the raw uuid names the database instead.
                accountMd5 = userUuid;
            }
            SettingsStore.getInstance().putString("user_uuid", userUuid);
            database = new AdsDatabaseHelper(appContext, accountMd5).getWritableDatabase();
            // Expired ads are purged each time a user database is opened.
            AdParser.cleanExpiredAds(database);
        }
    }

    public final void login(String userUuid) {
        // Without cookies, login does nothing at all: it neither notifies listeners nor switches
        // the database.
        if (HttpUtils.hasCookies()) {
            notifyActionListeners();
            // The profile request is asynchronous; UserProfileHandler stores the profile and
            // notifies refresh listeners when the response arrives.
            HttpUtils.get("/api/v1/user/show_profile.json", null, new UserProfileHandler(this));
            switchUser(userUuid);
            HttpUtils.syncCookies();
        }
    }

    public final void logout() {
        HttpUtils.clearCookies();
        notifyActionListeners();
        // Closes the open database and removes the stored user uuid.
        switchUser(null);
    }

    public final void addRefreshListener(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    public final void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    public final void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public final void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    // 读取字符串字段并解析为double，失败时返回0
    public static double getDoubleField(JSONObject json, String key) {
        // Example: "3.5" gives 3.5, while "" or a missing key gives 0. "abc" throws
        // NumberFormatException, which is caught and printed, and the result stays 0.
        double result = 0;
        try {
            String text = json.getString(key);
            if (text != null && !text.isEmpty()) {
                result = Double.parseDouble(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 广告收益相关

    public final void refreshIncome() {
        if (!HttpUtils.hasCookies()) {
            // Logged out: all nine figures become 0 and the listeners are notified synchronously.
            voucher = 0;
            todayCash = 0;
            todayVoucher = 0;
            cash = 0;
            unsettled = 0;
            totalVoucherInfluence = 0;
            totalCashInfluence = 0;
            unusedCash = 0;
            unusedVoucher = 0;
            notifyRefreshListeners();
        } else {
            RequestParams params = new RequestParams();
            params.put("access_token", accessToken);
            // IncomeHandler fills the fields and notifies the listeners when the response arrives.
            HttpUtils.get("/api/v1/user/show_income", params, new IncomeHandler(this));
        }
    }

    /**
     * Package-private so that IncomeHandler can assign them directly; each starts at 0.
     */
    double voucher, cash, unsettled, totalVoucherInfluence, totalCashInfluence, todayCash, todayVoucher, unusedCash, unusedVoucher;

    // 用户资料相关

    public static final class ProfileBuilder {
        /**
         * Eight profile keys; the setters below do not check field names against this list.
         */
        public static final String[] fieldNames = {"birthday", "sex", "marital_status", "fertility_status", "hobby", "profession", "monthly_income", "has_child"};
        /**
         * Collects fields until submit; setting the same field again replaces its earlier value.
         */
        private JSONObject json = new JSONObject();

        public final ProfileBuilder setString(String fieldName, String value) {
            try {
                json.put(fieldName, value);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * Each element is unboxed with intValue, so values and every element in it must be
         * non-null.
         */
        public final ProfileBuilder setIntArray(String fieldName, Integer[] values) {
            try {
                JSONArray array = new JSONArray();
                for (Integer i : values) {
                    array.put(i.intValue());
                }
                json.put(fieldName, array);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * Passing a null value to JSONObject.put removes the field instead of storing null.
         */
        public final ProfileBuilder setInt(String fieldName, Integer value) {
            try {
                json.put(fieldName, value);
            } catch (JSONException e) {
            }
            return this;
        }

        /**
         * Sends the collected fields as a UTF-8 JSON body with PUT. The builder is returned
         * unchanged and can be submitted again.
         */
        public final ProfileBuilder submit(Handler callback) {
            StringEntity entity;
            try {
                entity = new StringEntity(json.toString(), "UTF-8");
                entity.setContentType("application/json");
            } catch (UnsupportedCharsetException e) {
                // If UTF-8 is unavailable, no request is sent and the callback never receives a
                // message.
                return this;
            }
            HttpUtils.putEntity("/api/v1/user_profile", entity, "application/json", new ProfileSubmitHandler(this, callback));
            return this;
        }
    }
}
