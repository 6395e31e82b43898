/*
 * Shows the current user's home page as four swipeable tabs: published topics, comments, supported
 * topics and opposed topics. Each tab is backed by one list in the static mDataMap and one
 * ListViewAdapter. When a tab is first shown, its list is filled from JSON cached in
 * KApplication.s_preferences. A request then follows whose named callback (firstInitMyTopic,
 * firstInitComment or firstInitData) clears the list, saves the new JSON and refills it. Pulling
 * past the end asks for page size/8 + 1 of eight items, and upMore appends only the items not yet
 * held. curIndex picks the tab, its list view, mAdapter and the row layout, while long presses on
 * the first two tabs confirm a hide or delete that removes the row and lowers the header count.
 */
package com.galnovik.wireless.hubei.module.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.tour.R;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Topic;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.base.SinglePhotoActivity;
import com.galnovik.wireless.hubei.module.hotspot.HotSpotDetailActivity;
import com.galnovik.wireless.hubei.util.DateTimeTool;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class UserHomePageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemLongClickListener {

	// 个人主页Tab的数据
	public static Map<Integer, ArrayList<Topic>> mDataMap = new HashMap<Integer, ArrayList<Topic>>();

	/**
	 * The four ViewPager pages, all inflated from the same user_message_list layout, so each holds
	 * its own pull_refresh_list; their order in views is the tab index used everywhere else.
	 */
	private View view1, view2, view3, view4;
	private ViewPager viewPager;
	private List<View> views;
	private ImageView imageView;// 动画图片
	/**
	 * Set to a quarter of the screen width in initImageView; the indicator moves by bmpW per tab,
	 * so it only lines up with a four-tab header.
	 */
	private int bmpW;// 动画图片宽度
	/**
	 * Read by initRefreshView, initAdapter, getView, onRefresh and the click handlers;
	 * onPageSelected updates it before rebinding the list view, so it has to name the visible tab.
	 */
	private int curIndex = 0;// 当前页卡编号

	// 各列表请求的地址
	private String upMoreUrl = "", initTopicUrl = "", initSupportUrl = "",
			upSupportUrl = "", initOpposeUrl = "", upOpposeUrl = "",
			initCommentUrl = "", upCommentMore = "";

	/**
	 * Points at the list of the visible page only; initRefreshView rebinds it on each page change
	 * and initAdapter installs mAdapter on it.
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * One adapter per tab, each wrapping the matching mDataMap list; publishAdapter is built in
	 * initViewPager, the other three by initAdapter when their tab is selected with an empty list.
	 */
	private ListViewAdapter publishAdapter;
	private ListViewAdapter commentAdapter;
	private ListViewAdapter surportAdapter;
	private ListViewAdapter opposeAdapter;
	/**
	 * The adapter of the visible tab; the first-load callbacks notify it, so they rely on the
	 * response belonging to the tab now on screen.
	 */
	private ListViewAdapter mAdapter;

	/**
	 * Header counters and labels per tab; the Num views hold plain integers that getDisableResult
	 * and getDeleteResult parse and decrement.
	 */
	private TextView mPublishNum, mPublishText, mCommentNum, mCommentText,
			mSurportNum, mSurportText, mOpposeNum, mOpposeText;

	/**
	 * Header tab areas; clicking one only switches the ViewPager page in onClick.
	 */
	private LinearLayout layout1, layout2, layout3, layout4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_home_page);
		// mDataMap is static, so a new list is put under each key 0 to 3 on every create; adapters
		// built later wrap these exact lists, and replacing one afterwards would detach it from
		// its adapter.
		mDataMap.put(0, new ArrayList<Topic>());
		mDataMap.put(1, new ArrayList<Topic>());
		mDataMap.put(2, new ArrayList<Topic>());
		mDataMap.put(3, new ArrayList<Topic>());
		// initTextView has to run before initViewPager, because the first load in initViewPager
		// writes counts into the TextViews it binds.
		initImageView();
		initTextView();
		initViewPager();
	}

	/**
	 * 切换时的服务器数据的获取
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void initData(String url, JSONObject result, AjaxStatus status) {
		// Used with cached JSON for the supported (tab 2) and opposed (tab 3) lists; unlike
		// firstInitData it neither clears the list nor saves anything, it only appends rows and
		// sets the count.
		if (result != null) {
			// The URL decides the tab: a URL equal to neither init URL still runs the loop but
			// adds nothing to any list.
			if (url.equals(initSupportUrl)) {
				mSurportNum
						.setText(String.valueOf(result.optInt("TotalCount")));
			} else if (url.equals(initOpposeUrl)) {
				mOpposeNum.setText(String.valueOf(result.optInt("TotalCount")));
			}
			JSONArray array = result.optJSONArray("Result");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Topic topic = new Topic(obj);
						if (url.equals(initSupportUrl)) {
							mDataMap.get(2).add(topic);
						} else if (url.equals(initOpposeUrl)) {
							mDataMap.get(3).add(topic);
						}
					}
				}
				// Notifies the visible tab's adapter, which onPageSelected has just created around
				// this same list.
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 首次进入的时候缓存的初始化方法
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void firstInitData(String url, JSONObject result, AjaxStatus status) {
		// Network callback for the supported and opposed tabs; a null result keeps the cached rows
		// already shown and only warns the user.
		if (result == null) {
			MakeToast("网络不给力！");
			return;
		}
		if (url.equals(initSupportUrl)) {
			mSurportNum
					.setText(String.valueOf(result.optInt("TotalCount")));
		} else if (url.equals(initOpposeUrl)) {
			mOpposeNum.setText(String.valueOf(result.optInt("TotalCount")));
		}
		JSONArray array = result.optJSONArray("Result");
		// Clearing here replaces the rows initData loaded from the cache, and the fresh JSON is
		// stored for the next visit; a URL matching neither init URL returns before any list is
		// touched.
		if (array != null) {
			if (url.equals(initSupportUrl)) {
				mDataMap.get(2).clear();
				KApplication.s_preferences.setUserHometab3(result.toString());
			} else if (url.equals(initOpposeUrl)) {
				mDataMap.get(3).clear();
				KApplication.s_preferences.setUserHometab4(result.toString());
			} else {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					Topic topic = new Topic(obj);
					if (url.equals(initSupportUrl)) {
						mDataMap.get(2).add(topic);
					} else if (url.equals(initOpposeUrl)) {
						mDataMap.get(3).add(topic);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化我发表的text数据
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void initMyTopic(String url, JSONObject result, AjaxStatus status) {
		// Fills tab 0 from the cached JSON at startup without clearing, and sets all four header
		// counts from this one response's summary fields; the comment, supported and opposed
		// counts may be overwritten later by their own tabs' totals.
		if (url.equals(initTopicUrl)) {
			if (result != null) {
				mPublishNum.setText(String.valueOf(result
						.optInt("MyTopicCnt")));
				mSurportNum
						.setText(String.valueOf(result.optInt("MySupportCnt")));
				mOpposeNum
						.setText(String.valueOf(result.optInt("MyOpposeCnt")));
				mCommentNum.setText(String
						.valueOf(result.optInt("MyCommentCnt")));
				JSONArray array = result.optJSONArray("MyTopicList");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							Topic topic = new Topic(obj);
							mDataMap.get(0).add(topic);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 首次进入的时候，初始化我发表的信息listview
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void firstInitMyTopic(String url, JSONObject result, AjaxStatus status) {
		// Server callback for tab 0: a non-null result is saved as the tab 1 cache and the cached
		// rows are cleared before refilling, so they are replaced rather than duplicated.
		if (url.equals(initTopicUrl)) {
			if (result == null) {
				MakeToast("网络不给力！");
				return;
			}
			KApplication.s_preferences.setUserHometab1(result.toString());
			mDataMap.get(0).clear();
			mPublishNum.setText(String.valueOf(result.optInt("MyTopicCnt")));
			mSurportNum.setText(String.valueOf(result.optInt("MySupportCnt")));
			mOpposeNum.setText(String.valueOf(result.optInt("MyOpposeCnt")));
			mCommentNum.setText(String.valueOf(result.optInt("MyCommentCnt")));
			JSONArray array = result.optJSONArray("MyTopicList");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Topic topic = new Topic(obj);
						mDataMap.get(0).add(topic);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 初始化评论数据
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void initComment(String url, JSONObject result, AjaxStatus status) {
		// Cache loader for tab 1; only entries carrying a UserComment object become rows, so the
		// list can be shorter than the Result array.
		if (result != null && url.equals(initCommentUrl)) {
			JSONArray array = result.optJSONArray("Result");
			mCommentNum.setText(String.valueOf(result.optInt("TotalCount")));
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						JSONObject commentObj = obj
								.optJSONObject("UserComment");
						if (commentObj != null) {
							Topic topic = new Topic(obj);
							mDataMap.get(1).add(topic);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 首次进入页面时执行的评论方法
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void firstInitComment(String url, JSONObject result, AjaxStatus status) {
		// Unlike firstInitMyTopic, the list is cleared and the cache saved only when Result is an
		// array, so a response without it leaves the cached rows in place.
		if (result == null) {
			MakeToast("网络不给力！");
			return;
		}
		if (url.equals(initCommentUrl)) {
			JSONArray array = result.optJSONArray("Result");
			mCommentNum
					.setText(String.valueOf(result.optInt("TotalCount")));
			if (array != null) {
				mDataMap.get(1).clear();
				KApplication.s_preferences.setUserHometab2(result.toString());
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						JSONObject commentObj = obj
								.optJSONObject("UserComment");
						if (commentObj != null) {
							Topic topic = new Topic(obj);
							mDataMap.get(1).add(topic);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * ViewPager的加载和初始化
	 */
	private void initViewPager() {
		// All four pages share one layout, so views.get(i) is the only way to tell their lists
		// apart.
		viewPager = (ViewPager) findViewById(R.id.hot_viewpager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.user_message_list, null);// 1
		view2 = inflater.inflate(R.layout.user_message_list, null);// 2
		view3 = inflater.inflate(R.layout.user_message_list, null);// 3
		view4 = inflater.inflate(R.layout.user_message_list, null);// 4
		views.add(view1);// 1
		views.add(view2);// 2
		views.add(view3);// 3
		views.add(view4);// 4
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// Page changes, from swipes or header clicks, all go through onPageSelected, which loads
		// the other tabs on demand.
		viewPager.setOnPageChangeListener(this);
		// initRefreshView has to come first because initAdapter sets the adapter on
		// mPullRefreshListView; with curIndex at 0 both bind tab 0.
		initRefreshView();
		initAdapter();
		// Page size 8, page 1; the same initTopicUrl value is passed to both callbacks, so their
		// URL equality checks accept the data.
		initTopicUrl = UrlSource.getMyTopicByPage(UserInfo.getInstance()
				.getId(), 8, 1);
		// Shows cached rows at once; if the cached text is not valid JSON the JSONObject
		// constructor throws, the trace is printed and the tab waits for the network response.
		try {
			initMyTopic(
					initTopicUrl,
					new JSONObject(KApplication.s_preferences
							.getUserHometab1()), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The callback is passed by name as a string, so this string has to match the method name
		// firstInitMyTopic exactly.
		sendRequestWithDialog(initTopicUrl, null, "firstInitMyTopic");
	}

	private void initRefreshView() {
		// Binds the list of the page at curIndex, so callers update curIndex first; PULL_FROM_END
		// means only pulling past the bottom triggers onRefresh and the next page.
		mPullRefreshListView = (PullToRefreshListView) views.get(curIndex)
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(this);
	}

	// 判断切换的是tab中的哪一项
	private void initAdapter() {
		// Builds a fresh adapter around the current tab's list and installs it, replacing any
		// earlier adapter for that tab; onPageSelected calls it only while that list is empty.
		switch (curIndex) {
		case 0:
			publishAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = publishAdapter;
			break;
		case 1:
			commentAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = commentAdapter;
			break;
		case 2:
			surportAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = surportAdapter;
			break;
		case 3:
			opposeAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
			mAdapter = opposeAdapter;
			break;
		}
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		// Only the published and comment tabs get long-press hide or delete; the supported and
		// opposed tabs get item clicks only.
		if (curIndex == 0||curIndex==1) {
			actualListView.setOnItemLongClickListener(this);
		}
		actualListView.setOnItemClickListener(this);
	}

	/**
	 * 上拉刷新的处理
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void upMore(String url, JSONObject result, AjaxStatus status) {
		int ignoreIndex = 0;
		// The tab comes from whichever load-more URL matches, so the right list and spinner are
		// updated even if the user changed pages while the request ran; an unknown URL falls back
		// to the visible tab.
		int tab = url.equals(upMoreUrl) ? 0 : url.equals(upCommentMore) ? 1
				: url.equals(upSupportUrl) ? 2 : url.equals(upOpposeUrl) ? 3 : curIndex;
		if (result != null) {
			// Tab 0 reads the MyTopicList key; the other tabs read Result.
			JSONArray array; 
			if (url.equals(upMoreUrl)) {
				array = result.optJSONArray("MyTopicList");
			} else{
				array = result.optJSONArray("Result");
			}
			// ignoreIndex counts items of the requested page already held. With 13 topics,
			// onRefresh asked for page 13/8+1 = 2 (items 8 to 15) and 13 % 8 = 5, so response
			// items 0 to 4 duplicate held items 8 to 12 and only items from index 5 are added.
			// With 16 held, page 3 is requested and nothing is skipped.
			if (url.equals(upMoreUrl)) {
				ignoreIndex = mDataMap.get(0).size() % 8;
			} else if (url.equals(upSupportUrl)) {
				ignoreIndex = mDataMap.get(2).size() % 8;
			} else if (url.equals(upOpposeUrl)) {
				ignoreIndex = mDataMap.get(3).size() % 8;
			} else if(url.equals(upCommentMore)){
				ignoreIndex = mDataMap.get(1).size() % 8;
			}
			if (array != null) {
				// When the page holds exactly as many items as were already shown, for example 5
				// returned with 5 held, nothing new is added and the user is told the end is
				// reached.
				if (ignoreIndex == array.length()) {
					MakeToast(getString(R.string.up_to_end));
				}
				// For the comment tab an entry also needs a UserComment object to be added,
				// matching initComment.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						Topic topic = new Topic(obj);
						JSONObject commentObj = obj
								.optJSONObject("UserComment");
						if (url.equals(upMoreUrl)) {
							if (i >= ignoreIndex) {
								mDataMap.get(0).add(topic);
							}
						} else if (url.equals(upSupportUrl)) {
							if (i >= ignoreIndex) {
								mDataMap.get(2).add(topic);
							}
						} else if (url.equals(upOpposeUrl)) {
							if (i >= ignoreIndex) {
								mDataMap.get(3).add(topic);
							}
						}else if (url.equals(upCommentMore)&&commentObj!=null) {
							if (i >= ignoreIndex) {
								mDataMap.get(1).add(topic);
							}
						}
					}
				}
			}
			// Header counts are refreshed from this response's totals; tab 0 reads MyTopicCnt
			// while the others read TotalCount.
			if (url.equals(upMoreUrl)) {
				mPublishNum.setText(String.valueOf(result
						.optInt("MyTopicCnt")));	
			} else if (url.equals(upSupportUrl)) {
				mSurportNum
						.setText(String.valueOf(result.optInt("TotalCount")));
			} else if (url.equals(upOpposeUrl)) {
				mOpposeNum.setText(String.valueOf(result.optInt("TotalCount")));
			} else if(url.equals(upCommentMore)){
				mCommentNum.setText(String.valueOf(result.optInt("TotalCount")));
			}
			(tab == 0 ? publishAdapter : tab == 1 ? commentAdapter
					: tab == 2 ? surportAdapter : opposeAdapter).notifyDataSetChanged();
		} else {
			// A null result leaves the list unchanged, but the refresh indicator is still
			// completed below so it does not keep spinning.
			MakeToast("网络不给力！");
		}
		((PullToRefreshListView) views.get(tab).findViewById(R.id.pull_refresh_list))
				.onRefreshComplete();
	}

	/**
	 * 页卡头标的初始化
	 */
	private void initTextView() {	
		// The four header areas act as tab buttons, each wired to onClick.
		layout1 = (LinearLayout) mQ.id(R.id.ll_publish).getView();
		layout2 = (LinearLayout) mQ.id(R.id.ll_comment).getView();
		layout3 = (LinearLayout) mQ.id(R.id.ll_surport).getView();
		layout4 = (LinearLayout) mQ.id(R.id.ll_oppose).getView();
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		// The title falls back to the my_title string when the user has no nickname.
		if (TextUtils.isEmpty(UserInfo.getInstance().getNickName())) {			
			mQ.id(R.id.NavigateTitle).text(R.string.my_title);					
		}else{
			mQ.id(R.id.NavigateTitle).text(UserInfo.getInstance().getNickName());		
		}
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		// Bound here so the count setters in initViewPager and the tab callbacks find them.
		mPublishNum = mQ.id(R.id.publish_num).getTextView();
		mPublishText = mQ.id(R.id.publish_text).getTextView();
		mCommentNum = mQ.id(R.id.comment_num).getTextView();
		mCommentText = mQ.id(R.id.comment_text).getTextView();
		mSurportNum = mQ.id(R.id.surport_num).getTextView();
		mSurportText = mQ.id(R.id.surport_text).getTextView();
		mOpposeNum = mQ.id(R.id.oppose_num).getTextView();
		mOpposeText = mQ.id(R.id.oppose_text).getTextView();
	}

	/**
	 * 页卡切换动画图片的初始化
	 */
	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cur_select_line);
		/** 获取屏幕的宽度 **/
		Display display = getWindowManager().getDefaultDisplay();
		// The indicator is a quarter of the screen wide and 4 pixels high; on a 1080-pixel-wide
		// screen bmpW is 270 and tab 2 sits at x = 540.
		bmpW = display.getWidth() / 4;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				bmpW, 4);
		imageView.setLayoutParams(layoutParams);
		RelativeLayout imageLayout = (RelativeLayout) mQ.id(
				R.id.user_head_layout).getView();
		// The profile header takes 1.5/8 of the screen height, for example 360 pixels of a
		// 1920-pixel display.
		android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(
				(int) display.getWidth(),
				(int) (display.getHeight() * 1.5f / 8));
		imageLayout.setLayoutParams(linearParams);
		// Gender 1 gets the man placeholder and any other value the woman one; the backup picture
		// is set only when a portrait URL exists.
		if (UserInfo.getInstance().getGender() == 1) {
			mImageLoader.setImageView(mQ.id(R.id.home_user_pic),
					UserInfo.getInstance().getPortraitUrl(), R.drawable.man);
			if (!TextUtils.isEmpty(UserInfo.getInstance().getPortraitUrl())) {
				mImageLoader.setImageView(mQ.id(R.id.home_user_pic_bak),
						UserInfo.getInstance().getPortraitUrl());				
			}
		} else {
			mImageLoader.setImageView(mQ.id(R.id.home_user_pic),
					UserInfo.getInstance().getPortraitUrl(), R.drawable.woman);
			if (!TextUtils.isEmpty(UserInfo.getInstance().getPortraitUrl())) {
				mImageLoader.setImageView(mQ.id(R.id.home_user_pic_bak),
						UserInfo.getInstance().getPortraitUrl());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Header areas only change the page; highlighting and loading happen in onPageSelected.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.ll_publish:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_comment:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ll_surport:
			viewPager.setCurrentItem(2);
			break;
		case R.id.ll_oppose:
			viewPager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * viewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * The pages are fixed views created once; instantiateItem adds the stored view and returns
		 * it as its own key, so isViewFromObject compares by identity and destroyItem removes that
		 * same view.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * ListView 适配器
	 */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Holds one mDataMap list by reference, so rows added or removed elsewhere appear after
		 * notifyDataSetChanged without rebuilding the adapter.
		 */
		private Context mContext;
		private ArrayList<Topic> mDataList;

		public ListViewAdapter(Context context, ArrayList<Topic> datalist) {
			this.mContext = context;
			this.mDataList = datalist;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mDataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			final Topic data = mDataList.get(arg0);
			// New rows get the comment layout when the visible tab is 1 and the topic layout
			// otherwise; a reused row keeps the layout it was inflated with.
			if (arg1 == null) {
				if (curIndex == 1) {
					arg1 = LayoutInflater.from(mContext).inflate(
							R.layout.user_comment_list_item, null);					
				}else{					
					arg1 = LayoutInflater.from(mContext).inflate(
							R.layout.user_message_list_item, null);				
				}
			}
			mQ.recycle(arg1);
			// 用户头像
			if (data.getUserGender() == 0) {
				mImageLoader.setImageView(mQ.id(R.id.user_pic),
						data.getUserPicUrl(), R.drawable.woman);
			} else {
				mImageLoader.setImageView(mQ.id(R.id.user_pic),
						data.getUserPicUrl(), R.drawable.man);
			}
			// 用户昵称
			if (TextUtils.isEmpty(data.getNickName())) {
				mQ.id(R.id.user_name).text(data.getUserHideAccount());
			} else {
				mQ.id(R.id.user_name).text(data.getNickName());
			}
			// 发布时间
			mQ.id(R.id.publish_time).text(
					DateTimeTool.formatDate(data.getPublishTime()));
			// 评论数
			if (curIndex != 1) {
				mQ.id(R.id.comment_num).text(
						String.valueOf(data.getCommentCount()));
			}
			// 是否被删除
			if (data.getIsEnable() == 1) {
				mQ.id(R.id.content_text).text(data.getContent());
				// The thumbnail is displayed, while a tap opens SinglePhotoActivity with the full
				// content URL captured in urlString.
				if (TextUtils.isEmpty(data.getContentPicUrlThumbnail())) {
					mQ.id(R.id.content_image).visibility(View.GONE);
				} else {
					final String urlString = data.getContentPicUrl();
					mQ.id(R.id.content_image).visibility(View.VISIBLE);
					mImageLoader.setImageView(mQ.id(R.id.content_image),
							data.getContentPicUrlThumbnail());
					mQ.id(R.id.content_image).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(UserHomePageActivity.this,
									SinglePhotoActivity.class).putExtra("url",
									urlString));
						}
					});
				}
			} else {
				mQ.id(R.id.content_text).text("此内容已被删除。");
				mQ.id(R.id.content_text).textColor(Color.parseColor("#a9a9a9"));
				mQ.id(R.id.content_image).visibility(View.VISIBLE)
						.clicked((View.OnClickListener) null);
				mImageLoader.setImageView(mQ.id(R.id.content_image), "",
						R.drawable.topic_is_delete);
			}

			// 为评论单独写数据
			if (curIndex == 1) {
				// 用户名
				if (TextUtils.isEmpty(data.getCommentNickName())) {
					mQ.id(R.id.comment_user_name).text(
							data.getCommentUserHideAccount());
				} else {
					mQ.id(R.id.comment_user_name).text(data.getCommentNickName());
				}
				// 发布时间
				mQ.id(R.id.comment_publish_time).text(
						DateTimeTool.formatDate(data.getCommentPublishTime()));
				// 评论内容
				mQ.id(R.id.comment_text).text(data.getCommentContent());
				// 用户头像
				if (data.getCommentGender() == 0) {
					mImageLoader.setImageView(mQ.id(R.id.comment_user_pic),
							data.getCommentUserPicUrl(), R.drawable.woman);
				} else {
					mImageLoader.setImageView(mQ.id(R.id.comment_user_pic),
							data.getCommentUserPicUrl(), R.drawable.man);
				}
			}
			return arg1;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int arg0) {
		// The animation starts from the old tab, so it is built before curIndex changes; going
		// from tab 0 to tab 2 with bmpW 270 slides from x 0 to x 540, and setFillAfter keeps the
		// indicator there.
		Animation animation = new TranslateAnimation(bmpW * curIndex, bmpW
				* arg0, 0, 0);
		curIndex = arg0;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);
		// Rebinds mPullRefreshListView to the newly selected page before any adapter is created
		// for it.
		initRefreshView();
		switch (arg0) {
		case 0:
			mPublishNum.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mPublishText.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mCommentNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mCommentText.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mSurportNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mSurportText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mOpposeNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mOpposeText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			// Tab 0 was already loaded in initViewPager, so no request is made here.
			mAdapter = publishAdapter;
			break;
		case 1:
			mPublishNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mPublishText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mCommentNum.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mCommentText.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mSurportNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mSurportText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mOpposeNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mOpposeText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			// commentAdapter is null until initAdapter first runs for this tab; while the list is
			// still empty, each selection builds a new adapter, reloads the cache and sends a
			// fresh request with a dialog.
			mAdapter = commentAdapter;
			if (mDataMap.get(1).size()==0) {
				initAdapter();
				// Page 1 with 8 per page, the same size onRefresh divides by.
				initCommentUrl = UrlSource.getMyCommentTopic(UserInfo.getInstance().getId(), 8, 1);
				try {
					initComment(initCommentUrl, new JSONObject(KApplication.s_preferences.getUserHometab2()), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendRequestWithDialog(initCommentUrl, null, "firstInitComment");
			}		
			break;
		case 2:
			mPublishNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mPublishText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mCommentNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mCommentText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mSurportNum.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mSurportText.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mOpposeNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mOpposeText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mAdapter = surportAdapter;
			if (mDataMap.get(2).size() == 0) {
				initAdapter();
				// Tab 2 passes 1 here where tab 3 passes 0 in the same position; page size 8 and
				// page 1 are shared.
				initSupportUrl = UrlSource.getUserTopicByPage(UserInfo
						.getInstance().getId(), 1, 8, 1);
				try {
					initData(initSupportUrl, new JSONObject(KApplication.s_preferences.getUserHometab3()), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// firstInitData serves both tab 2 and tab 3, telling them apart by comparing the
				// URL with initSupportUrl and initOpposeUrl.
				sendRequestWithDialog(initSupportUrl, null, "firstInitData");
			}
			break;
		case 3:
			mPublishNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mPublishText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mCommentNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mCommentText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mSurportNum.setTextColor(getResources()
					.getColor(R.color.hot_tab_text_n));
			mSurportText.setTextColor(getResources().getColor(
					R.color.hot_tab_text_n));
			mOpposeNum.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mOpposeText.setTextColor(getResources().getColor(
					R.color.user_tab_selected));
			mAdapter = opposeAdapter;
			if (mDataMap.get(3).size() == 0) {
				initAdapter();
				initOpposeUrl = UrlSource.getUserTopicByPage(UserInfo
						.getInstance().getId(), 0, 8, 1);
				try {
					initData(initOpposeUrl, new JSONObject(KApplication.s_preferences.getUserHometab4()), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendRequestWithDialog(initOpposeUrl, null, "firstInitData");
			}
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page number is the count held divided by 8, plus one: 8 held asks for page 2,
		// 13 held still asks for page 2, and upMore skips the overlap.
		switch (curIndex) {
		case 0:
			upMoreUrl = UrlSource.getMyTopicByPage(UserInfo.getInstance()
					.getId(), 8, mDataMap.get(curIndex).size() / 8 + 1);
			// All tabs share upMore, which finds the tab by comparing with the URL field set just
			// above.
			sendRequest(upMoreUrl, null, "upMore");
			break;
		case 1:
			upCommentMore = UrlSource.getMyCommentTopic(UserInfo.getInstance().getId(), 8, mDataMap.get(curIndex).size()/ 8 + 1);
			sendRequest(upCommentMore,null,"upMore");
			break;
		case 2:
			upSupportUrl = UrlSource.getUserTopicByPage(UserInfo.getInstance()
					.getId(), 1, 8, mDataMap.get(curIndex).size() / 8 + 1);
			sendRequest(upSupportUrl, null, "upMore");
			break;
		case 3:
			upOpposeUrl = UrlSource.getUserTopicByPage(UserInfo.getInstance()
					.getId(), 0, 8, mDataMap.get(curIndex).size() / 8 + 1);
			sendRequest(upOpposeUrl, null, "upMore");
			break;
		}
	}

	/**
	 * 处理长按点击事件
	 */
	private int curPosition = 0;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {	
		// Tab 0 rows can be hidden and tab 1 comments deleted; returning true consumes the press
		// so no item click follows.
		if (curIndex ==0) {
			disableTopicDialog(position);
		}else if(curIndex == 1){
			deleteCommentDialog(position);
		}
		return true;
	}

	/**
	 * 隐藏用户动态发表
	 */
	private void disableTopicDialog(int position) {
		// Kept in a field because the confirm button runs later; the list index is position - 1,
		// the same offset onItemClick uses.
		curPosition = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserHomePageActivity.this);
		builder.setTitle(R.string.topic_disable_confirm);
		builder.setPositiveButton(R.string.dialog_confirm_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> param = new HashMap<String, Object>();
						// Only the topic Id is sent; the row is removed in getDisableResult once
						// the server answers.
						param.put("Id", mDataMap.get(0).get(curPosition - 1)
								.getId());
						sendRequestWithDialog(UrlSource.DisableTopicUrl(),
								param, "getDisableResult");
					}
				});
		builder.setNegativeButton(R.string.dialog_confirm_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 删除评论
	 */
	private void deleteCommentDialog(int position){
		curPosition = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserHomePageActivity.this);
		builder.setTitle(R.string.comment_disable_confirm);
		builder.setPositiveButton(R.string.dialog_confirm_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> param = new HashMap<String, Object>();
						// Comment rows are deleted by their comment id, not the topic id.
						param.put("Id", mDataMap.get(1).get(curPosition - 1).getCommentId());
						sendRequestWithDialog(UrlSource.getDeleteCommentUrl(), param, "getDeleteResult");
					}
				});
		builder.setNegativeButton(R.string.dialog_confirm_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	public void getDisableResult(String url, JSONObject result, AjaxStatus status) {
		// Code 1 means success: the row at curPosition - 1 is removed and the header count drops
		// by one, parsed from its displayed text, so 12 becomes 11.
		if (result != null) {
			if (url.equals(UrlSource.DisableTopicUrl())) {
				if (result.optInt("Code") == 1) {
					MakeToast(getString(R.string.topic_disable_success));
					mDataMap.get(0).remove(curPosition - 1);		
					mPublishNum.setText(String.valueOf(Integer.parseInt(mPublishNum.getText().toString())-1));
					mAdapter.notifyDataSetChanged();
				}else {
					MakeToast(getString(R.string.topic_disable_fail));
				}
			}
		}else {
			MakeToast("网络不给力！");
		}
	}
	
	public void getDeleteResult(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			// Same flow as getDisableResult for the comment tab, reusing its success and failure
			// strings.
			if (url.equals(UrlSource.getDeleteCommentUrl())) {
				int code = result.optInt("Code");
				if (code==1) {
					MakeToast(getString(R.string.topic_disable_success));
					mDataMap.get(1).remove(curPosition - 1);					
					mCommentNum.setText(String.valueOf(Integer.parseInt(mCommentNum.getText().toString())-1));
					mAdapter.notifyDataSetChanged();
				}else {
					MakeToast(getString(R.string.topic_disable_fail));
				}
			}
		}else {
			MakeToast("网络不给力！");
		}
	}
	
	/**
	 * 处理单个Item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose IsEnable is not 1 ignore taps; others open HotSpotDetailActivity with the tab
		// as type, the list index as index, and request code 345.
		if(mDataMap.get(curIndex).get(position - 1).getIsEnable()==1){
			Intent intent = new Intent(UserHomePageActivity.this,
					HotSpotDetailActivity.class);
			intent.putExtra("type", curIndex);
			intent.putExtra("fromWhere", "my");
			intent.putExtra("index", position - 1);
			startActivityForResult(intent,345);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 456 refreshes the visible adapter; the request code is not checked.
		switch (resultCode) {
		case 456:
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
}
