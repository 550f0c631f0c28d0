/*
 * Toggles the favorite flag of the ad shown in ShowImageActivity, saves the flag through
 * AdManager, swaps the star icon and then notifies the listener that was passed to show(). It
 * reads the item and the callback from ShowImageActivity's static fields. onCreate attaches this
 * listener only when item is non-null.
 */
package com.quadania.uscreen.activity;

import android.view.View;
import android.widget.ImageView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.manager.AdManager;

/**
 * 收藏图标状态
 *
 */
final class ImageFavoriteListener implements View.OnClickListener {
    final ImageView favoriteIcon;
    final ShowImageActivity activity;

    ImageFavoriteListener(ShowImageActivity activity, ImageView favoriteImageView) {
        this.activity = activity;
        favoriteIcon = favoriteImageView;
    }

    @Override
    public final void onClick(View v) {
        ShowImageActivity.item.favorite = !ShowImageActivity.item.favorite;
        AdManager.updateFavorite(ShowImageActivity.item.uuid, ShowImageActivity.item.favorite);
        favoriteIcon.setImageResource(ShowImageActivity.item.favorite ? R.drawable.red_star : R.drawable.white_star);

        // The callback is null when show() was given none; the screen still updates on its own.
        if (ShowImageActivity.callback != null)
            ShowImageActivity.callback.onFavoriteChanged(ShowImageActivity.item);
    }
}
