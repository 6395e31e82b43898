/*
 * Fills a MainTabActivity screen with a list of articles fetched from the book-info URL. The
 * constructor sets up the title and the ListView, then starts the request. The reply comes back
 * through initData, which parses the first column's entries into dataList and refreshes the
 * adapter. Because the adapter holds the same list object, clearing and refilling dataList is all
 * it needs. Tapping a row opens WebActivity with that entry's Details and Title.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Intent;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.views.WebActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookManager extends BaseManager {
	private static final String TAG = "BookManager";
	private MainTabActivity mActivity;
	private ViewGroup parent;
	private ListView mListView;
	private MyListAdapter mListAdapter;
	private MyQuery mQ;
	public ArrayList<Data> dataList = new ArrayList<Data>();
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private String bookurl="";
	public BookManager(MainTabActivity activity) {
		mActivity = activity;
		parent = (ViewGroup) mActivity.getCurrentView();
		mQ = new MyQuery(parent);
		mImageLoader = new ImageLoader(mQ);
		inflater = LayoutInflater.from(mActivity);
		initTitle();
		// The list and adapter must exist before doRequest, because updatedata calls
		// mListAdapter.notifyDataSetChanged.
		initContent();
		bookurl=UrlSource.getBookInfo();
		doRequest();
	}
	
	public void doRequest(){
		// Sends the request with a progress dialog. initData accepts only a reply whose URL equals
		// bookurl.
		mActivity.sendRequestWithDialog(bookurl, null, "initBook");
	}

	@Override
	public void initData(String urlAjax, JSONObject json, AjaxStatus status) {
		// A reply for another URL, or a null json, is reported as a network failure. Code 0 means
		// the server failed and 1 carries data; other codes are ignored, and any parse error is
		// only printed.
		if (urlAjax.equals(bookurl) && null != json) {
			try {
				int resultCode = json.getInt("Code");
				switch (resultCode) {
				case 0:
					mActivity.MakeToast("获取失败");
					break;
				case 1:
					JSONObject jsonObject = json.getJSONObject("ColumnCategoryInfo");
					JSONArray jsonArray = jsonObject.getJSONArray("lmColumns");
					updatedata(jsonArray);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			mActivity.MakeToast("网络不给力");
		}
	}

	/**
	 * Reads only the first element of the lmColumns array. Each object in its NewsData array
	 * becomes one Data built from Title, Id, Details and DigestImageUrl. An empty array or a
	 * missing key throws JSONException, which initData catches.
	 */
	public synchronized void updatedata(JSONArray JsonArray) throws JSONException {
		dataList.clear();
		JSONObject childobject;
		JSONArray childjsonArray = JsonArray.getJSONObject(0).getJSONArray("NewsData");
		for (int j = 0; j < childjsonArray.length(); j++) {
			childobject = childjsonArray.getJSONObject(j);
			Data childItem = new Data();
			childItem.info = childobject.getString("Title");
			childItem.id = childobject.getString("Id");
			childItem.details=childobject.getString("Details");
			childItem.imgurl=childobject.getString("DigestImageUrl");
			dataList.add(childItem);
		}
		mListAdapter.notifyDataSetChanged();
	}

	private void initTitle() {

		TextView title = (TextView) parent.findViewById(R.id.title);
		title.setText("宝典");

		FrameLayout fl_left = (FrameLayout) parent.findViewById(R.id.fl_left);
		fl_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mActivity.toggle();
			}
		});
	}

	private void initContent() {
		mListView = (ListView) mActivity.findViewById(R.id.list);
		mListAdapter = new MyListAdapter(dataList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				Data data = dataList.get(position);
				Intent intent = new Intent(mActivity, WebActivity.class);
				intent.putExtra("Details", data.details);
				intent.putExtra("Title", data.info);
				mActivity.startActivity(intent);

			}
		});
	}

	class MyListAdapter extends BaseAdapter {

		/**
		 * The constructor replaces this initial list with the caller's, so the adapter and
		 * BookManager share one ArrayList.
		 */
		private ArrayList<Data> _dataList = new ArrayList<BookManager.Data>();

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Data data = _dataList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_baodian, parent, false);
			}
			// Points mQ at the row, so the mQ.id lookup below finds the image inside this row
			// rather than in parent.
			mQ.recycle(convertView);
			TextView tvName = (TextView) convertView.findViewById(R.id.text);
			tvName.setText(data.info);
			// Rows with an image URL load it; the others get only the fallback drawable
			// icon_zhijiao.
			if (!data.imgurl.equals("") && data.imgurl != null) {
				mImageLoader.setImageView(mQ.id(R.id.iv_image_bd), data.imgurl, R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQ.id(R.id.iv_image_bd), null, R.drawable.icon_zhijiao);
			}
			return convertView;
		}
	}

	/**
	 * One article: info is the title shown in the row, details is passed to WebActivity, and
	 * imgurl is the thumbnail.
	 */
	public class Data {
		String info;
		String id;
		String details;
		String imgurl;
	}

}
