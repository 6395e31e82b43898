/*
 * Draws each Line from a list shared with its caller as a row showing the name, intro text and an
 * image with a placeholder.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import android.app.Activity;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

public class RetourListAdapter extends BaseAdapter{
	
	private ArrayList<Line> datalist;
	private MyQuery mQuery;
	private LayoutInflater inflater;
	private Activity activity;

	private ImageLoader mImageLoader;
	
	/**
	 * Keeps the caller's list itself, so the caller changes that list and calls
	 * notifyDataSetChanged to refresh the rows.
	 */
	public RetourListAdapter(Activity activity, ArrayList<Line> dataList) {
		this.activity = activity;
		this.datalist = dataList;
		inflater = LayoutInflater.from(activity);
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem; ReTourActivity reads a clicked row from its own
		// list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Line data = datalist.get(position);
		if(convertView==null){
			convertView = inflater.inflate(R.layout.listitem_retour, parent, false);
		}
		// Rebinds the shared MyQuery to this row so the id lookups below find views in the new or
		// reused row.
		mQuery.recycle(convertView);
		
		mQuery.id(R.id.tv_name).text(data.getName());
		mQuery.id(R.id.tv_time).text(data.getIntro());
		// An empty or null URL is passed on as null; both branches give icon_zhijiao as the
		// placeholder.
		if(!TextUtils.isEmpty(data.getImageUrl())){
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getImageUrl(), R.drawable.icon_zhijiao);
		}else{
			mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.icon_zhijiao);
		}
		
		return convertView;
	}

}
