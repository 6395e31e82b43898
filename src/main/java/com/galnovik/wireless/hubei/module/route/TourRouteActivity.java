/*
 * Shows a two-page swipeable screen with a RouteFragment on page 0 and a TravelFragment on page 1,
 * and two title tabs kept in step with the pager. A tab click sets tabIndex, restyles the tabs and
 * moves the pager. A swipe reaches onPageSelected, which sets tabIndex and restyles, so both paths
 * end in setTitleTabView. A loading dialog opened in onCreate stays up until setDialogCount has
 * been called twice.
 */
package com.galnovik.wireless.hubei.module.route;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.route.fragment.RouteFragment;
import com.galnovik.wireless.hubei.module.route.fragment.TravelFragment;

import java.util.LinkedList;

/**
 * 旅行线路Activity layout_tour_route.xml
 * 代表说明：下面有线路和旅行社Tab，实现ViewPager滑动。有两个Fragment。
 */
public class TourRouteActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private RouteFragment routeFragment;
	private TravelFragment travelFragment;
	/**
	 * Counts calls to setDialogCount; the dialog is dismissed when this reaches exactly 2.
	 */
	private int dialogCount = 0;
	private LinkedList<Fragment> mFragmentList = new LinkedList<Fragment>();
	private RoutePagerAdapter mPagerAdapter;
	/**
	 * Selected tab, 0 for routes and 1 for travel, always equal to the pager position it was last
	 * set from.
	 */
	private int tabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_route);
		initTitle();
		// Opened before the fragments exist and only closed by the second setDialogCount call.
		showDialog("");
		initViewPager();
		// Runs after the pager is built, with tabIndex still 0, so the route tab starts
		// highlighted.
		setTitleTabView();	
		
	}
	
	private void initViewPager(){
		mViewPager = (ViewPager) findViewById(R.id.pager);
		routeFragment = RouteFragment.newInstance();
		travelFragment = TravelFragment.newInstance();
		// Insertion order fixes the pager positions: route is 0 and travel is 1, matching the
		// tabIndex values used by the tab clicks.
		mFragmentList.add(routeFragment);
		mFragmentList.add(travelFragment);
		mPagerAdapter = new RoutePagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		// Without this listener, swiping would change the page but leave the tab highlight on the
		// old tab.
		mViewPager.setOnPageChangeListener(this);
	}

	private void initTitle() {
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.tab_route).clicked(this);
		mQ.id(R.id.tab_travel).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tab_route:
			// Clicking the tab that is already selected does nothing.
			if (tabIndex != 0) {
				tabIndex = 0;
				setTitleTabView();
				// Changing the page also fires onPageSelected with the same index, which repeats
				// the same styling.
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.tab_travel:
			if (tabIndex != 1) {
				tabIndex = 1;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		}
	}

	private void setTitleTabView() {
		// Both tabs are first reset to the unselected look, so the previously selected tab loses
		// its white background before the current one is highlighted.
		mQ.id(R.id.tab_route).textColorId(R.color.white);
		mQ.id(R.id.tab_route).background(R.drawable.header_food_tab_left);
		mQ.id(R.id.tab_travel).textColorId(R.color.white);
		mQ.id(R.id.tab_travel).background(R.drawable.header_food_tab_right);

		// A tabIndex other than 0 or 1 would leave both tabs in the unselected look.
		switch (tabIndex) {
		case 0:
			mQ.id(R.id.tab_route).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.tab_route).backgroundColorId(R.color.white);
			break;

		case 1:
			mQ.id(R.id.tab_travel).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.tab_travel).backgroundColorId(R.color.white);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// The pager position is used directly as the tab index.
		tabIndex = arg0;
		setTitleTabView();
	}

	/**
	 * 加载数据完成，隐藏dialog
	 */
	public synchronized void  setDialogCount(){
		// Synchronized so two callers cannot lose an increment; because the test is for equality,
		// the dialog is dismissed once, on the second call, and a third or later call does
		// nothing.
		dialogCount++;
		if(dialogCount ==2){
			dismissDialog();
		}
	}
	// ViewPager的PagerAdapter
	class RoutePagerAdapter extends FragmentPagerAdapter {
		private LinkedList<Fragment> _fragmentList = new LinkedList<Fragment>();

		public RoutePagerAdapter(FragmentManager fm, LinkedList<Fragment> fragmentList) {
			super(fm);
			// Replaces the initial empty list with the activity's list, so the adapter serves the
			// same fragment instances the activity holds.
			this._fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in initViewPager instead of creating new ones per
			// position.
			return _fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return _fragmentList.size();
		}
	}

}
