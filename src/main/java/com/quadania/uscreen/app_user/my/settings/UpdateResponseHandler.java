/*
 * Handles the ad list response. With no records it ends at once with a success toast. Otherwise it
 * sizes and shows the progress dialog and starts an AdsSyncRunnable thread, or reports an error
 * when no database is open. Its progressDialog field is shared with the runnable and the message
 * handler, which both read it and close it.
 */
package com.quadania.uscreen.app_user.my.settings;

import android.app.ProgressDialog;
import android.os.Handler;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.manager.UserManager;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更新广告配置 Handler
 */
final class UpdateResponseHandler extends HttpUtils.SessionExpiredHandler {

    final ProgressDialog progressDialog;

    UpdateResponseHandler(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * 访问成功Handler
     *
     * @param statusCode 状态码
     * @param headers    返回Header
     * @param response   返回变成JSON对象后的Raw Data
     */
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        List<ApiParsers.AdParser.AdRecord> ads = ApiParsers.AdParser.parseAds(response);
        // Zero records means nothing to download, so the still-hidden dialog is dismissed and
        // success is reported right away.
        if (ads.size() == 0) {
            progressDialog.dismiss();
            ToastUtils.showToast("更新成功");
        } else {
            // Max equals the record count because the runnable sends one step per record. For 5
            // records the bar runs from 0 to 5.
            progressDialog.setMax(ads.size());
            progressDialog.setProgress(0);
            progressDialog.show();

            // The runnable saves into this database at the end, so it must exist before the thread
            // starts.
            if (UserManager.getInstance().getDatabase() != null) {
                // Built here on the callback's thread, so messages from the worker are handled
                // back on this thread.
                Handler handler = new ProgressMessageHandler(this);
                Runnable updateRunnable = new AdsSyncRunnable(this, ads, handler);
                new Thread(updateRunnable).start();
            } else {
                progressDialog.dismiss();
                ToastUtils.showToast("错误: 广告数据库写入失败");
            }
        }

    }

    /**
     * 访问失败Handler
     *
     * @param statusCode  Status Code
     * @param headers     Http Headers
     * @param throwable   异常对象
     * @param errorResponse 返回的JSON对象
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Any request failure closes the dialog, whether or not it was shown, after a failure
        // toast.
        ToastUtils.showToast("更新失败");
        progressDialog.dismiss();
    }

}
