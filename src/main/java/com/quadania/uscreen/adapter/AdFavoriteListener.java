/*
 * Star click in the ad grid. It flips the bound record's favorite flag, saves the new value
 * through AdManager under the record's uuid and redraws the star: red when the ad is a favorite,
 * white when it is not. The record object is the one held in the grid's list, so later binds show
 * the new flag.
 */
package com.quadania.uscreen.adapter;

import android.view.View;
import android.widget.ImageView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.manager.AdManager;

/**
 *
 * 点击收藏图标
 */
final class AdFavoriteListener implements View.OnClickListener {
    final AdAdapter adapter;
    final ApiParsers.AdParser.AdRecord item;
    final ImageView favoriteIcon;

    AdFavoriteListener(AdAdapter adapter, ApiParsers.AdParser.AdRecord item, ImageView favoriteIcon) {
        this.adapter = adapter;
        this.item = item;
        this.favoriteIcon = favoriteIcon;
    }

    @Override
    public final void onClick(View v) {
        item.favorite = !item.favorite;
        AdManager.updateFavorite(item.uuid, item.favorite);
        favoriteIcon.setImageResource(item.favorite ? R.drawable.red_star : R.drawable.white_star);
    }
}
