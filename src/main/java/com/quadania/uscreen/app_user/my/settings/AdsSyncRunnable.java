/*
 * Runs on a worker thread. It downloads each ad image not yet cached, drops records whose image
 * fails to load, and stores the remaining records once all are visited. It sends message 1 for
 * each record started and 0 at the end, and the owner's dialog closing stops the loop.
 */
package com.quadania.uscreen.app_user.my.settings;

import android.graphics.Bitmap;
import android.os.Handler;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.CacheFiles;
import com.quadania.uscreen.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

/**
 * 下载广告图片并保存广告记录
 */
final class AdsSyncRunnable implements Runnable {

    final List<ApiParsers.AdParser.AdRecord> ads;
    final UpdateResponseHandler owner;
    final Handler handler;

    AdsSyncRunnable(UpdateResponseHandler owner, List<ApiParsers.AdParser.AdRecord> ads, Handler handler) {
        this.ads = ads;
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Iterator<ApiParsers.AdParser.AdRecord> iterator = ads.iterator();
        // Closing the dialog, for example by cancelling it, ends the loop before the next record,
        // and then nothing is saved.
        while (iterator.hasNext() && owner.progressDialog.isShowing()) {
            // Sent before each record, so with 3 records the bar reaches 3 of 3 as the last one
            // starts.
            handler.sendEmptyMessage(1);
            ApiParsers.AdParser.AdRecord ad = iterator.next();
            if (!CacheFiles.DiskImageCache.exists(ad.image)) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ad.image);
                if (bitmap != null) {
                    CacheFiles.DiskImageCache.save(ad.image, bitmap);
                } else {
                    // Removing through the iterator keeps the walk valid and also drops the record
                    // from ads, so it is not saved.
                    iterator.remove();// 下载失败，移出本条记录
                }
            }
        }
        // Only an exhausted iterator leads to saving. An early stop by the dialog skips both the
        // final message and the save.
        if (!iterator.hasNext()) {
            handler.sendEmptyMessage(0);
            ApiParsers.AdParser.saveAds(UserManager.getInstance().getDatabase(), ads, 1, null);
        }
    }
}
