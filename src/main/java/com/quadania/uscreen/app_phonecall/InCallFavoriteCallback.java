/*
 * Receives the ad chosen for the incoming-call screen and stores it as the shared
 * PhoneCallActivity.currentAd. When the ad's image is in the disk cache, it becomes the screen
 * background, and the favorite button turns red or white by the ad's favorite flag. A null ad
 * leaves everything unchanged; an uncached image still replaces currentAd.
 */
package com.quadania.uscreen.app_phonecall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers.AdParser.AdRecord;
import com.quadania.uscreen.adcache.CacheFiles;
import com.quadania.uscreen.manager.AdManager.AdSelectedListener;

final class InCallFavoriteCallback implements AdSelectedListener {

	final PhoneCallActivity activity;
	final RelativeLayout layout;
	final ImageButton button;

	InCallFavoriteCallback(PhoneCallActivity activity,
			RelativeLayout layout, ImageButton button) {
		this.activity = activity;
		this.layout = layout;
		this.button = button;
	}

	@Override
	public void onAdSelected(AdRecord ad) {
		if (ad != null) {
			PhoneCallActivity.currentAd = ad;

			Bitmap pic = CacheFiles.DiskImageCache.load(ad.image);
			if (pic != null) {
				layout.setBackgroundDrawable(new BitmapDrawable(
						activity.getResources(), pic));
				button.setImageResource(PhoneCallActivity.currentAd.favorite ? R.drawable.btn_favorite_red_normal
						: R.drawable.btn_favorite_white_normal);
			}

		}
	}
}
