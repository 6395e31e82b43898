/*
 * Shows the host list page's items as markers on a Baidu map and links each marker to its item's
 * detail page and to driving navigation. initView must run first, since it binds the map view, the
 * shared name bubble and the marker click handler, and starts the navigation engine. initData then
 * rebuilds the markers from whichever list the host activity type exposes. A marker click records
 * the selected item, which both the bubble's name tap and onRoute read. Items are told apart by
 * runtime type checks, so a new entity or host needs a branch in each lookup helper.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.FoodNuomi;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.mainpage.entertainment.JYEntertainmentActivity;
import com.galnovik.wireless.hubei.module.mainpage.entertainment.JYEntertainmentDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.JYShoppingActivity;
import com.galnovik.wireless.hubei.module.mainpage.villagetravel.VillageActivity;
import com.galnovik.wireless.hubei.module.map.BNavigatorActivity;
import com.galnovik.wireless.hubei.util.NetWork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表页的地图模式：宿主列表中的每一项在地图上是一个标记，点标记弹出名称气泡，
 * 点名称打开详情，点"到这去"（宿主的onRoute）从当前位置导航到该处。
 */
public class MapManager {
	private Activity mActivity;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private View mPopView;
	/**
	 * mMarkers and mItems are parallel lists: the marker at index i stands for the item at index
	 * i, and the click handler relies on this through indexOf. They are only filled together, in
	 * initData.
	 */
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private List<Object> mItems = new ArrayList<Object>();
	/** 当前选中的一项 */
	private Object mSelected;

	public MapManager(Activity activity) {
		this.mActivity = activity;
	}

	public void initView() {
		mMapView = (MapView) mActivity.findViewById(R.id.baidu_map_view);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mPopView = LayoutInflater.from(mActivity).inflate(R.layout.map_bubble, null);
		mPopView.findViewById(R.id.map_bubble_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetails(mSelected);
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				int index = mMarkers.indexOf(marker);
				if (index >= 0) {
					mSelected = mItems.get(index);
					((TextView) mPopView.findViewById(R.id.map_bubble_name)).setText(nameOf(mSelected));
					mBaiduMap.showInfoWindow(new InfoWindow(mPopView, marker.getPosition(), -80));
				}
				return false;
			}
		});
		// The engine is started here, with the external storage path as its directory, so that a
		// later onRoute can launch navigation. The init and auth callbacks ignore their results.
		BaiduNaviManager.getInstance().initEngine(mActivity, Environment.getExternalStorageDirectory().getPath(),
				new BNaviEngineManager.NaviEngineInitListener() {
					@Override
					public void engineInitSuccess() {
					}

					@Override
					public void engineInitStart() {
					}

					@Override
					public void engineInitFail() {
					}
				}, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
					}
				});
	}

	/** 宿主列表更新后重画标记 */
	public void initData() {
		// Clearing the map removes the old markers. The selection is reset so that the bubble or
		// onRoute cannot act on an item from the previous list.
		mBaiduMap.clear();
		mMarkers.clear();
		mItems.clear();
		mSelected = null;
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(iconOfHost());
		LatLng first = null;
		for (Object item : hostList()) {
			LatLng p = positionOf(item);
			// Items without a position, and those at exactly 0,0 (treated as having no
			// coordinates), get no marker and are left out of mItems too, which keeps both lists
			// aligned.
			if (p == null || (p.latitude == 0 && p.longitude == 0)) {
				continue;
			}
			if (first == null) {
				first = p;
			}
			mMarkers.add((Marker) mBaiduMap.addOverlay(new MarkerOptions().position(p).icon(icon).zIndex(9)));
			mItems.add(item);
		}
		// The camera centres on the first item that got a marker, at zoom level 13; with no such
		// item the map view is left as it was.
		if (first != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(first));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13));
		}
	}

	/** 驾车导航：从当前位置到选中的一项 */
	public void onRoute(View view) {
		// No selection means no marker was clicked since the last initData, so there is nothing to
		// navigate to.
		if (mSelected == null) {
			return;
		}
		if (!NetWork.isNetEnable(mActivity)) {
			((BaseActivity) mActivity).MakeToast("当前网络链接不可用");
			return;
		}
		// Never null here: mSelected comes from mItems, which only holds items that positionOf
		// resolved.
		LatLng end = positionOf(mSelected);
		// The start comes from the app-wide current coordinate and, like the end, is passed as
		// BD09_MC; the end uses the selected item's stored latitude and longitude.
		BNaviPoint begin = new BNaviPoint(KApplication.baiduCurrentCoordinate.getdLongitude(),
				KApplication.baiduCurrentCoordinate.getdLatitude(), "", BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(end.longitude, end.latitude, nameOf(mSelected),
				BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(mActivity, begin, endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The SDK's configuration bundle is forwarded whole as extras, and
						// BNavigatorActivity reads the start and end coordinates from it.
						Intent intent = new Intent(mActivity, BNavigatorActivity.class);
						intent.putExtras(configParams);
						mActivity.startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	/**
	 * Returns the host activity's own list field, so the markers reflect whatever that list holds
	 * when initData runs. An unknown host gives an empty list and no markers.
	 */
	private List<?> hostList() {
		if (mActivity instanceof ScenicActivity) {
			return ((ScenicActivity) mActivity).scenes;
		} else if (mActivity instanceof HotelActivity) {
			return ((HotelActivity) mActivity).hotels;
		} else if (mActivity instanceof FoodActivity) {
			return ((FoodActivity) mActivity).foods;
		} else if (mActivity instanceof JYShoppingActivity) {
			return ((JYShoppingActivity) mActivity).shops;
		} else if (mActivity instanceof VillageActivity) {
			return ((VillageActivity) mActivity).shops;
		} else if (mActivity instanceof JYEntertainmentActivity) {
			return ((JYEntertainmentActivity) mActivity).shops;
		}
		return new ArrayList<Object>();
	}

	private int iconOfHost() {
		if (mActivity instanceof ScenicActivity) {
			return R.drawable.icon_jq;
		} else if (mActivity instanceof HotelActivity) {
			return R.drawable.icon_jd;
		} else if (mActivity instanceof FoodActivity) {
			return R.drawable.icon_cy;
		} else if (mActivity instanceof JYEntertainmentActivity) {
			return R.drawable.icon_yl;
		}
		return R.drawable.icon_gw;
	}

	/**
	 * Maps entity types to coordinates. Shop's float latitude and longitude widen to double, and
	 * any other type gives null, so it never gets a marker.
	 */
	private static LatLng positionOf(Object item) {
		if (item instanceof SceneArea) {
			return new LatLng(((SceneArea) item).getLatitude(), ((SceneArea) item).getLongitude());
		} else if (item instanceof Hotel) {
			return new LatLng(((Hotel) item).getLat(), ((Hotel) item).getLon());
		} else if (item instanceof FoodNuomi) {
			return new LatLng(((FoodNuomi) item).getLatitude(), ((FoodNuomi) item).getLongitude());
		} else if (item instanceof Shop) {
			return new LatLng(((Shop) item).getLat(), ((Shop) item).getLon());
		}
		return null;
	}

	/**
	 * Unknown types give an empty name, which shows as a blank bubble.
	 */
	private static String nameOf(Object item) {
		if (item instanceof SceneArea) {
			return ((SceneArea) item).getName();
		} else if (item instanceof Hotel) {
			return ((Hotel) item).getName();
		} else if (item instanceof FoodNuomi) {
			return ((FoodNuomi) item).getShop_name();
		} else if (item instanceof Shop) {
			return ((Shop) item).getName();
		}
		return "";
	}

	/** 打开一项的详情页，与列表点击相同 */
	private void openDetails(Object item) {
		if (item == null) {
			return;
		}
		Intent intent = new Intent();
		if (item instanceof SceneArea) {
			intent.setClass(mActivity, ScenicDetailsActivity.class).putExtra("Scenic", (Serializable) item);
		} else if (item instanceof Hotel) {
			intent.setClass(mActivity, HotelDetailsActivity.class).putExtra("Hotel", (Serializable) item);
		} else if (item instanceof FoodNuomi) {
			intent.setClass(mActivity, FoodDetailsActivity.class).putExtra("Foods", (Serializable) item);
		} else if (mActivity instanceof JYShoppingActivity) {
			intent.setClass(mActivity, com.galnovik.wireless.hubei.module.mainpage.shopping.ShopDetailsActivity.class)
					.putExtra("Shop", (Serializable) item).putExtra("type", 1);
		} else if (mActivity instanceof JYEntertainmentActivity) {
			intent.setClass(mActivity, JYEntertainmentDetailsActivity.class).putExtra("Shop", (Serializable) item);
		} else {
			// This unqualified ShopDetailsActivity resolves to the class in this file's own
			// package, not to the shopping one named in full above.
			intent.setClass(mActivity, ShopDetailsActivity.class).putExtra("Shop", (Serializable) item);
		}
		mActivity.startActivity(intent);
	}
}
