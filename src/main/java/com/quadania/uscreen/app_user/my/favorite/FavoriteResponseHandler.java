package com.quadania.uscreen.app_user.my.favorite;

import com.quadania.uscreen.adapter.AdAdapter;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.manager.UserManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Saves the fetched favourites to the local database, then shows the first 12 rows read back from
 * it.
 */
final class FavoriteResponseHandler extends HttpUtils.SessionExpiredHandler {

	final FavoriteActivity activity;
	
	FavoriteResponseHandler(FavoriteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers, JSONObject content) {
		// Without a database the response is ignored entirely.
		if(UserManager.getInstance().getDatabase() != null) {
			// 解析并保存收藏的广告列表
			activity.items = ApiParsers.AdParser.parseAds(content);
			if(activity.items != null) {
				ApiParsers.AdParser.saveAds(UserManager.getInstance().getDatabase(), 
						activity.items, null, true);
				
				activity.items = ApiParsers.AdParser.queryAdsPaged(UserManager.getInstance().getDatabase(), null, 3, 0, 12);
				// gridView is null after onDestroy, so a late response changes nothing on screen.
				if(activity.items != null && activity.gridView != null) {
					// 创建滚动Adapter
					activity.gridView.setAdapter(new AdAdapter(activity.getApplicationContext(), activity.items));
				}
			}
		}
	}
}
