/*
 * Builds a recommendation screen from two requests: the top-news response fills a ViewPager of
 * image banners with dot indicators, and the category response fills a ListView where each
 * category shows up to three news rows. onCreate wires the views first, then creates mQuery and
 * mImageLoader, sets adurl, sends both requests and attaches the list adapter. The pager is first
 * built from the still-empty dataList. It is filled only when initPageData parses the response and
 * updatePagedata calls initPagerView again. Tapping a banner or news row opens WebActivity with
 * its HTML details, and a category header opens RecommendedActivityMoreActivity.
 */
package com.galnovik.wireless.hubei.module.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private LinearLayout layout_back = null;
	private ListView mListView = null;
	private MyAdapter myAdapter;
	private List<String> list;
	/**
	 * Category rows shown by MyAdapter; updatedata only appends, so every category response adds
	 * to what is already here.
	 */
	private ArrayList<DataItem> datalsit = new ArrayList<DataItem>();
	private MarqueeTextView textTile;
	private ViewPager mViewPager;
	private List<View> mViews;
	private ImageView[] mDots;
	private MyQuery mQuery;
	private LinearLayout mMainSpotContainer;
	/**
	 * Banner entries, cleared and refilled by updatePagedata; pager page i shows entry i.
	 */
	public ArrayList<Data> dataList = new ArrayList<Data>();

	private ImageLoader mImageLoader;

	/**
	 * Index of the selected banner page, starting at 0; onPageSelected moves it and the banner
	 * click listener reads it to pick the entry to open.
	 */
	private int mCurIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_activity);
		initView();
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// adurl has to be set before doRequest, because initPageData accepts a response only when
		// its url equals adurl.
		adurl = UrlSource.getMainPageTopNews();
		doRequest();
		initData();
		updateDate();
		initPagerView();
	}

	private void initPagerView() {
		mViewPager.setOnPageChangeListener(this);

		initViewPageData();
	}

	private void doRequest() {
		Lg.e("ee", "adurl: " + adurl);
		// The third argument matches the name of the callback initPageData below, which takes the
		// url, the JSON result and the status.
		sendRequestWithDialog(adurl, null, "initPageData");
	}

	public void initPageData(String url, JSONObject result, AjaxStatus status) {
		// A response with another url or a null result only shows the network toast; if parsing
		// throws, the trace is printed and initPagerView is not reached.
		if (url.equals(adurl) && result != null) {
			Lg.e("ee", "result: " + result);
			try {
				updatePagedata(result.getJSONArray("Result"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	private void initViewPageData() {
		mViews = new ArrayList<View>();

		// With no banner entries nothing is inflated and no adapter or dots are set, which is what
		// happens on the first call from onCreate.
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.demo_page_item, null);
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
						dataList.get(i).imgurl, R.drawable.default_pic1);
				mQuery.id(R.id.tv_adName).text(""
						+ dataList.get(i).info);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The entry is picked by mCurIndex, not by the loop index, so a tap opens
						// the item of the page currently selected.
						Intent intent = new Intent(RecommendedActivity.this,
								WebActivity.class);
						intent.putExtra("Details",
								dataList.get(mCurIndex).details);
						intent.putExtra("Title", dataList.get(mCurIndex).info);
						startActivity(intent);
					}
				});

				mViews.add(view);
			}

			mViewPager.setAdapter(new ImagePagerAdapter(mViews));

			initDots();
		}
	}

	private void initDots() {
		// One dot per page, each 12 by 12 pixels with a 5 pixel margin on the left and right; only
		// the first starts focused, matching mCurIndex at 0.
		mDots = new ImageView[mViews.size()];

		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);

			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;

			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}

	}

	private void updateDate() {
		String requestUrl = UrlSource.getHdtj();
		sendRequestWithDialog(requestUrl, null, "getDataResult");
	}

	public void getDataResult(String url, JSONObject result, AjaxStatus status) {
		// The category response is parsed only when result is non-null; otherwise nothing changes
		// and, unlike initPageData, no toast is shown.
		if (!url.equals("")) {
			if (result != null) {
				try {
					updatedata(result.getJSONObject("ColumnCategoryInfo")
							.getJSONArray("lmColumns"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新main广告条目
	 * 
	 * @throws JSONException
	 */
	public void updatePagedata(JSONArray jsonArray) throws JSONException {
		// Clearing first makes each banner response replace the earlier entries. Every field is
		// read with getString, so a missing key throws JSONException out of the loop.
		dataList.clear();
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			Data childItem = new Data();
			childItem.info = childobject.getString("Title");
			childItem.id = childobject.getString("Id");
			childItem.details = childobject.getString("Details");
			childItem.imgurl = childobject.getString("DigestImageUrl");
			dataList.add(childItem);
		}
		initPagerView();
	}

	public void updatedata(JSONArray jsonArray) throws JSONException {
		// Each category keeps all its NewsData entries; getView shows at most three, but its count
		// label uses the full size.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);

			DataItem dataItem = new DataItem();
			dataItem.Name = object.getString("Name");
			dataItem.id = object.getString("Id");
			dataItem.itemList = new ArrayList<ChildItem>();
			JSONArray childjsonArray = object.getJSONArray("NewsData");
			for (int j = 0; j < childjsonArray.length(); j++) {
				JSONObject childobject = childjsonArray.getJSONObject(j);
				ChildItem childItem = new ChildItem();
				childItem.Title = childobject.getString("Title");
				childItem.UpdateTime = childobject.getString("UpdateTime");
				childItem.Details = childobject.getString("Details");
				dataItem.itemList.add(childItem);
			}
			datalsit.add(dataItem);
		}
		myAdapter.notifyDataSetChanged();
	}

	private String adurl = "";

	public void initView() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText("活动推荐");
		layout_back = (LinearLayout) findViewById(R.id.Navigateleft);
		layout_back.setVisibility(View.VISIBLE);
		layout_back.setOnClickListener(adlistener);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = (ListView) findViewById(R.id.h_data_list);
		mViewPager = (ViewPager) findViewById(R.id.iv_ad);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
	}

	private void initData() {
		list = new ArrayList<String>();
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
	}

	private LayoutInflater mInflater;

	public class ViewHolder {
		ImageView icon_iv;
		TextView tilte;
		LinearLayout v_n_i_l;
		TextView v_n_item_num;
		RelativeLayout more_btn;
		RelativeLayout title_r;
	}

	public class MyAdapter extends BaseAdapter {

		public int getCount() {
			return datalsit.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// A row's views are looked up only when it is first inflated; the ViewHolder is kept
			// in the tag and fetched again when the row is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.recommended_activity_items, viewGroup, false);

				viewHolder.title_r = (RelativeLayout) convertView
						.findViewById(R.id.title_r);
				viewHolder.icon_iv = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.tilte = (TextView) convertView
						.findViewById(R.id.v_n_item_title);
				viewHolder.v_n_item_num = (TextView) convertView
						.findViewById(R.id.v_n_item_num);
				viewHolder.more_btn = (RelativeLayout) convertView
						.findViewById(R.id.title_r);
				viewHolder.v_n_i_l = (LinearLayout) convertView
						.findViewById(R.id.v_n_i_l);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DataItem data = datalsit.get(position);
			// The icon cycles through three drawables by position: for example positions 0, 3 and
			// 6 get icon_huodong_dasai, and 4 gets icon_huodong_zhuti.
			int color_flag = position % 3;
			if (color_flag == 0) {
				viewHolder.icon_iv.setImageResource(R.drawable.icon_huodong_dasai);
			} else if (color_flag == 1) {
				viewHolder.icon_iv.setImageResource(R.drawable.icon_huodong_zhuti);
			} else if (color_flag == 2) {
				viewHolder.icon_iv.setImageResource(R.drawable.icon_huodong_lvyou);
			}
			viewHolder.tilte.setText(data.Name);
			viewHolder.v_n_item_num.setText("(" + data.itemList.size() + ")");
			// The click handler reads the category from the tag, which is reset on every bind, so
			// a reused row opens the category it now shows.
			viewHolder.more_btn.setTag(data);
			viewHolder.more_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DataItem data = (DataItem) v.getTag();
					Intent intent = new Intent(RecommendedActivity.this,
							RecommendedActivityMoreActivity.class);
					intent.putExtra("id", data.id);
					intent.putExtra("titlename", data.Name);
					startActivity(intent);
				}
			});
			// Child rows are rebuilt on every bind, and after removeAllViews the count check
			// always passes. The row count is capped at three: 5 news items give 3 rows, 2 give 2.
			viewHolder.v_n_i_l.removeAllViews();
			if (viewHolder.v_n_i_l.getChildCount() == 0) {
				int size = data.itemList.size();
				if (size > 3) {
					size = 3;
				}
				for (int i = 0; i < size; i++) {
					ChildItem cim = data.itemList.get(i);
					View convertViewChild = mInflater.inflate(
							R.layout.vocation_news_items_child, null);
					TextView title = (TextView) convertViewChild
							.findViewById(R.id.news_item_text);
					title.setText(cim.Title);
					TextView item_time_t = (TextView) convertViewChild
							.findViewById(R.id.item_time_t);
					item_time_t.setText(cim.UpdateTime);

					convertViewChild.setTag(cim);
					convertViewChild.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ChildItem cim = (ChildItem) v.getTag();
							Intent intent = new Intent(
									RecommendedActivity.this, WebActivity.class);
							intent.putExtra("Title", cim.Title);
							intent.putExtra("Details", cim.Details);
							startActivity(intent);
						}
					});

					// The divider is hidden only on the last item of the whole list, so a category
					// with more than three items keeps it on all three rows shown.
					if (i == data.itemList.size() - 1) {
						LinearLayout linew = (LinearLayout) convertViewChild
								.findViewById(R.id.line);
						linew.setVisibility(View.GONE);
					}
					viewHolder.v_n_i_l.addView(convertViewChild);
				}
			}

			return convertView;

		}

	}

	View.OnClickListener adlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Navigateleft:
				RecommendedActivity.this.finish();
				break;

			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly but still returns false, as every other key does.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			finish();

		}
		return false;
	}

	private class DataItem {// 所属栏目
		String Name; // 所属栏目名称
		String id;
		ArrayList<ChildItem> itemList;
	}

	private class ChildItem {// 新闻列表
		String Title;
		String UpdateTime;
		String Details;
	}

	public class Data {
		String info;
		String id;
		String imgurl;
		String details;
	}

	/**
	 * Pages are the prebuilt views in mViews: instantiateItem adds the view at that position to
	 * the container and returns it as the key, isViewFromObject matches by identity, and
	 * destroyItem removes that same view.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));

			return mViews.get(position);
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
		// Moves the focused drawable from the old dot to the new one: going from page 0 to 2
		// focuses mDots[2] and resets mDots[0]. Positions that are out of range or already current
		// are ignored.
		if (position >= 0 && position < mDots.length && mCurIndex != position) {
			mDots[position]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = position;
		}
	}
}
