/*
 * Finishes a multi-choice profile update. A JSONObject reply counts as success and shows the
 * summary built by the caller. Any other reply shows a failure toast and restores the key in
 * SettingsStore from the set recorded when the preference was clicked, or removes the key when
 * nothing was recorded.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.os.Handler;
import android.os.Message;
import android.preference.MultiSelectListPreference;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.storage.SettingsStore;

import java.util.Set;

import org.json.JSONObject;

final class MultiSelectHandler extends Handler {
    final ProfileActivity.ProfilePreferenceFragment fragment;
    final MultiSelectListPreference preference;
    /**
     * Holds the chosen entry labels, each followed by '/', for example "A/B/" with the trailing
     * slash kept.
     */
    final StringBuffer summaryBuffer;

    MultiSelectHandler(ProfileActivity.ProfilePreferenceFragment fragment, MultiSelectListPreference preference, StringBuffer summaryBuffer) {
        this.fragment = fragment;
        this.preference = preference;
        this.summaryBuffer = summaryBuffer;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null && msg.obj instanceof JSONObject) {
            preference.setSummary(summaryBuffer.toString());
            ToastUtils.showToast(fragment.getResources().getString(R.string.setting_success));
        } else {
            ToastUtils.showToast(fragment.getResources().getString(R.string.network_problem_setting_failed));
            if (fragment.selectedValue == null) {
                SettingsStore.getInstance().remove(preference.getKey());
            } else if (fragment.selectedValue instanceof Set) {
                // selectedValue came from SettingsStore.getStringSet, so the unchecked cast
                // matches what was read.
                SettingsStore.getInstance().putStringSet(preference.getKey(), (Set<String>) fragment.selectedValue);
            }
        }
    }
}
