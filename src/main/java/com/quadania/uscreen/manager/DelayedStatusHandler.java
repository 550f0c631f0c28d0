/*
 * Runs after the five-second delay set by AdCheckHandler once the server accepts an ad. It reports
 * the push uuid to the server and updates the ad's access time locally.
 */
package com.quadania.uscreen.manager;

import android.os.Handler;
import android.os.Message;

import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.HttpUtils;
import com.loopj.android.http.RequestParams;

final class DelayedStatusHandler extends Handler {
    final AdCheckHandler checkHandler;
    final String pushUuid;

    DelayedStatusHandler(AdCheckHandler checkHandler, String pushUuid) {
        this.checkHandler = checkHandler;
        this.pushUuid = pushUuid;
    }

    @Override
    public final void handleMessage(Message message) {
        RequestParams params = new RequestParams();
        params.put("push_uuid", pushUuid);
        HttpUtils.post("/api/v1/update_ad_push_status", params, new HttpUtils.SessionExpiredHandler());
        // The message content is ignored; each delivered message sends one report and one
        // access-time update.
        AdParser.updateAccessTime(UserManager.getInstance().getDatabase(), checkHandler.ad.uuid);
    }
}
