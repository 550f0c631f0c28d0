/*
 * Runs on the worker thread that AdsResponseHandler starts, so that each kept ad's image is on
 * disk before the ads are stored. Images already cached are skipped; missing ones are downloaded
 * synchronously and saved.
 */
package com.quadania.uscreen.manager;

import android.graphics.Bitmap;

import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.adcache.CacheFiles.DiskImageCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

final class ImagePrefetchTask implements Runnable {
    final AdsResponseHandler owner;

    final List ads;

    ImagePrefetchTask(AdsResponseHandler owner, List ads) {
        this.owner = owner;
        this.ads = ads;
    }

    @Override
    public final void run() {
        // 预加载图片并存盘
        for (Iterator<AdParser.AdRecord> iterator = ads.iterator(); iterator.hasNext(); ) {
            AdParser.AdRecord ad = iterator.next();
            if (!DiskImageCache.exists(ad.image)) {
                // 如果为找到则下载后保存
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ad.image);
                // An ad whose image cannot be loaded is dropped through the iterator, so saveAds
                // never stores it; the list passed in must therefore allow removal.
                if (bitmap != null) {
                    DiskImageCache.save(ad.image, bitmap);
                } else {
                    // 下载后没有得到图片，删除该广告
                    iterator.remove();
                }
            }
        }
        AdParser.saveAds(UserManager.getInstance().getDatabase(), ads, Integer.valueOf(1), null);
    }
}
