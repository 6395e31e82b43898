/*
 * Shows one product passed in the intent under "Goods". onCreate builds the title bar and the
 * product content on the main thread. It also starts a background thread that loads the owning
 * Shop from mDB and then posts message 0 to mHandler, which binds the shop card. initContent calls
 * initPagerView, which sizes the image area and calls initData to build one page per product image
 * plus matching dot indicators. onPageSelected keeps mCurIndex, the dots and the caption in step,
 * and each onResume asks the server again for the comment count, naming getCommentSize as the
 * callback.
 */
package com.galnovik.wireless.hubei.module.mainpage.ruraltour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TourDetailsActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private Shop mShop;		
	private Product mGoods;
	private ImageLoader mImageLoader;
	private List<View> mViews; 
	private TextView mMainName;
	/**
	 * Starts at 0, which matches the first dot that initDots marks as focused.
	 */
	private int mCurIndex;//当前页面索引
	private ImageView[] mDots;
	private ViewPager  mViewPager;
	private List<Image> mImageList;
	private LinearLayout mMainSpotContainer;
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there; the worker thread
	 * posts message 0 to it so that initShopInfo touches views only on the UI thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:			
				initShopInfo();
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_details);
		// Every later step dereferences mGoods, so the starting intent must carry a Product under
		// this key.
		mGoods = (Product) getIntent().getSerializableExtra("Goods");
		
		// mShop is written on this worker thread and read by initShopInfo. The message cannot be
		// handled until onCreate returns, so initContent has already created the mImageLoader that
		// initShopInfo uses.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getShopInfo();
				// Sent even if getShopInfo left mShop null; initShopInfo then binds nothing.
				mHandler.sendEmptyMessage(0);
				
			}
		}).start();
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the count is fetched again whenever the activity returns
		// to the foreground, for example after MainCommentActivity closes.
		sendRequest(UrlSource.getListByPage(mGoods.getId(), 0, 0),
				null, "getCommentSize");
	}

	private void initPagerView() { // 初始化图片轮播
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout mImagePage = (RelativeLayout) findViewById(R.id.main_image_page);
		Display disply = this.getWindowManager().getDefaultDisplay();
		int screenWidth = disply.getWidth();// 屏幕的宽度px
		int mScreenHeight = disply.getHeight();//屏幕的高度 px
		// The pager is as wide as the screen and 1.3/3 of its height; for example, a 1920 px tall
		// screen gives (int)(1920 * 1.3 / 3) = 832 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,(int) (mScreenHeight * 1.3f / 3.0f));
		mImagePage.setLayoutParams(params);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() { // 初始化数据
		// With a null or empty image list the pager gets no adapter and no dots are made.
		// mImageLoader and mViews are still created, and initShopInfo relies on mImageLoader.
		mImageList = mGoods.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		if (mImageList != null && mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {
				// One page view is inflated per image. recycle re-roots the shared mQuery on the
				// new view, so the following id lookup finds the ImageView inside this page.
				View view = getLayoutInflater().inflate(R.layout.demo_page_item,null);
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),mImageList.get(i).getThumbnailUrl());//设置图片
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//打开图片浏览
						// A tap on any page opens the viewer with every non-empty thumbnail URL,
						// not just the tapped one. Because empty URLs are skipped, viewer indices
						// can differ from page indices.
						ArrayList<String> list = new ArrayList<String>();
						for (Image mapImage : mImageList) {
							if(!TextUtils.isEmpty(mapImage.getThumbnailUrl())){
								list.add(mapImage.getThumbnailUrl());
							}
						}
						startActivity(new Intent(TourDetailsActivity.this,
								GalnovikPhotoActivity.class)
								.putExtra("list", list));
					}
				});
				mViews.add(view);
			}

			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	private void initDots() {
		// 初始化显示圆点
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView dot = new ImageView(this);
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(12, 12);
			margin.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(new LinearLayout.LayoutParams(margin));
			mDots[i] = dot;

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
		mQ.id(R.id.NavigateTitle).text("乡村旅游");
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).background(R.drawable.icon_share);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
	}

	private void initContent() {
		initPagerView();
		mQ.id(R.id.goods_comment).clicked(this);
		mQ.id(R.id.goods_name).text(mGoods.getName());
		mQ.id(R.id.goods_details).text(mGoods.getDetails());
		mQ.id(R.id.goods_price).text("¥ "+mGoods.getPrice());
		mQ.id(R.id.goods_jianjie).text(mGoods.getIntroduce());
	}

	/**
	 * Callback for the request made in onResume. A null result is treated as a failed request and
	 * shows a toast. optInt yields 0 when TotalCount is absent, so the label then reads "0人评论".
	 */
	public void getCommentSize(String url, JSONObject result, AjaxStatus status){
		if(result == null){
			MakeToast("网络不给力！");
		}else{
			int total = result.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(total+"人评论");
		}
	}

	/**
	 * shop_details gets its click listener only here, after the null check, so onClick's
	 * shop_details branch runs with a loaded mShop.
	 */
	private void initShopInfo() {
		if (mShop == null) {
			return;
		}
		mQ.id(R.id.shop_details).clicked(this);
		mQ.id(R.id.goods_shop_name).text(mShop.getName());
		mQ.id(R.id.goods_shop_address).text(mShop.getAddress());
		// Uses the first image's thumbnail when it has one. Otherwise it passes a null URL so the
		// launcher icon is shown as a fallback. getImages() must not return null.
		if (mShop.getImages().size()>0 && !TextUtils.isEmpty(mShop.getImages().get(0).getThumbnailUrl())) {
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), mShop.getImages().get(0).getThumbnailUrl(),R.drawable.ic_launcher);// 设置图片
		}else{
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), null,R.drawable.ic_launcher);
		}
	}

	/**
	 * Runs on the worker thread started in onCreate, not on the UI thread.
	 */
	private void getShopInfo() {
		mShop = mDB.getShopById(mGoods.getShopId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			showShare(false, null);
			break;
		case R.id.goods_comment:
			startActivity(new Intent(this,MainCommentActivity.class).putExtra("poiId", mGoods.getId()));
			break;
		case R.id.shop_details:
			startActivity(new Intent(this, ShopDetailsActivity.class).putExtra("Shop", mShop));
			break;
		}
	}

	/**
	 * 一键分享
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 通知栏标题
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(mGoods.getName());
		oks.setVenueName(mGoods.getName());
		oks.setVenueDescription(mGoods.getIntroduce());
		// 设置静默分享
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	/**
	 * Pages are prebuilt views held in the list. instantiateItem adds the stored view and returns
	 * that same view as the page key, which is why isViewFromObject compares identity. destroyItem
	 * only detaches the view, so the list keeps it for later reuse.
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
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Out-of-range positions and reselecting the current page are ignored. Otherwise the new
		// dot gains focus, the old one loses it, and the caption comes from mImageList, whose
		// indices match the pages because initData made one view per image.
		if (position < 0 || position >= mDots.length || mCurIndex == position) {
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = position;
		mMainName.setText(mImageList.get(position).getName());
	}
}
