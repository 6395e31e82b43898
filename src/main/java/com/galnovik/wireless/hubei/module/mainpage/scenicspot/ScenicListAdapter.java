/*
 * Binds SceneArea items into listitem_scenic rows, using one MyQuery that is re-pointed at each
 * row. Each row gets its name, star text, price, type, address, a formatted distance, a recommend
 * mark and an image keyed on whether getQunaerId is empty. The location frame is tagged with its
 * SceneArea, and the shared listener opens PublicMapActivity with that place's latitude and
 * longitude.
 */
package com.galnovik.wireless.hubei.module.mainpage.scenicspot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.ArrayList;

public class ScenicListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SceneArea> dataList = new ArrayList<SceneArea>();
    private MyQuery mQuery;
    private ImageLoader mImageLoader;

    public ScenicListAdapter(Context context, ArrayList<SceneArea> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
        // The context must be an Activity, because MyQuery is built from it.
        mQuery = new MyQuery((Activity) context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SceneArea data = dataList.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_scenic, parent, false);

            }
            // Every row binds through the same query, so it must be re-targeted at this row before
            // the id lookups below.
            mQuery.recycle(convertView);

            mQuery.id(R.id.tv_name).text(dataList.get(position).getName());
            Lg.e("adapter", "star: " + dataList.get(position).getStarText());
            mQuery.id(R.id.tv_star).text(dataList.get(position).getStarText());
            // The price must be non-null. "0" (in any case) shows an empty price, and any other
            // value gets a yuan sign, e.g. "120" shows as "￥120".
            if (!dataList.get(position).getPrice().equalsIgnoreCase("0")) {
                mQuery.id(R.id.tv_price).text("￥" + dataList.get(position).getPrice());
            }else{
                mQuery.id(R.id.tv_price).text("");
            }
            // The iv_img mark is shown only when the item has a non-empty getQunaerId; the else
            // branch restores it on a recycled row that had it hidden.
            if(dataList.get(position).getQunaerId().isEmpty()){
                mQuery.id(R.id.iv_img).visibility(View.GONE);
            }else{
                mQuery.id(R.id.iv_img).visibility(View.VISIBLE);
            }   
                // The position view is made visible on every bind so a recycled row hidden earlier
                // is restored; the check below may hide it again.
                mQuery.id(R.id.tv_position).visibility(View.VISIBLE);
                mQuery.id(R.id.tv_type).text(dataList.get(position).getTypeText());
                mQuery.id(R.id.tv_info).text(dataList.get(position).getAddress());
                Coordinate coord = new Coordinate(dataList.get(position).getLongitude(), dataList.get(position).getLatitude());
                double distance = dataList.get(position).getDistance();
                // hide the position when either the place or the current location is unknown
                if (dataList.get(position).getLongitude() <= 0 || dataList.get(position).getLatitude() <= 0
                        || KApplication.baiduCurrentCoordinate.getdLatitude() == 0
                        || KApplication.baiduCurrentCoordinate.getdLongitude() == 0) {
                    mQuery.id(R.id.tv_position).visibility(View.GONE);
                }
                // The value is shown as metres below 1000 and as rounded kilometres from 1000 up.
                // For example, 2600 gives 3km, 1499 gives 1km, and 999.7 is truncated to 999m.
                if (distance >= 1000) {
                    mQuery.id(R.id.tv_distance).text(Math.round(distance / 1000) + "km");
                } else {
                    mQuery.id(R.id.tv_distance).text((int) distance + "m");
                }


            // INVISIBLE, unlike GONE, keeps the mark's space in the layout, so rows line up
            // whether or not they are recommended.
            if (dataList.get(position).getRecommend().equals("1")) {
                mQuery.id(R.id.iv_recommend).visibility(View.VISIBLE);
            } else {
                mQuery.id(R.id.iv_recommend).visibility(View.INVISIBLE);
            }
            // When there is no usable thumbnail, the else branch still calls the loader, with a
            // null URL and the same drawable, so iv_image goes through setImageView for every row.
            if (dataList.get(position).getImages().size() > 0 && !TextUtils.isEmpty(dataList.get(position).getImages().get(0).getThumbnailUrl())) {
                Lg.e("ee", "imageUrl: " + dataList.get(position).getImages().get(0).getThumbnailUrl());
                mImageLoader.setImageView(mQuery.id(R.id.iv_image), dataList.get(position).getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
            } else {
                mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.icon_zhijiao);
            }

            // The frame is re-tagged on every bind, so a recycled row's click reads the current
            // item and not the one it showed before.
            mQuery.id(R.id.fl_location).tag(data).clicked(clickListener);

        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both map cases pass the place's Latitude and Longitude extras and differ only in
            // "type" (0 for location, 1 for route). This adapter wires only fl_location to the
            // listener.
            switch (v.getId()) {
                case R.id.fl_location:
                    SceneArea place = (SceneArea) v.getTag();
                    context.startActivity(new Intent(context, PublicMapActivity.class).putExtra("type", 0)
                            .putExtra("Latitude", place.getLatitude())
                            .putExtra("Longitude", place.getLongitude()));
                    break;
                case R.id.fl_route:
                    SceneArea place1 = (SceneArea) v.getTag();
                    context.startActivity(new Intent(context, PublicMapActivity.class).putExtra("type", 1)
                            .putExtra("Latitude", place1.getLatitude())
                            .putExtra("Longitude", place1.getLongitude()));
                    break;
                default:
                    break;
            }
        }
    };

}
