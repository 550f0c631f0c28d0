/*
 * List adapter for the influence ranking. Each row shows the rank, the nickname and the influence
 * truncated to an int. Rows flagged topFive get a white number, a visible color marker and
 * 0xFFFF3300 text; all other rows are grey with the marker hidden. Both branches set all four
 * styles, because a recycled row still carries the previous row's styling.
 */
package com.quadania.uscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers;

import java.util.List;

/**
 * 排行条目列表适配器
 *
 */
public final class RankAdapter extends BaseAdapter {
    private final Context context;
    private final List items;

    public RankAdapter(Context context, List items) {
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

        ApiParsers.InfluenceParser.InfluenceEntry item = (ApiParsers.InfluenceParser.InfluenceEntry) items.get(position);
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.rank_item, null);
            RankViewHolder holder = new RankViewHolder();
            holder.numberView = (TextView) v.findViewById(R.id.tv_number);
            holder.nicknameView = (TextView) v.findViewById(R.id.tv_nickname);
            holder.influenceView = (TextView) v.findViewById(R.id.tv_influence);
            holder.colorView = v.findViewById(R.id.v_color);
            v.setTag(holder);
        }

        RankViewHolder holder = (RankViewHolder) v.getTag();
        // Appending "" turns the number into text; setText with a bare int would be read as a
        // string resource id.
        holder.numberView.setText(item.rank + "");
        // Appending "" also means a null nickname is shown as the text "null".
        holder.nicknameView.setText(item.nickname + "");
        // The cast drops the fraction, so an influence of 87.9 is shown as 87.
        holder.influenceView.setText(((int) item.influence) + "");
        if (item.topFive) {
            holder.numberView.setTextColor(Color.WHITE);
            holder.colorView.setVisibility(View.VISIBLE);
            holder.nicknameView.setTextColor(0xFFFF3300);
            holder.influenceView.setTextColor(0xFFFF3300);
        } else {
            holder.numberView.setTextColor(Color.GRAY);
            // INVISIBLE rather than GONE keeps the marker's space, so other rows keep the same
            // layout as top rows.
            holder.colorView.setVisibility(View.INVISIBLE);
            holder.nicknameView.setTextColor(Color.GRAY);
            holder.influenceView.setTextColor(Color.GRAY);
        }
        return v;
    }

    /**
     * 排行条目
     */
    private final class RankViewHolder {
        TextView numberView;
        TextView nicknameView;
        TextView influenceView;
        public View colorView;
    }
}
