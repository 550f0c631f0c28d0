/*
 * Shows five influence levels as pairs of text views, one row per level, filled by
 * InfluenceTowerResponseHandler from the same influence endpoint the parent screen uses.
 * onCreateView inflates the layout, creates both lists and fills them in initViews before
 * registering with UserManager. onStart and onActionChanged send the request only when cookies
 * exist. onDestroy unregisters, then clears and nulls the lists, which the handler checks before
 * it writes.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadania.uscreen.R;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 影响力塔
 */
public final class InfluenceTowerFragment extends UscreenBaseFragment implements ActionListener
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.apu_my_influence_tower, container, false);

        // The lists must exist before initViews, which only appends to them.
        peopleViews = new ArrayList<>();
        dataViews = new ArrayList<>();

        initViews();

        UserManager.getInstance().addActionListener(this);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        onActionChanged();
    }

    private void initViews()
    {
        int[] peopleViewIds = new int[]{
                R.id.tv_influence_people_01,
                R.id.tv_influence_people_02,
                R.id.tv_influence_people_03,
                R.id.tv_influence_people_04,
                R.id.tv_influence_people_05
        };

        // Five ids give five entries in order, so index k in each list is tower level k + 1, as
        // the handler expects.
        for (int i = 0; i < 5; i++)
        {
            peopleViews.add((TextView) rootView.findViewById(peopleViewIds[i]));
        }

        int[] dataViewIds = new int[]{
                R.id.tv_influence_data_01,
                R.id.tv_influence_data_02,
                R.id.tv_influence_data_03,
                R.id.tv_influence_data_04,
                R.id.tv_influence_data_05
        };

        for (int i = 0; i < 5; i++)
        {
            dataViews.add((TextView) rootView.findViewById(dataViewIds[i]));
        }
    }

    @Override
    public void onActionChanged()
    {
        UserManager.getInstance();
        // Without cookies nothing is sent and the rows keep their current text.
        if(HttpUtils.hasCookies())
        {
            //读取影响力
            HttpUtils.get("/api/v1/user/show_influence",
                    null,
                    new InfluenceTowerResponseHandler(this));
        }
    }

    @Override
    public void onDestroy()
    {
        UserManager.getInstance().removeActionListener(this);

        super.onDestroy();

        rootView = null;

        // The null checks let onDestroy run even if onCreateView never created the lists.
        if (peopleViews != null)
        {
            peopleViews.clear();
            peopleViews = null;
        }

        if (dataViews != null)
        {
            dataViews.clear();
            dataViews = null;
        }
    }








    private View rootView;
    /**
     * Raw lists holding TextViews; the handler casts each element back, and index k of both lists
     * is level k + 1.
     */
    List peopleViews = null;
    List dataViews = null;
}
