/*
 * Shows Shop entries in a list. Each row inflates shopping_list_item, fills in the name, intro,
 * consumption and, when present, the first thumbnail, then tags the row with its Shop. A single
 * shared click listener reads that tag and opens ShopDetailsActivity with intoType 1. The
 * constructor casts the context to TourActivity to build its MyQuery, so the adapter works only
 * inside that activity.
 */
package com.galnovik.wireless.hubei.module.mainpage.ruraltour.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.TourActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

public class AgricolaListAdapter extends BaseAdapter{
	
	private Context _context;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
    private ArrayList<Shop> _dataList = new ArrayList<Shop>();
    
    public AgricolaListAdapter(Context context,ArrayList<Shop> list) {
        _context = context;
        // The caller's list is held by reference and replaces the initial empty list, so getCount
        // and getView see whatever that list holds.
        _dataList = list;
        // Throws ClassCastException when the context is not a TourActivity.
        mQuery = new MyQuery((TourActivity)_context);
        mImageLoader = new ImageLoader(mQuery);
        
    }

    public int getCount() {
        return _dataList.size();
    }

    public Object getItem(int position) {
        return _dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	Shop data = _dataList.get(position);
    	
        if(convertView == null){
            convertView = LayoutInflater.from(_context).inflate(R.layout.shopping_list_item, parent, false);
        }
        // The shared mQuery is re-rooted on this row before mQuery.id is called, so the image
        // lookup finds the view inside the current row rather than a previous one.
        mQuery.recycle(convertView);
		TextView tvTitle = (TextView)convertView.findViewById(R.id.foods_name);
		TextView tvIntro = (TextView)convertView.findViewById(R.id.foods_jieshao);
		TextView tvPrice = (TextView)convertView.findViewById(R.id.foods_price);
		// The thumbnail is loaded only when the first image has a non-empty URL, with icon_zhijiao
		// as the fallback drawable.
		if (data.getImages().size()>0 && !TextUtils.isEmpty(data.getImages().get(0).getThumbnailUrl())) {
			mImageLoader.setImageView(mQuery.id(R.id.image_spot), data.getImages().get(0).getThumbnailUrl(),R.drawable.icon_zhijiao);
		}
		tvTitle.setText(data.getName());
		tvIntro.setText(data.getIntro());
		tvPrice.setText("¥ "+data.getConsumption());
		convertView.setTag(data);
		// The Shop is stored as the tag so the one listener can recover the tapped row's data
		// without a position.
		convertView.setOnClickListener(onClickListener);
		return convertView;
    }
    
    private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()){
                // Navigation happens only when the clicked row view has id item_goods; any other
                // id does nothing.
                case R.id.item_goods:
                	_context.startActivity(new Intent(
                			_context,ShopDetailsActivity.class)
                			.putExtra("Shop", (Shop)v.getTag())
                			.putExtra("intoType", 1));
                    break;
            }
        }
    };
}
