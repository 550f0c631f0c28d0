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
    final ImageView view;
    final ShowImageActivity activity;

    ImageFavoriteListener(ShowImageActivity activity, ImageView favoriteImageView) {
        this.activity = activity;
        view = favoriteImageView;
    }

    @Override
    public final void onClick(View v) {
        String uuid = ShowImageActivity.item.uuid;
        ShowImageActivity.item.favorite = !ShowImageActivity.item.favorite;
        boolean favorite = ShowImageActivity.item.favorite;
        AdManager.updateFavorite(uuid, favorite);
        view.setImageResource(ShowImageActivity.item.favorite ? R.drawable.red_star : R.drawable.white_star);

        if (ShowImageActivity.callback != null)
            ShowImageActivity.callback.onFavoriteChanged(ShowImageActivity.item);
    }
}
