/*
 * Lists every news item of one category; it is opened from a category's more button in
 * VocationNewsActivity, which passes the category id and name as the "id" and "titlename" extras.
 * The first eight items arrive in firstInitHotFocusData, and each pull-up from the end of the list
 * asks for the page that the current row count falls in. upMore then appends only the entries of
 * that page not yet shown. datalsit is the one store that both handlers append to and MyAdapter
 * reads, and a tapped row hands its title and details to WebActivity.
 */
package com.galnovik.wireless.hubei.module.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.Mode;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocationMoreNewsActivity extends BaseActivity {
	// 顶部view
	private LinearLayout layout_back = null;
	private ListView mListView = null;
	private LayoutInflater mInflater;
	private List<String> list;
	private MyAdapter myAdapter;
	/**
	 * 列表显示
	 * */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * 数据源
	 * */
	private ArrayList<DataItem> datalsit = new ArrayList<DataItem>();
	
	/**
	 * A single news entry; Title and UpdateTime fill the list row, and Details is only sent on to
	 * WebActivity.
	 */
	private class DataItem {
		String Title;
		String UpdateTime;
		String Details;
	}
	private String idstr;
	private String titlename;
	/**
	 * Set on each pull-up from the number of rows held; the value 1 matches the page requested in
	 * onCreate.
	 */
	private int pagenum = 1;
	private MarqueeTextView textTile;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vocation_news_more);
		Intent intent = getIntent();
		 idstr = intent.getStringExtra("id");
		 titlename =intent.getStringExtra("titlename");
		// The order matters: initView finds mPullRefreshListView and mInflater, and
		// initRefreshView and initData use them right after.
		initView();
		initRefreshView();
		initData();
		// Requests page 1 with a page size of 8, the same size that upMore and the pull-up
		// listener divide by.
		String requestUrl = UrlSource.getItemMore(idstr,8,1);
		sendRequestWithDialog(requestUrl, null,
				"firstInitHotFocusData");
	}
	/**
	 * Holds the URL of the last pull-up request; a response whose url differs is ignored by
	 * upMore, and the empty start value matches no request.
	 */
	private String upMoreUrl = "";

	/**
	 * Appends one pull-up page. A null result shows a network toast instead, and onRefreshComplete
	 * is called at the end on every path so the pull-up indicator is released.
	 */
	public void upMore(  String url, JSONObject result,
			AjaxStatus status ) throws JSONException{
		if (result != null) {
			if (url.equals(upMoreUrl)) {
				JSONArray array = result.optJSONArray("Result");
				// Counts the rows of this page already shown. Example: with 21 rows held the
				// pull-up asked for page 3 (rows 17 to 24), 21 % 8 = 5, so entries 0 to 4 are
				// skipped and only entries from index 5 on are added.
				int ignoreIndex = datalsit.size() % 8;
				if (array != null) {
					// A page holding only rows already shown is the end of the data, shown as a toast.
					if (ignoreIndex == array.length()) {
						MakeToast(getString(R.string.up_to_end));
					}
					// Entries that are not JSON objects are skipped, as are entries before
					// ignoreIndex.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null && i >= ignoreIndex) {
							// A missing field is caught here, so the item is kept with null values
							// and onRefreshComplete still runs.
							JSONObject object = array.getJSONObject(i);
							DataItem dataItem = new DataItem();
							try {
								dataItem.Title = object.getString("Title");
								dataItem.UpdateTime = object.getString("UpdateTime");
								dataItem.Details = object.getString("Details");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							datalsit.add(dataItem);
						}
					}
				}
			}
			// Redraws the list even when the url did not match and nothing was added.
			myAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		mPullRefreshListView.onRefreshComplete();
	}


	/**
	 * Looks up the title bar, the back area and the pull-to-refresh list, and takes the inflater
	 * that MyAdapter needs.
	 */
	public void initView() {
		textTile=(MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText(titlename);
		layout_back = (LinearLayout) findViewById(R.id.Navigateleft);
		layout_back.setVisibility(View.VISIBLE);
		layout_back.setOnClickListener(adlistener);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
	}

	/**
	 * Handles the first page: every non-null entry is added, and a missing field is caught so the
	 * item is still kept with the fields read before it and null for the rest.
	 */
	public void firstInitHotFocusData( String url, JSONObject result,
			AjaxStatus status){
		if (result != null) {
				JSONArray array = result.optJSONArray("Result");
				if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						DataItem dataItem = new DataItem();
						try {
							dataItem.Title = obj.getString("Title");
							dataItem.UpdateTime = obj.getString("UpdateTime");
							dataItem.Details = obj.getString("Details");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						datalsit.add(dataItem);
					}
				}
			}
			myAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
	}
	private void initRefreshView() {
		// Pull-up from the end is the only mode, so onPullDownToRefresh below is left empty.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page comes from the rows held, so a failed or partial page is asked
						// for again and upMore skips the rows already shown.
						pagenum = datalsit.size() / 8 + 1;
						// Saved in upMoreUrl before the request goes out, so the matching response
						// can be recognised in upMore.
						upMoreUrl = UrlSource.getItemMore(idstr, 8, pagenum);
						sendRequestWithDialog(upMoreUrl, null, "upMore");
					}
				});

	}

	private void initData() {
		myAdapter = new MyAdapter();
		mPullRefreshListView.setAdapter(myAdapter);
	}

	/**
	 * Shows datalsit row by row; both getItem and getItemId return the position itself.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalsit.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated only when convertView is null, and their views are cached in a
		 * ViewHolder stored as the tag; a recycled row reuses that holder and just gets new texts.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.vocation_news_items_child, viewGroup, false);
				mViewHolder.title_text = (TextView) convertView
						.findViewById(R.id.news_item_text);
				mViewHolder.time_text = (TextView) convertView
						.findViewById(R.id.item_time_t);
				mViewHolder.lll = (RelativeLayout) convertView.findViewById(R.id.lll);
				LinearLayout line = (LinearLayout)convertView.findViewById(R.id.line);
				// The row's separator stays hidden but keeps its space, since INVISIBLE is used.
				line.setVisibility(View.INVISIBLE);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			DataItem data = datalsit.get(position);
			mViewHolder.title_text.setText(data.Title);
			mViewHolder.time_text.setText(data.UpdateTime);
			// Tagging the clickable area with the item lets the listener read the item of the row
			// as it is now, even after the row has been recycled.
			mViewHolder.lll.setTag(data);
			mViewHolder.lll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title and details are passed to WebActivity under the keys "Title" and
					// "Details".
					DataItem cim = (DataItem)v.getTag();
					Intent mIntent = new Intent(VocationMoreNewsActivity.this,WebActivity.class);
					mIntent.putExtra("Title", cim.Title);
					mIntent.putExtra("Details", cim.Details);
					startActivity(mIntent);
				}
			});
			return convertView;
		}

	}

	public class ViewHolder {
		TextView title_text;
		TextView time_text;
		RelativeLayout lll;
	}

	/**
	 * Finishes the activity when the tapped view is the Navigateleft back area; other ids fall
	 * through with no effect.
	 */
	OnClickListener adlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Navigateleft:
				finish();
				break;
			}
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Finishes on the back key and returns false for every key, so no key is reported as
		// consumed.
		return false;
	}

}
