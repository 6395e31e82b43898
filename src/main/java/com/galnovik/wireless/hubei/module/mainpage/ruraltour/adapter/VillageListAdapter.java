/*
 * Builds list rows for VillageTour items in one of two layouts, chosen once by the flag given at
 * construction. Flag 1 gives a row with name, phone number and a call icon; any other value gives
 * a row with title and introduction. A single MyQuery is re-pointed at each row so the ImageLoader
 * can set that row's thumbnail. Every clickable view shares one listener, which reads the view id
 * and tag and starts the matching screen or dialer.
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

import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.TourActivity;
import com.galnovik.wireless.hubei.module.route.TravelActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

public class VillageListAdapter extends BaseAdapter {

    private Context _context;
    private ArrayList<VillageTour> _dataList = new ArrayList<VillageTour>();
    /**
     * Only the value 1 selects the phone layout; every other value, including 0, falls through to
     * the introduction layout.
     */
    private int _flag;
    private ImageLoader mImageLoader;
    private MyQuery mQuery;

    public VillageListAdapter(Context context, ArrayList<VillageTour> dataList, int flag) {
        _context = context;
        _dataList = dataList;
        _flag = flag;
        // The cast means the context passed in must be a TourActivity; any other context fails
        // here with a ClassCastException.
        mQuery = new MyQuery((TourActivity) _context);
        mImageLoader = new ImageLoader(mQuery);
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
        final VillageTour data = _dataList.get(position);

        if (_flag == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.hotelmain_list_item, parent, false);
            }
            // The query is shared across all rows, so it is re-targeted at this row before any
            // mQuery.id lookup below.
            mQuery.recycle(convertView);

            TextView tvName = (TextView) convertView.findViewById(R.id.spot_name);
            TextView tvPhone = (TextView) convertView.findViewById(R.id.spot_call_number);

            // Only the first image is used, and only when the list is non-empty and its thumbnail
            // URL is non-empty.
            if (data.getImages().size() > 0 && !TextUtils.isEmpty(data.getImages().get(0).getThumbnailUrl())) {
                mImageLoader.setImageView(mQuery.id(R.id.image_spot), data.getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
            }

            ImageView ivPhoneCall = (ImageView) convertView.findViewById(R.id.spot_call);

            tvName.setText(data.getName());
            tvPhone.setText(data.getTelephone());
            // The tag carries the phone string for the listener, which builds the dial URI from
            // it.
            ivPhoneCall.setTag(data.getTelephone());
            ivPhoneCall.setOnClickListener(onClickListener);

            // The row's tag holds its VillageTour, which the listener casts back and passes as the
            // "villageTour" extra.
            convertView.setTag(data);
            convertView.setOnClickListener(onClickListener);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.village_listitem1, parent, false);
            }
            mQuery.recycle(convertView);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
            TextView tvIntro = (TextView) convertView.findViewById(R.id.intro);

            if (data.getImages().size() > 0 && !TextUtils.isEmpty(data.getImages().get(0).getThumbnailUrl())) {
                mImageLoader.setImageView(mQuery.id(R.id.image), data.getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
            }

            tvTitle.setText(data.getName());
            tvIntro.setText(data.getIntroduce());

            convertView.setTag(data);
            convertView.setOnClickListener(onClickListener);
        }
        return convertView;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A row click opens TravelActivity only if the row's own id is item_scenic (extra flag
            // 2) or item_village (extra flag 1); other ids fall to default and do nothing.
            switch (v.getId()) {
                case R.id.item_scenic:
                    _context.startActivity(new Intent(_context, TravelActivity.class).putExtra("flag", 2).putExtra("villageTour", (VillageTour) v.getTag()));
                    break;
                case R.id.item_village:
                    _context.startActivity(new Intent(_context, TravelActivity.class).putExtra("flag", 1).putExtra("villageTour", (VillageTour) v.getTag()));
                    break;
                case R.id.spot_call:
                    if (DeviceInfo.isPhoneDevice()) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; a tag of "5550100" becomes "tel:5550100".
                        _context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
