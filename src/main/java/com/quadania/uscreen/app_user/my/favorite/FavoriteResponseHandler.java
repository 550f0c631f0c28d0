/*
 * Handles the reply with the user's favourite ads. It parses the ads and saves them to the local
 * database, then refills the open grid with the first 12 rows read back from that database. When
 * there is no database the reply is dropped.
 */
package com.quadania.uscreen.app_user.my.favorite;

import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.manager.UserManager;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

final class FavoriteResponseHandler extends HttpUtils.SessionExpiredHandler {

	final FavoriteActivity activity;
	
	FavoriteResponseHandler(FavoriteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers, JSONObject content) {
		if(UserManager.getInstance().getDatabase() != null) {
			// 解析并保存收藏的广告列表
			List ads = ApiParsers.AdParser.parseAds(content);
			if(ads != null) {
				// Saved with status 1, since the grid lists only rows with status 1 and favourite 1.
				ApiParsers.AdParser.saveAds(UserManager.getInstance().getDatabase(), 
						ads, 1, true);
				
				// After onDestroy both fields are null, so a late reply only saves the ads and
				// leaves the destroyed screen alone.
				if(activity.items != null && activity.gridView != null) {
					// 在同一个列表中重新填入第一页，分页任务从它之后接着取
					activity.items.clear();
					activity.items.addAll(ApiParsers.AdParser.queryAdsPaged(UserManager.getInstance().getDatabase(), null, 3, 0, 12));
					// With 12 rows shown, bottomOffset becomes 12, so the next pull up reads from
					// row 12. topOffset is left unchanged.
					activity.bottomOffset = activity.items.size();
					// The adapter wraps the same list, so this call makes the grid show the
					// refilled rows.
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
