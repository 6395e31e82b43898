/*
 * Shows the detail page of a VillageTour passed in the intent under "villageTour": an image
 * carousel with dot indicator and caption, name, phone and address, plus share, error-report and
 * map actions. The "flag" extra picks the title text and, for value 1, hides the address row. Each
 * onResume requests the comment count, and getCommentSize writes the total into the comment label.
 * The carousel is built in order: initData makes one page per image, initDots makes one dot per
 * page, and onPageSelected moves the highlight and caption using mCurIndex.
 */
package com.galnovik.wireless.hubei.module.route;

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
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 旅行社
 * 
 */
public class TravelActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private LinearLayout mMainSpotContainer;
	/**
	 * One dot per carousel page, indexed like the pager positions and mImageList.
	 */
	private ImageView[] mDots;
	/**
	 * Position of the currently highlighted dot; starts at 0 to match the first dot focused in
	 * initDots.
	 */
	private int mCurIndex;
	private ImageLoader mImageLoader;
	private ViewPager mViewPager;
	private List<Image> mImageList;// 图片列表
	private TextView mMainName;// 图片下的名称
	private VillageTour travelAgency=null;
	/**
	 * 2 shows the distribution-center title, 1 the folk-custom title and hides the address row,
	 * any other value (default 0) the travel-agency title.
	 */
	private int flag;
	private List<View> mViews;
	
	private Share<VillageTour> share=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);
		// Used throughout with no null check, so the intent must carry this extra.
		travelAgency=(VillageTour) getIntent().getSerializableExtra("villageTour");
		share=new Share<VillageTour>(this, travelAgency);
		flag=getIntent().getIntExtra("flag", 0);
		initTitle();
		initContent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sent on every resume, so the comment count is refreshed whenever the screen comes back;
		// the last argument matches the name of getCommentSize below, whose (url, json, status)
		// parameters fit an AQuery-style callback.
		sendRequest(UrlSource.getTopicCommentsUrl(travelAgency.getId(), 0, 0), null, "getCommentSize");
	}
	
	public void getCommentSize(String url, JSONObject json, AjaxStatus status){
		// A null response shows a network toast and leaves the label unchanged.
		if(json == null){
			MakeToast("网络不给力！");
		}else{
			// optInt gives 0 when TotalCount is absent, so the label then reads "0人评论".
			int TotalCount = json.optInt("TotalCount");		
			mQ.id(R.id.comment_size).text(String.valueOf(TotalCount)+"人评论");					
		}		
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		if (flag == 2) {
			mQ.id(R.id.NavigateTitle).text("集散中心");
		} else if (flag == 1) {
			mQ.id(R.id.NavigateTitle).text("民俗");
		} else {
			mQ.id(R.id.NavigateTitle).text("旅行社");
		}
		mDB.isCollect(travelAgency.getId());
		mQ.id(R.id.iv_right2).visibility(View.GONE);
		mQ.id(R.id.iv_right1).background(R.drawable.zf_icon);
		mQ.id(R.id.tv_right1).text(R.string.share);
		mQ.id(R.id.tv_right2).visibility(View.GONE);
		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
	}

	private void initContent() {
		initPagerView();
		// The coupon section is always hidden on this screen.
		mQ.id(R.id.ll_coupon).visibility(View.GONE);
		mQ.id(R.id.shop_layout_address).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this);
		if(flag == 1){
			mQ.id(R.id.shop_layout_address).visibility(View.GONE);
		}
		mQ.id(R.id.shop_name).text(travelAgency.getName());
		mQ.id(R.id.shop_call_number).text(travelAgency.getTelephone());
		mQ.id(R.id.shop_address).text(travelAgency.getAddress());
	}

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.main_image_page);
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The image area takes the full width and 1.3/3 of the screen height; for a height of 1920
		// that is (int)(1920 * 1.3 / 3) = 832 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (height * 1.3f / 3.0f));
		imageContainer.setLayoutParams(params);

		initData();
	}

	private void initData() {
		mImageList = travelAgency.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With a null or empty image list no pages or dots are built, no adapter is set and the
		// caption stays empty.
		if (mImageList != null && mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				// Points mQuery at the freshly inflated page so the id lookup finds that page's
				// ImageView.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any page opens the photo viewer with every non-empty thumbnail URL, not
						// just the tapped one, so the list can be shorter than the number of
						// pages.
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								urlList.add(image.getThumbnailUrl());
							}
						}
						
						startActivity(new Intent(TravelActivity.this, GalnovikPhotoActivity.class).putExtra("list", urlList));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	private void initDots() {
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView iv = new ImageView(this);
			// Each dot is 12 by 12 pixels with 5-pixel left and right margins; the values are raw
			// pixels, not density-scaled.
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = iv;
			// Only the first dot starts focused, consistent with mCurIndex being 0.
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			this.mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the View itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mViews and is re-added when instantiateItem runs
			// again for that position.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range positions and reselection of the current page; the old dot is
		// cleared through mCurIndex before mCurIndex is overwritten, and the caption comes from
		// mImageList at the same index because there is one page per image.
		if (position >= 0 && position < mDots.length && mCurIndex != position) {
			mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = position;
			mMainName.setText(mImageList.get(position).getName());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fl_left:
			finish();
			break;
		case R.id.fl_right1:
			share.showShare(false, null);
			break;

		case R.id.tv_jiucuo:
			// The error-report screen gets type "6" together with this item's id and name.
			startActivity(new Intent(this, JiucuoActivity.class).putExtra("type", "6").putExtra("objectId", travelAgency.getId())
					.putExtra("name", travelAgency.getName()));
			break;
		case R.id.shop_layout_address:
			// Missing latitude or longitude makes the address click do nothing; non-numeric values
			// would make Float.parseFloat throw NumberFormatException.
			if (TextUtils.isEmpty(travelAgency.getLatitude()) || TextUtils.isEmpty(travelAgency.getLongitude())) {
				break;
			}
			startActivity(new Intent(this, PublicMapActivity.class).putExtra("type", 0).putExtra("Latitude", Float.parseFloat(travelAgency.getLatitude()))
					.putExtra("Longitude", Float.parseFloat(travelAgency.getLongitude())));

			break;
		}
	}
}
