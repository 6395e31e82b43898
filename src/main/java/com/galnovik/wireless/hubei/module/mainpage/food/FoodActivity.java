/*
 * Shows a two-page food screen whose pager holds a restaurant page and a food page, with header
 * tabs, a search bar and a toggle between the list content and a map view. onCreate builds the
 * title bar and wires the click, key and text listeners, then creates both fragments and hands
 * them to the pager adapter. The header tabs and the pager share tabIndex, so a tab click moves
 * the pager and a page swipe restyles the tabs. A search typed in the bar is cleaned and sent to
 * whichever fragment is on screen. Fragments can also use the activity's single network thread,
 * its map manager and its two-call dialog counter.
 */
package com.galnovik.wireless.hubei.module.mainpage.food;

import android.content.Intent;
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
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.entity.FoodNuomi;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.MapManager;
import com.galnovik.wireless.hubei.module.mainpage.food.Fragment.FoodFragment;
import com.galnovik.wireless.hubei.module.mainpage.food.Fragment.RestaurantFragment;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 美食
 */
public class FoodActivity extends BaseActivity implements View.OnClickListener,
ViewPager.OnPageChangeListener, ISearchListener{
    private long lastTime, newTime;
    
    /**
     * Holds the last searched text after apostrophes have been stripped by the key listener.
     */
    private String key = ""; // 保存搜索键值

    private ViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private LinkedList<Fragment> fragmentList;
    private FoodFragment foodFragment;
    private RestaurantFragment restaurantFragment;

    private TextView tvCancel; //弹出搜索的取消控件
    private ImageView imageSearch; //初始出来搜索框搜索图标

    private EditText searchText;  //搜索文本

    // 百度地图管理
    public MapManager mapManager;

    // 网络请求线程
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Passed by reference to FoodFragment in onCreate, so both objects see the same list.
     */
    public ArrayList<FoodNuomi> foods = new ArrayList<FoodNuomi>();
    
    /**
     * Starts as KApplication.city and is replaced by the name returned in onActivityResult.
     */
    public String cityName = "";
    
    /**
     * No message codes are handled, so any message sent here is ignored.
     */
    private Handler mHandler = new Handler() {
      public void handleMessage (Message msg) {   //接收主线程信息
        switch (msg.what) {

        }
      }
    };
    // 文本监听
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    // 键盘点击监听
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
        	// The search runs only when Enter is
        	// pressed. Returning false below leaves the event unconsumed, so the EditText still
        	// gets its default handling.
        	if(keyCode == KeyEvent.KEYCODE_ENTER) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            if (imm.isActive()) {
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	            // Apostrophes are removed before searching, e.g. "Tom's" becomes "Toms"; the
	            // cleaned text is also kept in key.
	            key = searchText.getText().toString();
	            if (key.contains("'")) {
	            	key = key.replace("'", "");
				}
	            Lg.e("ee", "FoodFragment.keyFlag:" + FoodFragment.keyFlag);
	            // Routes to this activity's onKeySearch, which picks the fragment by the pager's
	            // current page.
	            onKeySearch(key);
        	}
            return false;
        }
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages take this activity in their constructors and are made anew below, so the
		// system is given no saved fragments to re-create.
		super.onCreate(null);
		setContentView(R.layout.layout_food);
		
		// cityId is only set when the lookup finds a city; otherwise it keeps whatever value it
		// had.
		City city = mDB.getCityByName(KApplication.city);
		cityName = KApplication.city;
		if (city != null)
			cityId = city.getId();
		
		initTitle();
		
		this.mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		mapManager = new MapManager(this);
		  
		// The food page gets the shared foods list and the current city name at creation.
		foodFragment = FoodFragment.newInstance(this, foods);
		foodFragment.setCity(cityName);
		fragmentList = new LinkedList<Fragment>();
		restaurantFragment = RestaurantFragment.newInstance(this);
		// Page 0 is the restaurant tab's page and page 1 the food tab's.
		fragmentList.add(restaurantFragment);
		fragmentList.add(foodFragment);

		// The adapter keeps this same list object, so the page order here is the order the pager
		// shows.
		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(mPagerAdapter);
	    mViewPager.setOnPageChangeListener(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Focus moves to the search field first so the keyboard is hidden using its window token.
		searchText.requestFocus();
		hideSoftInput(searchText);
	}
	
	private void initTitle() {
		 mQ.id(R.id.NavigateTitle).text("美食");
		searchText = (EditText) findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		imageSearch = (ImageView) findViewById(R.id.iv_little_search);
		// The inner search bar starts hidden and is only revealed by the fl_right2 click.
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);
		mQ.id(R.id.tv_cancel).clicked(this);
		imageSearch.setOnClickListener(this);
		
		mQ.id(R.id.tab_restaurant).clicked(this);
	    mQ.id(R.id.tab_food).clicked(this);
	    mQ.id(R.id.fl_right2).clicked(this);
	    mQ.id(R.id.fl_right1).clicked(this);
		setTitleTabView();
	}
	
	/** show keyboard */  
    public boolean showSoftInput(View view)  
    {  
        // SHOW_FORCED asks for the keyboard even though the user did not tap the field.
        return ((InputMethodManager) getSystemService( INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);  
    }  
    /**hide keyboard */  
    public boolean hideSoftInput(View view)   
    {  
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));   
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }  
    
    /*
     * 单击监听响应回调函数
     */
	@Override
	public void onClick(View v) {
		// Several cases switch between the list content (ll_content) and the map view, using
		// ll_content's visibility as the current mode.
		switch (v.getId()) {
		case R.id.layout_back:
			// The back button closes the screen only from list mode; from map mode it restores the
			// list and the list-mode header.
			if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE)
				finish();
			else {
				mQ.id(R.id.ll_content).visibility(View.VISIBLE);
				mQ.id(R.id.baidu_map_view).visibility(View.GONE);
				mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
			    mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			    mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
			    mQ.id(R.id.NavigateTitle).visibility(View.GONE);
			}
			break;
		case R.id.tab_restaurant:
			// Both tab cases skip the work when the tab is already selected; otherwise they
			// restyle the tabs and move the pager to match.
			if (tabIndex != 0) {
				tabIndex = 0;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.tab_food:
			if (tabIndex != 1) {
				tabIndex = 1;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		    case R.id.fl_right2:
		    	// Opening search sets the static keyFlag, shared by every FoodFragment, and swaps
		    	// the tabs and header buttons for the search bar.
		    	FoodFragment.keyFlag = true;
		    	mQ.id(R.id.layout_tab).visibility(View.GONE);
		    	mQ.id(R.id.fl_right1).visibility(View.GONE);
		    	mQ.id(R.id.fl_right2).visibility(View.GONE);
		    	mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
		    	searchText.requestFocus();
		    	showSoftInput(searchText);
	         break;
		   case R.id.fl_right1:
			   // Toggles between modes: from list mode it shows the map and the menu icon,
			   // otherwise it goes back to the list and the map icon.
			   if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
					mQ.id(R.id.ll_content).visibility(View.GONE);
					mQ.id(R.id.baidu_map_view).visibility(View.VISIBLE);
					mQ.id(R.id.iv_right1).background(R.drawable.main_menu);
					mQ.id(R.id.fl_right2).visibility(View.GONE);
				    mQ.id(R.id.tv_tip).visibility(View.GONE);
				    mQ.id(R.id.NavigateTitle).visibility(View.VISIBLE);
				    mQ.id(R.id.layout_tab).visibility(View.GONE);
				}
			   else {
				   	mQ.id(R.id.ll_content).visibility(View.VISIBLE);
					mQ.id(R.id.baidu_map_view).visibility(View.GONE);
					mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
					mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
					mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
					mQ.id(R.id.NavigateTitle).visibility(View.GONE);
			   }
			   break;
		   case R.id.tv_cancel:
			   Lg.e("ee", "click cancel");
			   // Cancel clears keyFlag and the typed text, hides the search bar and restores the
			   // header buttons.
			   FoodFragment.keyFlag = false;
			   mQ.id(R.id.fl_right1).visibility(View.VISIBLE);
			   mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			   mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			   searchText.setText("");
			   tvCancel.requestFocus();
			   hideSoftInput(tvCancel); 
			   break;
		   case R.id.iv_little_search:
			   // The search icon reuses the Enter path; the listener never reads the event, so
			   // passing null works.
			   mOnKeyListener.onKey(searchText, KeyEvent.KEYCODE_ENTER, null);
			   break;
			   
	        default:
	        	break;
		}
	}
	
    /**
     * Mirrors the pager's page, 0 for restaurants and 1 for food, and is kept in step by tab
     * clicks and onPageSelected.
     */
    private int tabIndex = 0;
	private void setTitleTabView() {
		 // Both tabs are first reset to the plain colour with no background, then only the current
		 // one is highlighted; any index other than 0 or 1 leaves both plain.
		 mQ.id(R.id.tab_restaurant).textColorId(R.color.food_head_text_nor);
		 mQ.id(R.id.tab_restaurant).backgroundColorId(android.R.color.transparent);
		 mQ.id(R.id.tab_food).textColorId(R.color.food_head_text_nor);
		 mQ.id(R.id.tab_food).backgroundColorId(android.R.color.transparent);
		 
		    switch (tabIndex) {
		     case 0:
		    	 mQ.id(R.id.tab_restaurant).textColorId(R.color.food_head_text_sel);
		    	 mQ.id(R.id.tab_restaurant).background(R.drawable.header_food_tab_left_new);
		    	 break;
		     case 1:
		    	 mQ.id(R.id.tab_food).textColorId(R.color.food_head_text_sel);
		    	 mQ.id(R.id.tab_food).background(R.drawable.header_food_tab_right_new);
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
	public void onPageSelected(int position) {
		// Keeps the header tabs in step when the user swipes instead of tapping a tab.
		tabIndex = position;
		setTitleTabView();
	}

	/**
	 * @return 网络请求线程
	 */
	public ExecutorService getSingleThreadLoop() {
		// Tasks submitted here run one at a time, in the order they were submitted.
		return mExecutorService;
	}

	private int dialogCount = 0; // 保证dialog顺利消除
	/**
	 * The lock makes each increment atomic when callers run on different threads.
	 */
	public synchronized void setDismissDialog() { // 第二次调用时消除加载dialog
		dialogCount++ ;
		// Only the second call dismisses; the first and any later calls do nothing, because the
		// count then is not exactly 2.
		if (dialogCount == 2)
			dismissDialog();
	}
	
	/*
	 * 键盘搜索监听
	 */
	@Override
	public void onKeySearch(String key) {
		// Page 0 is the restaurant fragment and page 1 the food fragment, as onCreate adds them.
		int index = mViewPager.getCurrentItem();
		// Any other page index leaves the search unhandled.
		if (index == 0)
			restaurantFragment.onKeySearch(key);
		else if (index == 1)
			foodFragment.onKeySearch(key);
	}

	@Override
	public void onLoading() {
		
	}

	// 百度地图路线
	public void onRoute(View v) {
		mapManager.onRoute(v);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In map mode, Back restores the list and consumes the key; in list mode the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mQ.id(R.id.ll_content).getView().getVisibility() == View.GONE) {
			mQ.id(R.id.ll_content).visibility(View.VISIBLE);
			mQ.id(R.id.baidu_map_view).visibility(View.GONE);
			mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
		    mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
		    mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
		    mQ.id(R.id.NavigateTitle).visibility(View.VISIBLE);
            return true;
        }
        else
        return super.onKeyDown(keyCode, event);
	}
	
	class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Replaced by the caller's list in the two-argument constructor; the one-argument
		 * constructor leaves it empty, giving zero pages.
		 */
		private LinkedList<Fragment> _fragmentList = new LinkedList<Fragment>();
 
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public ViewPagerAdapter(FragmentManager fm,
				LinkedList<Fragment> fragmentList) {
			super(fm);
			_fragmentList = fragmentList;
		}
 
		@Override
		public Fragment getItem(int position) {
			// Positions come from the pager, in the range 0 to getCount() minus 1, in list order.
			return _fragmentList.get(position);
		}
 
		@Override
		public int getCount() {
			return _fragmentList.size();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1003 is acted on: the "name" extra becomes the city label and is pushed
		// to the food page.
		if (resultCode == 1003) {
			String name = data.getStringExtra("name");
			cityName = name;
			mQ.id(R.id.tv_city).text(""+ name);
			foodFragment.setCity(cityName);
		}
	}
}
