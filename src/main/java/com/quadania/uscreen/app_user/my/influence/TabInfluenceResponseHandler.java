/*
 * Fills the influence screen from a server reply. It parses the level list, shows the user's
 * influence as a whole number and rebuilds a row of level icons. The icon image and the icon count
 * come from the bit length of influence divided by 10. It writes straight into InfluenceFragment's
 * fields and views, so the fragment must have built its level icon container before the reply
 * arrives.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.DensityUtil;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 影响力回调处理
 */
final class TabInfluenceResponseHandler extends HttpUtils.SessionExpiredHandler
{
    final InfluenceFragment fragment;

    TabInfluenceResponseHandler(InfluenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        List<ApiParsers.InfluenceParser.InfluenceEntry> items = ApiParsers.InfluenceParser.parseLevels(response);

        // Entry 0 holds the user's own influence. Fewer than six entries leave the count and icons
        // unchanged, and a reply after onDestroy has no views to fill.
        if (items.size() >= 6 && fragment.influenceText != null)
        {
            //取得影响力整数
            fragment.influence = items.get(0).influence;
            // %.0f rounds for display, while the level below truncates through the int cast. So
            // influence 249.6 shows 250 but gives level 24.
            fragment.influenceText.setText(String.format("%.0f", fragment.influence));

            //显示影响力等级
            int level = (int) fragment.influence / 10;
            // level is influence divided by 10 (the cast applies to influence alone), and msb is
            // its bit length. For example, influence 250 gives level 25 = 11001b and msb 5, so one
            // level2 icon. Influence below 10 gives msb 0 and one level1 icon.
            int msb = 0;
            while (level != 0)
            {
                level >>= 1;
                ++msb;
            }

            // Every 5 bits move to the next icon image, and stars counts 1 to 5 within it.
            int iconIndex = msb / 5;
            // msb 4 gives iconIndex 0 with five stars, and msb 5 moves to iconIndex 1 with one
            // star.
            int stars = msb % 5 + 1;

            int[] levelIconIds = new int[]{R.drawable.level1, R.drawable.level2, R.drawable.level3, R.drawable.level4};

            //最终限制在最高等级上
            if (iconIndex >= 4)
            {
                // msb 20 or more would index past the four images, so it is held at five of the
                // last one.
                iconIndex = 3;
                stars = 5;
            }

            // Old icons are removed so a reload does not append to them.
            fragment.levelIconContainer.removeAllViews();
            // One bitmap is decoded and shared by every ImageView in the row.
            Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), levelIconIds[iconIndex]);

            for (int i = 0; i < stars; i++)
            {
                ImageView imageView = new ImageView(fragment.getActivity());
                imageView.setImageBitmap(bitmap);
                // Each icon is a 20dp square, converted to pixels for the current screen.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(fragment.getActivity(), 20), DensityUtil.dip2px(fragment.getActivity(), 20)));

                fragment.levelIconContainer.addView(imageView);
            }

        }
    }

}
