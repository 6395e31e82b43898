/*
 * Shows a paged list of tour routes for the city saved in preferences and opens a route's detail
 * screen when a row is tapped. onCreate fetches page 1 of 8 rows with a progress dialog. Each
 * later page is fetched when the user pulls up at the list end, after a one-second delay through
 * mHandler to upToMore. Replies go to initData, which checks the status code and passes the
 * NewsInfo array to updatedata, which appends Line rows to datalist, the list the adapter shows.
 * The tab bar and search bar only change visibility and colours; typed text goes to onKeySearch.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.tour.R;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RouteActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ISearchListener{

	/**
	 * The adapter is built over this list in initView; it only grows, and its size drives both the
	 * next page number and the end-of-list check.
	 */
	private ArrayList<Line> datalist = new ArrayList<Line>();
	private MyQuery mQ;
	private int currentIndex = 0;
	/**
	 * Whether each tab's panel is open; flipped when the already-selected tab is tapped again, and
	 * set true when switching to that tab.
	 */
	private boolean isOpenedSort = false;
	private boolean isOpenedDis = false;
	private boolean isOpenedType = false;
	private String routeurl = "";
	private RetourListAdapter mListAdapter;
	private PullToRefreshListView mListView;
	ArrayList<Line> loadList = new ArrayList<Line>();
	/**
	 * Stays true until the first page is appended, so the first reply is never taken as the end of
	 * the list.
	 */
	boolean isfirst = true;
	private String key = "";
	private String cityId = "";
	private ArrayList<Type> types = new ArrayList<Type>();
	private int typeIndex = 0;
	private boolean isSortOpen = false;
	private boolean isTypeOpen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_retour);
		mQ = new MyQuery(this);
		cityId = KApplication.s_preferences.getCity();
		routeurl = UrlSource.getRouteInfo(8, 1, cityId);
		mListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Page 1 with 8 rows; upToMore uses the same page size, and both requests name initData as
		// the reply handler.
		sendRequestWithDialog(UrlSource.getRouteInfo(8, 1, cityId), null, "initData");
		initView();
		setTabView();
	}

	/**
	 * Resets all five tabs to the unselected colour, hides their underlines and the three panels,
	 * and clears type and key, then highlights the tab and panel for currentIndex: 0 is tab1, 1 is
	 * tab5, 2 is tab4.
	 */
	private void setTabView(){
		type = "";
		key = "";
		mQ.id(R.id.tab1_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab2_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab3_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab5_text).textColorId(R.color.menu_first_nor);

		mQ.id(R.id.tab1_line).visibility(View.GONE);
		mQ.id(R.id.tab2_line).visibility(View.GONE);
		mQ.id(R.id.tab3_line).visibility(View.GONE);
		mQ.id(R.id.tab4_line).visibility(View.GONE);
		mQ.id(R.id.tab5_line).visibility(View.GONE);

		mQ.id(R.id.layout_status1).visibility(View.GONE);
		mQ.id(R.id.layout_status4).visibility(View.GONE);
		mQ.id(R.id.layout_status5).visibility(View.GONE);

		switch (currentIndex) {
		case 0:
			mQ.id(R.id.tab1_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab1_line).visibility(View.VISIBLE);
			mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
			break;
		case 1:
			mQ.id(R.id.tab5_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab5_line).visibility(View.VISIBLE);
			mQ.id(R.id.layout_status5).visibility(View.VISIBLE);
			break;

		case 2:
			mQ.id(R.id.tab4_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab4_line).visibility(View.VISIBLE);
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);

			break;

		default:
			break;
		}

	}

	/**
	 * Code 0 shows a failure toast, 1 appends NewsInfo, other codes are ignored, and parse errors
	 * are only printed. A null result shows a network toast. Every path stops the pull-up
	 * indicator so another pull can start.
	 */
	public void initData(String url, JSONObject result, AjaxStatus status) {
		if(result != null){
			Log.v("--------------------------------------",""+result);
			JSONObject rs = result;
			try {
				int resultCode = rs.getInt("Code");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					updatedata(rs.getJSONArray("NewsInfo"));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mListView.onRefreshComplete();
		}
		else{
			MakeToast("网络不给力");
			mListView.onRefreshComplete();
		}
	}

	public void updatedata(JSONArray jsonArray) throws JSONException{
		// Rows past the last full page of 8. upToMore requests the page that holds these rows, so
		// a reply of exactly that many rows counts as the end: with 13 rows, 13 % 8 = 5, page 2 is
		// requested and a 5-row reply ends paging; with 16 rows, page 3 is requested and an empty
		// reply ends it.
		int ignoreIndex = datalist.size() % 8;
		if(!isfirst && loadList != null && ignoreIndex == jsonArray.length()){
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
			return;
		}

		// A missing key makes getString throw JSONException, which initData catches; rows added
		// before the failure stay in datalist.
		for(int j=0;j<jsonArray.length();j++){
			JSONObject childobject = jsonArray.getJSONObject(j);
			Line childItem = new Line();
			childItem.setName(childobject.getString("Title"));
			childItem.setId(childobject.getString("Id"));
			childItem.setDetails(childobject.getString("Details"));
			childItem.setIntro(childobject.getString("Digest"));
			childItem.setImageUrl(childobject.getString("DigestImageUrl"));
			childItem.setTime(childobject.getString("UpdateTime"));
			datalist.add(childItem);
		}

		isfirst = false;
		mListAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}
	
	private EditText searchText;
	private TextView tvCancel;
	private ImageView imageSearch;
	
	/**
	 * Runs after every edit, including the clear done by the cancel button: stores the text with
	 * single quotes removed in key and passes it to onKeySearch.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void afterTextChanged(Editable s) {
			key = searchText.getText().toString();
			if(key.contains("'")){
				key = key.replace("'", "");
			}
			onKeySearch(key);
		}
	};
	
	/**
	 * Enter hides the soft keyboard; returning false leaves the key event to the view's normal
	 * handling.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_ENTER){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}	
			return false;
		}
	};
	
	private void initView(){
		mQ.id(R.id.NavigateTitle).text("旅游线路");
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
		mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);
		mQ.id(R.id.rl_tab5).clicked(this);
		mQ.id(R.id.rl_tab2).visibility(View.GONE);
		mQ.id(R.id.rl_tab3).visibility(View.GONE);
		mListAdapter = new RetourListAdapter(this, datalist);
		// Only a pull from the end triggers a refresh, so onPullUpToRefresh is the only callback
		// that acts.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next page after one second; what 0 is the only message mHandler
				// handles.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}

		}
		
	};
	
	/**
	 * Tapping the selected tab toggles its panel; tapping another tab selects it and lets
	 * setTabView redraw the bar. The search action swaps in the search bar and raises the
	 * keyboard, and cancel reverses this.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab1:
			if (currentIndex == 0) {
				if (isOpenedSort) {
					mQ.id(R.id.layout_status1).visibility(View.GONE);
					isOpenedSort = false;
				} else {
					mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
					isOpenedSort = true;
				}
			} else {
				currentIndex = 0;
				isOpenedSort = true;
				setTabView();
			}
			break;
		case R.id.rl_tab4:
			if (currentIndex == 2) {
				if (isOpenedType) {
					mQ.id(R.id.layout_status4).visibility(View.GONE);
					isOpenedType = false;
				} else {
					mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
					isOpenedType = true;
				}
			} else {
				currentIndex = 2;
				isOpenedType = true;
				setTabView();
			}
			break;
		case R.id.rl_tab5:
			if (currentIndex == 1) {
				if (isOpenedDis) {
					mQ.id(R.id.layout_status5).visibility(View.GONE);
					isOpenedDis = false;
				} else {
					mQ.id(R.id.layout_status5).visibility(View.VISIBLE);
					isOpenedDis = true;
				}
			} else {
				currentIndex = 1;
				isOpenedDis = true;
				setTabView();
			}
			break;
		case R.id.layout_back: {
			finish();
		}
			break;

		case R.id.fl_right2://搜索
			mQ.id(R.id.fl_right2).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		case R.id.tv_cancel://取消搜索
			mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			// Clearing the text fires mTextWatcher, so onKeySearch receives an empty key.
			searchText.setText("");
			break;

		}
	}
	
	@Override
	public void onKeySearch(String key) {
		
	}
	@Override
	public void onLoading() {
		
	}
	
	private String type = "";

	private void upToMore() {
		// Integer division gives the next page: 8 rows or 13 rows both give page 2. No dialog is
		// shown for these loads.
		sendRequest(UrlSource.getRouteInfo(8, datalist.size() / 8 +1, cityId), null, "initData");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int positon, long id) {
		// The list position runs one ahead of datalist, so tapped row 1 is datalist index 0.
		Line data = datalist.get(positon-1);
		Intent intent = new Intent(RouteActivity.this,RouteDetailsActivity.class);
		// RouteDetailsActivity reads these four extras, taking lines back with
		// getSerializableExtra.
		intent.putExtra("Details", data.getDetails());
		intent.putExtra("Title", data.getName());
		intent.putExtra("lines", data);
		intent.putExtra("imgUrl", data.getImageUrl());
		startActivity(intent);
	}
	
	/**
	 * 弹出式键盘
	 */
	public boolean showSoftInput(View view){
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which cancel does
		// through hideSoftInput.
		return inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 关闭弹出式键盘
	 */
	public boolean hideSoftInput(View view){
		InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		return manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
