/*
 * Receives the result of an asynchronous image loader request and puts the finished bitmap on the
 * ImageView given at construction.
 */
package com.quadania.uscreen.app_user.subscription;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a loaded template image.
 */
final class InCallImageLoadingListener extends SimpleImageLoadingListener {
    final ImageView imageView;
    final SubscriptionInCallSettingsActivity activity;

    InCallImageLoadingListener(SubscriptionInCallSettingsActivity activity, ImageView image) {
        this.activity = activity;
        imageView = image;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The superclass callback is empty; the bitmap goes to the stored view, not to the view
        // argument that the loader passes.
        super.onLoadingComplete(imageUri, view, bitmap);
        imageView.setImageBitmap(bitmap);
    }
}
