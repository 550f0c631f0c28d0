/*
 * Applies progress messages from the download thread to the owner's dialog. A what of 0 closes it
 * with a success toast, and any other value advances the bar by one.
 */
package com.quadania.uscreen.app_user.my.settings;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.adcache.ToastUtils;

/**
 * 更新进度条，what为0时表示更新完成
 */
final class ProgressMessageHandler extends Handler {

    final UpdateResponseHandler owner;

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so
     * dialog changes run there rather than on the worker.
     */
    ProgressMessageHandler(UpdateResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.progressDialog.dismiss();
            ToastUtils.showToast("更新成功");
        } else {
            owner.progressDialog.incrementProgressBy(1);
        }
    }

}
