/*
 * Shows favourite ads in a pull-to-refresh grid as a sliding window over rows in the local
 * database. topOffset is the database offset of the first row held, and bottomOffset is one past
 * the last. LoadBottomTask adds the next 12 rows at the end, and LoadTopTask adds up to 12 earlier
 * rows at the front. After adding, each task trims the other end down to 256 rows. Each task sets
 * the exhausted flags from its page size and picks the pull modes from them. A network fetch
 * started in onCreate saves favourites and refills the first page.
 */
package com.quadania.uscreen.app_user.my.favorite;

import android.os.AsyncTask;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;
import com.quadania.uscreen.adapter.AdAdapter;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 */
public class FavoriteActivity extends UscreenActivity {
	PullToRefreshGridView gridView;
	
	/**
	 * This raw list is shared with the adapter and with FavoriteResponseHandler, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	List items = null;
	AdAdapter adapter = null;
	
	/**
	 * topExhausted starts true because the window begins at offset 0, and bottomExhausted stays
	 * false until a page comes back short.
	 */
	private boolean bottomExhausted = false;
	private boolean topExhausted = true;
	private int topOffset = 0;
	int bottomOffset = 0;
	
	/**
	 * Pulling down runs LoadTopTask and pulling up runs LoadBottomTask.
	 */
	PullToRefreshBase.OnRefreshListener2 refreshListener = new FavoriteRefreshListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		
		this.gridView = (PullToRefreshGridView) this.findViewById(R.id.gv_content);
		
		// 初始化适配器
		this.items = new ArrayList();
		this.adapter = new AdAdapter(this.getApplicationContext(), this.items);
		
		this.gridView.setAdapter(this.adapter);
		
		// This first page load and the network fetch below both run, and the fetch's handler later
		// replaces the list contents.
		new LoadBottomTask().execute();
		
		this.gridView.setOnRefreshListener(refreshListener);
		// A separate network fetch saves favourites to the database and then refills items with
		// the first page.
		HttpUtils.get("/api/v1/my/user_favorites", null, new FavoriteResponseHandler(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Setting these fields to null makes a task that finishes later skip its list and view
		// updates, although it still queries the database.
		this.gridView = null;
		if(this.items != null) {
			this.items.clear();
			this.items = null;
		}
		if(this.adapter != null) {
			this.adapter.release();
			this.adapter = null;
		}
			
		System.gc();
	}

	final class LoadBottomTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected final Void doInBackground(Void... params) {
			// Only waits 2 s. The rows are read later in onPostExecute.
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
			if(UserManager.getInstance().getDatabase() != null) {
				// Reads up to 12 rows starting at bottomOffset: with bottomOffset 24 and a full
				// page, items gains 12 rows and bottomOffset becomes 36.
				List page = ApiParsers.AdParser.queryAdsPaged(UserManager.getInstance().getDatabase(), null, 3, bottomOffset, 12);

				
				// 把数据添加到列表中
				if(FavoriteActivity.this.items != null) {
					if(page != null && page.size() > 0) {
						FavoriteActivity.this.items.addAll(page);
						FavoriteActivity.this.bottomOffset += page.size();
						
						// 滚动加载时，多余数据剔除
						while(FavoriteActivity.this.items.size() > 256) {
							FavoriteActivity.this.items.remove(0);
							
							FavoriteActivity.this.topOffset += 1;
							FavoriteActivity.this.topExhausted = false;
						}
						
						// 如果一次取回的数据小于分页数据，表示没有更多数据了
						if(page.size() < 12) {
							FavoriteActivity.this.bottomExhausted = true;
						}
					} else {
						// 没有更多数据
						FavoriteActivity.this.bottomExhausted = true;
					}
				}

				
				// 刷新页面数据
				if(FavoriteActivity.this.adapter != null) {
					FavoriteActivity.this.adapter.notifyDataSetChanged();
				}
				if(FavoriteActivity.this.gridView != null) {
					FavoriteActivity.this.gridView.onRefreshComplete();
				}

				
				if(FavoriteActivity.this.gridView != null) {
					// Each pull direction stays enabled only while that end may still have rows:
					// both ends done disables pulling, and both open allows pulling either way.
					if(FavoriteActivity.this.bottomExhausted && FavoriteActivity.this.topExhausted) {
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else if(!FavoriteActivity.this.bottomExhausted && FavoriteActivity.this.topExhausted){
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					} else if(FavoriteActivity.this.bottomExhausted && !FavoriteActivity.this.topExhausted) {
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			}
		}
	}
	
	final class LoadTopTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected final Void doInBackground(Void... params) {
			// Only waits 2 s. The rows are read later in onPostExecute.
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
			if(UserManager.getInstance().getDatabase() != null) {
				int offset, limit;
				// Reads the up to 12 rows just before topOffset: topOffset 30 gives offset 18 and
				// limit 12, topOffset 5 gives offset 0 and limit 5, and topOffset 0 gives limit 0.
				if(topOffset - 12 < 0) {
					offset = 0;
					limit = topOffset;
				} else {
					offset = topOffset - 12;
					limit = 12;
				}

				List page = ApiParsers.AdParser.queryAdsPaged(UserManager.getInstance().getDatabase(), null, 3, offset, limit);

				// 把数据添加到列表中
				if(FavoriteActivity.this.items != null) {
					if(page != null && page.size() > 0) {
						// The rows go in at the front, and topOffset falls by the same count, so
						// the topOffset 5 case brings it back to 0.
						FavoriteActivity.this.items.addAll(0, page);
						FavoriteActivity.this.topOffset -= page.size();
						
						// 滚动加载时，多余数据剔除
						while(FavoriteActivity.this.items.size() > 256) {
							// Trimming drops rows from the end, which also moves bottomOffset back
							// so LoadBottomTask will read them again.
							FavoriteActivity.this.items.remove(FavoriteActivity.this.items.size() - 1);

							FavoriteActivity.this.bottomOffset -= 1;
							FavoriteActivity.this.bottomExhausted = false;
						}
						
						// 如果一次取回的数据小于分页数据，表示没有更多数据了
						if(page.size() < 12) {
							// A short page means the read reached offset 0: in the topOffset 5
							// example, 5 rows are fewer than 12.
							FavoriteActivity.this.topExhausted = true;
						}
					} else {
						FavoriteActivity.this.topExhausted = true;
					}
				}
				
				
				// 刷新页面数据
				if(FavoriteActivity.this.adapter != null) {
					FavoriteActivity.this.adapter.notifyDataSetChanged();
				}

				// Call onRefreshComplete when the list has been refreshed.
				if(FavoriteActivity.this.gridView != null) {
					FavoriteActivity.this.gridView.onRefreshComplete();
				}

				
				if(FavoriteActivity.this.gridView != null) {
					if(FavoriteActivity.this.bottomExhausted && FavoriteActivity.this.topExhausted) {
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else if(!FavoriteActivity.this.bottomExhausted && FavoriteActivity.this.topExhausted){
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					} else if(FavoriteActivity.this.bottomExhausted && !FavoriteActivity.this.topExhausted) {
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						FavoriteActivity.this.gridView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			}
		}
	}

}
