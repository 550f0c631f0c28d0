/*
 * Full-screen view of one ad image with its title and favorite star. show() passes the bitmap, ad
 * record and change listener through static fields rather than intent extras, then starts the
 * activity. onCreate reads those fields, ImageFavoriteListener shares them and onDestroy clears
 * them. show() is synchronized, so two callers cannot interleave their three assignments.
 */
package com.quadania.uscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers;

/**
 * 显示广告大图
 *
 */
public class ShowImageActivity extends Activity {
    private static Bitmap image = null;
    static ApiParsers.AdParser.AdRecord item = null;
    static FavoriteChangeListener callback = null;

    // 显示广告大图
    public synchronized static void show(Context context, Bitmap bitmap, ApiParsers.AdParser.AdRecord item, FavoriteChangeListener callback) {
        image = bitmap;
        ShowImageActivity.item = item;
        ShowImageActivity.callback = callback;
        // FLAG_ACTIVITY_NEW_TASK lets show() be called with a non-activity context, such as an
        // adapter's context.
        context.startActivity(new Intent(context, ShowImageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 一个广告图片父布局
        setContentView(R.layout.ad_grid_item);
        // 图片显示
        if (image != null) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(image);
        }
        // 标题处理
        if (item != null) {
            String title = item.title;
            // A title longer than 20 characters keeps its first 20 characters plus "...". For
            // example, a 25-character title is shown as 20 characters followed by "...".
            title = title.length() > 20 ? title.substring(0, 20) + "..." : title;
            // 设置标题
            TextView textView = (TextView) findViewById(R.id.tv_text);
            textView.setText(title);
            // 换收藏图标
            ImageView favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
            favoriteIcon.setImageResource(item.favorite ? R.drawable.red_star : R.drawable.white_star);
            // 设置是否收藏 添加图标状态
            favoriteIcon.setOnClickListener(new ImageFavoriteListener(this, favoriteIcon));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the fields stops the static references from keeping the bitmap, record and
        // listener reachable after the screen closes.
        image = null;
        item = null;
        callback = null;
    }

    public interface FavoriteChangeListener {
        void onFavoriteChanged(ApiParsers.AdParser.AdRecord item);
    }
}
