/*
 * Login screen: it binds the account and password fields and attaches listeners to the login
 * button and the forgot-password and register texts. The static login helper shows the loading
 * overlay and starts sign-in by requesting /api/v1/login_uuid with the account, handing both
 * account and password to LoginUuidHandler. hideLoading is the static way to remove the overlay.
 */
package com.quadania.uscreen.app_user.session;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends UscreenActivity {
    /**
     * Package-private, so other classes in this package can read them.
     */
    EditText accountInput;
    EditText passwordInput;
    private TextView forgotPasswordText;
    private TextView registerText;
    private Button loginButton;
    private View loadingView;

    static void hideLoading(LoginActivity activity) {
        activity.setLoading(false);
    }

    static void login(LoginActivity activity, String account, String password) {
        RequestParams params = new RequestParams();
        // Only the account goes into this request; the password travels with the handler, not in
        // these params.
        params.put("account", account);
        ToastUtils.showToast("登录中");
        // The overlay is shown before the request starts; in this class only hideLoading or
        // setLoading(false) hides it again.
        activity.setLoading(true);
        HttpUtils.get("/api/v1/login_uuid", params, new LoginUuidHandler(activity, account, password));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        loadingView = findViewById(R.id.loading_page);
        loginButton = (Button) findViewById(R.id.bt_login);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgot_password);
        registerText = (TextView) findViewById(R.id.tv_register);
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);

        loginButton.setOnClickListener(new LoginClickListener(this));
        forgotPasswordText.setOnClickListener(new ForgotPasswordClickListener(this));
        registerText.setOnClickListener(new OpenRegisterClickListener(this));
    }

    final void setLoading(final boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

    }
}
