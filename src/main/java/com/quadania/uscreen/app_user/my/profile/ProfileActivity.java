/*
 * Shows the user's profile as a preference list inside an activity that also has a details link.
 * The fragment fills summaries from stored values on create. Between onResume and onPause it
 * reacts to each SharedPreferences change by sending the new value to the server through
 * UserManager, with a handler chosen by preference type. Before any edit, onPreferenceTreeClick
 * records the stored value in selectedValue so a handler can put it back if the update fails.
 * Birthday takes its own path: a date picker whose result travels through BirthdayDateSetListener
 * and BirthdayUpdateHandler, which share the fragment's calendar.
 */
package com.quadania.uscreen.app_user.my.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.component.TitledDatePickerDialog;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.storage.SettingsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileActivity extends UscreenActivity {

    private TextView detailView;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        detailView = (TextView) findViewById(R.id.tv_detail);
        // Opens the local details page through ProfileDetailClickListener.
        detailView.setOnClickListener(new ProfileDetailClickListener(this));
        // replace removes any fragment already in layout_my_profile, so a recreated activity swaps
        // in a new fragment rather than stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id
                .layout_my_profile, new ProfilePreferenceFragment()).commit();
    }


    public static final class ProfilePreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Holds the birthday loaded from storage. onPreferenceTreeClick reuses it for the picker
         * bounds, and BirthdayUpdateHandler writes the chosen date into it.
         */
        Calendar calendar = null;

        /**
         * Value stored before the current edit: a String for list and text preferences, a Set for
         * multi-select ones, and null otherwise or when nothing was stored. The handlers read it
         * to roll back a failed update.
         */
        Object selectedValue;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_apu_my_profile);
            calendar = Calendar.getInstance();
            // 初始化界面显示数据
            //昵称
            EditTextPreference editTextPreference = (EditTextPreference) getPreferenceScreen().findPreference("nickname");
            // Summaries are set only when a value exists, so unset items keep their default
            // summary.
            CharSequence text = editTextPreference.getText();
            if (text != null) {
                editTextPreference.setSummary(text);
            }
            //性别
            ListPreference sexPreference = (ListPreference) getPreferenceScreen().findPreference("sex");
            // getEntry gives the label for the current value, or null when no value is set or the
            // value matches no entry.
            CharSequence sexEntry = sexPreference.getEntry();
            if (sexEntry != null) {
                sexPreference.setSummary(sexEntry);
            }
            //婚否
            ListPreference maritalPreference = (ListPreference) getPreferenceScreen().findPreference("marital_status");
            CharSequence maritalEntry = maritalPreference.getEntry();
            if (maritalEntry != null) {
                maritalPreference.setSummary(maritalEntry);
            }
            //行业
            ListPreference professionPreference = (ListPreference) getPreferenceScreen().findPreference("profession");
            CharSequence professionEntry = professionPreference.getEntry();
            if (professionEntry != null) {
                professionPreference.setSummary(professionEntry);
            }
            //收入
            ListPreference incomePreference = (ListPreference) getPreferenceScreen().findPreference("monthly_income");
            CharSequence incomeEntry = incomePreference.getEntry();
            if (incomeEntry != null) {
                incomePreference.setSummary(incomeEntry);
            }
            //兴趣爱好
            MultiSelectListPreference hobbyPreference = (MultiSelectListPreference) getPreferenceScreen().findPreference("hobby");

            // The summary lists the labels of the selected values in the Set's iteration order,
            // each followed by '/', so two matched values give "A/B/". Values that are not among
            // the entry values are skipped.
            CharSequence[] entries = hobbyPreference.getEntries();
            Set<String> values = hobbyPreference.getValues();
            if (values != null) {
                StringBuffer summary = new StringBuffer();
                for (String value : values) {
                    int index = hobbyPreference.findIndexOfValue(value);
                    if (index != -1) {
                        summary.append(entries[index]).append('/');
                    }
                }
                hobbyPreference.setSummary(summary.toString());
            }

            //育儿状况
            MultiSelectListPreference fertilityPre = (MultiSelectListPreference) getPreferenceScreen().findPreference("fertility_status");
            CharSequence[] fertilityEntries = fertilityPre.getEntries();
            Set<String> fertilityValues = fertilityPre.getValues();
            if (fertilityValues != null) {
                StringBuffer summary = new StringBuffer();
                for (String value : fertilityValues) {
                    int index = fertilityPre.findIndexOfValue(value);
                    if (index != -1) {
                        summary.append(fertilityEntries[index]).append('/');
                    }
                }
                fertilityPre.setSummary(summary.toString());
            }
            //育否
            ListPreference has_child_preference = (ListPreference) getPreferenceScreen().findPreference("has_child");
            // Fertility state follows has_child only when has_child has an entry; with no entry,
            // both keep their XML state.
            CharSequence has_child_entry = has_child_preference.getEntry();
            if (has_child_entry != null) {
                has_child_preference.setSummary(has_child_entry);
                fertilityPre.setEnabled(has_child_preference.getValue().equals("1") ? true : false);
                if (!has_child_preference.getValue().equals("1")) {
                    // Clearing the values writes to SharedPreferences, but the change listener is
                    // registered only in onResume, so this does not send an update to the server.
                    fertilityPre.setValues(new HashSet<String>());
                    fertilityPre.setLayoutResource(R.layout.preference_item_disable);
                    fertilityPre.setEnabled(false);
                    has_child_preference.setTitle(R.string.child_status_percent);
                } else {
                    fertilityPre.setLayoutResource(R.layout.preference_item);
                    fertilityPre.setEnabled(true);
                    has_child_preference.setTitle(R.string.child_status);
                }
            }
            // 生日
            loadBirthday();
            updateBirthdaySummary();
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // findPreference returns null for keys with no preference on this screen, and no
            // instanceof check matches null, so such changes are ignored. The birthday key maps to
            // a PreferenceScreen and is ignored as well.
            Preference preference = getPreferenceScreen().findPreference(key);
            if (preference instanceof ListPreference) {//单选框
                ListPreference listPreference = (ListPreference) preference;
                CharSequence entry = listPreference.getEntry();
                // Any has_child value but "1" sends an empty fertility_status array and lets
                // HasChildHandler update the screen. "1" only re-enables fertility_status locally,
                // without a server call.
                if (preference.getKey().equals("has_child")) {
                    MultiSelectListPreference fertilityPreference = (MultiSelectListPreference) getPreferenceScreen().findPreference("fertility_status");
                    if (!listPreference.getValue().equals("1")) {
                        new UserManager.ProfileBuilder()
                                .setIntArray("fertility_status", new Integer[]{})
                                .submit(new HasChildHandler(this, fertilityPreference, listPreference, entry));
                    } else {
                        listPreference.setSummary(entry);
                        fertilityPreference.setLayoutResource(R.layout.preference_item);
                        fertilityPreference.setEnabled(true);
                        listPreference.setTitle(R.string.child_status);
                    }
                } else {
                    // -1 is sent when the value is null or not an integer, such as "abc", while
                    // "3" sends 3.
                    int intValue = -1;
                    try {
                        intValue = Integer.parseInt(listPreference.getValue());
                    } catch (Exception e) {
                    }
                    new UserManager.ProfileBuilder()
                            .setInt(listPreference.getKey(), intValue)
                            .submit(new ListPreferenceHandler(this, listPreference, entry));
                }
            } else if (preference instanceof MultiSelectListPreference) {
                MultiSelectListPreference multiPre = (MultiSelectListPreference) preference;
                CharSequence[] entries = multiPre.getEntries();
                Set<String> values = multiPre.getValues();
                StringBuffer summary = new StringBuffer();
                // Labels and integer values are collected together. A value that matches an entry
                // but is not an integer throws out of the loop, clears ints and sends an empty
                // array, while summary keeps whatever was appended before the throw.
                List<Integer> ints = new ArrayList<>();
                try {
                    for (String value : values) {
                        int index = multiPre.findIndexOfValue(value);
                        if (index != -1) {
                            summary.append(entries[index]).append('/');
                            ints.add(Integer.parseInt(value));
                        }
                    }
                } catch (Exception e) {
                    ints.clear();
                }
                new UserManager.ProfileBuilder()
                        .setIntArray(multiPre.getKey(), ints.toArray(new Integer[0]))
                        .submit(new MultiSelectHandler(this, multiPre, summary));
            } else if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                CharSequence text = editTextPreference.getText();
                // The entered text doubles as the summary shown on success.
                UserManager.getInstance().updateNickname(text.toString(), new NicknameHandler(this, editTextPreference, text));
            }
        }

        @Override
        public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // Birthday opens a custom date picker and returns true, so the default click handling
            // is skipped.
            if (preference.getKey().equals("birthday")) {
                BirthdayDateSetListener listener = new BirthdayDateSetListener(this);
                // Reloads calendar from storage so the picker starts on the saved date, or
                // 1990-02-01, even if calendar still holds a bound from an earlier picker.
                loadBirthday();
                TitledDatePickerDialog dialog = new TitledDatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle(R.string.set_birthdays);
                DatePicker datePicker = dialog.getDatePicker();
                // From here calendar is reused for the picker bounds (1900-01-01 to 2015-01-01),
                // so afterwards it holds the max date. The dialog already read its fields above.
                // BirthdayUpdateHandler sets year, month and day again before formatting.
                calendar.set(1900, Calendar.JANUARY, 1);
                datePicker.setMinDate(calendar.getTimeInMillis());
                calendar.set(2015, Calendar.JANUARY, 1);
                datePicker.setMaxDate(calendar.getTimeInMillis());
                dialog.show();
                return true;
            } else {
                if (preference instanceof ListPreference) {//单选框
                    // Captured before super handles the click and opens the editor, so it is the
                    // value before the user's change. The handlers restore it if the server update
                    // fails.
                    selectedValue = SettingsStore.getInstance().getString(preference.getKey(), null);
                } else if (preference instanceof MultiSelectListPreference) {
                    selectedValue = SettingsStore.getInstance().getStringSet(preference.getKey());
                } else if (preference instanceof EditTextPreference) {
                    selectedValue = SettingsStore.getInstance().getString(preference.getKey(), null);
                } else {
                    selectedValue = null;
                }
                return super.onPreferenceTreeClick(preferenceScreen, preference);
            }
        }

        /**
         * Resets calendar to 1990-02-01 first, so a stored date that fails to parse leaves that
         * default. Only ParseException is caught.
         */
        private void loadBirthday() {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            calendar.set(1990, Calendar.FEBRUARY, 1);
            String birthday = SettingsStore.getInstance().getString("birthday");
            try {
                calendar.setTime(df.parse(birthday));
            } catch (ParseException e) {
            }
        }

        /**
         * Called on create and by BirthdayUpdateHandler after a successful update, and formats
         * whatever date calendar holds at that moment.
         */
        final void updateBirthdaySummary() {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            PreferenceScreen birthdayPreference = (PreferenceScreen) getPreferenceScreen().findPreference("birthday");
            //显示出生日期
            if (birthdayPreference != null && calendar != null) {
                birthdayPreference.setSummary(df.format(calendar.getTime()));
            }
        }


        @Override
        public final void onResume() {
            super.onResume();
            // Registered here and removed in onPause, so preference changes made while the
            // fragment is not resumed, such as those in onCreate, are not sent to the server.
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }


        @Override
        public final void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }


    }
}
