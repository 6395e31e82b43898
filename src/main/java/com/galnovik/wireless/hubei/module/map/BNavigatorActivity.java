/*
 * Target of the navigation launch. It reads the start and end coordinates from the extras bundle
 * handed over by the navigation SDK, marks both on a map and centres on the destination. The back
 * button closes it, and the map view is released when the activity is destroyed.
 */
package com.galnovik.wireless.hubei.module.map;

import android.os.Bundle;
import android.tour.R;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BaiduNaviManager;
import com.galnovik.wireless.hubei.module.base.BaseActivity;

/**
 * 导航页：百度导航 SDK 规划好路线后跳到这里（onJumpToNavigator 的参数作为 extras），显示起点和终点
 */
public class BNavigatorActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_map_view);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("导航");
		mMapView = (MapView) findViewById(R.id.baidu_map_view);
		mMapView.showZoomControls(false);
		BaiduMap map = mMapView.getMap();
		Bundle config = getIntent().getExtras();
		// Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate places its
		// marker at 0,0 rather than failing.
		LatLng begin = new LatLng(config.getDouble(BaiduNaviManager.KEY_START_LATITUDE),
				config.getDouble(BaiduNaviManager.KEY_START_LONGITUDE));
		LatLng end = new LatLng(config.getDouble(BaiduNaviManager.KEY_END_LATITUDE),
				config.getDouble(BaiduNaviManager.KEY_END_LONGITUDE));
		map.addOverlay(new MarkerOptions().position(begin)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_center)));
		map.addOverlay(new MarkerOptions().position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhijiao)));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(end));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view must be destroyed along with the activity to release its map resources.
		mMapView.onDestroy();
	}
}
