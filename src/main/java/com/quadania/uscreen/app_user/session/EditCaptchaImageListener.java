/*
 * Receives the captcha bitmap requested by EditCaptchaResponseHandler and shows it in the
 * password-change screen's captcha image, reaching the activity through that handler. A failed
 * load only shows a toast asking for a refresh.
 */
package com.quadania.uscreen.app_user.session;

import android.graphics.Bitmap;
import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 修改密码，获取验证码图片
 */
final class EditCaptchaImageListener extends SimpleImageLoadingListener {

    final EditCaptchaResponseHandler responseHandler;

    EditCaptchaImageListener(EditCaptchaResponseHandler responseHandler) {
        super();
        this.responseHandler = responseHandler;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        super.onLoadingComplete(imageUri, view, bitmap);
        // The view argument is not used; the bitmap always goes to the activity's captchaImage.
        responseHandler.activity.captchaImage.setImageBitmap(bitmap);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        ToastUtils.showToast(responseHandler.activity.getResources().getString(R.string.refresh_verification_code));
    }
}
