/*
 * Receives the wallpaper AdManager picks for LockScreenThreeFragment. It stores the record in the
 * static currentWallpaper, so later views can reuse it, then sets the star and the background
 * image from the disk cache.
 */
package com.quadania.uscreen.lockscreen;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers.AdParser.AdRecord;
import com.quadania.uscreen.adcache.CacheFiles.DiskImageCache;
import com.quadania.uscreen.manager.AdManager;

final class WallpaperLoadCallbackThree implements AdManager.AdSelectedListener {
    private final LockScreenThreeFragment fragment;

    WallpaperLoadCallbackThree(LockScreenThreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdSelected(AdRecord ad) {
        // A null ad changes nothing: the previous wallpaper, star and background stay as they
        // were.
        if (ad != null) {
            LockScreenThreeFragment.currentWallpaper = ad;

            fragment.favoriteButton.setBackgroundResource(LockScreenThreeFragment.currentWallpaper.favorite ? R.drawable.red_star : R.drawable.white_star);

            Bitmap bm = DiskImageCache.load(ad.image);
            // A missing cached image leaves the current background in place while the record is
            // still kept.
            if (bm != null) {
                fragment.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(fragment.getResources(), bm));
            }
        }
    }
}
