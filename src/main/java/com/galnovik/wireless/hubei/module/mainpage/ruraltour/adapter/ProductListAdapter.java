/*
 * Lists Good items for shopping. Each row inflates shopping_list_item, fills in the name, intro,
 * price text and, when present, the first thumbnail, and tags the row with its Good. The shared
 * listener reads that tag to open ShoppingDetailsActivity with type 1. The constructor casts the
 * context to TourActivity to build its MyQuery, so the adapter works only inside that activity.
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

import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ruraltour.TourActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

//购物
public class ProductListAdapter extends BaseAdapter {

	private Context _context;
	private ArrayList<Good> _dataList = new ArrayList<Good>();
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public ProductListAdapter(Context context, ArrayList<Good> list) {
		_context = context;
		// The caller's list is held by reference, so later changes to it show through getCount and
		// getView.
		_dataList = list;
		// Throws ClassCastException when the context is not a TourActivity.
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

		Good data = _dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.shopping_list_item, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.foods_name);
		TextView tvIntro = (TextView) convertView
				.findViewById(R.id.foods_jieshao);
		TextView tvPrice = (TextView) convertView
				.findViewById(R.id.foods_price);
		// This must come before the mQuery.id call below; otherwise the image lookup would search
		// whichever row mQuery was last rooted on.
		mQuery.recycle(convertView);

		// Only a first image with a non-empty URL is loaded, with icon_zhijiao as the fallback
		// drawable.
		if (data.getImages().size() > 0
				&& !TextUtils.isEmpty(data.getImages().get(0).getThumbnailUrl())) {
			mImageLoader.setImageView(mQuery.id(R.id.image_spot), data
					.getImages().get(0).getThumbnailUrl(),
					R.drawable.icon_zhijiao);
		}
		tvTitle.setText(data.getName());
		tvIntro.setText(data.getIntro());
		// An empty price shows the price range instead; if both are empty the price text is
		// cleared.
		if (TextUtils.isEmpty(data.getPrice())) {
			if (!TextUtils.isEmpty(data.getPriceRange())) {
				// The range text is shown as given, with no "¥ " prefix.
				tvPrice.setText(data.getPriceRange());
			} else {
				tvPrice.setText("");
			}
		} else {
			// For example, a price of "35" displays as "¥ 35".
			tvPrice.setText("¥ " + data.getPrice());
		}

		// Storing the Good as the tag lets the one listener find the tapped row's item.
		convertView.setTag(data);
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}

	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens details only when the clicked row view has id item_goods; any other id does
			// nothing.
			case R.id.item_goods:
				_context.startActivity(new Intent(_context,ShoppingDetailsActivity.class)
								.putExtra("Goods", (Good) v.getTag()).putExtra(
										"type", 1));
				break;
			}
		}
	};
}
