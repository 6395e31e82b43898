/*
 * Shows a city picker with a three-column grid of city names from the local database and a
 * current-location label filled in by a Baidu location client. Tapping a name ends the activity
 * with result code 1003 and the name in the extra "name". setData, which the map view calls, ends
 * it with RESULT_OK and the map index in "p". The location client is rebuilt on every refresh tap.
 * It stops after the first fix that reports both province and city, or when the activity is
 * destroyed.
 */
package com.galnovik.wireless.hubei.module.city;

import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

import java.util.ArrayList;

public class CityActivity extends BaseActivity implements OnClickListener{

	private LinearLayout layout_back;
	private LinearLayout layoutChild;
	private MarqueeTextView textTile;
	private ArrayList<City> citys;
	private ImageView iv_refresh;
	private String city="";
    LocationClient mLocationClient;

	/**
	 * One listener instance is shared by every client that location() creates, so stopLocation can
	 * unregister it from whichever client is current.
	 */
	public MyLocationListenner myListener = new MyLocationListenner(); 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city);
		// The same list feeds the grid and the name matching in onClick, so both see the same
		// entries in the same order.
		citys = mDB.getCity("");
		location();
		initTypeView(citys);
		mQ.find(R.id.title).text("选择城市");
		mQ.find(R.id.left_image).getView().setBackgroundResource(R.drawable.icon_x);
		mQ.find(R.id.fl_left).getView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_refresh = (ImageView)findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restarts location from scratch and spins the icon; only the callback clears the
				// spin, and only when it shows a fix inside the checked province.
				location();
				   Animation operatingAnim = AnimationUtils.loadAnimation(CityActivity.this, R.anim.circle_xuanzhuan);  
				   LinearInterpolator lin = new LinearInterpolator();  
				   operatingAnim.setInterpolator(lin);  
				   iv_refresh.startAnimation(operatingAnim);  
			}
		});
	}
	
	/**
	 * Marks in the shared preferences that a city has been chosen, then returns the map index
	 * under "p" with RESULT_OK.
	 */
	public void setData(int position) {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("p", position);
        KApplication.s_preferences.setIsChooseCity();
		setResult(RESULT_OK,intent);
		this.finish();
	}

	private void initTypeView(ArrayList<City> names) {
		layoutChild = (LinearLayout) findViewById(R.id.ll_all_citys);
		if (names != null){
			int count = names.size();
			int row;
			// Rows are the count divided by three, rounded up. For example, 14 cities give 14/3 =
			// 4 with remainder 2, so 5 rows and 15 cells.
			if (count%3==0){
				row = (int) Math.floor(count/3);
			}else {
				row = (int) (Math.floor(count/3)+1);
			}
			for (int r=0;r<row;r++){
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.scenic_spot_height));
				layoutParams.setMargins(0, 6, 0, 0);
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int lines = 0 ; lines < 3 ; lines ++){
					TextView areaTextView = new TextView(this);
					LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
							0, (int) getResources().getDimension(R.dimen.scenic_spot_height), 1.0f);
					// Cells share the row width by equal weight, and the margins leave an 8-unit
					// gap between neighbours.
					if (lines == 1)
						tvParams.setMargins(4, 0, 4, 0);
					else
						if (lines==0)
							tvParams.setMargins(0, 0, 8, 0);
						else
							tvParams.setMargins(8, 0, 0, 0);

					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
					areaTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					areaTextView.setLayoutParams(tvParams);
					// Cell index r*3+lines maps row-major onto the list. Only real entries get a
					// tag and the click listener, so onClick only receives tagged cells.
					if (r*3+lines<count){
						areaTextView.setText(names.get(r*3+lines).getName());
						areaTextView.setTag(names.get(r*3+lines).getName());
						areaTextView.setOnClickListener(this);
					}else{
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
					// Padding cells stay in the row but invisible, which keeps the three-way width
					// split. With 14 cities only the fifteenth cell is hidden.
					if (r*3+lines+1 > count){
						areaTextView.setVisibility(View.INVISIBLE);
					}

				}				
				layoutChild.addView(rowAreaLayout);
			}	
		}
	}

	@Override
	public void onClick(View view) {
		// Compares the tapped cell's tag with each name, ignoring case, then shows the selected
		// background and returns the name.
		for(int i=0;i<citys.size();i++){
			if(citys.get(i).getName().equalsIgnoreCase(view.getTag().toString())){						
				view.setBackgroundResource(R.drawable.dialog_item_selector);
				String name=citys.get(i).getName();
				Intent intent= new Intent();
				intent.putExtra("name", name);
				setResult(1003,intent );
				finish();
				
			}
		}
	}
	
	public void location() {
		
		// 定位初始化
		stopLocation();
		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		 LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}
	
	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if(location.getProvince()!=null&&location.getCity()!=null){
				Lg.e("city", location.getCity());
				if(location.getProvince().equals("湖北省")){
					// The literal compared here is three characters long, so substring(0, 3) keeps
					// it whole. Any other city in the province is cut to its first two characters.
					if(location.getCity().equals("武汉市")){
						city=location.getCity().substring(0, 3);
					}else{
						city=location.getCity().substring(0, 2);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mQ.id(R.id.tv_location).text(""+city);
							iv_refresh.clearAnimation();
						}
					});
					
				}
				stopLocation();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
