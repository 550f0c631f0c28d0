/*
 * Password-change screen: on creation it binds the form views, requests a captcha at once, lets a
 * tap on the captcha image fetch a new one, and sends the form through EditSaveClickListener. Its
 * package-private fields are the state that the listeners and response handlers read and write,
 * and EditCaptchaResponseHandler fills in captchaKey.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.HttpUtils;

public class EditPasswordActivity extends UscreenActivity {
    View loadingView;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText newPasswordConfirmInput;
    EditText captchaInput;
    ImageView captchaImage;
    /**
     * Starts as the empty string; EditSaveClickListener refuses to submit while it is still empty,
     * so a key must first arrive in a captcha reply.
     */
    String captchaKey = "";
    private Button saveButton;

    static void setLoading(EditPasswordActivity activity, boolean loading) {
        if (loading) {
            activity.loadingView.setVisibility(View.VISIBLE);
        } else {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_password);

        captchaImage = (ImageView) findViewById(R.id.iv_verification_pic);
        captchaInput = (EditText) findViewById(R.id.et_verification_code);
        loadingView = findViewById(R.id.loading_page);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        newPasswordConfirmInput = (EditText) findViewById(R.id.et_new_password_2);

        // Must come after captchaInput is bound, because refreshCaptcha clears that field.
        refreshCaptcha();
        captchaImage.setOnClickListener(new EditRefreshClickListener(this));

        saveButton = (Button) findViewById(R.id.bt_save);
        saveButton.setOnClickListener(new EditSaveClickListener(this));
    }

    final void refreshCaptcha() {
        // Empties the typed answer first; the new key replaces captchaKey only when the reply
        // arrives.
        captchaInput.setText("");
        HttpUtils.get("/api/v1/captchas/new", null, new EditCaptchaResponseHandler(this));
    }
}
