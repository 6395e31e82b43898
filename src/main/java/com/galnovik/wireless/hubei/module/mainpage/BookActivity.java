/*
 * Fetches a list of handbook entries from the server, parses the first column's NewsData array
 * into Data rows and shows each row as a title with a thumbnail. onCreate must build the list
 * adapter before the request goes out, because the response path ends by notifying that adapter.
 * dataList is shared by reference between the activity and the adapter, so the list is cleared and
 * refilled and then notifyDataSetChanged puts the new data on screen. Tapping a row opens
 * WebActivity with that row's details and title, and both the back key and the title-bar left
 * button close the activity.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.views.WebActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:宝典
 */
public class BookActivity extends BaseActivity {

	private static final String TAG = "BookManager";

	/**
	 * Query helper shared by the image loader and the row adapter; getView points it at each row
	 * before looking up the image view.
	 */
	private MyQuery mQ;

	/**
	 * 内容区域部件
	 */
	public ArrayList<Data> dataList = new ArrayList<Data>();
	private MyListAdapter mListAdapter;

	private LayoutInflater inflater;
	private ListView mListView;
	private String bookurl = "";
	private MarqueeTextView textTile;
	private ImageLoader mImageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_layout);
		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		inflater = LayoutInflater.from(this);
		initTitle();
		// initContent builds mListAdapter, which updatedata needs; bookurl is set next because
		// updateDate sends it and getDataResult compares the reply's url against it.
		initContent();
		bookurl =UrlSource.getBookInfo();
		updateDate();
		
	}

	/**
	 * One list row, filled from an entry's Title (info, the shown text), Id, Details (passed to
	 * WebActivity) and DigestImageUrl keys.
	 */
	public class Data {
		String id;
		String info;
		String imgurl;
		String details;
	}
	private void updateDate() {
		// The last argument names getDataResult as the handler, so renaming that method means
		// changing this string too.
		sendRequestWithDialog(bookurl, null, "getDataResult");
	}

	/**
	 * Handles the reply only when it is for bookurl and non-null; anything else shows the network
	 * toast. Code 1 loads ColumnCategoryInfo.lmColumns, 0 shows a failure toast and any other code
	 * does nothing. A missing key throws JSONException, which is only printed.
	 */
	public void getDataResult(String url, JSONObject result, AjaxStatus status) {
		if(url.equals(bookurl) &&result !=null){
			try {
				int resultCode = result.getInt("Code");
				switch (resultCode) {
				case 1:
					updatedata(result.getJSONObject("ColumnCategoryInfo").getJSONArray("lmColumns"));
					break;
				case 0:
					MakeToast("获取失败");
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			MakeToast("网络不给力");
		}
	}

	/**
	 * Rebuilds dataList from the NewsData array of the first column only. The list is cleared
	 * first and the finally block notifies the adapter even when parsing throws, so an empty
	 * lmColumns array leaves an empty list on screen and a bad entry midway leaves the rows parsed
	 * before it; the exception still reaches getDataResult.
	 */
	public synchronized  void updatedata(JSONArray jsonArray) throws JSONException {
		JSONArray childjsonArray = null;
		JSONObject childobject = null;
		dataList.clear();
		try {
		childjsonArray =jsonArray.getJSONObject(0).getJSONArray("NewsData");
		for (int j = 0; j < childjsonArray.length(); j++) {
			childobject = childjsonArray.getJSONObject(j);
			Data childItem = new Data();
			childItem.info = childobject.getString("Title");
			childItem.id = childobject.getString("Id");
			childItem.details = childobject.getString("Details");
			childItem.imgurl =childobject.getString("DigestImageUrl");
			dataList.add(childItem);
		}
		} finally {
			mListAdapter.notifyDataSetChanged();
		}
	}

	private LinearLayout layout_back = null;

	/**
	 * Sets the title text, shows the left button and routes its clicks to adlistener.
	 */
	private void initTitle() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText("宝典");
		layout_back = (LinearLayout) findViewById(R.id.Navigateleft);
		layout_back.setVisibility(View.VISIBLE);
		layout_back.setOnClickListener(adlistener);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	View.OnClickListener adlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Navigateleft:
				finish();
				break;

			default:
				break;
			}
		}
	};

	private void initContent() {
		mListView = (ListView) findViewById(R.id.list);
		// The adapter keeps this same dataList reference, so updatedata's changes show after
		// notifyDataSetChanged.
		mListAdapter = new MyListAdapter(dataList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Data _data = (Data) dataList.get(position);
				Intent _intent = new Intent(BookActivity.this,WebActivity.class);
				// The row's Details and Title are passed to WebActivity as extras under those key
				// names.
				_intent.putExtra("Details", _data.details);
				_intent.putExtra("Title", _data.info);
				startActivity(_intent);
			}
		});
	}

	class MyListAdapter extends BaseAdapter {

		private ArrayList<Data> _dataList = new ArrayList<Data>();

		public MyListAdapter(ArrayList<Data> dataList) {
			_dataList = dataList;
		}

		@Override
		public int getCount() {
			return _dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return _dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Data listitem = _dataList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_baodian, parent,
						false);
			}
			// Points mQ at this row so the mQ.id lookup below finds the image view inside it.
			mQ.recycle(convertView);
			TextView tvName = (TextView) convertView.findViewById(R.id.text);
			tvName.setText(listitem.info);		
			// A non-empty url is loaded with icon_zhijiao supplied as the default image; otherwise
			// null is passed with the same default.
			if(!listitem.imgurl.equals("")&&listitem.imgurl!=null){
				mImageLoader.setImageView(mQ.id(R.id.iv_image_bd),listitem.imgurl, R.drawable.icon_zhijiao);
			}else{
				mImageLoader.setImageView(mQ.id(R.id.iv_image_bd),null, R.drawable.icon_zhijiao);
				
			}
			return convertView;
		}
	}
}
