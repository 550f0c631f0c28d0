/*
 * Wraps the app's default SharedPreferences in one shared instance with typed getters and setters
 * and named accessors for the screen-display settings. init creates the instance once;
 * getInstance() returns null before that, while getInstance(Context) creates it on demand from the
 * application context. The setting keys are the preference keys SubscriptionSettings loads, so its
 * switches and this class read and write the same entries.
 */
package com.quadania.uscreen.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public final class SettingsStore {
    private final SharedPreferences preferences;

    public static SettingsStore getInstance() {
        return instance;
    }

    private static SettingsStore instance = null;
    private static Context appContext;

    public static void init(Context context) {
        // Guarded by appContext, so a later init with another context keeps the first instance.
        if (appContext == null) {
            appContext = context;
            instance = new SettingsStore(context);
        }
    }

    public static SettingsStore getInstance(Context appContext) {
        if(instance == null){
            // Passes the application context, so no activity context is kept in the static field.
            SettingsStore.init(appContext.getApplicationContext());
        }
        return instance;
    }

    private SettingsStore(Context appContext) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return getString(key,"");
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public int getInt(String key) {
        // Missing keys read as 0.
        return this.preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // Every setter writes with commit(), which saves synchronously before returning.
        this.preferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key) {
        return this.preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        this.preferences.edit().putLong(key, value).commit();
    }

    public Set getStringSet(String key) {
        // Returns null when the key is absent, so callers must check.
        return this.preferences.getStringSet(key, null);
    }

    public void remove(String key) {
        this.preferences.edit().remove(key).commit();
    }

    public void putStringSet(String key, Set values) {
        this.preferences.edit().putStringSet(key, values).commit();
    }

    public void putString(String key, String value) {
        this.preferences.edit().putString(key, value).commit();
    }

    public boolean isLockScreenEnabled() {
        final String key = "screen_setting_lock";
        // The three feature switches and the notify flag all default to on when never set.
        return preferences.getBoolean(key, true);
    }

    public int getLockScreenMode() {
        final String key = "screen_setting_lock_mode";
        return preferences.getInt(key, 0);
    }

    public void setLockScreenMode(int modeId) {
        final String key = "screen_setting_lock_mode";
        preferences.edit().putInt(key, modeId).commit();
    }

    public boolean isInCallEnabled() {
        final String key = "screen_setting_in_call";
        return preferences.getBoolean(key, true);
    }

    public int getInCallMode() {
        final String key = "screen_setting_in_call_mode";
        // Default 2, unlike the lock and out-call defaults of 0; SubscriptionSettings shows it as
        // the third in-call label.
        return preferences.getInt(key, 2);
    }

    public void setInCallMode(int modeId) {
        final String key = "screen_setting_in_call_mode";
        preferences.edit().putInt(key, modeId).commit();
    }

    public boolean isOutCallEnabled() {
        final String key = "screen_setting_out_call";
        return preferences.getBoolean(key, true);
    }

    public int getOutCallMode() {
        final String key = "screen_setting_out_call_mode";
        return preferences.getInt(key, 0);
    }

    public void setOutCallMode(int modeId) {
        final String key = "screen_setting_out_call_mode";
        preferences.edit().putInt(key, modeId).commit();
    }

    public boolean isNotifyProtect() {
        final String key = "setting_notify_protect";
        return preferences.getBoolean(key, true);
    }
}
