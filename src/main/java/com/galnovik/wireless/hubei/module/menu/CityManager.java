/*
 * Builds the city picker screen, a grid of three city names per row, filled from the list that
 * mActivity.mDB.getCity returns for an empty argument. Each filled cell carries its city name as a
 * tag. A tap looks that name up again and opens CityInfoActivity with the city's intro. The title
 * bar shows the current city from KApplication.city. It also has a refresh icon that calls
 * mActivity.location and spins until a message with what 1 reaches handle.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.tour.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.views.CityInfoActivity;

import java.util.ArrayList;

public class CityManager implements View.OnClickListener {
	private MainTabActivity mActivity;
	private ViewGroup parent;
	private LinearLayout layoutChild;
	private ArrayList<City> citys;
	private ImageView iv_refresh;
	public CityManager(MainTabActivity activity) {
		mActivity = activity;
		parent = (ViewGroup) mActivity.getCurrentView();
		// citys is kept for onClick, which matches tapped tags against it.
		citys = mActivity.mDB.getCity("");
		initTypeView(citys);
		initTitle();
	}

	private void initTitle() {
		LinearLayout ll_r_layout = (LinearLayout) parent
				.findViewById(R.id.fl_right);
		ll_r_layout.setVisibility(View.GONE);
		TextView title = (TextView) parent.findViewById(R.id.title);
		title.setText("选择城市");

		FrameLayout fl_left = (FrameLayout) parent.findViewById(R.id.fl_left);
		fl_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mActivity.toggle();
			}
		});
		TextView tvLocation = (TextView) parent.findViewById(R.id.tv_location);
		tvLocation.setText(KApplication.city);

		iv_refresh = (ImageView) parent.findViewById(R.id.iv_refresh);
		// The spin uses a linear interpolator so the rotation speed stays constant. It runs until
		// handle clears it.
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.location();
					Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.circle_xuanzhuan);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					iv_refresh.startAnimation(operatingAnim); // 开始动画
			}
		});
	}

	/**
	 * Message what 1 stops the refresh spin; all other messages are ignored.
	 */
	public Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				iv_refresh.clearAnimation();
				break;
			default:
				break;
			}
		}
	};

	private void initTypeView(ArrayList<City> names) {
		layoutChild = (LinearLayout) mActivity.findViewById(R.id.ll_all_citys);
		if (names != null) {
			int count = names.size();
			int row = 0;
			// Rows are count divided by three, rounded up. For 7 cities, 7/3 gives 2, plus 1 for
			// the remainder, so 3 rows and 9 cells. A null list adds nothing.
			if (count % 3 == 0) {
				row = (int) Math.floor(count / 3);
			} else {
				row = (int) Math.floor(count / 3) + 1;

			}
			for (int r = 0; r < row; r++) {
				LinearLayout rowAreaLayout = new LinearLayout(mActivity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) mActivity.getResources().getDimension(
								R.dimen.scenic_spot_height));
				layoutParams.setMargins(0, 6, 0, 0);
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int lines = 0; lines < 3; lines++) {
					TextView areaTextView = new TextView(mActivity);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
							(int) mActivity.getResources().getDimension(
									R.dimen.scenic_spot_height), 1.0f);
					// These margins keep even gaps between the three equal-weight cells: 8 right
					// of the first, 4 on each side of the middle, 8 left of the last.
					if (lines == 1) {
						textParams.setMargins(4, 0, 4, 0);
					} else if (lines == 0) {
						textParams.setMargins(0, 0, 8, 0);
					} else {
						textParams.setMargins(8, 0, 0, 0);
					}

					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(mActivity.getResources().getColor(
							R.color.spot_text));
					areaTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					areaTextView.setLayoutParams(textParams);
					// The cell index is r*3 + lines. With 7 cities, indices 7 and 8 get no text,
					// tag or listener, and are made invisible below, so the row keeps its
					// three-slot spacing.
					if ((r * 3 + lines) < count) {
						areaTextView.setText(names.get(r * 3 + lines).getName());
						areaTextView.setTag(names.get(r * 3 + lines).getName());
						areaTextView.setOnClickListener(this);
					} else {
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
					
					if ((r * 3 + lines+1) > count ) {
						areaTextView.setVisibility(View.INVISIBLE);
					}
				}
				layoutChild.addView(rowAreaLayout);
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Matching ignores case, and every match starts the activity, so duplicate names open it
		// more than once. If the database has no record for the name, the activity starts without
		// extras.
		for (int i = 0; i < citys.size(); i++) {
			if (citys.get(i).getName().equalsIgnoreCase(view.getTag().toString())) {
				Intent intent = new Intent();
				intent.setClass(mActivity, CityInfoActivity.class);
				String name = citys.get(i).getName();
				City city = mActivity.mDB.getCityByName(name);
				if (null != city) {
					intent.putExtra("Details", city.getIntro());
					intent.putExtra("name", name);
					
				}
				mActivity.startActivity(intent);
			}
		}

	}
}
