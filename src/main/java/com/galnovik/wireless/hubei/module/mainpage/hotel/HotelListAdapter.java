/*
 * Turns a list of Hotel objects into list rows, filling each row with the hotel's name, thumbnail,
 * star label, recommend badge, address, type, price and distance. A single MyQuery is pointed at
 * each row with recycle before its id lookups, so every mQuery.id(...) call in getView acts on the
 * row being bound. One shared click listener handles both the row and its call button. It reads
 * back the Hotel or the telephone number that getView stored as the tag on the clicked view.
 */
package com.galnovik.wireless.hubei.module.mainpage.hotel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.ArrayList;

public class HotelListAdapter extends BaseAdapter {
	private ArrayList<Hotel> dataList;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Shared by all rows; it only finds views inside the row it was last recycled onto.
	 */
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	
	/**
	 * The caller's list is held as is, so getCount and getView always read the caller's current
	 * contents.
	 */
	public HotelListAdapter(Activity activity, ArrayList<Hotel> dataList) {
		this.dataList = new ArrayList<Hotel>();
		this.activity = activity;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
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
		// The id is just the position, so it changes when items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hotel data = dataList.get(position);
		// A recycled row is reused when one is given. Otherwise a new one is inflated without
		// attaching it, since the list view adds it itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_hotel, parent, false);
		}
		// Re-targets mQuery at this row. Without it, the following id() calls would update
		// whichever row was bound last.
		mQuery.recycle(convertView);
		TextView hotelName =  (TextView) convertView.findViewById(R.id.tv_name);
		hotelName.setText(data.getName());
		// Only the first image's thumbnail is used, and only if there is one with a non-blank URL.
		// Otherwise a null URL is passed so the placeholder icon shows, which also clears a
		// picture left on a reused row.
		if (data.getImages().size() > 0 && !TextUtils.isEmpty(data.getImages ().get(0).getThumbnailUrl())) {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getImages ().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
		} else {
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.icon_zhijiao);
		}		
		// getStar() should hold an integer string; empty or non-numeric text is treated as 0
		// stars.
		int star = 0;
		try {
			star = Integer.parseInt(data.getStar());
		} catch (NumberFormatException e) {
			star = 0;
		}
		Lg.e("ee", "star: " + star);
		// Only 2 to 5 get a label, e.g. "3" gives "3  星级". Values such as 1 or 6, or unparsable
		// text, clear the label so a reused row does not keep an old one.
		switch (star) {
			case 2:
				mQuery.id(R.id.tv_star).text("2 星级");
				break;
			case 3:
				mQuery.id(R.id.tv_star).text("3  星级");
				break;
			case 4:
				mQuery.id(R.id.tv_star).text("4 星级");
				break;
			case 5:
				mQuery.id(R.id.tv_star).text("5  星级");
				break;
				default:
					mQuery.id(R.id.tv_star).text("");
					break;
		}
		
		// The badge shows only when the recommend flag is "1" (case is ignored).
		if (data.getRecommend().equalsIgnoreCase("1")) {
			mQuery.id(R.id.iv_recommend).visibility(View.VISIBLE);
		} else {
			mQuery.id(R.id.iv_recommend).visibility(View.GONE);
		}
		mQuery.id(R.id.tv_info).text(data.getAddress ());
		mQuery.id(R.id.tv_type).text(data.getTypeId ());
		// A low price of "0" leaves the label blank. Any other value gets the yuan sign, e.g.
		// "188" becomes "￥188".
		if (!data.getLowPrice().equalsIgnoreCase("0")) {
			mQuery.id(R.id.tv_price).text("￥" + data.getLowPrice());
		} else {
			mQuery.id(R.id.tv_price).text("");
		}
		new Coordinate(data.getLon(), data.getLat());
		double distance = data.getDistance();
		// Position is hidden when either coordinate is missing or not positive.
		mQuery.id(R.id.tv_position).visibility(View.VISIBLE);
		if (data.getLon() <= 0 || data.getLat() <= 0 || KApplication.baiduCurrentCoordinate.getdLatitude() == 0 || KApplication.baiduCurrentCoordinate.getdLongitude() == 0) {
			mQuery.id(R.id.tv_position).visibility(View.GONE);
		}
		// Distance is in metres. 2600 gives Math.round(2.6) = 3, shown as "3km"; 850.7 is
		// truncated by the cast to "850m".
		if (distance >= 1000) {
			mQuery.id(R.id.tv_distance).text(new StringBuilder(String.valueOf(Math.round(distance / 1000))).append( "km").toString());
		} else {
			mQuery.id(R.id.tv_distance).text(new StringBuilder(String.valueOf((int) distance)).append("m").toString());
		}
		
		// The listener reads these tags back: the Hotel from the row and the phone number from the
		// call button.
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);
		mQuery.id(R.id.ll_call).tag(data.getTelephone()).clicked(clickListener);
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_hotel:
				// The row is matched by its id item_hotel, and the tagged Hotel is passed to the
				// detail screen under "Hotel".
				activity.startActivity(new Intent(activity, HotelDetailsActivity.class).putExtra("Hotel", (Hotel) v.getTag()));
				break;
			case R.id.ll_call:
				// 拨打电话
				if (DeviceInfo.isPhoneDevice()) {
					// ACTION_DIAL only opens the dialer with the number filled in. This is done
					// only on phone devices.
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
				}
				break;
			default:
				break;
			}
		}
	};
}
