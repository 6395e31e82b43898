/*
 * Shows one tour route: its title, HTML details text and a header image pager, built from the
 * extras RouteActivity puts in the intent. onCreate reads the Line and image URL before initTitle
 * and initContent, since initTitle uses the Line id for the favourite star and initData uses the
 * URL for the pager page. The pager holds a single prebuilt view with one dot beneath it, and
 * tapping it opens the photo viewer. The share button hands the Line to Share, and other tagged
 * views are matched by id against the goods or foods lists to open their detail screens.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.tour.R;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private Line line;
	// 多列多行
	private GridView food_gridview;
	private LinearLayout layoutSpot,ll_Foods;
	private int intoType;
	private List<Image> mImageList;
	private List<View> mViews;
	private ViewPager mViewPager;
	private ImageView[] mDots;
	private int mCurIndex;
	private int type;
	private LinearLayout mMainSpotContainer;
	private TextView mMainName;
    private  ArrayList<Product> foods  = null;
    private  ArrayList<Product> goods  = null;
	private ImageLoader mImageLoader;
	private int spotSize = 0; 
	 private Share<Line> share = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_details);
		// initTitle calls line.getId(), so the lines extra must be present.
		line = (Line) getIntent().getSerializableExtra("lines");
		share= new Share<Line>(this, line); 
		imageUrl = getIntent().getStringExtra("imgUrl");
		initTitle();
		initContent();
	}
	private int flag = 0;

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text(getIntent().getStringExtra("Title"));
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		 
		 // Filled star when this route id is already collected, outline star otherwise.
		 boolean a = mDB.isCollect(line.getId());
		if (a) {
			mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
		} else {
			mQ.id(R.id.iv_right1).background(R.drawable.star_icon);
		}
		
		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
	}

	private void initContent() {
		initPagerView();
		// Details arrives as HTML and is shown as styled text.
		mQ.id(R.id.tv_route_details).text(Html.fromHtml(getIntent().getStringExtra("Details")));
		mQ.id(R.id.shop_layout_address).clicked(this);
	}
	
	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_image_page);
		Display displays = getWindowManager().getDefaultDisplay(); 
		int screenWidth = displays.getWidth(); 
		int screenHeight = displays.getHeight(); 
		// Full screen width and 1.3/3 of the screen height: on a 1920-pixel-high screen,
		// (int)(1920 × 1.3 / 3) = 832 pixels.
		rl.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 1.3f / 3)));
		initData();
	}

	/**
	 * Builds the only pager page from imageUrl and keeps the same URL in mImageList, the list the
	 * photo viewer receives, then adds one dot per page.
	 */
	private void initData() {
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		mImageList = new ArrayList<Image>();
		Image image = new Image();
		image.setThumbnailUrl(imageUrl);
		mImageList.add(image);
		View 	pageItem = getLayoutInflater().inflate(R.layout.demo_page_item, null);
		mQuery.recycle(pageItem);
		mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), imageUrl);
		pageItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Empty URLs are dropped, so the viewer receives only non-empty entries.
				for (Image image : mImageList) {
					if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
						list.add(image.getThumbnailUrl());
					}
				}
				startActivity(new Intent(RouteDetailsActivity.this, GalnovikPhotoActivity.class).putExtra("list", list));
			}
		});
		mViews.add(pageItem);
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		initDots();
	}
	/**
	 * 初始化底部的点
	 */
	private void initDots() {
		// Each dot is 12 by 12 pixels with 5 pixels on either side; dot 0 starts focused to match
		// the pager's first page.
		mDots = new ImageView[mViews.size()];
		ImageView dot;
		for (int i = 0; i < mViews.size(); i++) {
			dot = new ImageView(this);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(12, 12);
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(new LinearLayout.LayoutParams(params));
			mDots[i] = dot;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}


	private String imageUrl = "";



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_left: {
			finish();
		}
			break;
		case R.id.fl_right2: {
			share.showShare(false, null);
		}
			break;
		case R.id.fl_right1: {

		}
			break;

		default:
			// Other clicks come from views tagged with a product id. goodsOrFoods picks which list
			// is searched, and the first matching id opens a new RouteDetailsActivity with the
			// item under Goods, or FoodDetailsActivity with it under Foods.
			String id = (String) v.getTag();
			if (!TextUtils.isEmpty(id)) {
				if (goodsOrFoods() == 1) {
					for (int i = 0; i < goods.size(); i++) {
						if (id.equals(goods.get(i).getId())) {
							startActivity(new Intent(this ,  RouteDetailsActivity.class).putExtra("Goods", goods.get(i)));
							break;
						}
					}
				} else {
					for (int i = 0; i < foods.size(); i++) {
						if (id.equals(foods.get(i).getId())) {
							startActivity(new Intent(this ,  FoodDetailsActivity.class).putExtra("Foods", foods.get(i)));
							break;
						}
					}
				}
			}
			break;
		}
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * ViewPager页面切换
	 */
	public void onPageSelected(int position) {
		// Positions outside the dot array are ignored, keeping mDots indexes in range.
		if (position < 0 || position >= mDots.length) {
			return;
		}
		// Moves the focused dot from mCurIndex to the new page and shows that image's name.
		if (mCurIndex != position) {
			mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = position;
			mMainName.setText(mImageList.get(position).getName());
		}
	}

	/**
	 * Serves prebuilt views: each page object is the view itself, so isViewFromObject compares
	 * identity, and destroyItem only detaches the view, which instantiateItem can add again later.
	 */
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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
	
	
	
	/**
	 * Returns 1 only when goods is non-empty and its first item has type 1; otherwise 0, so an
	 * empty goods list selects foods.
	 */
	private int goodsOrFoods(){
		if (goods.size() != 0) {
			if (goods.get(0).getType() == 1) {
				return 1;
			}else {
				return 0;
			}
		}
		return 0;
	}
	
	 
}
