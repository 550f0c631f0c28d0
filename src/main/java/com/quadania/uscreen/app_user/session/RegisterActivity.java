/*
 * Two-step sign-up screen: a phone-verification step and a registration step, switched by swapping
 * the visibility of verificationLayout and registerLayout and tracked by inRegisterStep. It
 * attaches listeners for captcha refresh, sending and checking the SMS code, registration and the
 * login link. It also registers an SMSSDK event handler on creation and removes it on destruction.
 * Static helpers move to the registration step, start a login through /api/v1/login_uuid with
 * RegisterLoginHandler, and fetch a new captcha through CaptchaResponseHandler.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.loopj.android.http.RequestParams;

/**
 * 注册
 * 验证手机
 */
public class RegisterActivity extends UscreenActivity {
    EditText phoneInput;
    EditText phoneRegisterInput;
    EditText captchaInput;
    ImageView captchaImage;
    /**
     * Starts as the empty string; this class itself never assigns it again.
     */
    String captchaKey = "";
    EditText smsCodeInput;
    EditText inviterInput;
    EditText passwordInput;
    EditText passwordRepeatInput;
    /**
     * True while the registration step is showing; finish reads it to decide between stepping back
     * and closing.
     */
    boolean inRegisterStep = false;
    TextView titleText;
    LinearLayout verificationLayout;
    LinearLayout registerLayout;
    private View loadingView;
    private View loginLinkView;
    private View registerButton;
    private View verificationButton;
    private TextView getCodeText;
    private EditText usernameInput;
    private final int eventGetCode = 101;
    private final int eventSubmit = 102;
    private final int eventVerify = 103;
    private final int eventRegister = 104;
    private final int eventLogin = 105;
    /**
     * Starts at eventGetCode, 101, and is package-private, so other classes in the package can
     * change it.
     */
    int currentEvent = eventGetCode;
    /**
     * Created together with the activity, before onCreate runs.
     */
    Handler smsHandler = new RegisterSmsHandler(this);

    /**
     * The flag is set before the layouts are swapped, so a later finish call knows to step back to
     * verification.
     */
    static void showRegisterStep(RegisterActivity activity) {
        activity.inRegisterStep = true;
        activity.titleText.setText(R.string.register);
        activity.verificationLayout.setVisibility(View.GONE);
        activity.registerLayout.setVisibility(View.VISIBLE);
    }

    static void login(RegisterActivity activity, String account, String password) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        // The toast and overlay are shown before the request, and the password goes to
        // RegisterLoginHandler instead of into the params.
        ToastUtils.showToast("登录中");
        activity.setLoading(true);
        HttpUtils.get("/api/v1/login_uuid", params, new RegisterLoginHandler(activity, account, password));
    }

    static void refreshCaptcha(RegisterActivity activity) {
        // The typed answer is cleared before the new captcha is requested.
        activity.captchaInput.setText("");
        HttpUtils.get("/api/v1/captchas/new", null, new CaptchaResponseHandler(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);

        titleText = (TextView) findViewById(R.id.tv_title);
        verificationLayout = (LinearLayout) findViewById(R.id.ll_verification);
        registerLayout = (LinearLayout) findViewById(R.id.ll_register);
        captchaImage = (ImageView) findViewById(R.id.iv_verification_pic);
        loadingView = findViewById(R.id.loading_page);
        loginLinkView = findViewById(R.id.bt_register_login);
        registerButton = findViewById(R.id.bt_register);
        verificationButton = findViewById(R.id.bt_verification);
        getCodeText = (TextView) findViewById(R.id.tv_get_verification_code);
        phoneInput = (EditText) findViewById(R.id.et_phonenumber);
        phoneRegisterInput = (EditText) findViewById(R.id.et_phonenumber_register);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordRepeatInput = (EditText) findViewById(R.id.et_password_repeat);
        captchaInput = (EditText) findViewById(R.id.et_verification_code);
        smsCodeInput = (EditText) findViewById(R.id.et_verification_message_code);
        inviterInput = (EditText) findViewById(R.id.et_inviter);

        captchaImage.setOnClickListener(new RefreshCaptchaClickListener(this));
        loginLinkView.setOnClickListener(new GoToLoginClickListener(this));
        verificationButton.setOnClickListener(new SubmitSmsCodeClickListener(this));
        registerButton.setOnClickListener(new RegisterSubmitClickListener(this));
        getCodeText.setOnClickListener(new SendSmsCodeClickListener(this));


        // The SDK is initialised before the event handler is registered, and both happen after the
        // views are bound.
        SMSSDK.initSDK(this, "YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET");
        SMSSDK.registerEventHandler(new RegisterSmsEventHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every handler registered with SMSSDK, not only the one added in onCreate.
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void finish() {
        // In the registration step, finish (also reached by the default back action) returns to
        // phone verification and keeps the activity open; a second finish then closes it.
        if (this.inRegisterStep) {
            this.inRegisterStep = false;
            titleText.setText(R.string.verification_mobile);
            verificationLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
        } else {
            super.finish();
        }
    }

    final void setLoading(final boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }
}
