/*
 * Cancelling the update dialog aborts all pending HTTP requests, stops the image loader, shows a
 * toast and dismisses the dialog. The closed dialog then ends the download loop at its next check.
 */
package com.quadania.uscreen.app_user.my.settings;

import android.content.DialogInterface;

import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 取消更新时中止请求和图片加载
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public final void onCancel(DialogInterface dialog) {
        HttpUtils.cancelAllRequests();
        ImageLoader.getInstance().stop();
        ToastUtils.showToast("更新中止");
        dialog.dismiss();
    }

}
