/*
 * Shows the captcha image requested by CaptchaResponseHandler. A loaded bitmap goes into the
 * activity's captchaImage view. A failed load shows the refresh-verification-code toast, so the
 * user knows to ask for a new image.
 */
package com.quadania.uscreen.app_user.session;

import android.graphics.Bitmap;
import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class CaptchaImageLoadingListener extends SimpleImageLoadingListener {

    /**
     * Kept only to reach the RegisterActivity through captchaHandler.activity; this listener has
     * no state of its own.
     */
    final CaptchaResponseHandler captchaHandler;

    CaptchaImageLoadingListener(CaptchaResponseHandler captchaHandler) {
        this.captchaHandler = captchaHandler;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        captchaHandler.activity.captchaImage.setImageBitmap(loadedImage);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        ToastUtils.showToast(captchaHandler.activity.getResources().getString(R.string.refresh_verification_code));
    }
}
