/*
 * Lists picking spots (PickInfo). Each row shows a name, a thumbnail or placeholder, and a phone
 * number. One listener serves both the row and its phone icon and tells them apart by view id: the
 * icon's tag holds the number and opens the dialer, and the row's tag holds the PickInfo and opens
 * PickInfoActivity. The constructor casts the context to TourActivity, so the adapter works only
 * inside that activity.
 */
package com.galnovik.wireless.hubei.module.mainpage.ruraltour.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.PickInfo;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.PickInfoActivity;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.TourActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

//采摘景点
public class PickListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PickInfo> dataList;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
	public PickListAdapter(Context context, ArrayList<PickInfo> list) {
		this.mContext = context;
		this.dataList = list;
		// Throws ClassCastException when the context is not a TourActivity.
		mQuery = new MyQuery((TourActivity)mContext);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PickInfo data = dataList.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hotelmain_list_item, parent, false);
		}
		// Re-roots the shared mQuery on this row so that mQuery.id(R.id.image_spot) resolves
		// inside it.
		mQuery.recycle(convertView);
		TextView hotelName = (TextView) convertView.findViewById(R.id.spot_name);
		hotelName.setText(data.getName());
		if(data.getImages().size()>0 && !TextUtils.isEmpty(data.getImages().get(0).getThumbnailUrl())){
			mImageLoader.setImageView(mQuery.id(R.id.image_spot), data.getImages().get(0).getThumbnailUrl(),R.drawable.icon_zhijiao);
		}else{
			mImageLoader.setImageView(mQuery.id(R.id.image_spot), null,R.drawable.icon_zhijiao);
		}
		((TextView) convertView.findViewById(R.id.spot_call_number)).setText(data.getTelephone());
		ImageView ivPhoneCall = (ImageView) convertView.findViewById(R.id.spot_call);
		// The tag carries the raw number string, which the listener turns into a "tel:" URI.
		ivPhoneCall.setTag(data.getTelephone());
		ivPhoneCall.setOnClickListener(clickListener);
		convertView.setTag(data);
		convertView.setOnClickListener(clickListener);

		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.spot_call:
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call. When DeviceInfo.isPhoneDevice returns false, the tap does nothing.
				if (DeviceInfo.isPhoneDevice()) {
					mContext.startActivity(new Intent(Intent.ACTION_DIAL,  
				            Uri.parse("tel:" + v.getTag()))); 
				}
				break;
			case R.id.item_scenic:
				// The row tag set in getView holds the PickInfo, so this cast matches what was
				// stored.
				mContext.startActivity(new Intent(mContext, PickInfoActivity.class).putExtra("PickInfo", (PickInfo)v.getTag()));
				break;
			}
		}
	};
}
