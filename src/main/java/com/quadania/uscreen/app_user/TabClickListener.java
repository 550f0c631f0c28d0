/*
 * Handles a click on one bottom tab of MainActivity. For the last tab without cookies it opens
 * LoginActivity instead of switching; every other click calls selectTab with the stored index.
 */
package com.quadania.uscreen.app_user;

import android.content.Intent;
import android.view.View;

import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.HttpUtils;

final class TabClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	final int index;
	
	TabClickListener(MainActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public final void onClick(View view) {
		// 如果是最后一个tab, 判断是否登录, 没有登录, 强制跳转到登录页面
		if (this.index == this.activity.tabIconIds.length - 1) {
			UserManager.getInstance();
			if (!HttpUtils.hasCookies()) {
				this.activity.startActivity(new Intent(this.activity.getApplicationContext(),
						LoginActivity.class));
				return;
			}
		}

		this.activity.selectTab(this.index);
	}
}
