/*
 * Opens WebPageActivity on the vouchers URL and passes a flag to hide its bottom bar.
 */
package com.quadania.uscreen.app_user.my.favorite;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.activity.WebPageActivity;
import com.quadania.uscreen.adcache.HttpUtils;

final class VoucherClickListener implements View.OnClickListener {

	final FavoriteListActivity activity;

	VoucherClickListener(FavoriteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 跳转到代金券页面
		Intent intent = new Intent(activity.getApplicationContext(), WebPageActivity.class);
		intent.putExtra("page_url",
        		HttpUtils.buildUrl("/api/v1/my/vouchers"));
		intent.putExtra("is_hidden_bottom_bar", true);
		activity.startActivity(intent);
	}
}
