/*
 * Holds a single MapGroup child sized to the screen and passes touches to it in the child's own
 * coordinates. A press and every move call mapDown, so the highlight follows the finger. Lifting
 * after a press calls mapClicked, which makes the selection.
 */
package com.galnovik.wireless.hubei.module.city;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;

public class MapContainer extends ViewGroup implements OnTouchListener {
	public int shakeRange=10;//摇晃意识的范围

	public int mw = 480;
	public int mh = 800;
	private int ml = 0;
	private int mt = 0;
	private int i=1;
	private float baseTX=0,baseTY=0;//手指点下在屏幕的坐标
	private float baseMX=0,baseMY=0;//map点下在相对于开始位置的坐标（event.getRawX()的坐标系）
	private boolean shake=false;//是否晃动过
	private boolean click=false;
	public MapContainer(Context context, AttributeSet as) {
		super(context, as);
		setOnTouchListener(this);
		// Outside the layout editor the context must be an Activity. The display size replaces the
		// 480x800 defaults and becomes the child's size.
		if (!isInEditMode()) {
			WindowManager windowManager = ((Activity)context).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			mw = display.getWidth();
			mh = display.getHeight();

		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The child is placed at ml, mt with the full display size, whatever bounds this container
		// itself receives.
		map().layout(ml, mt, ml + mw, mt + mh);
	}



	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
                click=true;
				baseTX=event.getRawX();
				baseTY=event.getRawY();
				baseMX=map().getLeft();
				baseMY=map().getTop();
                // Event coordinates are shifted by the child's left and top so that MapGroup gets
                // points relative to itself.
                int x2 = (int) (event.getX()-map().getLeft());
                int y2 = (int) (event.getY()-map().getTop());

                MapGroup map2=(MapGroup)map();
                map2.mapDown(x2,y2);

				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) (event.getX()-map().getLeft());
				int y = (int) (event.getY()-map().getTop());

				MapGroup map=(MapGroup)map();
				map.mapDown(x,y);

				break;
			case MotionEvent.ACTION_UP:

				Log.d("---","onUp");
				if(click) {
					Log.d("---","is click");
					click=false;
					int x1 = (int) (event.getX()-map().getLeft());
					int y1 = (int) (event.getY()-map().getTop());

					MapGroup map1=(MapGroup)map();
					map1.mapClicked(x1,y1);
				}
				break;
			default:
		}
		// Returning true for every event, ACTION_DOWN included, keeps the MOVE and UP events
		// coming to this listener.
		return true;
	}

	
	private View map() {
		return getChildAt(0);
	}

}
