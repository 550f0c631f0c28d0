/*
 * Builds the local-area ranking tab. It inflates a list with a header row and requests the
 * near-influence ranking, whose handler fills the list later.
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
 * 本地区排名Fragment
 */
public final class MyRankFragment extends UscreenBaseFragment {

    private View rootView;
    ListView listView;

    /**
     * 创建Fragment视图.
     *
     * @param inflater 解析布局用
     * @param container 父视图
     * @param savedInstanceState 恢复实例用
     * @return 返回本地区排行标签页VIEW
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_rank, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_content);
        listView.setHeaderDividersEnabled(true);
        // The header reuses the rank item row layout, so it acts as the column title row. It is
        // added before any adapter is set, which older ListView versions require.
        listView.addHeaderView(LayoutInflater.from(getUscreenActivity()).inflate(R.layout.rank_item, null));

        // The handler keeps this fragment and writes to listView when the response arrives, so
        // listView must already be assigned here.
        HttpUtils.get("/api/v1/my/user_total_influences/near_influences", null, new MyRankResponseHandler(this));
        return rootView;
    }

}
