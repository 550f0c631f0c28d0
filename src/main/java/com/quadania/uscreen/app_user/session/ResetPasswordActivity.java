/*
 * Two-step password-reset screen: step one takes a phone number and an SMS code, and step two a
 * new password, held in step1Layout and step2Layout. Getting a code goes through
 * SendCodeClickListener with its countdown, the next button through ResetNextClickListener and
 * SMSSDK verification, and the submit button through ResetSubmitClickListener. The package-private
 * fields are the state those classes read. An SMSSDK event handler is registered on creation, and
 * all handlers are removed on destruction.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.HttpUtils;

public class ResetPasswordActivity extends UscreenActivity {
    EditText phoneInput;
    EditText codeInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    EditText captchaInput;
    ImageView captchaImage;
    /**
     * Starts as the empty string and is replaced when a captcha reply stores its key.
     */
    String captchaKey = "";
    View loadingView;
    LinearLayout step1Layout;
    LinearLayout step2Layout;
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
     * Created together with the activity, before onCreate binds any view.
     */
    Handler smsHandler = new ResetPasswordSmsHandler(this);
    private TextView getCodeText;
    private Button nextButton;
    private Button submitButton;

    static void setLoading(ResetPasswordActivity activity, boolean loading) {
        if (loading) {
            activity.loadingView.setVisibility(View.VISIBLE);
        } else {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    static void refreshCaptcha(ResetPasswordActivity activity) {
        // Clears the typed answer and then requests a key; the image follows once
        // ResetCaptchaResponseHandler gets the reply.
        activity.captchaInput.setText("");
        HttpUtils.get("/api/v1/captchas/new", null, new ResetCaptchaResponseHandler(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_password);

        loadingView = findViewById(R.id.loading_page);
        phoneInput = (EditText) findViewById(R.id.et_phonenumber);
        codeInput = (EditText) findViewById(R.id.et_verification_message_code);
        getCodeText = (TextView) findViewById(R.id.tv_get_verification_code);
        nextButton = (Button) findViewById(R.id.bt_forgot_password);
        submitButton = (Button) findViewById(R.id.bt_setting_new_password);
        step1Layout = (LinearLayout) findViewById(R.id.ll_step1);
        step2Layout = (LinearLayout) findViewById(R.id.ll_step2);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_new_password_2);
        captchaImage = (ImageView) findViewById(R.id.iv_verification_pic);
        captchaInput = (EditText) findViewById(R.id.et_verification_code);

        nextButton.setOnClickListener(new ResetNextClickListener(this));
        submitButton.setOnClickListener(new ResetSubmitClickListener(this));
        getCodeText.setOnClickListener(new SendCodeClickListener(this));
        captchaImage.setOnClickListener(new ResetCaptchaRefreshClickListener(this));


        // Initialised after all listeners are set and before the event handler is registered with
        // it.
        SMSSDK.initSDK(this, "YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET");
        SMSSDK.registerEventHandler(new ResetPasswordSmsEventHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler, not only the one this activity registered.
        SMSSDK.unregisterAllEventHandler();
    }
}
