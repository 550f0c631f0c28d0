/*
 * Toggles the favorite flag on the wallpaper record that all LockScreenThreeFragment instances
 * share. It persists the new value through AdManager and swaps the star to match, red when
 * favorite and white otherwise.
 */
package com.quadania.uscreen.lockscreen;

import android.view.View;

import com.quadania.uscreen.R;
import com.quadania.uscreen.manager.AdManager;

final class FavoriteClickListenerThree implements View.OnClickListener {
    private final LockScreenThreeFragment fragment;

    FavoriteClickListenerThree(LockScreenThreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Before any wallpaper has loaded the record is null, and a tap does nothing.
        if (LockScreenThreeFragment.currentWallpaper != null) {
            LockScreenThreeFragment.currentWallpaper.favorite = !LockScreenThreeFragment.currentWallpaper.favorite;
            AdManager.updateFavorite(LockScreenThreeFragment.currentWallpaper.uuid, LockScreenThreeFragment.currentWallpaper.favorite);

            fragment.favoriteButton.setBackgroundResource(LockScreenThreeFragment.currentWallpaper.favorite ? R.drawable.red_star : R.drawable.white_star);
        }
    }
}
