/*
 * Hosts a two-page swipeable screen of travel routes and travel agencies, with a title bar whose
 * search field can be opened and closed. Each edit in the search field, with apostrophes removed,
 * goes to the agency page only while that page is showing. While the screen starts, a background
 * thread loads the city's shops into the public shops field. The route page reaches this activity
 * for the shared single-thread executor, the dialog counter and initRoute, which passes network
 * results on to it.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.route.Fragment.ReTourFragment;
import com.galnovik.wireless.hubei.module.mainpage.route.Fragment.TravelFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NewReTourActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ISearchListener {

	/**
	 * Tracks the page selected last, set by onPageSelected.
	 */
	private int tabIndex = 0;

	private long lastTime, newTime;

	/**
	 * The latest search text after apostrophes are removed.
	 */
	private String key = "";
	/**
	 * Counts setDialogCount calls. Only the first one dismisses the dialog.
	 */
	private int dialogCount = 0;
	/**
	 * Tasks submitted through getSingleThreadLoop run one at a time, in the order they were
	 * submitted.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	
	private EditText searchText;
	private TextView tvCancel;
	private ImageView imageSearch;

	private ViewPager mViewPager;
	private ViewPagerAdapter mPagerAdapter;

	private ReTourFragment reTourFragment;
	private TravelFragment travelFragment;
	/**
	 * Stays an empty list until the background load in onCreate finishes. The load then replaces
	 * the list rather than filling it in place.
	 */
	public ArrayList<Shop> shops = new ArrayList<Shop>();
	public String cityId = "";
	private LinkedList<Fragment> fragmentList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages take this activity in their constructors and are made anew below, so the
		// system is given no saved fragments to re-create.
		super.onCreate(null);
		setContentView(R.layout.layout_tour);
		// Read before the background thread starts, so the shop query uses the current city.
		cityId = KApplication.s_preferences.getCity();
		// Needs the layout from setContentView, since it looks up the title bar views.
		initTitle();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		reTourFragment = ReTourFragment.newInstance(this);
		travelFragment = TravelFragment.newInstance(this);
		fragmentList = new LinkedList<Fragment>();
		// Page 0 is the route list and page 1 the travel agencies.
		fragmentList.add(reTourFragment);
		fragmentList.add(travelFragment);
		// The adapter returns these same two instances and never builds new fragments.
		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// 初始化商铺
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the database query off the main thread and stores the result in shops when
				// it finishes.
				shops = mDB.getShop(cityId, DBConst.SHOP_TYPE_MS, "", "", -1);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sets the title and wires the search field's text and key listeners. The inner search box
	 * starts hidden, so the fl_right2 button is the way to open it.
	 */
	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("旅游线路");
		searchText = (EditText)findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		tvCancel = (TextView)findViewById(R.id.tv_cancel);
		imageSearch = (ImageView)findViewById(R.id.iv_little_search);
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);
		mQ.id(R.id.tv_cancel).clicked(this);
		imageSearch.setOnClickListener(this);
		mQ.id(R.id.fl_right2).clicked(this);
	}

	/**
	 * SHOW_FORCED shows the keyboard for the field even when the system would not show it on its
	 * own.
	 */
	public boolean showSoftInput(View v) {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return inputMgr.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	public boolean hideSoftInput(View v) {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Stays empty when the one-argument constructor is used, so getCount is 0.
		 */
		private LinkedList<Fragment> _fragmentList = new LinkedList<Fragment>();

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public ViewPagerAdapter(FragmentManager fm, LinkedList<Fragment> fragmentList) {
			super(fm);
			_fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int index) {
			return _fragmentList.get(index);
		}

		@Override
		public int getCount() {
			return _fragmentList.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Swaps the search button for the inner search box, then focuses the field and raises the
		// keyboard.
		case R.id.fl_right2:
			mQ.id(R.id.fl_right2).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		// Reverses the open step. Clearing the text fires afterTextChanged, which calls
		// onKeySearch with "", so the agency page gets an empty key if it is showing.
		case R.id.tv_cancel:
			mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			// Focus moves off the search field before the keyboard is hidden using the cancel
			// view's window token.
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			searchText.setText("");
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		tabIndex = position;
	}

	
	public void onRoute(View v) {
	}

	/**
	 * Synchronized so that calls from several threads are each counted once. After the first call,
	 * later calls only raise the count.
	 */
	public synchronized void setDialogCount() {
		// 第一次调用时关闭对话框
		dialogCount++;
		if (dialogCount == 1) {
			dismissDialog();
		}
	}

	/**
	 * Hands the url, JSON result and status unchanged to the route page.
	 */
	public void initRoute(String url, JSONObject result, AjaxStatus status) {
		reTourFragment.initData(url, result, status);
	}

	public ExecutorService getSingleThreadLoop() {
		return mExecutorService;
	}

	@Override
	public void onLoading() {
	}
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field directly rather than s and removes every apostrophe; for example
			// "Wu'han" becomes "Wuhan". The contains check only skips the replace when there is
			// none.
			key = searchText.getText().toString();
			if (key.contains("'")) {
				key = key.replace("'", "");
			}
			onKeySearch(key);
		}
	};

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Enter hides the keyboard, and returning false lets the field
			// still handle the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while the input method is active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return false;
		}
	};

	@Override
	public void onKeySearch(String key) {
		// Only page 1 (the travel agencies) forwards the search.
		if (mViewPager.getCurrentItem() == 1) {
			travelFragment.onKeySearch(key);
		}
	}
}
