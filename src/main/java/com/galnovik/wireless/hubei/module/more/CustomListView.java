/*
 * A ListView that works with CollectActivity's open-row state. openIndex is the row whose menu is
 * swiped open, or -1 when none is, and map holds that row's HorizontalScrollView under "scroll".
 * setActivity must be called before the first touch, since every ACTION_DOWN reads the activity.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

public class CustomListView extends ListView{
	private CollectActivity activity;
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context) {
		super(context);
	}
	private int dx;
	private int dy;
	private boolean closeMenu;
	// A touch outside the row whose menu is open closes that menu and swallows the gesture
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			closeMenu = false;
			if(activity.openIndex==-1){break;}
			dx = (int) ev.getX();
			dy = (int) ev.getY();
		if(activity.map.containsKey("scroll")){
				int position = pointToPosition(dx,dy);
				Log.e("zl", position+"");
				// A press on the open row itself is delivered to the list normally.
				if(position==activity.openIndex){
					return super.dispatchTouchEvent(ev);
				}else{
					HorizontalScrollView scroll = (HorizontalScrollView) activity.map.get("scroll");
					scroll.smoothScrollTo(0, 0);
					Log.e("zl", "dispatchtouch");
					activity.openIndex=-1;
					activity.map.clear();
					// Marks the gesture so its later move and up events are swallowed too, keeping
					// the closing press from reaching any row.
					closeMenu = true;
					return true;
				}
		}
		break;
		default:
			if(closeMenu){return true;}
			break;	
		}
		return super.dispatchTouchEvent(ev);
	}
	public void setActivity(CollectActivity collectActivity){
		this.activity=collectActivity;
	}
}
