/*
 * Tests the profile preference screen opened from row 0 of the My tab. Each edit is sent to the
 * server and shown as the preference's summary. has_child decides whether fertility_status can be
 * set, and a failed save keeps the stored value. The tests use SettingsTestCase's open, click,
 * choose, press and toast helpers on the fragment it keeps.
 */
package com.quadania.uscreen.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.WebPageActivity;
import com.quadania.uscreen.app_user.my.profile.ProfileActivity;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.storage.SettingsStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends SettingsTestCase {
    private ProfileActivity activity;

    /**
     * Row 0 of the My list opens ProfileActivity, whose preference fragment sits in
     * R.id.layout_my_profile.
     */
    private void open() throws Exception {
        activity = open(ProfileActivity.class, 0, R.id.layout_my_profile);
    }

    /**
     * Opens the nickname's text dialog, replaces its text and confirms with the positive button.
     */
    private void editNickname(String nickname) {
        click("nickname");
        ((EditTextPreference) fragment.findPreference("nickname")).getEditText().setText(nickname);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private CharSequence summary(String key) {
        return fragment.findPreference(key).getSummary();
    }

    @Test
    public void profileShowsTheStoredProfileAndSendsEachEdit() throws Exception {
        open();
        assertEquals("示例用户", summary("nickname"));
        // The nickname is changed and then set back, so the later checks see the original profile.
        editNickname("小明");
        waitFor(() -> "小明".equals(summary("nickname")));
        toast("设置成功");
        editNickname("示例用户");
        waitFor(() -> "示例用户".equals(summary("nickname")));
        toast("设置成功");

        click("sex");
        // Item 1 of the sex list shows as "女" and is stored as "2", as the re-fetch below checks.
        choose(1);
        toast("设置成功");
        assertEquals("女", summary("sex"));
        click("birthday");
        DatePickerDialog picker = (DatePickerDialog) latest();
        // DatePicker months count from zero, so month 5 is June and the summary reads
        // "1995-06-20".
        picker.updateDate(1995, 5, 20);
        press(DatePickerDialog.BUTTON_POSITIVE);
        toast("设置成功");
        assertEquals("1995-06-20", summary("birthday"));

        // What was sent comes back with the profile at the next sign-in.
        SettingsStore.getInstance().remove("sex");
        // After "sex" is removed locally, logging in again with the stored user_uuid fetches the
        // profile anew. "2" reappearing proves the server kept the edit.
        UserManager.getInstance().login(SettingsStore.getInstance().getString("user_uuid"));
        waitFor(() -> "2".equals(SettingsStore.getInstance().getString("sex")));
        assertEquals("1995-06-20", SettingsStore.getInstance().getString("birthday"));

        // The detail link opens WebPageActivity on the bundled details page.
        activity.findViewById(R.id.tv_detail).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("file:///android_asset/html/details.html", details.getStringExtra("page_url"));
    }

    @Test
    public void hasChildOneEnablesFertilityStatusAndOtherValuesClearIt() throws Exception {
        open();
        Preference fertility = fragment.findPreference("fertility_status");
        // fertility_status cannot be edited until has_child is answered with item 0.
        assertFalse(fertility.isEnabled());
        click("has_child");
        choose(0);
        assertTrue(fertility.isEnabled());
        assertEquals("是否有孩子", fragment.findPreference("has_child").getTitle());
        click("fertility_status");
        // fertility_status is multi-choice, so choose confirms it. The summary joins the two picks
        // with "/".
        choose(1, 2);
        toast("设置成功");
        assertEquals(2, summary("fertility_status").toString().split("/").length);

        click("has_child");
        choose(1);
        toast("设置成功");
        // Any other has_child answer disables fertility_status again and empties its stored set.
        // The title also switches to the longer form with the hint.
        assertFalse(fertility.isEnabled());
        assertTrue(SettingsStore.getInstance().getStringSet("fertility_status").isEmpty());
        assertEquals("是否有孩子（选“是”后可填写育儿状况）", fragment.findPreference("has_child").getTitle());
    }

    @Test
    public void failedSavesShowTheFailureMessageAndKeepTheOldValue() throws Exception {
        open();
        // The next profile request gets HTTP 500, so the profession stays unset and its summary
        // keeps "未设置".
        server.failNext("/api/v1/user_profile", 500);
        click("profession");
        choose(0);
        toast("网络问题，设置失败");
        assertNull(SettingsStore.getInstance().getString("profession", null));
        assertEquals("未设置", summary("profession"));

        // An empty nickname is refused with its own toast, and the stored nickname stays.
        editNickname("");
        toast("昵称修改失败");
        assertEquals("示例用户", SettingsStore.getInstance().getString("nickname"));
    }
}
