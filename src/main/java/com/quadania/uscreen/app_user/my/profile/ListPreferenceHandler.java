/*
 * Finishes a single-choice profile update. A JSONObject reply means success and sets the summary
 * to the chosen entry. Any other reply shows a failure toast and restores the key in SettingsStore
 * to the value recorded when the preference was clicked.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.storage.SettingsStore;

import org.json.JSONObject;

final class ListPreferenceHandler extends Handler {
    final ProfileActivity.ProfilePreferenceFragment fragment;
    final ListPreference preference;
    final CharSequence summary;

    ListPreferenceHandler(ProfileActivity.ProfilePreferenceFragment fragment, ListPreference preference, CharSequence summary) {
        this.fragment = fragment;
        this.preference = preference;
        this.summary = summary;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null && msg.obj instanceof JSONObject) {
            preference.setSummary(summary);
            ToastUtils.showToast(fragment.getResources().getString(R.string.setting_success));
        } else {
            ToastUtils.showToast(fragment.getResources().getString(R.string.network_problem_setting_failed));
            // null means nothing was stored before the edit, so the key is removed rather than
            // written.
            if (fragment.selectedValue == null) {
                SettingsStore.getInstance().remove(preference.getKey());
            } else if (fragment.selectedValue instanceof String) {
                SettingsStore.getInstance().putString(preference.getKey(), (String) fragment.selectedValue);
            }
        }
    }
}
