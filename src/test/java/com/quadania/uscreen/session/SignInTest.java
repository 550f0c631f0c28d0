package com.quadania.uscreen.session;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.quadania.uscreen.AppTestCase;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.WelcomeActivity;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.app_user.my.settings.SettingsActivity;
import com.quadania.uscreen.app_user.session.EditPasswordActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.app_user.session.RegisterActivity;
import com.quadania.uscreen.app_user.session.ResetPasswordActivity;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.storage.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.smssdk.SMSSDK;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register with SMS code, reset and change password, session across restarts. */
public class SignInTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Takes the intent the previous screen just started, checks that it targets the expected class
     * and builds that screen from the same intent so its extras reach it. If nothing was started,
     * the intent is null and the call throws.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asks for an SMS code; returns the code the stand-in logged once the screen has its report. */
    private static String requestSmsCode(Activity activity, String phone) throws InterruptedException {
        type(activity, R.id.et_phonenumber, phone);
        click(activity, R.id.tv_get_verification_code);
        // The newest line under this tag must name the phone. Its last four characters are taken
        // as the code, so a line ending in "4821" yields "4821".
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String line = logs.get(logs.size() - 1).msg;
        assertTrue(line.contains(phone));
        Thread.sleep(200); // the stand-in reports from its own thread
        // Runs the messages the report posted to the main looper, so the screen has handled the
        // report before the caller types the code.
        ShadowLooper.idleMainLooper();
        return line.substring(line.length() - 4);
    }

    /** An account on the server, made as the register screen sends it. */
    private static void newAccount(String phone, String password) throws Exception {
        // Creates the account directly over HTTP rather than through the UI. It posts the same
        // form fields and MD5-hashed password as the register screen, so a later login through the
        // app matches.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/v1/users").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The username is "u" followed by the phone, for example "u13700000003".
            out.write(("username=u" + phone + "&mobile=" + phone + "&password=" + HttpUtils.md5(password))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // If the reply body lacks "20000", the test stops here.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("20000"));
    }

    private static LoginActivity signIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        // The loading page goes away once the login reply has been handled, whether it succeeded
        // or not. Callers then decide by isFinishing: true after a successful login, false after a
        // refusal.
        waitFor(() -> login.findViewById(R.id.loading_page).getVisibility() == View.GONE);
        return login;
    }

    /** Robolectric does not destroy the screens, which would unregister their SMS handlers. */
    @After
    public void unregisterSmsHandlers() {
        SMSSDK.unregisterAllEventHandler();
    }

    @Test
    public void loginKeepsSessionProfileAndDatabase() throws Exception {
        // A MainActivity started while signed out starts the login screen, which open() picks up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = open(main, LoginActivity.class);
        type(login, R.id.et_account, "13800138000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_login);
        // The login screen finishes itself on success. The nickname is awaited separately below
        // because it arrives later than the mobile and invite code.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(HttpUtils.hasCookies());
        assertEquals("13800138000", SettingsStore.getInstance().getString("mobile"));
        assertEquals(6, UserManager.getInviteCode().length());
        waitFor(() -> "示例用户".equals(SettingsStore.getInstance().getString("nickname")));
        assertNotNull(UserManager.getInstance().getDatabase());
    }

    @Test
    public void loginShowsMessagesForEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13800138000");
        // With the password left empty, the screen refuses before sending any request, so the
        // loading page stays hidden.
        click(login, R.id.bt_login);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.loading_page).getVisibility());

        login = signIn("13800138000", "654321");
        assertEquals("错误: 账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login keeps the screen open and leaves no session cookie.
        assertFalse(login.isFinishing());
        assertFalse(HttpUtils.hasCookies());
    }

    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity register = open(login, RegisterActivity.class);
        String code = requestSmsCode(register, "13700000001");
        TextView getCode = register.findViewById(R.id.tv_get_verification_code);
        // After a code request, the button's text becomes a countdown ending in 秒, and the button
        // stays disabled while it runs.
        waitFor(() -> getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isEnabled());
        type(register, R.id.et_verification_message_code, code);
        click(register, R.id.bt_verification);
        // The password part of the form becomes visible once the server accepts the code.
        waitFor(() -> register.findViewById(R.id.ll_register).getVisibility() == View.VISIBLE);

        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_password_repeat, "secret1");
        click(register, R.id.bt_register);
        // nextStarted consumes the started intent, so the first non-null result is kept in
        // started[0]. The short-circuit stops later polls from overwriting it with null.
        String[] started = new String[1];
        waitFor(() -> started[0] != null || (started[0] = nextStarted(register)) != null);
        assertEquals(MainActivity.class.getName(), started[0]);
        assertTrue(HttpUtils.hasCookies());
        assertEquals("13700000001", SettingsStore.getInstance().getString("mobile"));
    }

    @Test
    public void registerRefusesWrongSmsCodePasswordMismatchAndUnknownInviter() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = requestSmsCode(register, "13700000002");
        // Picks a code that surely differs from the real one: "0001" when the real code is "0000",
        // otherwise "0000".
        type(register, R.id.et_verification_message_code, code.equals("0000") ? "0001" : "0000");
        click(register, R.id.bt_verification);
        waitFor(() -> "短信验证码验证失败，请重新输入验证！".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_verification_message_code, code);
        click(register, R.id.bt_verification);
        waitFor(() -> register.findViewById(R.id.ll_register).getVisibility() == View.VISIBLE);

        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_password_repeat, "secret2");
        click(register, R.id.bt_register);
        // The mismatch is caught on the device, so this submit sends no request, as the request
        // count at the end confirms.
        assertEquals("两次密码输入不一致,请检查", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password_repeat, "secret1");
        // An inviter code the server does not know makes it refuse the registration with its own
        // message.
        type(register, R.id.et_inviter, "000000");
        click(register, R.id.bt_register);
        waitFor(() -> "错误: 邀请人无效".equals(ShadowToast.getTextOfLatestToast()));
        // only the second submit reached the server
        assertEquals(1, server.requests().stream()
                .filter(r -> r.startsWith("/api/v1/users ") && r.contains("13700000002")).count());
    }

    @Test
    public void resetPasswordWithSmsCodeThenLoginWithTheNewOne() throws Exception {
        // The account is created over HTTP first, so the reset works on a number that exists on
        // the server.
        newAccount("13700000003", "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forgot_password);
        ResetPasswordActivity reset = open(login, ResetPasswordActivity.class);
        type(reset, R.id.et_verification_message_code, requestSmsCode(reset, "13700000003"));
        click(reset, R.id.bt_forgot_password);
        // Step two, the new-password form, appears once the SMS code is accepted.
        waitFor(() -> reset.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
        type(reset, R.id.et_new_password, "newpass");
        type(reset, R.id.et_new_password_2, "newpass");
        click(reset, R.id.bt_setting_new_password);
        // The reset screen finishes after the new password is stored. The sign-in that follows
        // uses it to prove the change.
        waitFor(reset::isFinishing);

        assertTrue(signIn("13700000003", "newpass").isFinishing());
        assertTrue(HttpUtils.hasCookies());
    }

    @Test
    public void resetPasswordRefusesAWrongSmsCode() throws Exception {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        String code = requestSmsCode(reset, "13700000007");
        type(reset, R.id.et_verification_message_code, code.equals("0000") ? "0001" : "0000");
        click(reset, R.id.bt_forgot_password);
        waitFor(() -> "短信验证码验证失败，请重新输入验证！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the user on step one.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_step2).getVisibility());
    }

    /** Signs in and opens the change-password screen from Settings, after the launcher start. */
    private EditPasswordActivity openEditPassword(String phone, String password) throws Exception {
        // With start_count set to 1, WelcomeActivity is built. Idling the main looper two seconds
        // ahead runs the messages it posted before the sign-in.
        SettingsStore.getInstance().putInt("start_count", 1);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        newAccount(phone, password);
        assertTrue(signIn(phone, password).isFinishing());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen's first fragment is its PreferenceFragment. Calling
        // onPreferenceTreeClick with the edit-password preference acts as a tap, which starts
        // EditPasswordActivity.
        PreferenceFragment fragment = (PreferenceFragment) settings.getSupportFragmentManager().getFragments().get(0);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        fragment.onPreferenceTreeClick(screen, screen.findPreference("setting_edit_password"));
        EditPasswordActivity edit = open(settings, EditPasswordActivity.class);
        ImageView captcha = edit.findViewById(R.id.iv_verification_pic);
        // The captcha image loads asynchronously. Callers read its text from
        // server.lastCaptchaText once it is shown.
        waitFor(() -> captcha.getDrawable() != null);
        return edit;
    }

    /**
     * Fills the given old password and captcha, enters "changed1" in both new-password fields,
     * then submits.
     */
    private static void submitChange(EditPasswordActivity edit, String old, String captcha) {
        type(edit, R.id.et_old_password, old);
        type(edit, R.id.et_new_password, "changed1");
        type(edit, R.id.et_new_password_2, "changed1");
        type(edit, R.id.et_verification_code, captcha);
        click(edit, R.id.bt_save);
    }

    @Test
    public void changePasswordFromSettingsWithCaptcha() throws Exception {
        EditPasswordActivity edit = openEditPassword("13700000004", "oldpass");
        String shown = server.lastCaptchaText();
        ImageView captcha = edit.findViewById(R.id.iv_verification_pic);
        // Clearing the drawable lets the wait below tell the reloaded captcha from the old one.
        // Tapping the image requests a new captcha, whose text must differ.
        captcha.setImageDrawable(null);
        captcha.performClick();
        waitFor(() -> captcha.getDrawable() != null);
        assertNotEquals(shown, server.lastCaptchaText());

        // The latest captcha text is the one now shown, so submitting it passes the captcha check.
        submitChange(edit, "oldpass", server.lastCaptchaText());
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful sign-in with "changed1" proves the server stored the new password.
        assertTrue(signIn("13700000004", "changed1").isFinishing());
    }

    @Test
    public void changePasswordShowsTheServersMessageForWrongOldPassword() throws Exception {
        EditPasswordActivity edit = openEditPassword("13700000005", "oldpass");
        submitChange(edit, "wrongpass", server.lastCaptchaText());
        // The server's refusal is shown as its own message. The screen stays open with the loading
        // page hidden again, so the user can retry.
        waitFor(() -> "错误: 账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(View.GONE, edit.findViewById(R.id.loading_page).getVisibility());
    }

    @Test
    public void sessionSurvivesRestartAndEndsOnServersNeedLogin() throws Exception {
        newAccount("13700000006", "secret1");
        signIn("13700000006", "secret1");
        // Clearing the singletons and rerunning Application.onCreate acts as a process restart.
        // The session cookie and the user database must come back from storage.
        resetSingletons();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(HttpUtils.hasCookies());
        assertNotNull(UserManager.getInstance().getDatabase());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While signed in, MainActivity starts no login screen.
        assertNull(nextStarted(main));
        UserManager.getInstance().refreshIncome();
        // The first refresh, answered by the running server, sets the voucher to 12.5.
        waitFor(() -> UserManager.getInstance().getVoucher() == 12.5);

        // A new StubServer on the same port receives the next refresh with the old cookie. Its
        // reply signs the app out: cookies cleared, database null and user_uuid empty.
        server.stop();
        server = StubServer.start(18080);
        UserManager.getInstance().refreshIncome();
        waitFor(() -> !HttpUtils.hasCookies());
        assertNull(UserManager.getInstance().getDatabase());
        assertEquals("", SettingsStore.getInstance().getString("user_uuid"));
    }
}
