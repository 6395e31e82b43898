/*
 * Shows a shopping screen: a two-page pager of shop and goods fragments, a search bar whose text
 * goes to whichever page is showing, and a map view that a header button swaps in for the list.
 * onCreate looks up the city id and builds both pages. It then loads the city's shops on a new
 * thread and sends message 0, so that mapManager.initData runs on the UI thread after shops is
 * set. The shops list, cityId, the single-thread executor and setDismissDialog are public, and
 * each page is given this activity when it is created. tabIndex follows the pager, whether the
 * page is changed by tab clicks or by swipes.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JYShoppingActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ISearchListener  {
    /**
     * Index of the page in view: 0 for shops and 1 for goods, matching the order in which onCreate
     * adds the fragments.
     */
    private int tabIndex = 0;
    private ViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TextView tvCancel;
    private EditText searchText;
    /**
     * Latest search text with single quotes removed, refreshed by afterTextChanged on every edit.
     */
    private String key = "";
    private long lastTime;
    private long newTime;
    /**
     * Tasks submitted here run on one thread, one after another, in the order they are submitted.
     */
    private ExecutorService mExecutorService = Executors
            .newSingleThreadExecutor();
    private LinkedList<Fragment> fragmentList;
    private ShopFragment shopFragment;
    private CommodityFragment goodFragment;
    
    private ImageView imageSearch;
    private MapManager mapManager;
    /**
     * Replaced as a whole by the loader thread in onCreate, not appended to.
     */
    public ArrayList<Shop> shops = new ArrayList<Shop>();
    public String cityId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages take this activity in their constructors and are made anew below, so the
        // system is given no saved fragments to re-create.
        super.onCreate(null);
        
        mapManager = new MapManager(this);
        
        setContentView(R.layout.layout_food);

        // cityId must be set before the loader thread starts, since the shop query reads it.
        cityId = mDB.getCityByName(KApplication.city).getId();
        
        initTitle();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        shopFragment = ShopFragment.newInstance(this);
        fragmentList = new LinkedList<Fragment>();
	   // The order of adds fixes the page indexes: shops at 0, goods at 1. tabIndex, the tab
	   // clicks and onKeySearch all rely on these indexes.
	   fragmentList.add(shopFragment);
        goodFragment = CommodityFragment.newInstance(this);
        fragmentList.add(goodFragment);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        
        // The map view is set up now, but its data waits for message 0, which comes after the
        // shops have loaded.
        mapManager.initView();
        
        // Load the shops off the UI thread, then let the map fill in its data
        new Thread(new Runnable() {

			@Override
			public void run() {
				shops = mDB.getShop(cityId, DBConst.SHOP_TYPE_GW, "", "", -1);
				// Sent only after shops is assigned, so the handler sees the loaded list.
				mHandler.sendEmptyMessage(0);
			}
        	
        }).start();
    }
    
    /**
     * Created while the activity is built on the UI thread, so handleMessage runs there. Only what
     * == 0 is acted on.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                	mapManager.initData();
                	break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Focus goes to the search field first, so the keyboard tied to its window is hidden as
        // the screen leaves view.
        searchText.requestFocus();
        hideSoftInput(searchText);
    }

    private void initTitle() {
        mQ.id(R.id.NavigateTitle).text("购物");
        searchText = (EditText) findViewById(R.id.et_search);
        searchText.addTextChangedListener(mTextWatcher);
        searchText.setOnKeyListener(mOnKeyListener);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        imageSearch = (ImageView) findViewById(R.id.iv_little_search);
        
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

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing a'b gives key ab, which is then sent to the search of the current
            // page.
            key = searchText.getText().toString();

            if (key.contains("'")) {
                key = key.replace("'", "");
            }

            onKeySearch(key);
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false leaves the Enter key unconsumed, so the field still receives it
            // after the keyboard is hidden.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 强制隐藏键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    public boolean showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public boolean hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // On the list, back closes the screen; otherwise it undoes the map mode that
                // fl_right1 sets up.
                if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    mQ.id(R.id.ll_content).visibility(View.VISIBLE);
                    mQ.id(R.id.baidu_map_view).visibility(View.GONE);
                    mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
                    mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
                    
                    mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
                    mQ.id(R.id.NavigateTitle).visibility(View.GONE);
                    mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
                }
                break;
            case R.id.tab_restaurant:
                // The guard skips the work when this tab is already current. onPageSelected keeps
                // tabIndex accurate after swipes.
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
                // Enters search mode: the tabs and both header buttons are hidden, the inner
                // search bar is shown and the keyboard opens. tv_cancel reverses each step.
                mQ.id(R.id.layout_tab).visibility(View.GONE);
                mQ.id(R.id.fl_right1).visibility(View.GONE);
                mQ.id(R.id.fl_right2).visibility(View.GONE);
                mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
                searchText.requestFocus();
                showSoftInput(searchText);
                break;
            case R.id.fl_right1:
                // Toggles between list and map. Going to the map swaps the header icon and hides
                // search, tip and tabs; the else branch restores the list state.
                if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
                	mQ.id(R.id.ll_content).visibility(View.GONE);
                	mQ.id(R.id.baidu_map_view).visibility(View.VISIBLE);
                	mQ.id(R.id.iv_right1).background(R.drawable.main_menu);
                	mQ.id(R.id.fl_right2).visibility(View.GONE);
                	mQ.id(R.id.tv_tip).visibility(View.GONE);
                	
                	mQ.id(R.id.NavigateTitle).visibility(View.VISIBLE);
                	mQ.id(R.id.layout_tab).visibility(View.GONE);
                } else {
                	mQ.id(R.id.ll_content).visibility(View.VISIBLE);
                	mQ.id(R.id.baidu_map_view).visibility(View.GONE);
                	mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
                	mQ.id(R.id.fl_right2).visibility(View.VISIBLE);

                	mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
                	mQ.id(R.id.NavigateTitle).visibility(View.GONE);
                	mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
                }
                break;
            case R.id.tv_cancel:
                mQ.id(R.id.layout_inner_search).visibility(View.GONE);
                mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
                mQ.id(R.id.fl_right1).visibility(View.VISIBLE);
                mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
                // Focus moves off the search field before the keyboard is hidden.
                tvCancel.requestFocus();
                hideSoftInput(tvCancel);
                // Clearing the text fires afterTextChanged with an empty key, so the current page
                // receives onKeySearch with an empty string.
                searchText.setText("");
                break;
        }
    }

    private void setTitleTabView() {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {


    }

    @Override
    public void onPageSelected(int arg0) {
        // Swipes update tabIndex, so later tab clicks compare against the page actually shown.
        tabIndex = arg0;
        setTitleTabView();
    }

    /**
     * Serves pages straight from the list it is given. The one-argument constructor keeps an empty
     * list, which gives zero pages.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private LinkedList<Fragment> _fragmentList = new LinkedList<Fragment>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        public ViewPagerAdapter(FragmentManager fm,
                LinkedList<Fragment> _fragmentlist) {
            super(fm);
            this._fragmentList = _fragmentlist;
        }

        @Override
        public Fragment getItem(int position) {
            // position must be below getCount(): page 0 is the shops, page 1 the goods.
            return _fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return _fragmentList.size();
        }
    }

    /**
     * Tasks given to this executor share one thread and never run at the same time.
     */
    public ExecutorService getSingleThreadLoop() {
        return mExecutorService;
    }

    /**
     * Counts calls to setDismissDialog. It is never reset, so only the second call dismisses.
     */
    private int dialogCount = 0;

    // The dialog is dismissed once two loaders have reported in
    public synchronized void setDismissDialog() {
        // synchronized stops two loaders that report at once from both reading the same count and
        // missing 2. Example: the first and second calls give counts 1 and 2, and the dialog is
        // dismissed on the second. A third call gives 3 and does nothing.
        dialogCount++;
        if (dialogCount == 2) {
            dismissDialog();
        }
    }


	@Override
	public void onKeySearch(String key) {
    	// Search reaches only the page in view: index 1 goes to goods and 0 to shops. Any other
    	// index is ignored.
    	int index = mViewPager.getCurrentItem();
    	if (index == 1) {
            goodFragment.onKeySearch(key);
    	} else if (index == 0) {
    		shopFragment.onKeySearch(key);
    	}
	}

    public void onRoute(View v) {
    	// Passes the view to the map manager unchanged.
    	mapManager.onRoute(v);
    }

	@Override
	public void onLoading() {
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // A hidden list means the map is showing, so Back returns to the list and returns true
	        // to keep the activity open. Otherwise the default handling runs.
	        if (mQ.id(R.id.ll_content).getView().getVisibility() == View.GONE) {
	            mQ.id(R.id.ll_content).visibility(View.VISIBLE);
	            mQ.id(R.id.baidu_map_view).visibility(View.GONE);
	            mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
	            mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
	            
	            mQ.id(R.id.NavigateTitle).visibility(View.GONE);
            	mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
	            return true;
	        }
        }
    	return super.onKeyDown(keyCode, event);
    }

}
