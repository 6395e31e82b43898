/*
 * Sets up a team query screen inside MainTabActivity and decides, through CustomViewAbove's touch
 * callbacks, when a drag should be claimed. A down resets the claim, a move more than 10 px right
 * of the down point claims it and moves focus off the input while hiding the keyboard, and
 * onChildInterceptTouch reports the current claim.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.tour.R;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.widget.slidingmenu.CustomViewAbove;

public class RaidManager implements CustomViewAbove.DispatchTouchListener{
	
	private MainTabActivity mActivity;
	private ViewGroup parent;
	private FrameLayout flLeft;
	private float lastX,lastY;
	private float newX,newY;
	private EditText etRaid;
	private Display mDisplay;
	private boolean isIntercept = false;
	
	public RaidManager( MainTabActivity mActivity ){
		this.mActivity = mActivity;
		parent = (ViewGroup)mActivity.getCurrentView();
		mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        initTitle();
        initContent();
	}
	
	private void initTitle(){
    	((TextView)parent.findViewById(R.id.title)).setText("团队查询");
    	flLeft = (FrameLayout)parent.findViewById(R.id.fl_left);
    	flLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flLeft.requestFocus();
				mActivity.hideSoftInput(flLeft);
				mActivity.toggle();
			}
		});
    }
	
	@Override
	public boolean onChildInterceptTouch(MotionEvent ev) {
		return isIntercept;
	}

	@Override
	public void onInterceptTouchDown(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		isIntercept = false;
	}

	@Override
	public void onInterceptTouchMove(MotionEvent ev) {
		newX = ev.getX();
		newY = ev.getY();
		// E.g. a down at x=100 then a move to x=111 claims; x=110 does not. etRaid is set by
		// initContent in the constructor, so this relies on construction having finished.
		if( newX - lastX > 10){
			isIntercept = true;
			etRaid.requestFocus();
			mActivity.hideSoftInput(etRaid);
		}else{
			isIntercept = false;
		}
	}

	@Override
	public void onInterceptTouchUp(MotionEvent ev) {
		
	}

	private void initContent(){
		etRaid = (EditText) parent.findViewById(R.id.raid_id);
	}
}
