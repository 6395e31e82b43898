/*
 * Shows a searchable, paged list of rural-tour records in six tabs, one shared pull-to-refresh
 * list whose adapter is swapped per tab. A search, started at launch, on each text edit or on a
 * tab change, runs mSearchRunnable on a single worker thread. It queries mDB for the first page of
 * the current tab and key, then posts the result to mHandler, which replaces that tab's list on
 * the UI thread. Pulling up posts MSG_TOMORE after one second, and the handler then calls
 * onLoading, which fetches and appends the next page on the UI thread. The key and currentIndex
 * fields are shared between the UI thread and the worker.
 */
package com.galnovik.wireless.hubei.module.mainpage.ruraltour;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.tour.R;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.PickInfo;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.adapter.AgricolaListAdapter;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.adapter.PickListAdapter;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.adapter.ProductListAdapter;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.adapter.SpotListAdapter;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.adapter.VillageListAdapter;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* 
* @Description 乡村旅游界面
*/

public class TourActivity extends BaseActivity implements
		View.OnClickListener, ISearchListener {
	/**
	 * Codes 0 to 5 name the result of a first-page search for the tab with the same currentIndex
	 * value; MSG_TOMORE is kept apart from that range so a load-more request cannot be taken for a
	 * tab result.
	 */
	final private int MSG_SPOT = 0,MSG_PICK = 1,MSG_LOCAL_SPECIALTY = 2,MSG_CUSTOM = 3,MSG_AGRICOLA = 4, MSG_ENTREPOT = 5,MSG_TOMORE = 111;
	/**
	 * Passed as the first argument of mDB.searchTour to pick which village records come back; the
	 * two village tabs differ only in this value and both fill mVillList.
	 */
	final private String TYPE_VILLAGE_LOCAL = "民俗",TYPE_VILLAGE_ENTERPOT ="乡村旅游集散中心";// 类型		
	private LinearLayout layoutSearch;
	private TextView tvCancel;
	private EditText etSearch;
	private PullToRefreshListView mListView;
	private SpotListAdapter mSpotListAdapter;
	private ProductListAdapter mProListAdapter;
	private AgricolaListAdapter mAgriListAdapter;
	private VillageListAdapter mVillListAdapter;
	private PickListAdapter mPickListAdapter;
	/**
	 * Starts empty, so the search run at launch uses an empty keyword.
	 */
	private String key = "";
	/**
	 * page is never changed in this class, so every search through mSearchRunnable asks for page
	 * 1; currentIndex holds a tab number from 0 to 5 and picks both the query and the adapter.
	 */
	private int page=1,currentIndex = 0;// index:当前点中的标签
	private ArrayList<SceneSpot> spotList = new ArrayList<SceneSpot>();
	private ArrayList<Good> mProList = new ArrayList<Good>();
	private ArrayList<Shop> mAgriList = new ArrayList<Shop>();
	private ArrayList<VillageTour> mVillList = new ArrayList<VillageTour>();
	private ArrayList<PickInfo> mPickList = new ArrayList<PickInfo>();
	/**
	 * One worker thread runs searches one at a time in submission order, so their results reach
	 * the handler in that order and the last request's data is what stays on screen.
	 */
	private ExecutorService mSingleThread = Executors.newSingleThreadExecutor();
	private Context _context = null;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ruraltour);
		_context = this;
		initViews();
		initViewsListener();
	}
	
	private void initViews() {
		mQ.id(R.id.NavigateTitle).text("乡村旅游");
		layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Runs on every edit, including the setText("") done by the cancel button, so clearing
			// the box also starts a fresh search; single quotes are removed from the key before it
			// reaches any query.
			@Override
			public void afterTextChanged(Editable s) {
				key = etSearch.getText().toString();
				if (key.contains("'")) {
					key = key.replace("'", "");
				}
				onKeySearch(key);
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only the spot adapter exists from the start because tab 0 is selected first; the other
		// adapters are built by the handler when their tab first shows results.
		mSpotListAdapter = new SpotListAdapter(this, spotList);
		mListView.setAdapter(mSpotListAdapter);
		// Only pulling from the end of the list triggers a refresh, which is why the pull-down
		// callback below does nothing.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is not loaded here; the delayed message makes the handler call
				// onLoading one second later on the UI thread.
				mHandler.sendEmptyMessageDelayed(MSG_TOMORE, 1000);
			}
		});
		initViewStatus();
		// The dialog opened here is closed by the handler once the first results for tab 0 arrive.
		showDialog("");
		mSingleThread.execute(mSearchRunnable);
	}

	private void initViewsListener() {
		mQ.id(R.id.status1).clicked(this);
		mQ.id(R.id.status2).clicked(this);
		mQ.id(R.id.status3).clicked(this);
		mQ.id(R.id.status4).clicked(this);
		mQ.id(R.id.status5).clicked(this);
		mQ.id(R.id.status6).clicked(this);
		mQ.id(R.id.layout_back).clicked(this);
		layoutSearch.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		etSearch.setOnClickListener(this);
		
	}
	/**
	 * Resets all six tab labels to black and then highlights the one for currentIndex, so exactly
	 * one label is highlighted for any index from 0 to 5.
	 */
	private void initViewStatus(){
		mQ.id(R.id.status1).textColorId(R.color.black);
		mQ.id(R.id.status2).textColorId(R.color.black);
		mQ.id(R.id.status3).textColorId(R.color.black);
		mQ.id(R.id.status4).textColorId(R.color.black);
		mQ.id(R.id.status5).textColorId(R.color.black);
		mQ.id(R.id.status6).textColorId(R.color.black);
		switch(currentIndex){
			case 0:
				mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
				break;
			case 1:
				mQ.id(R.id.status2).textColorId(R.color.scenic_spot_title);
				break;
			case 2:
				mQ.id(R.id.status3).textColorId(R.color.scenic_spot_title);
				break;
			case 3:
				mQ.id(R.id.status4).textColorId(R.color.scenic_spot_title);
				break;
			case 4:
				mQ.id(R.id.status5).textColorId(R.color.scenic_spot_title);
				break;
			case 5:
				mQ.id(R.id.status6).textColorId(R.color.scenic_spot_title);
				break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Hides the search bar and the keyboard; the setText("") at the end fires
		// afterTextChanged, which reruns the current tab's search with an empty key.
		case R.id.tv_cancel:
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			etSearch.setText("");
			break;
		// Clicking the tab that is already selected does nothing; any other tab updates the
		// highlight and searches again with the current key.
		case R.id.status1:
			if(currentIndex!=0){
				currentIndex = 0;
				initViewStatus();
				onKeySearch(key);
			}
			break;
		case R.id.status2:
			if(currentIndex!=1){
				currentIndex = 1;
				initViewStatus();
				onKeySearch(key);
			}
			break;
		case R.id.status3:
			if(currentIndex!=2){
				currentIndex = 2;
				initViewStatus();
				onKeySearch(key);
			}
			break;
		case R.id.status4:
			if(currentIndex!=3){
				currentIndex = 3;
				initViewStatus();
				onKeySearch(key);
			}
			break;
		case R.id.status5:
			if(currentIndex!=4){
				currentIndex = 4;
				initViewStatus();
				onKeySearch(key);
			}
			
			break;
		case R.id.status6:
			if(currentIndex!=5){
				currentIndex = 5;
				initViewStatus();
				onKeySearch(key);
			}
			break;
		case R.id.layout_search:
			mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			etSearch.requestFocus();
			showSoftInput(etSearch);
			break;
		default:
				break;
		}
		
	}
	
	/**
	 * The keyword argument is not read: mSearchRunnable uses the key field, so callers must set
	 * key first, as afterTextChanged does.
	 */
	@Override
	public void onKeySearch(String keyword) {
		showDialog("");
		mSingleThread.execute(mSearchRunnable);
	}

	@Override
	public void onLoading() {
		
		// Picks the load-more routine for the selected tab; each one appends to that tab's list
		// and ends the pull-up animation.
		switch(currentIndex){
			case 0:
				loadingSpot();
				break;
			case 1:
				loadingPick();
				break;
			case 2:
				loadingLocalSpe();
				break;
			case 3:

				loadingCustom();
				break;
			case 4:
				loadingArgi();

				break;
			case 5:

				loadingEntrepot();
				break;
		}
		
	}
	//景区景点
	private void loadingSpot(){
		// Assumes pages of 8 rows: with 16 rows shown it asks for page 16/8+1 = 3 with remainder
		// 0, and an empty page 3 equals that remainder, so the end toast is shown. With 19 rows it
		// asks for page 3 with remainder 3; a page of exactly 3 rows holds nothing beyond what is
		// shown, so again the end toast, while any other non-null page is appended whole.
		ArrayList<SceneSpot> loadList =  new ArrayList<SceneSpot>();
		loadList = mDB.searchTourSpots(key, spotList.size() / 8 + 1);
		int ignoreIndex = spotList.size() % 8;
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			spotList.addAll(loadList);
			mSpotListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}
	//地方特产
	private void loadingLocalSpe(){
		ArrayList<Good> loadList =  new ArrayList<Good>();
		loadList = mDB.searchTourGoods(key, mProList.size() / 8 + 1);
		int ignoreIndex = mProList.size() % 8;
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			mProList.addAll(loadList);
			// The adapter is null until the handler has first shown this tab, so the null check
			// avoids notifying an adapter that does not exist yet.
			if (mProListAdapter != null) {
				mProListAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
		}
	}
	//采摘信息
	private void loadingPick(){
		ArrayList<PickInfo> loadList =  new ArrayList<PickInfo>();
		loadList = mDB.searchTourPickInfo(key, mPickList.size() / 8 + 1);
		int ignoreIndex = mPickList.size() % 8;
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			mPickList.addAll(loadList);
			if (mPickListAdapter != null) {
				mPickListAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
		}
	}
	
	//民俗村庄
	private void loadingCustom(){
		// The three empty strings leave searchTour's other filters blank, so only the village
		// type, the key and the page narrow the result.
		ArrayList<VillageTour> loadList = mDB.searchTour(TYPE_VILLAGE_LOCAL, "", "", "", key, mVillList.size() / 8 + 1);
		int ignoreIndex = mVillList.size() % 8;
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			mVillList.addAll(loadList);
			if (mVillListAdapter != null) {
				mVillListAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
		}
	}
	
	//农资（农家乐）
	private void loadingArgi(){
		ArrayList<Shop> loadList =  new ArrayList<Shop>();
		loadList = mDB.searchTourShop(key, mAgriList.size() / 8 + 1);
		int ignoreIndex = mAgriList.size() % 8;
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			mAgriList.addAll(loadList);
			if (mAgriListAdapter != null) {
				mAgriListAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
		}
	}
	
	//乡村旅游集散中心
	private void loadingEntrepot(){
		// mVillList is shared with the folk-village tab, but the handler clears it whenever either
		// tab is searched, so its size here counts only this tab's rows when working out the page.
		ArrayList<VillageTour> loadList = mDB.searchTour(TYPE_VILLAGE_ENTERPOT, "", "", "", key, mVillList.size() / 8 + 1);
		int ignoreIndex = mVillList.size() % 8;
		if (loadList == null || ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			mVillList.addAll(loadList);
			if (mVillListAdapter != null) {
				mVillListAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
		}
	}
	/**
	 * Built while the activity is constructed on the main thread, so it runs on the main looper;
	 * each tab case makes that tab's adapter current, replaces its list with the worker's result,
	 * notifies the adapter and closes the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SPOT:
				mListView.setAdapter(mSpotListAdapter);
				spotList.clear();
				spotList.addAll((ArrayList<SceneSpot>) msg.obj);
				mSpotListAdapter.notifyDataSetChanged();
				((ListView) mListView.getRefreshableView()).setSelection(0);	
				dismissDialog();
				break;
			case MSG_PICK:
				if(mPickListAdapter == null){
					mPickListAdapter = new PickListAdapter(_context,mPickList);
				}
				mListView.setAdapter(mPickListAdapter);
				mPickList.clear();
				mPickList.addAll((ArrayList<PickInfo>) msg.obj);
				mPickListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			case MSG_LOCAL_SPECIALTY:
				if(mProListAdapter==null){
					mProListAdapter = new ProductListAdapter(_context,mProList);
				}
				mListView.setAdapter(mProListAdapter);
				mProList.clear();
				mProList.addAll((ArrayList<Good>) msg.obj);
				mProListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			case MSG_CUSTOM:
				// A new village adapter is made on every folk-village search, with 0 as its third
				// argument where the distribution-centre tab uses 1, because both tabs display the
				// same mVillList.
				mVillListAdapter = new VillageListAdapter(_context,mVillList,0);
				mListView.setAdapter(mVillListAdapter);
				mVillList.clear();
				mVillList.addAll((ArrayList<VillageTour>) msg.obj);
				mVillListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			case MSG_AGRICOLA:
				if(mAgriListAdapter==null){
					mAgriListAdapter = new AgricolaListAdapter(_context,mAgriList);
				}
				mListView.setAdapter(mAgriListAdapter);
				mAgriList.clear();
				mAgriList.addAll((ArrayList<Shop>) msg.obj);
				mAgriListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			case MSG_ENTREPOT:			
				mVillListAdapter = new VillageListAdapter(_context,mVillList,1);
				mListView.setAdapter(mVillListAdapter);
				mVillList.clear();
				mVillList.addAll((ArrayList<VillageTour>) msg.obj);
				mVillListAdapter.notifyDataSetChanged();
				dismissDialog();
				break;
			case MSG_TOMORE:
				onLoading();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs on the worker thread and reads currentIndex and key when it starts, not when it was
	 * queued, so a tab change made in between changes which query runs.
	 */
	private Runnable mSearchRunnable = new Runnable() {
		public void run() {
			switch (currentIndex) {
			case 0:
				// SceneSpot
				ArrayList<SceneSpot> spotDataList = mDB.searchTourSpots(key,page);
				mHandler.obtainMessage(MSG_SPOT, spotDataList).sendToTarget();
				break;
			case 1:
				// PickInfo
				ArrayList<PickInfo> pickDataList = mDB.searchTourPickInfo(key,page);
				mHandler.obtainMessage(MSG_PICK, pickDataList).sendToTarget();
				break;
			case 2:
				// LocalSpe
				ArrayList<Good> goodDataList = mDB.searchTourGoods(key, page);
				mHandler.obtainMessage(MSG_LOCAL_SPECIALTY, goodDataList)
						.sendToTarget();
				break;
			case 3:
				mHandler.obtainMessage(MSG_CUSTOM, mDB.searchTour(TYPE_VILLAGE_LOCAL, "", "", "", key, page)).sendToTarget();
				break;
			case 4:
				ArrayList<Shop> shopDataList = mDB.searchTourShop(key, page);
				mHandler.obtainMessage(MSG_AGRICOLA, shopDataList)
						.sendToTarget();
				break;
			case 5:
				mHandler.obtainMessage(MSG_ENTREPOT, mDB.searchTour(TYPE_VILLAGE_ENTERPOT, "", "", "", key, page)).sendToTarget();
				break;
			}
		}
	};

	/**
	 * SHOW_FORCED asks the input method to open the keyboard for the search box even though it was
	 * not opened by the user touching the field.
	 */
	private boolean showSoftInput(View view) {
		return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
	/**
	 * Hides the keyboard through the window token of the given view, using no extra flags.
	 */
	private boolean hideSoftInput(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	}
}
