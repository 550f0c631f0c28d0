/*
 * Shows a map view and fills it from the user influence map endpoint through
 * InfluenceMapResponseHandler. The request is sent on every onStart and on onActionChanged, only
 * when cookies exist. onDestroy releases the map and nulls the field, which the handler checks so
 * that late replies are dropped.
 */
package com.quadania.uscreen.app_user.my.influence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadania.uscreen.R;
import com.quadania.uscreen.fragment.UscreenBaseFragment;
import com.quadania.uscreen.listener.ActionListener;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.view.ChinaMapView;

/**
 * 影响力地图
 */
public final class InfluenceMapFragment extends UscreenBaseFragment implements ActionListener
{


    private View rootView;
    ChinaMapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.apu_my_influence_map, container, false);
        mapView = (ChinaMapView) rootView.findViewById(R.id.cmv_map);

        UserManager.getInstance().addActionListener(this);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Asks for the map data again each time the fragment starts.
        onActionChanged();
    }

    @Override
    public void onActionChanged()
    {
        UserManager.getInstance();
        // Without cookies nothing is sent and the map keeps whatever counts it already holds.
        if(HttpUtils.hasCookies())
        {
            //请求地图数据
            HttpUtils.get("/api/v1/my/user_influence_maps",
                    null,
                    new InfluenceMapResponseHandler(this));
        }
    }

    @Override
    public void onDestroy()
    {
        UserManager.getInstance().removeActionListener(this);

        super.onDestroy();

        if(mapView != null)
        {
            mapView.release();
            // Nulling after release is the signal the response handler tests before it touches the
            // map.
            mapView = null;
        }

        rootView = null;
    }
}
