/*
 * Lists scenic spots (SceneSpot). Each row inflates village_listitem1, fills in the title and
 * introduction and, when present, the first thumbnail, then tags the row with its spot. The shared
 * click listener reads that tag and opens ScenicspotActivity with the spot under "Spot". The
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
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.TourActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicspotActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

public class SpotListAdapter extends BaseAdapter{
	
	private Context _context;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;
    private ArrayList<SceneSpot> _dataList = new ArrayList<SceneSpot>();
    
    public SpotListAdapter(Context context,ArrayList<SceneSpot> list) {
        _context = context;
        // The caller's list is held by reference rather than copied.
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
    	SceneSpot spot = _dataList.get(position);
    	
        if(convertView == null){
            convertView = LayoutInflater.from(_context).inflate(R.layout.village_listitem1, parent, false);
        }
        
        // Re-roots the shared mQuery on this row before mQuery.id(R.id.image) is used below.
        mQuery.recycle(convertView);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        TextView tvIntro = (TextView) convertView.findViewById(R.id.intro);
        
        // The image is loaded only when the first image has a non-empty thumbnail URL, with
        // icon_zhijiao as the fallback drawable.
        if (spot.getImages().size()>0 && !TextUtils.isEmpty(spot.getImages().get(0).getThumbnailUrl())) {
        	mImageLoader.setImageView(mQuery.id(R.id.image), spot.getImages().get(0).getThumbnailUrl(),R.drawable.icon_zhijiao);
        }
        tvTitle.setText(spot.getName());
        tvIntro.setText(spot.getIntroduce());
        
        // The spot is stored as the tag so the listener can pass the tapped row's data to the next
        // screen.
        convertView.setTag(spot);
        convertView.setOnClickListener(onClickListener);
		return convertView;
    }
    
    private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()){
                // Navigation happens only when the clicked row view has id item_village; any other
                // id does nothing.
                case R.id.item_village:
                	_context.startActivity(new Intent(
                			_context,ScenicspotActivity.class)
                			.putExtra("Spot", (SceneSpot)v.getTag()));
                    break;
            }
        }
    };
}
