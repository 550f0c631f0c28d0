/*
 * Click on a loaded ad image. When the record has a URL and the network is up, it opens the URL in
 * WebPageActivity. Otherwise it shows the bitmap full screen via ShowImageActivity.show, with an
 * AdFavoriteCallback so that a favorite change there also updates this cell's star.
 */
package com.quadania.uscreen.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.quadania.uscreen.activity.ShowImageActivity;
import com.quadania.uscreen.activity.WebPageActivity;
import com.quadania.uscreen.adcache.HttpUtils;

/**
 * 广告图片点击事件
 *
 */
final class AdClickListener implements View.OnClickListener {
    final AdImageLoadListener loadListener;
    final Bitmap bitmap;

    AdClickListener(AdImageLoadListener loadListener, Bitmap bitmap) {
        this.loadListener = loadListener;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(View v) {
        if ((loadListener.item.url != null) && (HttpUtils.isNetworkAvailable())) {
            Intent intent = new Intent(loadListener.adapter.context, WebPageActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is set because the adapter's context need not be an activity.
            intent.putExtra("page_url", loadListener.item.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loadListener.adapter.context.startActivity(intent);
        } else {
            ShowImageActivity.show(loadListener.adapter.context, bitmap, loadListener.item, new AdFavoriteCallback(this));
        }
    }
}
