// Stand-in for the Baidu map SDK's MapView (the SDK is not served by any registry): a plain view that
// renders its BaiduMap (markers at their places around the centre at the zoom, the user's place, the
// info window view) and passes a tap on a marker to the marker click listener. No tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class MapView extends FrameLayout {

	private final BaiduMap mMap;
	private final SparseArray<Bitmap> mIcons = new SparseArray<Bitmap>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View mInfoWindowView;
	private float mDownX, mDownY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		mMap = new BaiduMap(this);
	}

	public final BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Does nothing here; the real view shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mIcons.clear();
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	void setInfoWindowView(View view) {
		if (mInfoWindowView != null) {
			removeView(mInfoWindowView);
		}
		mInfoWindowView = view;
		if (view != null) {
			if (view.getParent() instanceof android.view.ViewGroup) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		refresh();
	}

	/** screen position of a point, from the map status */
	private PointF toScreen(LatLng p) {
		MapStatus status = mMap.getMapStatus();
		// Uses a flat projection: one degree is 256·2^zoom/360 pixels on both axes, about 2913 at
		// zoom 12, with no Mercator stretch of latitude as on the real map.
		double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
		float x = (float) (getWidth() / 2 + (p.longitude - status.target.longitude) * pixelsPerDegree);
		float y = (float) (getHeight() / 2 - (p.latitude - status.target.latitude) * pixelsPerDegree);
		return new PointF(x, y);
	}

	private Bitmap icon(BitmapDescriptor descriptor) {
		Bitmap bitmap = mIcons.get(descriptor.resourceId);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), descriptor.resourceId);
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.RED);
			}
			mIcons.put(descriptor.resourceId, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = mMap.infoWindow();
		if (window != null && mInfoWindowView != null) {
			PointF p = toScreen(window.position);
			int w = mInfoWindowView.getMeasuredWidth();
			int h = mInfoWindowView.getMeasuredHeight();
			int l = (int) p.x - w / 2;
			int t = (int) p.y + window.yOffset - h;
			mInfoWindowView.layout(l, t, l + w, t + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mMap.overlays()) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				Bitmap bitmap = icon(marker.icon);
				PointF p = toScreen(marker.getPosition());
				// the icon's bottom centre stands on the point
				canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2, p.y - bitmap.getHeight(), mPaint);
			}
		}
		MyLocationData data = mMap.getLocationData();
		if (mMap.isMyLocationEnabled() && data != null) {
			PointF p = toScreen(new LatLng(data.latitude, data.longitude));
			mPaint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 8, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps are handled; there is no panning or pinch zoom as on the real map.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				Marker marker = markerAt(event.getX(), event.getY());
				if (marker != null) {
					mMap.clickMarker(marker);
				}
			}
			return true;
		}
		return true;
	}

	/** the topmost marker whose icon covers the point */
	private Marker markerAt(float x, float y) {
		List<Overlay> overlays = mMap.overlays();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker) {
				Marker marker = (Marker) overlays.get(i);
				Bitmap bitmap = icon(marker.icon);
				PointF p = toScreen(marker.getPosition());
				if (x >= p.x - bitmap.getWidth() / 2 && x <= p.x + bitmap.getWidth() / 2
						&& y >= p.y - bitmap.getHeight() && y <= p.y) {
					return marker;
				}
			}
		}
		return null;
	}
}
