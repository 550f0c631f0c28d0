/*
 * A menu of three rows built from arrays that match by index: titleIds, iconIds and
 * clickListeners. Entry i of each array belongs to the same row. The loop runs over
 * clickListeners, so the other two arrays need at least as many entries.
 */
package com.quadania.uscreen.app_user.my.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.activity.UscreenActivity;

/**
 * 我的收藏菜单
 */
public class FavoriteListActivity extends UscreenActivity {
	private LinearLayout container;

	final int[] titleIds = new int[] {R.string.favorite_ads, R.string.favorite_voucher, R.string.browse_history};
	final int[] iconIds = new int[] {R.drawable.icon_star, R.drawable.icon_info, R.drawable.balance_record};
	/**
	 * The listeners are made during field setup with this activity; they only keep the reference
	 * and use it when clicked.
	 */
	final View.OnClickListener[] clickListeners = new View.OnClickListener[] {
			new FavoriteEntryClickListener(this),
			new VoucherClickListener(this),
			new HistoryEntryClickListener(this)
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_list);
		
		container = (LinearLayout) this.findViewById(R.id.ll_my_items);
		
		for(int i=0; i<this.clickListeners.length; i++) {
			int iconId = this.iconIds[i];
			int titleId = this.titleIds[i];
			
			View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.list_item_ex, null);
			// Inflating with a null parent drops the layout params of the XML root, so width and
			// height are set here.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView iconView = (ImageView) view.findViewById(R.id.iv_list_item);
			// The icon is hidden, so the image set below stays invisible.
			iconView.setVisibility(View.GONE);
			TextView titleView = (TextView) view.findViewById(R.id.tv_list_item);

			ImageView tipView = (ImageView) view.findViewById(R.id.iv_list_tip);
			// The tip image is made visible on every row.
			tipView.setVisibility(View.VISIBLE);

			iconView.setImageResource(iconId);
			titleView.setText(titleId);
			view.setOnClickListener(this.clickListeners[i]);

			container.addView(view);
		}
	}

}
