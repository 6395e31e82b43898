/*
 * Shows one Room taken from the launching Intent: a swipeable image pager with dot indicators and
 * captions, the room's facts, a comment count, and title buttons for back and share. onCreate must
 * read mRoom before Share, initTitle, initView and initContent, since they all use it. initView
 * sizes the image area, then calls initData, which builds one page per image followed by the dots.
 * onResume asks for the comment count each time the screen returns, naming getCommentSize as the
 * callback. Page changes keep mCurIndex, the highlighted dot and the caption in step.
 */
package com.galnovik.wireless.hubei.module.mainpage.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.tour.R;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Room;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private Room mRoom;
	private Share<Room> share = null;
	// 存放图片的list
	private List<View> mViews;
	private List<Image> mImageList;
	// 图片切换组件
	private ViewPager mViewPager;
	// 加载图片类
	private ImageLoader mImageLoader;
	// 图片下的点容器
	private LinearLayout mMainSpotContainer;
	private TextView mMainName;

	private int mCurIndex;
	private ImageView[] mDots;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.room_detail);
		// The "Room" extra must be present; every later step reads fields of mRoom.
		mRoom = (Room) getIntent().getSerializableExtra("Room");
		share = new Share<Room>(this, mRoom);
		initTitle();
		initView();
		initContent();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Of the reply, only TotalCount is read.
		sendRequest(UrlSource.getListByPage(mRoom.getId(), 0, 0), null, "getCommentSize");
	}
	/**
	 * Handles the request sent in onResume. A null json means the request failed: a toast is shown
	 * and the old count stays. Otherwise TotalCount 12 shows "12人评论", and a missing key shows 0
	 * through optInt.
	 */
	public void getCommentSize (String url, JSONObject json, AjaxStatus ajaxStatus) {
		if (json == null) {
			MakeToast("网络不给力！");
		}else {
			int count = json.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(new StringBuilder(String.valueOf(String.valueOf(count))).append("人评论").toString());
			
		}
	}
	
	private void initView(){
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		// 加载页圆点布局容器
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout list = (RelativeLayout) findViewById(R.id.main_image_page);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The image area is full width and 1.3/3 of the screen height, e.g. 1920 * 1.3 / 3 = 832
		// pixels on a 1920-high screen.
		list.setLayoutParams(new LinearLayout.LayoutParams(width,(int) (height*1.3f/3)));
		
		initData();
	}
	
	private void initData(){
		MyQuery mQuery;
		mImageList = mRoom.getImages();
		mViews = new ArrayList<View>();
		mQuery = new MyQuery(RoomDetailsActivity.this);
		mImageLoader = new ImageLoader(mQuery);
		// With no images, the pager gets no adapter, no dots are made and the caption keeps its
		// layout text.
		if(mImageList != null && mImageList.size() > 0){
			mMainName.setText(mImageList.get(0).getName());
			for(int i = 0 ; i < mImageList.size() ; i++){
				View v = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				// Points mQuery at the new page so its image view is found there.
				mQuery.recycle(v);
				
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());
				
				// Tapping any page opens the photo viewer. The viewer gets every non-blank
				// thumbnail URL, collected at tap time.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> list = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								list.add(image.getThumbnailUrl());
							}
						}
						startActivity(new Intent(RoomDetailsActivity.this, GalnovikPhotoActivity.class).putExtra("list", list));
					}
				});
				
				mViews.add(v);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
		
	}
	private void initDots(){
		// One dot per page, 12x12 pixels with 5-pixel side gaps. Only the first is highlighted,
		// matching mCurIndex starting at 0.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView image = new ImageView(RoomDetailsActivity.this);
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(12,12);
			margin.setMargins(5, 0, 5, 0);
			image.setLayoutParams(new LinearLayout.LayoutParams(margin));
			mDots[i] = image;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
		
	}
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).background(R.drawable.zf_icon);
		mQ.id(R.id.NavigateTitle).text("房间");
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
	}
	
	private void initContent() {
		mQ.id(R.id.room_name).text(mRoom.getName());
		mQ.id(R.id.room_price).text("¥ " + mRoom.getPrice());
		mQ.id(R.id.room_breakfast).text(mRoom.getBreakfast());
		mQ.id(R.id.room_computer).text(mRoom.getComputer());
		mQ.id(R.id.room_floor).text(new StringBuilder(String.valueOf(mRoom.getFloor())).append("层").toString());
		mQ.id(R.id.room_network).text(mRoom.getNetwork());
		StringBuilder info = new StringBuilder();
		info.append(mRoom.getName());
		// Blank parts are skipped, e.g. name "Deluxe", bed "Double", area "30" gives
		// "Deluxe,Double,30㎡".
		if (!TextUtils.isEmpty(mRoom.getBedType())) {
			info.append(",").append(mRoom.getBedType());
		}
		if (!TextUtils.isEmpty(mRoom.getArea())) {
			info.append(",").append(new StringBuilder(String.valueOf(mRoom.getArea())).append("㎡").toString());
		}
		mQ.id(R.id.room_area).text(info.toString());
		mQ.id(R.id.room_comment).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			share.showShare(false, null);
			break;
		case R.id.room_comment:
			// Comments for this room are opened by passing its id as "poiId".
			startActivity(new Intent(this, MainCommentActivity.class).putExtra("poiId", mRoom.getId()));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds page views built in advance. instantiateItem adds a view and returns that same view as
	 * the page key, so isViewFromObject compares by identity, and destroyItem detaches the view
	 * but keeps it in the list for reuse.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			super();
			this.mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Out-of-range positions are ignored. The old dot is reset using mCurIndex before it is
		// overwritten, and the caption comes from the image at the same index.
		if (position >= 0 && position < mDots.length) {
			if (mCurIndex != position) {
				mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
				mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
				mCurIndex = position;
				mMainName.setText(mImageList.get(position).getName());
			}
		}
	}
}
