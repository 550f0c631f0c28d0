/*
 * Builds the nationwide ranking tab. It inflates a list with a header row and requests the
 * top-influence ranking, whose handler fills the list later.
 */
package com.quadania.uscreen.app_user.my.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.fragment.UscreenBaseFragment;

/**
 * 全国排名Fragment
 */
public final class TopRankFragment extends UscreenBaseFragment {

    private View rootView;
    ListView listView;

    /**
     * 创建Fragment视图.
     *
     * @param inflater 解析布局用
     * @param container 父视图
     * @param savedInstanceState 恢复实例用
     * @return 返回全国排行标签页VIEW
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.top_rank, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_content);
        listView.setHeaderDividersEnabled(true);
        // The header reuses the rank item row layout as the column title row, and it is added
        // before any adapter is set.
        listView.addHeaderView(LayoutInflater.from(getUscreenActivity()).inflate(R.layout.rank_item, null));
        // The handler writes to this fragment's listView when the response arrives, so listView
        // must be assigned before the request.
        HttpUtils.get("/api/v1/my/user_total_influences/top_influences", null, new TopRankResponseHandler(this));
        return rootView;
    }

}
