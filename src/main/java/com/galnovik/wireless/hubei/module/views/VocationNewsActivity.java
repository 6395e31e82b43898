/*
 * Shows news grouped by category: one request loads all categories with their items, and each list
 * row shows a category name, that category's items and a more button. getDataResult unwraps
 * ColumnCategoryInfo.lmColumns, and updatedata turns each column into a DataItem with its
 * ChildItem list before refreshing MyAdapter. A tapped item opens WebActivity with its title and
 * details, and more opens VocationMoreNewsActivity with the category id and name.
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
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocationNewsActivity extends BaseActivity{
	// 顶部view
	private LinearLayout layout_back = null;
	private ListView mListView = null;
	private LayoutInflater mInflater;
	private List<String> list;
	private MyAdapter myAdapter;
	/**
	 * 数据源
	 * */
	private ArrayList<DataItem> datalsit = new ArrayList<DataItem>();
	
	/**
	 * One category: Name is the row heading, id is passed to VocationMoreNewsActivity, and
	 * itemList holds its news entries.
	 */
	private class DataItem {
		String Name;
		String id;
		ArrayList<ChildItem>  itemList;
	}
	/**
	 * One news entry of a category, read from that category's NewsData array.
	 */
	private class ChildItem{
		String Title;
		String UpdateTime;
		String Details;
	}
	private MarqueeTextView textTile;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vocation_news);
		// initView must come before initData, because initData sets the adapter on the mListView
		// that initView finds.
		initView();
		initData();
		updateDate();
	}

	private void updateDate() {
		// A single request loads every category; the response goes to the handler named
		// getDataResult.
		String requestUrl = UrlSource.getHydt();
		sendRequestWithDialog(requestUrl, null, "getDataResult");
	}
	/**
	 * A null result only shows a network toast. A JSONException from here or from updatedata is
	 * caught and printed, so the list keeps whatever had been added before it.
	 */
	public void getDataResult( String url, JSONObject result,
			AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力！");
		} else {
			try {
				JSONObject columnCategoryInfo = result
						.getJSONObject("ColumnCategoryInfo");
				JSONArray jsonArray = columnCategoryInfo
						.getJSONArray("lmColumns");
				updatedata(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends one DataItem per column in array order. Every key is read with a get method, so a
	 * missing Name, Id, NewsData or item field throws and stops the loop; columns added before
	 * then stay in datalsit.
	 */
	public void updatedata(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			DataItem dataItem = new DataItem();
			dataItem.Name = object.getString("Name");
			dataItem.id = object.getString("Id");
			dataItem.itemList = new ArrayList<ChildItem>();
			
			// The category's news entries are copied in full into itemList; all of them are shown
			// in the row.
			JSONArray childjsonArray = object.getJSONArray("NewsData");
			
			for(int j =0;j<childjsonArray.length();j++){
				JSONObject childobject =childjsonArray.getJSONObject(j);
				ChildItem childItem =new ChildItem();
				childItem.Title = childobject.getString("Title");
				childItem.UpdateTime =childobject.getString("UpdateTime");
				childItem.Details =childobject.getString("Details");
				dataItem.itemList.add(childItem);
			}
			
			datalsit.add(dataItem);
		}
		myAdapter.notifyDataSetChanged();
	}

	public void initView() {
		textTile=(MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText("行业动态");
		layout_back = (LinearLayout) findViewById(R.id.Navigateleft);
		layout_back.setVisibility(View.VISIBLE);
		layout_back.setOnClickListener(adlistener);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Plain ListView with no pull-to-refresh, because this screen loads everything in one
		// request.
		mListView = (ListView) findViewById(R.id.h_data_list);
	}

	private void initData() {
		list = new ArrayList<String>();
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
	}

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
		 * Row views are reused through a ViewHolder tag, but the item rows inside v_n_i_l are
		 * rebuilt on every call, one child view per ChildItem.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.vocation_news_items, viewGroup, false);
				viewHolder.tilte = (TextView) convertView
						.findViewById(R.id.v_n_item_title);
				viewHolder.more_btn  = (LinearLayout)convertView.findViewById(R.id.more_btn);
				viewHolder.v_n_i_l = (LinearLayout)convertView.findViewById(R.id.v_n_i_l);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DataItem data = datalsit.get(position);
			viewHolder.tilte.setText(data.Name);
			viewHolder.more_btn.setTag(data);
			// The tag holds the row's DataItem, so the listener reads the category the row shows
			// now.
			viewHolder.more_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DataItem	data = (DataItem)v.getTag();
					Intent mIntent= new Intent(VocationNewsActivity.this,VocationMoreNewsActivity.class);
						// These extras match the "id" and "titlename" keys that
						// VocationMoreNewsActivity reads in onCreate.
						mIntent.putExtra("id", data.id);
						mIntent.putExtra("titlename", data.Name);
						startActivity(mIntent);
				}
			});
			// a recycled row still holds the news of the category it showed before
			viewHolder.v_n_i_l.removeAllViews();
				
				for (int i = 0;i < data.itemList.size(); i++) {
					ChildItem cim = data.itemList.get(i);
					View convertViewChild = mInflater
							.inflate(R.layout.vocation_news_items_child, null);
					TextView title = (TextView)convertViewChild.findViewById(R.id.news_item_text);
					title.setText(cim.Title);
					TextView item_time_t = (TextView)convertViewChild.findViewById(R.id.item_time_t);
					item_time_t.setText(cim.UpdateTime);
					convertViewChild.setTag(cim);
					convertViewChild.setOnClickListener(new  OnClickListener() {
						@Override
						public void onClick(View v) {
							ChildItem cim=(ChildItem)v.getTag();
							Intent mIntent = new Intent(VocationNewsActivity.this,WebActivity.class);
							mIntent.putExtra("Title", cim.Title);
							mIntent.putExtra("Details", cim.Details);
							startActivity(mIntent);
						}
					});
					// Only the last item hides its separator, with GONE so it takes no space; a
					// category with one item shows no separator at all.
					if(i==data.itemList.size()-1){
						LinearLayout line = (LinearLayout)convertViewChild.findViewById(R.id.line);
						line.setVisibility(View.GONE);
					}
					// Items are added in itemList order, so they appear in the order the response
					// listed them.
					viewHolder.v_n_i_l.addView(convertViewChild);
				}
			
			return convertView;
		}

	}

	public class ViewHolder {
		TextView tilte;
		LinearLayout more_btn;
		LinearLayout  v_n_i_l;
	}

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
		// Finishes on the back key, and returns false for every key code.
		return false;
	}

}
