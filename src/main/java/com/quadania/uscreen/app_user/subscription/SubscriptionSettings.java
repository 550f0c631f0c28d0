/*
 * Shows the subscription screen settings. A host fragment inflates a layout and places a nested
 * preference fragment in it, which loads switch and mode entries from XML. Each of the three
 * features (lock screen, incoming call, outgoing call) has a switch and a mode entry. The mode
 * entry's summary shows the stored mode's label, and the entry is enabled only while its switch is
 * on. Tapping a mode entry opens a settings activity, and when that activity returns, its
 * feature's summary is refreshed.
 */
package com.quadania.uscreen.app_user.subscription;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadania.uscreen.R;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.component.CustSwitchPreference;
import com.quadania.uscreen.storage.SettingsStore;

import java.util.Calendar;

public final class SubscriptionSettings extends UscreenBaseFragment {
    private View rootView;

    /**
     * Label string ids indexed by the stored in-call mode reduced modulo the array length, so
     * array order decides which label each stored value shows.
     */
    public static final int[] inCallModes = {
            R.string.in_call_mode_01,
            R.string.in_call_mode_02,
            R.string.in_call_mode_03
    };
    public static final int[] outCallModes = {
            R.string.out_call_mode_01,
            R.string.out_call_mode_02,
            R.string.out_call_mode_03
    };

    /**
     * Same scheme for lock-screen modes; the stored default of 0 shows the first label.
     */
    public static final int[] lockScreenModes = {
            R.string.lock_screen_mode_01,
            R.string.lock_screen_mode_02,
            R.string.lock_screen_mode_03
    };

    public SubscriptionSettings() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscription_settings, container, false);
        // Uses the activity's fragment manager, not a child manager, to put a new preference
        // fragment into the container of the just-inflated layout; every onCreateView call commits
        // another replace.
        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_subscription_setting, new SubscriptionPreferenceFragment()).commit();
        return rootView;
    }

    public static final class SubscriptionPreferenceFragment extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener {
        private Calendar calendar = null;

        public SubscriptionPreferenceFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Preferences must be loaded before the refresh calls, which look entries up by key
            // and use them without null checks.
            addPreferencesFromResource(R.xml.pref_apu_sub_setting);
            // Sets the initial summaries and enabled states from stored values, because the change
            // listener is not registered yet and reports only later changes.
            this.refreshLockModeSummary();
            this.refreshInCallModeSummary();
            this.refreshOutCallModeSummary();
        }

        /**
         * Pairs enabled/selectable with a matching layout resource for a dependent mode entry; a
         * null preference is ignored.
         */
        private static void setPreferenceEnabled(Preference pref, boolean enabled) {
            if (enabled) {
                if (pref != null) {
                    pref.setEnabled(true);
                    pref.setSelectable(true);
                    pref.setShouldDisableView(true);
                    pref.setLayoutResource(R.layout.preference_item_divider);
                }
            } else {
                if (pref != null) {
                    pref.setEnabled(false);
                    pref.setSelectable(false);
                    pref.setShouldDisableView(false);
                    pref.setLayoutResource(R.layout.preference_item_divider_disable);
                }
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Handles only CustSwitchPreference entries; each of the three switch keys makes its
            // matching mode entry follow the new checked value.
            Preference pref = this.getPreferenceScreen().findPreference(key);
            if (pref instanceof CustSwitchPreference) {
                CustSwitchPreference switchPref = (CustSwitchPreference) pref;
                boolean checked = switchPref.isChecked();
                if (pref.getKey().equals("screen_setting_lock")) {
                    setPreferenceEnabled(this.getPreferenceScreen().findPreference("screen_setting_lock_mode"), checked);
                } else if (pref.getKey().equals("screen_setting_in_call")) {
                    setPreferenceEnabled(this.getPreferenceScreen().findPreference("screen_setting_in_call_mode"), checked);
                } else if (pref.getKey().equals("screen_setting_out_call")) {
                    // The outgoing-call entry is toggled inline rather than through
                    // setPreferenceEnabled, and when enabled it gets the preference_item layout
                    // instead of the divider layout.
                    Preference screenSettingOutCallMode = this.getPreferenceScreen().findPreference("screen_setting_out_call_mode");
                    if (checked) {
                        if (screenSettingOutCallMode != null) {
                            screenSettingOutCallMode.setEnabled(true);
                            screenSettingOutCallMode.setSelectable(true);
                            screenSettingOutCallMode.setShouldDisableView(true);
                            screenSettingOutCallMode.setLayoutResource(R.layout.preference_item);
                        }
                    } else {
                        if (screenSettingOutCallMode != null) {
                            screenSettingOutCallMode.setEnabled(false);
                            screenSettingOutCallMode.setSelectable(false);
                            screenSettingOutCallMode.setShouldDisableView(false);
                            screenSettingOutCallMode.setLayoutResource(R.layout.preference_item_divider_disable);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                             Preference preference) {
            // Each mode entry starts its own activity with a request code (2001 lock, 2002
            // in-call, 2003 out-call) that onActivityResult maps back to the summary to refresh;
            // other clicks use the default handling.
            if (preference.getKey().equals("screen_setting_lock_mode")) {
                Intent intent = new Intent(this.getActivity(), SubscriptionLockScreenSettingsActivity.class);
                this.startActivityForResult(intent, 2001);
                return true;
            } else if (preference.getKey().equals("screen_setting_in_call_mode")) {
                Intent intent = new Intent(this.getActivity(), SubscriptionInCallSettingsActivity.class);
                this.startActivityForResult(intent, 2002);
                return true;
            } else if (preference.getKey().equals("screen_setting_out_call_mode")) {
                Intent intent = new Intent(this.getActivity(), SubscriptionOutCallSettingsActivity.class);
                this.startActivityForResult(intent, 2003);
                return true;
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered here and removed in onPause, so switch changes are handled only while the
            // fragment is resumed.
            this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Result code and data are ignored, so the summary is re-read from SettingsStore even
            // when the mode activity is cancelled.
            switch (requestCode) {
                case 2001:
                    this.refreshLockModeSummary();
                    break;
                case 2002:
                    this.refreshInCallModeSummary();
                    break;
                case 2003:
                    this.refreshOutCallModeSummary();
                    break;
            }
        }

        private void refreshLockModeSummary() {
            Preference screenSettingLockMode = this.getPreferenceScreen().findPreference("screen_setting_lock_mode");
            SettingsStore preferences = SettingsStore.getInstance();
            // Keeps the index inside the array, e.g. a stored 4 with three labels gives 4 % 3 = 1,
            // the second label. SettingsStore.init must already have run, since getInstance() does
            // not create the instance.
            int modeSelected = preferences.getLockScreenMode() % SubscriptionSettings.lockScreenModes.length;
            screenSettingLockMode.setSummary(SubscriptionSettings.lockScreenModes[modeSelected]);
            CustSwitchPreference screenSettingLock = (CustSwitchPreference) this.getPreferenceScreen().findPreference("screen_setting_lock");
            // The switch row is made non-selectable, then the mode entry is enabled or disabled to
            // match the switch.
            screenSettingLock.setSelectable(false);
            setPreferenceEnabled(screenSettingLockMode, screenSettingLock.isChecked());
        }

        private void refreshInCallModeSummary() {
            Preference screenSettingInCall = this.getPreferenceScreen().findPreference("screen_setting_in_call_mode");
            SettingsStore preferences = SettingsStore.getInstance();
            // With the default stored value 2 this picks index 2, the third in-call label.
            int modeSelected = preferences.getInCallMode() % SubscriptionSettings.inCallModes.length;
            screenSettingInCall.setSummary(SubscriptionSettings.inCallModes[modeSelected]);
            CustSwitchPreference screenSettingInCallSwitch = (CustSwitchPreference) this.getPreferenceScreen().findPreference("screen_setting_in_call");
            screenSettingInCallSwitch.setSelectable(false);
            setPreferenceEnabled(screenSettingInCall, screenSettingInCallSwitch.isChecked());
        }

        private void refreshOutCallModeSummary() {
            Preference screenSettingOutCall = this.getPreferenceScreen().findPreference("screen_setting_out_call_mode");
            SettingsStore preferences = SettingsStore.getInstance();
            int modeSelected = preferences.getOutCallMode() % SubscriptionSettings.outCallModes.length;
            screenSettingOutCall.setSummary(SubscriptionSettings.outCallModes[modeSelected]);
            CustSwitchPreference screenSettingOutCallSwitch = (CustSwitchPreference) this.getPreferenceScreen().findPreference("screen_setting_out_call");
            screenSettingOutCallSwitch.setSelectable(false);
            setPreferenceEnabled(screenSettingOutCall, screenSettingOutCallSwitch.isChecked());
        }
    }
}
