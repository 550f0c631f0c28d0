/*
 * Receives the captcha bitmap that ResetCaptchaResponseHandler requested and shows it in the
 * reset-password screen's captcha image, reaching the activity through that handler. If the load
 * fails, it only shows a toast asking for a refresh.
 */
package com.quadania.uscreen.app_user.session;

import android.graphics.Bitmap;
import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ResetCaptchaImageListener extends SimpleImageLoadingListener {

    final ResetCaptchaResponseHandler responseHandler;

    ResetCaptchaImageListener(ResetCaptchaResponseHandler responseHandler) {
        super();
        this.responseHandler = responseHandler;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // The view argument is ignored; the bitmap is always set on the activity's captchaImage.
        responseHandler.activity.captchaImage.setImageBitmap(loadedImage);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        ToastUtils.showToast(responseHandler.activity.getResources().getString(R.string.refresh_verification_code));
    }
}
