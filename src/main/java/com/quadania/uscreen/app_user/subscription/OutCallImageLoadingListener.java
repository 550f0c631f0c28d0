package com.quadania.uscreen.app_user.subscription;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quadania.uscreen.adcache.CacheFiles;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a loaded template image and caches it unless it comes from the assets.
 */
final class OutCallImageLoadingListener extends SimpleImageLoadingListener {
    final String imageUrl;
    final ImageView imageView;
    final SubscriptionOutCallSettingsActivity activity;

    OutCallImageLoadingListener(SubscriptionOutCallSettingsActivity activity, String url, ImageView image) {
        this.activity = activity;
        imageUrl = url;
        imageView = image;
    }

    @Override
    public final void onLoadingComplete(String ss, View view, Bitmap bitmap) {
        super.onLoadingComplete(ss, view, bitmap);
        if (imageUrl.indexOf("assets") != 0) {
            CacheFiles.DiskImageCache cache = null;
            if (cache != null) {
                cache.save(imageUrl, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
    }
}
