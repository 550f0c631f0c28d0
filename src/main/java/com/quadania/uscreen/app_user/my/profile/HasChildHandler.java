/*
 * Handles the server reply sent when has_child changes to a value other than "1", a change that
 * clears fertility_status on the server. On a JSONObject reply it clears and disables the
 * fertility preference and shows the new has_child summary. Otherwise it shows a failure toast and
 * writes the pre-click has_child value back to SettingsStore, or removes the key when none was
 * recorded.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.storage.SettingsStore;

import java.util.HashSet;

import org.json.JSONObject;

final class HasChildHandler extends Handler {
    final ProfileActivity.ProfilePreferenceFragment fragment;
    final MultiSelectListPreference fertilityPreference;
    final ListPreference hasChildPreference;
    /**
     * Entry label captured when the change was made.
     */
    final CharSequence summary;

    HasChildHandler(ProfileActivity.ProfilePreferenceFragment fragment, MultiSelectListPreference
            fertilityPreference, ListPreference hasChildPreference, CharSequence summary) {
        this.fragment = fragment;
        this.fertilityPreference = fertilityPreference;
        this.hasChildPreference = hasChildPreference;
        this.summary = summary;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null && msg.obj instanceof JSONObject) {
            // Evaluates to false for every value except "1". The caller uses this handler only for
            // other values, so the fertility preference ends up disabled.
            fertilityPreference.setEnabled(hasChildPreference.getValue().equals("1") ? true : false);
            fertilityPreference.setValues(new HashSet<String>());
            fertilityPreference.setLayoutResource(R.layout.preference_item_disable);
            hasChildPreference.setTitle(R.string.child_status_percent);
            hasChildPreference.setSummary(summary);
            ToastUtils.showToast(fragment.getResources().getString(R.string.setting_success));
        } else {
            ToastUtils.showToast(fragment.getResources().getString(R.string.network_problem_setting_failed));
            // selectedValue is set in onPreferenceTreeClick before the dialog opens, so it holds
            // the value from before the edit.
            if (fragment.selectedValue == null) {
                SettingsStore.getInstance().remove(hasChildPreference.getKey());
            } else if (fragment.selectedValue instanceof String) {
                SettingsStore.getInstance().putString(hasChildPreference.getKey(), (String) fragment.selectedValue);
            }
        }
    }
}
