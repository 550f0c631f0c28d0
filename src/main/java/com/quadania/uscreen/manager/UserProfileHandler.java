/*
 * Stores the profile fetched at login in SettingsStore, then notifies UserManager's refresh
 * listeners. The nickname and each profile key are written when present and removed when missing
 * or of the wrong shape, so values from an earlier profile do not remain. Array fields become
 * either their first element or a string set, and has_child is derived from fertility_status.
 */
package com.quadania.uscreen.manager;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.storage.SettingsStore;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//处理获取用户资料的Handler
final class UserProfileHandler extends HttpUtils.SessionExpiredHandler {
    final UserManager manager;
    final Handler handler;

    UserProfileHandler(UserManager manager) {
        this.manager = manager;
        this.handler = null;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            SettingsStore.getInstance().putString("nickname", response.getString("nickname"));
        } catch (JSONException ignored) {
            // A missing nickname throws JSONException, which removes the stored one.
            SettingsStore.getInstance().remove("nickname");
        }

        JSONObject userProfile = null;
        try {
            userProfile = response.getJSONObject("user_profile");
        } catch (JSONException e) {
        }

        // If user_profile is absent, only the nickname is updated and the other profile keys keep
        // whatever was stored before.
        if (userProfile != null) {
            try {
                SettingsStore.getInstance().putString("sex", userProfile.getString("sex"));
            } catch (JSONException e) {
                SettingsStore.getInstance().remove("sex");
            }
            try {
                SettingsStore.getInstance().putString("marital_status", userProfile.getString("marital_status"));
            } catch (JSONException e) {
                SettingsStore.getInstance().remove("marital_status");
            }
            try {
                SettingsStore.getInstance().putString("birthday", userProfile.getString("birthday"));
            } catch (JSONException e) {
                SettingsStore.getInstance().remove("birthday");
            }
            try {
                // Only the first element is stored: ["a","b"] gives "a". An empty array throws on
                // getString(0), and the key is removed.
                SettingsStore.getInstance().putString("profession", userProfile.getJSONArray("profession").getString(0));
            } catch (JSONException e) {
                SettingsStore.getInstance().remove("profession");
            }
            try {
                SettingsStore.getInstance().putString("monthly_income", userProfile.getJSONArray("monthly_income").getString(0));
            } catch (JSONException e) {
                SettingsStore.getInstance().remove("monthly_income");
            }
            // has_child defaults to "0" and becomes "1" only when fertility_status has at least
            // one entry; an empty array stores an empty set and leaves "0".
            SettingsStore.getInstance().putString("has_child", "0");
            try {
                JSONArray jsonArray = userProfile.getJSONArray("fertility_status");
                // The HashSet drops duplicate entries and does not keep the array order.
                Set<String> stringSet = new HashSet<String>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    stringSet.add(jsonArray.getString(i));
                }
                SettingsStore.getInstance().putStringSet("fertility_status", stringSet);
                if (stringSet.size() > 0) {
                    SettingsStore.getInstance().putString("has_child", "1");
                }
            } catch (JSONException e) {
                // A missing or non-array fertility_status removes the stored set, and has_child
                // stays "0".
                SettingsStore.getInstance().remove("fertility_status");
            }
            try {
                // hobby is stored the same way as fertility_status but sets no derived flag; a
                // missing array removes the key.
                JSONArray jsonArray = userProfile.getJSONArray("hobby");
                Set<String> stringSet = new HashSet<String>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    stringSet.add(jsonArray.getString(i));
                }
                SettingsStore.getInstance().putStringSet("hobby", stringSet);
            } catch (JSONException e) {
                SettingsStore.getInstance().remove("hobby");
            }
        }
        // The listeners were told before the profile arrived; they read the stored nickname now.
        manager.notifyRefreshListeners();
        if (handler != null) {
            Message msg = Message.obtain();
            msg.obj  = response;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable failure, JSONObject response) {
        super.onFailure(statusCode, headers, failure, response);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.obj  = null;
            handler.sendMessage(msg);
        }
    }
}
