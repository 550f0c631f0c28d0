/*
 * Toggles the favorite flag on the wallpaper record that all LockScreenTwoFragment instances
 * share. It persists the new value through AdManager and swaps the star to match, red when
 * favorite and white otherwise.
 */
package com.quadania.uscreen.lockscreen;

import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.manager.AdManager;

final class FavoriteClickListenerTwo implements View.OnClickListener {
    private final LockScreenTwoFragment fragment;

    FavoriteClickListenerTwo(LockScreenTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Before any wallpaper has loaded the record is null, and a tap does nothing.
        if (LockScreenTwoFragment.currentWallpaper != null) {
            LockScreenTwoFragment.currentWallpaper.favorite = !LockScreenTwoFragment.currentWallpaper.favorite;
            AdManager.updateFavorite(LockScreenTwoFragment.currentWallpaper.uuid, LockScreenTwoFragment.currentWallpaper.favorite);

            fragment.favoriteButton.setBackgroundResource(LockScreenTwoFragment.currentWallpaper.favorite ? R.drawable.red_star : R.drawable.white_star);
        }
    }
}
