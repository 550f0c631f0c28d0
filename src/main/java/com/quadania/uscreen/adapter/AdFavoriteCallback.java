/*
 * Receives favorite changes made in ShowImageActivity and copies the new flag onto the record and
 * star icon of the grid cell that was clicked. This keeps the grid consistent when the user
 * returns to it.
 */
package com.quadania.uscreen.adapter;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.ShowImageActivity;
import com.quadania.uscreen.adcache.ApiParsers;

/**
 *
 * 广告图片点击事件回调类
 */
final class AdFavoriteCallback implements ShowImageActivity.FavoriteChangeListener
{
  final AdClickListener parent;
  
  AdFavoriteCallback(AdClickListener parent)
  {
    this.parent = parent;
  }
  
  public final void onFavoriteChanged(ApiParsers.AdParser.AdRecord item)
  {
    parent.loadListener.item.favorite = item.favorite;
    parent.loadListener.favoriteIcon.setImageResource(item.favorite ? R.drawable.red_star : R.drawable.white_star);
  }
}
