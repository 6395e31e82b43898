/*
 * Shows a filterable, searchable list of entertainment entries read from a local database.
 * onCreate loads the categories on a plain thread and then posts message 1. The handler then
 * builds the category grid, wires the filter controls and runs the first search. Every later
 * filter or keyword change calls doSearch, which runs SearchRunnable on a single background
 * executor; the result comes back as message 2 and replaces the list. A pull-up posts message 0,
 * which appends further rows on the UI thread. The fields type, key, order and page are written on
 * the UI thread and read by the background query when it runs.
 */
package com.galnovik.wireless.hubei.module.mainpage.entertainment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.tour.R;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Entertainment;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.Mode;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener so that one onClick serves the title bar, the filter tabs, their
 * options, the search controls and the category cells built at runtime.
 */
public class EntertainmentActivity extends BaseActivity implements OnClickListener {
	//状态布局
	private LinearLayout layoutStatusType;
	//列表控件
	private PullToRefreshListView mListView;
	//自定义适配
	private ListViewAdapter mListViewAdapter;
	//当前显示状态
	private int currentIndex = -1;
	//排序状态选中项
	private int statusSortIndex = 0;
	//级别状态选中项
	private int statusGradeIndex = 0;
	//类别状态选中项
	private int statusTypeIndex = 0;
	//排序状态是否开启
	private boolean isOpenedSort = false;
	//级别状态是否开启
	private boolean isOpenedGrade = false;
	//类别状态是否开启
	private boolean isOpenedType = false;
	//搜索指定类别的类别ID
	private String type = "";
	//搜索指定名称的关键字（模糊）
	private String key = "";
	//排序方式：0 推荐，1 价格降序，2 价格升序
	private int order = 0;
	//查询的页码（每页8条数据）
	private int page = 1;
	//数据集合
	private ArrayList<Entertainment> dataList = new ArrayList<Entertainment>();
	//类别集合
	private ArrayList<Type> typeList = new ArrayList<Type>();
	//后台执行线程
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();  
	//后台查询
	private SearchRunnable mSearchRunnable= new SearchRunnable();
	/**
	 * Shared by the image loader and the adapter; getView calls recycle with each row view before
	 * it selects iv_image through this query.
	 */
	private MyQuery mQuery;
	private ImageLoader mTourLoader;
	/**
	 * Built in onCreate before anything can reach doSearch. doSearch shows it, and only message 2
	 * dismisses it.
	 */
	private ProgressDialog dialog;
	//顶部搜索框
	private EditText searchText;
	private ImageView searchSure;
	private TextView tvCancel;
	/**
	 * Message codes: 0 means pull-up for more (sent with a one-second delay), 1 means categories
	 * loaded, 2 means search result in obj (possibly null).
	 */
	private Handler mHandler = new Handler() {
		 @Override  
        public void handleMessage(Message msg) {  
			 super.handleMessage(msg);
			 switch (msg.what) {
				// 上拉加载更多
				case 0:
					// upToMore queries the database here, on the UI thread, unlike doSearch.
					upToMore();
					break;

				// 类别数据加载完成，初始化视图并搜索
				case 1:
					// The order matters. initTypeView fills layoutStatusType, which setTypeStatus
					// later reads. initStatus creates mListViewAdapter, and the text watcher only
					// searches once that exists. doSearch needs the adapter in place before its
					// result arrives.
					initTypeView(typeList);
					initStatus();
					doSearch();
					break;

				// 刷新列表数据，UI线程
				case 2:
					// A null result leaves the current rows in place, but the dialog is still
					// dismissed below.
					if (msg.obj != null) {
						dataList.clear();
						// dataList is the same object the adapter holds, so it is cleared and
						// refilled rather than replaced; setSelection(0) then scrolls back to the
						// top.
						dataList.addAll((ArrayList<Entertainment>) msg.obj);
						mListViewAdapter.notifyDataSetChanged();
						((ListView) mListView.getRefreshableView())
								.setSelection(0);
					}
					dialog.dismiss();
					break;

				default:
					break;
			}
        }
    };
	//顶部搜索栏文本码变化监听
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, including the programmatic clears in onClick. Single quotes are
			// stripped, so typing a'b sets key to ab.
			key = searchText.getText().toString();
			if (key.contains("'")) {
				key = key.replace("'", "");
			}
			// Before message 1 the adapter is null, so early typing only updates key without
			// searching.
			if (mListViewAdapter != null) {
				doSearch();
			}
		}
	};
	//顶部搜索栏文本键盘点击监听 
	private OnKeyListener mOnKeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter only hides the keyboard; returning false lets the
			// EditText handle the key as usual.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) EntertainmentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity reuses layout_scenicspot for its tabs, panels and list.
		setContentView(R.layout.layout_scenicspot);

		mQuery = new MyQuery(this);
		mTourLoader = new ImageLoader(mQuery);
		initTitle();
		
		// Must exist before message 1 can reach doSearch.
		dialog = makeProgressDialog();
		
		// 加载标题类别列表数据
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread. typeList is then read by the handler, which only happens
				// after message 1 is delivered.
				searchType();
				mHandler.obtainMessage(1).sendToTarget();
			}
		});
		thread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//取消默认获得焦点，隐藏软键盘
		searchText.requestFocus();
		hideSoftInput(searchText);
	}

	/**
	 * 获取娱乐类别集合，非UI线程
	 */
	private void searchType(){
		// Replaces the list reference rather than filling the existing list.
		typeList = mDB.getTypes(DBConst.TYPE_SHOP_YL);
	}

	/**
	 * 初始化标题栏控件设置
	 */
	private void initTitle() {
		// The title bar starts in normal mode; the search mode stays hidden until layout_search is
		// clicked. The status2 and status3 tabs are hidden.
		mQ.id(R.id.NavigateTitle).text("娱乐");
		mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
		mQ.id(R.id.layout_inner_search).visibility(View.GONE);
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.layout_search).clicked(this);
		mQ.id(R.id.status3).visibility(View.GONE);
		mQ.id(R.id.status2).visibility(View.GONE);
		//搜索执行
		searchText = (EditText)findViewById(R.id.et_search);
		// Listeners are attached here, before the adapter exists, which is why afterTextChanged
		// checks for null.
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		searchSure = (ImageView)findViewById(R.id.iv_little_search);
		tvCancel = (TextView)findViewById(R.id.tv_cancel);
		searchSure.setOnClickListener(EntertainmentActivity.this);
		tvCancel.setOnClickListener(EntertainmentActivity.this);
	}
	
	/**
	 * 根据指定的类别，动态生成类别选中动作视图
	 * @param names
	 */
	private void initTypeView(ArrayList<Type> names) {
		// Assigned only here, and setTypeStatus dereferences it, so this must run before the
		// category tab can be opened.
		layoutStatusType = (LinearLayout)findViewById(R.id.layout_status4);
		if (names != null) {
			// The count includes the leading 全部 cell. The branch computes the ceiling of count/4
			// (integer division already floors it). With 6 types: count 7, 7%4 is 3, so row is 1+1
			// = 2, giving eight cells with the last one blank.
			int count = names.size() + 1;
			//每行4列的动态布局
			int row;
			if (count % 4 == 0) {
				row = (int) Math.floor(count/4);
			}else {
				row = (int) Math.floor(count/4) + 1;
			}
			for (int i = 0; i < row; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, (int)getResources().getDimension(R.dimen.scenic_spot_height));
				//设置一行布局居中
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				//为每一列添加文本控件
				for (int j = 0; j < 4; j++) {
					TextView areaTextView = new TextView(this);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							0, (int)getResources().getDimension(R.dimen.scenic_spot_height), 1.0f);
					//添加底部分隔符下边框
					if (j == 3) {
						// The last column gets no right margin; every cell gets a 1-pixel bottom
						// margin, and the others also a 1-pixel right margin, forming grid lines
						// between cells.
						textParams.setMargins(0, 0, 0, 1);
					}else{
						textParams.setMargins(0, 0, 1, 1);
					}
					//设置控件属性
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(R.color.white));
					areaTextView.setLayoutParams(textParams);
					//根据指定义的名称列表递增为文本控件设置名称
					if (i*4+j < count) {
						if (i == 0 && j == 0) {
							areaTextView.setText("全部");
						}else {
							areaTextView.setText(names.get(i*4+j-1).getName());
						}
						// Only filled cells are clickable. The blank padding cells get no
						// listener, and onClick also ignores empty text.
						areaTextView.setOnClickListener(this);
					}else {
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
				}
				layoutStatusType.addView(rowAreaLayout);
			}
		}
	}

	/**
	 * 排序状态，包含排序状态切换按钮点击监听设置
	 */
	private void initStatus(){
		//初始化排序状态切换按钮名称
		mQ.id(R.id.status1_tuijian).text("推荐");
		mQ.id(R.id.status1_up).text("价格升序");
		mQ.id(R.id.status1_down).text("价格降序");
		//初始化-上拉/下拉列表，监听，设置原始数据
		mListView= (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling from the end is enabled, so onPullDownToRefresh stays empty.
		mListView.setMode(Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
					
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// After one second, message 0 runs upToMore.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
		// The adapter shares dataList with the activity, so changes to the list show up after
		// notifyDataSetChanged.
		mListViewAdapter = new ListViewAdapter(this, dataList);
		mListView.getRefreshableView()
				.setAdapter(mListViewAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Passes the entry at the clicked position as a Serializable extra under the key
				// Entertainment.
				startActivity(new Intent(EntertainmentActivity.this, EntertainmentDetailsActivity.class)
					.putExtra("Entertainment", (Serializable)dataList.get(position)));
			}
		});
		
		// currentIndex is still -1 here, so the sort tab is highlighted with its panel hidden, and
		// order and page get their defaults.
		setStatusView();
		//初始化-排序状态按钮，点击监听
		mQ.id(R.id.status1).clicked(this);
		// Registered even though initTitle hides status2.
		mQ.id(R.id.status2).clicked(this);
		mQ.id(R.id.status4).clicked(this);
		//初始化-排序状态操作，点击监听（累加带标识）
		mQ.id(R.id.status2_all).clicked(this);
		mQ.id(R.id.status2_5A).clicked(this);
		mQ.id(R.id.status2_4A).clicked(this);
		mQ.id(R.id.status2_3A).clicked(this);
		mQ.id(R.id.status1_tuijian).clicked(this);
		mQ.id(R.id.status1_up).clicked(this);
		mQ.id(R.id.status1_down).clicked(this);
	}

	/**
	 * 上拉加载列表更多
	 */
	private void upToMore() {
		// The new list is discarded; the next line replaces it.
		ArrayList<Entertainment> mList = new ArrayList<Entertainment>();
		// The page is derived from the rows already held. With 16 rows: 16/8+1 = page 3. With 13
		// rows: page 2, the partial page again.
		mList = mDB.searchEntertainments(type, key, order, (dataList.size()/8)+1);
		//当前页已加载的条数，与查询结果条数相同时说明没有更多数据
		int ignoreIndex = dataList.size() % 8;
		if (mList == null || ignoreIndex == mList.size()) {
			MakeToast(getString(R.string.up_to_end));
			// onRefreshComplete is called on both branches to end the pull indicator.
			mListView.onRefreshComplete();
		}else {
			dataList.addAll(mList);
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}
	
	/***
	 * 根据各项设置状态设置控件状态
	 */
	private void setStatusView(){
		//更新排序状态按钮颜色
		mQ.id(R.id.status1).textColorId(R.color.black);
		// All tabs are reset to black and every panel hidden first; the switch then highlights the
		// tab and panel matching currentIndex.
		mQ.id(R.id.status2).textColorId(R.color.black);
		mQ.id(R.id.status4).textColorId(R.color.black);
		mQ.id(R.id.layout_status1).visibility(View.GONE);
		mQ.id(R.id.layout_status2).visibility(View.GONE);
		mQ.id(R.id.layout_status4).visibility(View.GONE);
		switch (currentIndex) {
		// -1 is the initial state: the sort tab is highlighted but its panel stays closed.
		case -1:
			mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status1).visibility(View.GONE);
			// Besides colours, this sets order and resets page.
			intiSortStatus();
			break;
		case 0:
			mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
			intiSortStatus();
			break;
		case 1:
			mQ.id(R.id.status2).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status2).visibility(View.VISIBLE);
			setStatusGrade();
			break;
		case 2:
			mQ.id(R.id.status4).textColorId(R.color.scenic_spot_title);
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
			// Besides colours, this sets type from statusTypeIndex.
			setTypeStatus();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置排序的默认状态：page - order - 颜色
	 */
	private void intiSortStatus(){
		//更新排序状态按钮颜色
		mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_tuijian).textColorId(R.color.black);
		mQ.id(R.id.status1_up).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_up).textColorId(R.color.black);
		mQ.id(R.id.status1_down).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_down).textColorId(R.color.black);
		switch (statusSortIndex) {
		case 0:
			mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status1_tuijian).textColorId(R.color.white);
			// Button index to order: 0 gives 0, 1 (price ascending) gives 2, and 2 (price
			// descending) gives 1, matching the order field's codes.
			order = 0;
			break;
		case 1:
			mQ.id(R.id.status1_up).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status1_up).textColorId(R.color.white);
			order = 2;
			break;
		case 2:
			mQ.id(R.id.status1_down).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status1_down).textColorId(R.color.white);
			order = 1;
			break;

		default:
			break;
		}
		//初始化页码
		page = 1;
	}
	
	/**
	 * 设置级别的默认状态
	 */
	private void setStatusGrade(){
		//更新排序状态按钮颜色
		mQ.id(R.id.status2_all).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_all).textColorId(R.color.black);
		mQ.id(R.id.status2_5A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_5A).textColorId(R.color.black);
		mQ.id(R.id.status2_4A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_4A).textColorId(R.color.black);
		mQ.id(R.id.status2_3A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_3A).textColorId(R.color.black);
		switch (statusGradeIndex) {
		// Only highlights the chosen option; no query field is set here.
		case 0:
			mQ.id(R.id.status2_all).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_all).textColorId(R.color.white);
			break;
		case 1:
			mQ.id(R.id.status2_5A).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_5A).textColorId(R.color.white);
			break;
		case 2:
			mQ.id(R.id.status2_4A).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_4A).textColorId(R.color.white);
			break;
		case 3:
			mQ.id(R.id.status2_3A).backgroundColorId(R.color.scenic_spot_title);
			mQ.id(R.id.status2_3A).textColorId(R.color.white);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置类型的默认状态
	 */
	private void setTypeStatus() {
		//更新类型按钮颜色
		int count = layoutStatusType.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusType.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView childTextView = (TextView) childLayout.getChildAt(j);
					//背景-白色
					childTextView.setBackgroundColor(getResources().getColor(R.color.white));
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					//高亮选中项
					if (statusTypeIndex == i*4+j) {
						childTextView.setBackgroundColor(getResources().getColor(R.color.scenic_spot_title));
						childTextView.setTextColor(getResources().getColor(R.color.white));
						//设置类型
						if (statusTypeIndex == 0) {
							type = "";
						}else {
							type = typeList.get(statusTypeIndex-1).getId();
						}
					}
				}
			}
		}else {
			// With no category cells, no category filter is applied.
			type = "";
		}
		//初始化页码
		page = 1;
	}

	@Override
	public void onClick(View v) {
		//排序状态按钮控件，点击列表
		switch (v.getId()) {
		case R.id.status1_tuijian:
			// Each option branch applies and searches only when the selection actually changes, so
			// repeated clicks on the same option do not query again.
			if (statusSortIndex != 0) {
				statusSortIndex = 0;
				intiSortStatus();
				doSearch();
			}
			break;
		case R.id.status1_up:
			if (statusSortIndex != 1) {
				statusSortIndex = 1;
				intiSortStatus();
				doSearch();
			}
			break;
		case R.id.status1_down:
			if (statusSortIndex != 2) {
				statusSortIndex = 2;
				intiSortStatus();
				doSearch();
			}
			break;

		//级别状态按钮控件，点击列表
		case R.id.status2_all:
			if (statusGradeIndex != 0) {
				statusGradeIndex = 0;
				setStatusGrade();
				doSearch();
			}
			break;
		case R.id.status2_5A:
			if (statusGradeIndex != 1) {
				statusGradeIndex = 1;
				setStatusGrade();
				doSearch();
			}
			break;
		case R.id.status2_4A:
			if (statusGradeIndex != 2) {
				statusGradeIndex = 2;
				setStatusGrade();
				doSearch();
			}
			break;
		case R.id.status2_3A:
			if (statusGradeIndex != 3) {
				statusGradeIndex = 3;
				setStatusGrade();
				doSearch();
			}
			break;
			
		//返回按钮，关闭页面
		case R.id.layout_back:
			finish();
			break;
		//搜索栏点击-确认搜索
		case R.id.iv_little_search:
			// This local shadows the key field; the field is assigned through this.key below.
			String key = searchText.getText().toString();
			if(!TextUtils.isEmpty(key)){
				searchSure.requestFocus();
				hideSoftInput(searchSure);
				// Clearing the box fires the text watcher, so it is done before the keyword is set
				// and searched.
				searchText.setText("");
				// The executor runs the watcher's search and this one in the order they were
				// queued. Each reads key when it runs, so the second search always uses the new
				// keyword.
				this.key = key.replace("'", "");
				doSearch();
				mQ.id(R.id.layout_inner_search).visibility(View.GONE);
				mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
			}else{
				// Empty input only shows a toast.
				MakeToast("查询内容不得为空！");
			}
			break;
		//搜索栏点击-取消搜索
		case R.id.tv_cancel:
			// Clearing through mQ fires the text watcher, which resets key to an empty string and
			// searches again.
			mQ.id(R.id.et_search).text("");
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			break;
			
		//搜索状态按钮点击，默认状态操作
		case R.id.status1:
			// Clicking the active tab toggles its panel only. Switching to another tab opens its
			// panel, reapplies the stored selection through setStatusView, and searches.
			if (currentIndex == 0) {
				if (isOpenedSort) {
					mQ.id(R.id.layout_status1).visibility(View.GONE);
					isOpenedSort = false;
				}else {
					mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
					isOpenedSort = true;
				}
			}else {
				currentIndex = 0;
				// The open flags of other tabs are left as they were; setStatusView shows this
				// panel, so the flag is set to match.
				isOpenedSort = true;
				setStatusView();
				doSearch();
			}
			break;
		case R.id.status2:
			if (currentIndex == 1) {
				if (isOpenedGrade) {
					mQ.id(R.id.layout_status2).visibility(View.GONE);
					isOpenedGrade = false;
				}else {
					mQ.id(R.id.layout_status2).visibility(View.VISIBLE);
					isOpenedGrade = true;
				}
			}else {
				currentIndex = 1;
				isOpenedGrade = true;
				setStatusView();
				doSearch();
			}
			break;
		case R.id.status4:
			if (currentIndex == 2) {
				if (isOpenedType) {
					mQ.id(R.id.layout_status4).visibility(View.GONE);
					isOpenedType = false;
				}else {
					mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
					isOpenedType = true;
				}
			}else {
				currentIndex = 2;
				isOpenedType = true;
				setStatusView();
				doSearch();
			}
			break;
		//点击标题栏搜索图标
		case R.id.layout_search:
			mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;

		default:
			// Catches the category cells, which have no ids handled above. They are matched by
			// their displayed text, and only while the category tab is active.
			if (v instanceof TextView) {
				String name = ((TextView)v).getText().toString();
				if (name != null && !name.trim().equals("")) {
					if (currentIndex == 2) {
						if (name.equals("全部")) {
							if (statusTypeIndex == 0) {
								// This break leaves the whole switch, so a 全部 that is already
								// selected does nothing.
								break;
							}else {
								statusTypeIndex = 0;
								setTypeStatus();
								doSearch();
								break;
							}
						}
						for (int i = 0; i < typeList.size(); i++) {
							if (name.equals(typeList.get(i).getName())) {
								if (statusTypeIndex != i+1) {
									// Cell 0 is 全部, so the category at list index i is cell i+1;
									// if names repeat, the first match wins.
									statusTypeIndex = i+1;
									setTypeStatus();
									doSearch();
								}
								break;
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * 触发搜索操作，在后台线程查询数据
	 */
	private void doSearch() {
		// Shown before queuing; message 2 dismisses it.
		dialog.show();
		// The same runnable instance is reused. The single-thread executor runs the queued
		// searches one at a time, each reading the filter fields when it starts.
		mExecutorService.execute(mSearchRunnable);
	}
	/**
	 * 后台查询线程
	 *
	 */
	private class SearchRunnable implements Runnable {

		@Override
		public void run() {
			synchronized (this) {
				ArrayList<Entertainment> mList = mDB.searchEntertainments(type, key, order, page);
				// The result, possibly null, goes to the UI thread as message 2.
				mHandler.obtainMessage(2, mList).sendToTarget();
			}
		}
	}
	/**
	 * 显示虚拟键盘
	 * @param view
	 * @return
	 */
	private boolean showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED requests the keyboard explicitly; the call's result is returned.
		return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏虚拟键盘
	 * @param view
	 * @return
	 */
	private boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the given view's window token.
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	private ProgressDialog makeProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		// Back can cancel it, but touching outside cannot.
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中……");
		return dialog;
	}
	/**
	 * Holds the activity's own dataList, not a copy, so refills done through the activity show up
	 * here.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Entertainment> dataList;

		public ListViewAdapter(Context context, ArrayList<Entertainment> list) {
			mContext = context;
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final Entertainment itemShopping = dataList.get(position);
			if (convertView == null) {
				// New rows are inflated only when no recycled view is supplied; otherwise
				// convertView is reused.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_shop, null);
			}
			//利用MyQuery回收图片
			mQuery.recycle(convertView);
			//加载图片
			if(itemShopping.getImages().size()>0&&!TextUtils.isEmpty(((Image)itemShopping.getImages().get(0)).getThumbnailUrl())){
				// Uses the first image's thumbnail URL. When there are no images or the URL is
				// empty, the else branch passes null, with icon_zhijiao as the fallback resource
				// either way.
				mTourLoader.setImageView(mQuery.id(R.id.iv_image),  
						((Image)itemShopping.getImages().get(0)).getThumbnailUrl(), R.drawable.icon_zhijiao);  
			}else{
				mTourLoader.setImageView(mQuery.id(R.id.iv_image),  
						null, R.drawable.icon_zhijiao);
			}
			TextView foodsName = (TextView) convertView.findViewById(R.id.tv_name);
			foodsName.setText(itemShopping.getName());
			TextView foodsDetail = (TextView) convertView.findViewById(R.id.tv_intro);
			foodsDetail.setText(itemShopping.getIntro().trim());
			TextView foodsPrice = (TextView) convertView.findViewById(R.id.foods_price);
			// The price is shown prefixed by the yuan sign.
			foodsPrice.setText("¥ " + itemShopping.getPrice());
			
			// 为列表项设置监听及位置标识
			convertView.setTag(Integer.valueOf(position));
			// One listener instance serves every row.
			convertView.setOnClickListener(onClickListener);

			return convertView;
		}
		
		private OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Acts only when the clicked view's id is item_goods; any other id does nothing.
				case R.id.item_goods:
					startActivity(new Intent(mContext, EntertainmentDetailsActivity.class)
						.putExtra("Entertainment", (Serializable)dataList.get(((Integer) v.getTag()).intValue())));
					break;

				default:
					break;
				}
			}
		};
	}

}
