// Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served by any registry): the state of one
// MapView (centre and zoom, overlays, info window, my-location data), which the view draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mMapView;
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private boolean mMyLocationEnabled = false;
	private MyLocationData mMyLocationData;
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public final MapStatus getMapStatus() {
		return mMapStatus;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
		mMapView.refresh();
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		// Applies the change at once; the real map animates it.
		setMapStatus(update);
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		mMapView.refresh();
		return overlay;
	}

	public final void clear() {
		mOverlays.clear();
		hideInfoWindow();
		mMapView.refresh();
	}

	public final void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
		mMapView.setInfoWindowView(infoWindow.view);
	}

	private void hideInfoWindow() {
		mInfoWindow = null;
		mMapView.setInfoWindowView(null);
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		mMapView.refresh();
	}

	boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public final void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
		mMapView.refresh();
	}

	MyLocationData getLocationData() {
		return mMyLocationData;
	}

	/** overlays in drawing order (lowest zIndex first) */
	List<Overlay> overlays() {
		List<Overlay> sorted = new ArrayList<Overlay>(mOverlays);
		Collections.sort(sorted, (a, b) -> a.zIndex - b.zIndex);
		return sorted;
	}

	InfoWindow infoWindow() {
		return mInfoWindow;
	}

	boolean clickMarker(Marker marker) {
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}
}
