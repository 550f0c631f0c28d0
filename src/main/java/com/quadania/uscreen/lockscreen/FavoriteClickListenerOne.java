/*
 * Toggles the favorite flag on the wallpaper record that all LockScreenOneFragment instances
 * share. It persists the new value through AdManager and swaps the star to match, red when
 * favorite and white otherwise.
 */
package com.quadania.uscreen.lockscreen;

import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.manager.AdManager;

final class FavoriteClickListenerOne implements View.OnClickListener {
    private final LockScreenOneFragment fragment;

    FavoriteClickListenerOne(LockScreenOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Before any wallpaper has loaded the record is null, and a tap does nothing.
        if (LockScreenOneFragment.currentWallpaper != null) {
            LockScreenOneFragment.currentWallpaper.favorite = !LockScreenOneFragment.currentWallpaper.favorite;
            AdManager.updateFavorite(LockScreenOneFragment.currentWallpaper.uuid, LockScreenOneFragment.currentWallpaper.favorite);

            fragment.favoriteButton.setBackgroundResource(LockScreenOneFragment.currentWallpaper.favorite ? R.drawable.red_star : R.drawable.white_star);
        }
    }
}
