/*
 * Base for the preference-screen tests. open signs in with the ready account, waits for the
 * profile and taps a row of the My tab. It then keeps the opened screen's PreferenceFragment in
 * fragment. The other helpers act on that fragment and on the latest dialog, idling the main
 * looper after each action so its effects can be checked at once.
 */
package com.quadania.uscreen.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.quadania.uscreen.AppTestCase;
import com.quadania.uscreen.R;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.storage.SettingsStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the preference screens of My, signed in with the stand-in's ready account. */
abstract class SettingsTestCase extends AppTestCase {

    /**
     * Set by open; click needs it, so open must run first.
     */
    PreferenceFragment fragment;

    /** Signs in, once the profile has arrived clicks the My tab's row and returns the screen it opened. */
    <T extends FragmentActivity> T open(Class<T> screen, int row, int container) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // has_child stays empty until the profile has arrived, and the My rows are tapped only
        // after that.
        waitFor(() -> !SettingsStore.getInstance().getString("has_child").isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab4).performClick();
        ((LinearLayout) main.findViewById(R.id.ll_my_items)).getChildAt(row).performClick();
        // The row's intent is checked, then the screen is built fresh without it. The toasts are
        // reset so that toast() waits for new ones rather than the login toast.
        assertEquals(screen.getName(), nextStarted(main));
        ShadowToast.reset();
        T activity = Robolectric.buildActivity(screen).setup().get();
        fragment = (PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(container);
        return activity;
    }

    /** Taps the preference's row in the list. */
    void click(String key) {
        // Walks the screen's top-level preferences to the key's position. The key must be among
        // them, because the loop stops only at a match.
        PreferenceScreen screen = fragment.getPreferenceScreen();
        int position = 0;
        while (!screen.getPreference(position).getKey().equals(key)) {
            position++;
        }
        // performItemClick at that position acts as a tap on the row.
        fragment.getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        ((AlertDialog) latest()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks items of the latest list dialog; a multi-choice list is then confirmed. */
    static void choose(int... items) {
        for (int item : items) {
            shadowOf((AlertDialog) latest()).clickOnItem(item);
        }
        // A multi-choice list applies the picks on confirm, so the positive button is pressed.
        if (((AlertDialog) latest()).getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            press(AlertDialog.BUTTON_POSITIVE);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for this toast, then forgets the toasts so far. */
    static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // After the reset, a second wait for the same text needs a new toast, as with two "设置成功"
        // in a row.
        ShadowToast.reset();
    }
}
