/*
 * Grid adapter for ad records. Each cell shows a star for the favorite flag, a title cut to 10
 * characters and an image loaded asynchronously from the disk cache. getView reuses cells through
 * a view holder and tags the image view with the record it now shows, so AdImageLoadListener can
 * drop a finished load that belongs to an earlier record. The image becomes clickable only after
 * its load succeeds.
 */
package com.quadania.uscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers;
import com.quadania.uscreen.adcache.CacheFiles;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告网格的适配器
 *
 */
public final class AdAdapter extends BaseAdapter {

    Context context;
    private List items;

    public AdAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ApiParsers.AdParser.AdRecord item = (ApiParsers.AdParser.AdRecord) items.get(position);
        View v = convertView;
        // Only new cells are inflated and given a holder; recycled cells reuse the holder stored
        // in their tag.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.ad_grid_item, null);

            AdViewHolder holder = new AdViewHolder();
            holder.favoriteIcon = (ImageView) v.findViewById(R.id.iv_favorite);
            holder.imageView = (ImageView) v.findViewById(R.id.iv_image);
            holder.textView = (TextView) v.findViewById(R.id.tv_text);
            v.setTag(holder);
        }

        AdViewHolder holder = (AdViewHolder) v.getTag();

        ImageView favoriteIcon = holder.favoriteIcon;
        ImageView imageView = holder.imageView;
        TextView textView = holder.textView;

        // If the layout lacks any of the three views, the cell is returned without binding.
        if (favoriteIcon == null || imageView == null || textView == null) {
            return v;
        }
        // 根据收藏标记  设置收藏图片状态
        favoriteIcon.setImageResource(item.favorite ? R.drawable.red_star : R.drawable.white_star);
        // 点击收藏图标
        favoriteIcon.setOnClickListener(new AdFavoriteListener(this, item, favoriteIcon));
        // 设置缩放类型
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tag set below must come before loadImage, so that a load finishing for this record
        // finds the tag already in place.
        imageView.setAdjustViewBounds(true);

        // The tag tells a late load which item this cell shows now
        imageView.setTag(item);
        // 载入广告图片
        ImageLoader.getInstance().loadImage("file://" + CacheFiles.DiskImageCache.pathFor(item.image), new AdImageLoadListener(this, imageView, item, favoriteIcon));

        // A title over 10 characters keeps its first 10 characters plus "...". For example, a
        // 14-character title is shown as 10 characters followed by "...".
        String title = item.title;
        title = title.length() > 10 ? title.substring(0, 10) + "..." : title;
        textView.setText(title);

        return v;
    }

    final class AdViewHolder {
        ImageView favoriteIcon;
        ImageView imageView;
        TextView textView;
    }

    /**
     * Empties the same list instance the caller passed in, so the caller's list is emptied too.
     * Call it only once the grid no longer uses this adapter.
     */
    public final void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        context = null;
    }
}
