/*
 * Completion handler for one ad image load. It holds the cell's image view, star and record. When
 * the load completes, it shows the bitmap and makes the image clickable with an AdClickListener
 * that reuses these fields. Failed or cancelled loads leave the cell with no image and no click
 * handler, because only completion is overridden.
 */
package com.quadania.uscreen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quadania.uscreen.adcache.ApiParsers;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 *
 * 载入广告图片
 */
final class AdImageLoadListener extends SimpleImageLoadingListener {
    final AdAdapter adapter;
    final ImageView imageView;
    final ApiParsers.AdParser.AdRecord item;
    final ImageView favoriteIcon;

    AdImageLoadListener(AdAdapter adapter, ImageView imageView, ApiParsers.AdParser.AdRecord item, ImageView favoriteIcon) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.item = item;
        this.favoriteIcon = favoriteIcon;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // the cell was reused for another item before this load finished
        if (imageView.getTag() != item) {
            return;
        }
        // 显示广告图片
        imageView.setImageBitmap(loadedImage);
        // 设置广告图片点击事件
        imageView.setOnClickListener(new AdClickListener(this, loadedImage));
    }
}
