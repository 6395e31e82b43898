/*
 * Shows one Line's itinerary as a ViewPager with one page per day. onCreate reads the Line from
 * the intent, sets up an empty pager, and runs SearchRunnable on a single-thread executor, which
 * loads each day's LineItem list into map. Message 0 then builds a ListView page per day into
 * viewList, the same list the pager adapter reads. The left and right arrows step through pages,
 * and onPageSelected keeps the arrows and the day label in step.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.LineItem;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReTourDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Shared by reference with mPagerAdapter, so pages added here appear after
	 * notifyDataSetChanged.
	 */
	private LinkedList<View> viewList = new LinkedList<View>();
	private int currentPage = 0;
	private ArrayList<LineItem> datalist = new ArrayList<LineItem>();

	private SearchRunnable mSearchRunnable = new SearchRunnable();
	private ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();

	private ArrayList<LineItem> mList = new ArrayList<LineItem>();
	/**
	 * Items per day under 0-based keys: key i holds the items of day i + 1.
	 */
	private Map<Integer, ArrayList<LineItem>> map = new HashMap<>();

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initViewPage();
				dismissDialog();
				break;
			}
		};
	};

	private void initViewPage() {
		mQ.id(R.id.tv_date).text("第1天");
		// one page per day
		for (int i = 0; i < map.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.xianlu_info, null);
			ListView listView = (ListView) v.findViewById(R.id.listview);
			DetailListAdapter mAdapter = new DetailListAdapter(this,
					map.get(i));
			listView.setAdapter(mAdapter);
			viewList.add(v);
		}
		mPagerAdapter.notifyDataSetChanged();
		// With one page or none, the right arrow is hidden; the left arrow stays hidden until a
		// later page is selected.
		if (viewList.size() <= 1) {
			mQ.id(R.id.ll_right).visibility(View.GONE);
		} else {
			mQ.id(R.id.ll_right).visibility(View.VISIBLE);
		}
	}

	private void doSearch() {
		mExecutorService.execute(mSearchRunnable);

	}

	private Line line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retourdetail_activity);
		line = (Line) getIntent().getSerializableExtra("line");
		initView();
		showDialog("");
		doSearch();
	}

	private void initView() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(line.getName());
		mQ.id(R.id.ll_left).clicked(this);
		mQ.id(R.id.ll_right).clicked(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MyPagerAdapter(viewList);
		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(this);
		mQ.id(R.id.ll_left).visibility(View.GONE);
		if (viewList.size() <= 1) {
			mQ.id(R.id.ll_right).visibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_left:
			if (currentPage - 1 >= 0) {
				mViewPager.setCurrentItem(currentPage - 1);
			}
			break;
		case R.id.ll_right:
			if ((currentPage + 1) <= viewList.size()) {
				mViewPager.setCurrentItem(currentPage + 1);
			}
			break;
		}
	}

	class MyPagerAdapter extends PagerAdapter {

		private LinkedList<View> dataList = new LinkedList<View>();

		public MyPagerAdapter(LinkedList<View> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches a key to its view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are built once and kept in dataList; removal only detaches the view, and
			// instantiateItem adds the same view back.
			container.removeView(dataList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(dataList.get(position));
			return dataList.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		if (position == 0) {
			mQ.id(R.id.ll_left).visibility(View.GONE);
		} else {
			mQ.id(R.id.ll_left).visibility(View.VISIBLE);
		}
		// The right arrow hides on the last page. The label counts from 1, so page 0 reads 第1天.
		if (position == viewList.size() - 1) {
			mQ.id(R.id.ll_right).visibility(View.GONE);
		} else {
			mQ.id(R.id.ll_right).visibility(View.VISIBLE);
		}
		mQ.id(R.id.tv_date).text("第" + (position + 1) + "天");
	}

	private class SearchRunnable implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				// items are stored per day, days numbered from 1
				for (int i = 0; i < line.getDays(); i++) {
					map.put(i, mDB.getLineItemByLineId(line.getId(), i + 1));
				}
				mHandler.obtainMessage(0).sendToTarget();
			}
		}
	}

}
