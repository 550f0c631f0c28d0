/*
 * Shows the settings screen as a preference fragment and provides updateAds, which fetches the ad
 * list and drives the download dialog. The fragment makes three preferences unclickable and shows
 * the app version. It reacts to the notification-protection switch through a listener registered
 * only while resumed. It also routes clicks for version check, password edit, ad update and
 * logout.
 */
package com.quadania.uscreen.app_user.my.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.app_user.session.EditPasswordActivity;
import com.quadania.uscreen.component.CustSwitchPreference;
import com.quadania.uscreen.component.TitledProgressDialog;
import com.quadania.uscreen.manager.AdManager;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.update.AppUpdater;
import com.quadania.uscreen.service.LockScreenService;

/**
 * 设置中心Activity
 */
public class SettingsActivity extends UscreenActivity {

    /**
     * 设置中心Activity的创建回调函数
     *
     * @param savedInstanceState 系统参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // replace swaps in a new SettingsFragment for whatever the container holds. This includes
        // one the system restored, so the container never holds two.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_setting, new SettingsFragment()).commit();
    }

    /**
     * 更新广告设置信息
     *
     * @param context 调用者Context
     */
    public static void updateAds(Context context) {
        // The dialog is only configured here and stays hidden. UpdateResponseHandler shows it once
        // it knows how many records to download.
        ProgressDialog progressDialog = new TitledProgressDialog(context);
        // Cancelling through back aborts the request and image loads. A touch outside is ignored
        // because of the next line.
        progressDialog.setOnCancelListener(new ProgressCancelListener());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("更新");
        // The handler keeps the dialog and is the only place that shows, sizes and closes it.
        HttpUtils.get("/api/v1/ads.json", null, new UpdateResponseHandler(progressDialog));
        // Called right after the request is queued, without waiting for its response.
        AdManager.fetchPublicAds();
    }

    /**
     * 个人设置Fragment
     */
    public static final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * 创建回调
         *
         * @param savedInstanceState 系统参数
         */
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //从XML Resource加载设置偏好
            addPreferencesFromResource(R.xml.pref_apu_settings);
            //查找推送开关
            Preference setting_push_notify = getPreferenceScreen().findPreference("setting_push_notify");
            // A missing key yields null, so each lookup is checked before the preference is made
            // unclickable.
            if (setting_push_notify != null)
                setting_push_notify.setSelectable(false);
            Preference setting_only_wifi_update = getPreferenceScreen().findPreference("setting_only_wifi_update");
            if (setting_only_wifi_update != null)
                setting_only_wifi_update.setSelectable(false);
            Preference setting_notify_protect = getPreferenceScreen().findPreference("setting_notify_protect");
            if (setting_notify_protect != null)
                setting_notify_protect.setSelectable(false);
            // 设置"检查最新版本"项的摘要，显示当前版本号
            Preference checkLastestVersion = getPreferenceScreen().findPreference("setting_check_lastest_version");
            if (checkLastestVersion != null) {
                // 显示版本号
                String verName = AppUpdater.getVersionName(getActivity());
                // A null or empty version name leaves the summary blank instead of showing a bare
                // label.
                if (verName != null && !verName.isEmpty()) {
                    checkLastestVersion.setSummary(getString(R.string.current_version) + " : " + verName);
                } else {
                    checkLastestVersion.setSummary("");
                }
            }
        }

        /**
         * 偏好变化回调，切换通知保护
         *
         * @param sharedPreferences 偏好设置参数
         * @param key               偏好关键字
         */
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                    String key) {
            Preference preference = getPreferenceScreen().findPreference(key);
            // Only switch preferences are handled. Changes to any other key or type are ignored.
            if (preference != null && preference instanceof CustSwitchPreference) {
                CustSwitchPreference custPref = (CustSwitchPreference) preference;
                // Checked against the switch's new state, so turning it on shows the service's
                // foreground notification and turning it off removes it. The title follows the
                // same state.
                if (preference.getKey().equals("setting_notify_protect")) {
                    if (custPref.isChecked()) {
                        LockScreenService.getInstance().showForegroundNotification();
                        custPref.setTitle(R.string.setting_protect_on);
                    } else {
                        // Passing true also removes the notification that
                        // showForegroundNotification posted.
                        LockScreenService.getInstance().stopForeground(true);
                        custPref.setTitle(R.string.setting_protect_off);
                    }
                }
            }
        }

        /**
         * 添加按钮点击事件
         *
         * @param preferenceScreen 屏幕参数
         * @param preference       偏好
         * @return 是否消耗事件
         */
        @Override
        public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                                   Preference preference) {
            // Each known key consumes the click by returning true. Unknown keys go to the parent.
            if (preference.getKey().equals("setting_check_lastest_version")) {
                AppUpdater appUpdater = new AppUpdater(this.getActivity());
                appUpdater.checkUpdate();
                return true;
            } else if (preference.getKey().equals("setting_edit_password")) {
                Intent intent = new Intent(getActivity(), EditPasswordActivity.class);
                startActivity(intent);
                return true;
            } else if (preference.getKey().equals("setting_update_ads")) {
                // Uses the hosting activity as the dialog's context, so the dialog belongs to this
                // screen.
                updateAds(getActivity());
                return true;
            } else if (preference.getKey().equals("setting_login_out")) {
                UserManager.getInstance().logout();
                // MainActivity is opened right after logout, through an intent built on the
                // application context.
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                return true;
            } else {
                return super.onPreferenceTreeClick(preferenceScreen, preference);
            }

        }

        /**
         * 恢复时注册偏好变化监听
         */
        @Override
        public final void onResume() {
            super.onResume();
            // Registration here and removal in onPause keep the listener active only while the
            // fragment is visible.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * 暂停时注销偏好变化监听
         */
        @Override
        public final void onPause() {
            super.onPause();
            // Without this, the listener would stay registered with the preferences after the
            // fragment leaves the screen.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
