/*
 * Hosts three list pages in a ViewPager, a title bar with tabs and a search box, and a map view
 * driven by MapManager. Tab clicks and page swipes both go through tabIndex and setTitleTabView,
 * which keeps the highlighted tab in step with the pager. Typed search text is forwarded to
 * whichever page is showing. A loading dialog opened in onCreate closes on the second
 * setDismissDialog call, and getSingleThreadLoop hands the pages one executor so their database
 * searches run one at a time. Shops for the current city load on a worker thread and reach
 * MapManager through mHandler.
 */
package com.galnovik.wireless.hubei.module.mainpage.villagetravel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.MapManager;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VillageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,ISearchListener{
	
	private ViewPager mViewPager;
	private ViewPagerAdapter mPagerAdapter;
	
	private FarmhouseFragment farmhouseFragment;
	private XiangCunTourFragment xiangcunFragment;
	private PeopleFragment peopleFragment;
	private LinkedList<Fragment> fragmentList;
	/**
	 * Selected tab, 0 to 2, matching the pager positions.
	 */
	private int tabIndex = 0;
	private long lastTime, newTime;
	
	private EditText searchText;
	private String key = "";
	private ImageView imageSearch;
	private TextView tvCancel;
	private int dialogCount = 0;
	/**
	 * One worker thread, so queued searches run in the order they were submitted and never two at
	 * once.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	
	/**
	 * Filled from a worker thread in onCreate before message 0 asks MapManager to use it.
	 */
	public ArrayList<Shop> shops = new ArrayList<Shop>();
	public String cityId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages take this activity in their constructors and are made anew below, so the
		// system is given no saved fragments to re-create.
		super.onCreate(null);
		mapManager = new MapManager(this);
		setContentView(R.layout.layout_village);
		cityId = KApplication.s_preferences.getCity();
		// Stays up until setDismissDialog has been called twice.
		showDialog("");
		initTitle();
		
		/** 获取ViewPager控件 */
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		farmhouseFragment = FarmhouseFragment.newInstance(this);
		peopleFragment = PeopleFragment.newInstance(this);
		xiangcunFragment = XiangCunTourFragment.newInstance(this);
		// 一个装所有Fragment的链表容器
		fragmentList = new LinkedList<Fragment>();
		// This order fixes the positions that onKeySearch and the tab clicks rely on: 0
		// peopleFragment, 1 farmhouseFragment, 2 xiangcunFragment.
		fragmentList.add(peopleFragment);
		fragmentList.add(farmhouseFragment);
		fragmentList.add(xiangcunFragment);
		
		/** 新建一个适配器 */
		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		/** 将上面的适配器与ViewPager绑定 */
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		mapManager.initView();
		// The shop query runs off the main thread; MapManager reads the result only after message
		// 0 comes back on mHandler, which is after initView above has run.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				shops = mDB.getShop(cityId, DBConst.SHOP_TYPE_MS, "", "", -1);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
		
	}
	/**
	 * Created on the main thread together with the activity, so initData runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mapManager.initData();
				break;

			default:
				break;
			}
		};
	};
	
	
	/***************** baidu map *************************/
	private MapManager mapManager;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Focus moves to the search box before the keyboard is hidden through that box's window
		// token.
		searchText.requestFocus();
		hideSoftInput(searchText);
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, including the clear done by the cancel button, starts a search on the
			// current page; any single quotes are stripped from the key first.
			key = searchText.getText().toString();
			Lg.e("e", "search");
			if(key.contains("'"))key = key.replace("'", "");
			onKeySearch(key);
		}
	};
	
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter only hides the keyboard; returning false leaves the key to normal handling,
			// and the search itself comes from the text watcher.
			if(keyCode==KeyEvent.KEYCODE_ENTER){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				}
			}
			return false;
		}
	};
	
	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("乡村旅游");
		searchText = (EditText)findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		tvCancel = (TextView)findViewById(R.id.tv_cancel);
		imageSearch = (ImageView)findViewById(R.id.iv_little_search);
		// The inner search bar starts hidden; tapping fl_right2 swaps it in for the tabs.
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);
		mQ.id(R.id.tv_cancel).clicked(this);
		imageSearch.setOnClickListener(this);
		
		mQ.id(R.id.tab_restaurant).clicked(this);
		mQ.id(R.id.tab_food).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
		
		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab2).clicked(this);
		mQ.id(R.id.rl_tab3).clicked(this);
		
		// tabIndex starts at 0, so the first tab is highlighted at start.
		setTitleTabView();
	}
	
	/** 设置软键盘显示 */
	public boolean showSoftInput(View pView){
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); //获取InputMethodManager对象,强制现实软输入法
		return imm.showSoftInput(pView,InputMethodManager.SHOW_FORCED); //SHOW_FORCED强制显示软键盘
	}
	/** 设置软键盘的隐藏 */
	public boolean hideSoftInput(View pView){
		//关闭软键盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab1:
			if(tabIndex != 0){
				tabIndex = 0;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.rl_tab2:
			if(tabIndex != 1){
				tabIndex = 1;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.rl_tab3:
			if(tabIndex != 2){
				tabIndex = 2;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.layout_back:
			// With the list showing, back closes the screen; otherwise the map is showing, and the
			// list, tabs and search button are restored instead. onKeyDown does the same for the
			// hardware back key.
			if(mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE){
				finish();
			}else{
				mQ.id(R.id.ll_content).visibility(View.VISIBLE);
				mQ.id(R.id.baidu_map_view).visibility(View.GONE);
				mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
				mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
				mQ.id(R.id.NavigateTitle).visibility(View.GONE);
				mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
			}
			break;
		case R.id.fl_right2:
			// Replaces the tabs and search button with the search bar and forces the keyboard up
			// on it.
			mQ.id(R.id.layout_tab).visibility(View.GONE);
			mQ.id(R.id.fl_right2).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		case R.id.tv_cancel:
			mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			// Clearing the text fires the text watcher, so the current page is searched again with
			// an empty key.
			searchText.setText("");
			break;
		}
	}
	private void setTitleTabView(){
		mQ.id(R.id.tab1_text).textColorId(R.color.Gray);
		mQ.id(R.id.tab2_text).textColorId(R.color.Gray);
		mQ.id(R.id.tab3_text).textColorId(R.color.Gray);
		mQ.id(R.id.tab1_line).getView().setVisibility(View.GONE);
		mQ.id(R.id.tab2_line).getView().setVisibility(View.GONE);
		mQ.id(R.id.tab3_line).getView().setVisibility(View.GONE);
		// Every tab is first reset to gray with no underline, so only the selected one ends up
		// highlighted; an index outside 0 to 2 leaves all of them reset.
		switch (tabIndex) {
		case 0:
			mQ.id(R.id.tab1_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab1_line).getView().setVisibility(View.VISIBLE);
			break;
		case 1:
			mQ.id(R.id.tab2_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab2_line).getView().setVisibility(View.VISIBLE);
			break;
		case 2:
			mQ.id(R.id.tab3_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab3_line).getView().setVisibility(View.VISIBLE);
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
		// Keeps tabIndex in step when the user swipes, so the equality checks in the tab clicks
		// stay correct.
		tabIndex = arg0;
		setTitleTabView();
	}
	
	class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The two-argument constructor replaces this list with the caller's, so the pages are the
		 * prebuilt instances in their list order.
		 */
		private LinkedList<Fragment> _fragmentList = new LinkedList<Fragment>();
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public ViewPagerAdapter(FragmentManager fm,LinkedList<Fragment> fragment) {
			super(fm);
			_fragmentList = fragment;
		}

		@Override
		public Fragment getItem(int arg0) {
			return _fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return _fragmentList.size();
		}
	}
	
	/**
	 * 返回 线程池 为单线程
	 */
	public ExecutorService getSingleThreadLoop() {
		return mExecutorService;
	}
	
	/**
	 * 计数达到2次时关闭加载对话框
	 */
	synchronized public void setDismissDialog() {
		// Synchronized so that calls from different threads cannot lose a count; the dialog closes
		// only when the count reaches exactly 2, and later calls do nothing.
		dialogCount++;
		if (dialogCount == 2) {
			dismissDialog();
		}
	}
	@Override
	public void onKeySearch(String key) {
		// A position other than 0, 1 or 2 sends the key nowhere.
		int index = mViewPager.getCurrentItem();
		if(index == 1){
			farmhouseFragment.onKeySearch(key);
		}else {
			if(index == 0){
				peopleFragment.onKeySearch(key);
			}
			if(index == 2){
				xiangcunFragment.onKeySearch(key);
			}
		}
	}
	@Override
	public void onLoading() {
		
	}
	public void onRoute(View v){
		mapManager.onRoute(v);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the list is hidden restores the list view and consumes the key; otherwise
		// normal back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && mQ.id(R.id.ll_content).getView().getVisibility() == View.GONE){
			mQ.id(R.id.ll_content).visibility(View.VISIBLE);
			mQ.id(R.id.baidu_map_view).visibility(View.GONE);
			mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
			mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			mQ.id(R.id.NavigateTitle).visibility(View.GONE);
			mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
			return true;
		}
			return super.onKeyDown(keyCode, event);
	}

}
