/*
 * Finishes a nickname update. Unlike the other profile handlers it reads the reply's "msg" field.
 * "20000" means success and shows the new nickname as the summary. Any other code shows a
 * nickname-specific failure toast, and a missing reply, a non-JSON reply or an exception shows the
 * network failure toast. Every failure path restores the nickname stored before the edit.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.os.Handler;
import android.os.Message;
import android.preference.EditTextPreference;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.storage.SettingsStore;

import org.json.JSONObject;

final class NicknameHandler extends Handler {
    final ProfileActivity.ProfilePreferenceFragment fragment;
    final EditTextPreference preference;
    final CharSequence summary;

    NicknameHandler(ProfileActivity.ProfilePreferenceFragment fragment, EditTextPreference preference, CharSequence summary) {
        this.fragment = fragment;
        this.preference = preference;
        this.summary = summary;
    }

    /**
     * Writes back the value recorded at click time, or removes the key when none was recorded.
     */
    private void restoreNickname() {
        if (fragment.selectedValue == null) {
            SettingsStore.getInstance().remove(preference.getKey());
        } else if (fragment.selectedValue instanceof String) {
            SettingsStore.getInstance().putString(preference.getKey(), (String) fragment.selectedValue);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null && msg.obj instanceof JSONObject) {
            try {
                JSONObject response = (JSONObject) msg.obj;
                // getString throws JSONException if "msg" is absent, which lands in the catch and
                // takes the network-failure path below.
                String code = response.getString("msg");
                if (code.equals("20000")) {
                    preference.setSummary(summary);
                    ToastUtils.showToast(fragment.getResources().getString(R.string.setting_success));
                } else {
                    ToastUtils.showToast(fragment.getResources().getString(R.string.edit_nickname_failed));
                    restoreNickname();
                }
                // Returning here keeps the network-failure toast and a second restore from running
                // after a reply has been handled.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtils.showToast(fragment.getResources().getString(R.string.network_problem_setting_failed));
        restoreNickname();
    }
}
