/*
 * Builds a tourism-complaint hotline screen inside the activity's current view: a title bar, and a
 * list with one row per city, each showing its phone numbers. The constructor sets the title and
 * finds the list, then attaches the adapter and hands search to a single-thread executor. search
 * reads cities from mActivity.mDB off the main thread, prepends a fixed province entry, and posts
 * the list to mHandler. mHandler refills the shared dataList on the main thread and refreshes the
 * adapter. Each row's phone area is rebuilt by PhoneViewManager, which turns a comma-separated
 * number string into tappable rows that open the dialer.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.tour.R;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TousuManager {

	private LayoutInflater mInflater;
	private ViewGroup parent;
	private MyAdapter myAdapter;
	private ListView mListView;
	private Display mDisplay;
	private String key = "";
	private MainTabActivity mActivity;
	private ArrayList<City> dataList = new ArrayList<City>();

	/**
	 * Single worker thread, so the database query in search never blocks the UI thread.
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();
	private ImageView ivDelete;
	private TextView t_item_number_m;

	public TousuManager(MainTabActivity activity) {
		this.mActivity = activity;
		parent = (ViewGroup) activity.getCurrentView();
		mDisplay = activity.getWindowManager().getDefaultDisplay();
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView must run before initData, which sets the adapter on mListView; mHandler and
		// search are field initializers, so they already exist when initData submits the task.
		initTitle();
		initView();
		initData();
	}

	private void initData() {
		// The adapter keeps this same list instance, so the handler's clear and addAll on dataList
		// change what the adapter shows.
		myAdapter = new MyAdapter(dataList);
		mListView.setAdapter(myAdapter);
		service.execute(search);
	}

	private void initView() {
		mListView = (ListView) parent.findViewById(R.id.list_view);
	}

	/**
	 * Bound to the main looper, so dataList is changed and the adapter notified on the UI thread,
	 * where the ListView reads it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// A null payload leaves the current rows unchanged.
				if (msg.obj != null) {
					dataList.clear();
					dataList.addAll((ArrayList<City>) msg.obj);
					myAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	// Loads the city hotlines off the main thread, with the province-wide hotline first
	private Runnable search = new Runnable() {

		@Override
		public void run() {
			ArrayList<City> cities = mActivity.mDB.getCity(key);
			City c = new City();
			c.setName("湖北省旅游咨询、投诉电话");
			c.setTelephone("12301");
			cities.add(0,c);
			// Message what 0 is the case the handler acts on; the list travels as msg.obj.
			mHandler.obtainMessage(0, cities).sendToTarget();
		}
	};

	private void initTitle() {
		TextView title = ((TextView) parent.findViewById(R.id.title));
		title.setText("旅游投诉");
		FrameLayout flLeft = ((FrameLayout) parent.findViewById(R.id.fl_left));
		flLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.toggle();
			}
		});
	}

	public class MyAdapter extends BaseAdapter {
		private ArrayList<City> dataList = new ArrayList<City>();

		public MyAdapter(ArrayList<City> dataList) {
			this.dataList = dataList;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			City c = dataList.get(position);

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.tousu_list_items,
						viewGroup, false);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.t_item_name);
				viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.name.setText(c.getName());
			// All work happens in the constructor; the created object is not kept.
			new PhoneViewManager(viewHolder.container, c.getTelephone());
			return convertView;
		}
	}

	public class ViewHolder {
		LinearLayout img;
		LinearLayout container;
		TextView name;
	}

	// Fills the container with one dialable row per comma-separated phone number
	class PhoneViewManager {
		public PhoneViewManager(ViewGroup parent, String phone) {
			// A recycled row still holds the previous city's phone rows, so they are removed
			// before new ones are added.
			if (parent.getChildCount() > 0) {
				parent.removeAllViews();
			}
			String[] phones;
			// For example, "12301,12345" gives two rows, while a value without a comma gives a
			// single row holding the whole string.
			if (phone.contains(",")) {
				phones = phone.split(",");
			} else {
				phones = new String[] { phone };
			}
			for (int i = 0; i < phones.length; i++) {
				View v = LayoutInflater.from(mActivity).inflate(
						R.layout.listitem_tousu_i, parent, false);
				TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
				tvPhone.setText(phones[i]);
				FrameLayout flPhone = (FrameLayout)v.findViewById(R.id.fl_phone);
				// Final copy so each click listener dials its own number.
				final String s = phones[i];
				flPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On devices that are not phones, the click does nothing. ACTION_DIAL only
						// opens the dialer with the number filled in.
						if (DeviceInfo.isPhoneDevice()) {
							mActivity.startActivity(new Intent(
									Intent.ACTION_DIAL, Uri.parse("tel:" + s)));
						}

					}
				});
				// The last number's row hides its divider line.
				if (i == phones.length - 1) {
					v.findViewById(R.id.v_line).setVisibility(View.GONE);
				}
				parent.addView(v);
			}
		}
	}

}
