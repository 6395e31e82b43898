/*
 * Shows one product's detail screen from the Product passed in the "Goods" intent extra: the title
 * bar with share and collect buttons, a swipeable image pager with dot indicators, and the name,
 * price, details and introduction. The owning shop is read from the local database on a worker
 * thread, and the main-thread handler then fills the shop section. Each resume re-requests the
 * comment count, which comes back in getCommentSize. Taps route to back, share, collect, the
 * correction form, the comment list and the shop detail screen.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * A value of 1 sets the title "土特产". Any other value, including the default 0 when the "type"
	 * extra is absent, sets "购物详情".
	 */
	private int type = 0;
	
	private Product mGoods;
	private Shop mShop;
	
	private List<Image> mImageList;
	private List<View> mViews;
	private ViewPager mViewPager;;
	private TextView mMainName;
	private LinearLayout mMainSpotContainer;
	
	private TextView tv_jiucuo;
	
	private ImageLoader mImageLoader;

	/**
	 * mDots holds one indicator per pager page, and mCurIndex is the page whose dot is focused. It
	 * starts at 0, matching initDots, which focuses the first dot.
	 */
	private ImageView[] mDots;
	private int mCurIndex;
	
	/**
	 * Built while the activity is constructed, so it handles messages on the main thread. Message
	 * 0 from the loader thread therefore touches views only on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initShopInfo();
				break;
			}
		}
	};

	private Share<Product> share = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_details);
		// Every later step dereferences mGoods, so it must be read before anything else in
		// onCreate.
		mGoods = (Product) getIntent().getSerializableExtra("Goods");
		share = new Share<Product>(this, mGoods);
		type = getIntent().getIntExtra("type",0);
		// The message is sent only after getShopInfo returns, so mShop is set before initShopInfo
		// reads it. The main looper handles the message only after onCreate returns, so by then
		// initContent has created the mImageLoader that initShopInfo uses.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getShopInfo();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
		initTitle();
		initContent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume rather than once in onCreate, so the count is fetched again
		// each time the screen comes back to the front.
		sendRequest(UrlSource.getListByPage(mGoods.getId(), 0, 0), null, "getCommentSize");
	}
	
	//初始化图片控件
	private void initPagerView(){
		mViewPager = (ViewPager) this.findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) this.findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) this.findViewById(R.id.main_spot_container);
		RelativeLayout imageContainer = (RelativeLayout) this.findViewById(R.id.main_image_page);
		
		WindowManager mWManager = this.getWindowManager(); 
		Display mDisplay = mWManager.getDefaultDisplay(); 
		int screenWidth = mDisplay.getWidth();
		int screenHeight = mDisplay.getHeight();
		// The image area takes the full width and 1.3/3 of the screen height, e.g. a 1920 px tall
		// screen gives (int)(1920*1.3/3) = 832 px.
		imageContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int)(screenHeight*1.3f/3)));
		
		initData();
	}
	
	private void initData(){
		mImageList = mGoods.getImages();
		mViews = new ArrayList<View>();
		
		// The loader is created before the empty-list check so it exists even for a product
		// without images, because initShopInfo relies on it.
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);

		// With a null or empty list, no adapter or dots are created and the default image stays
		// visible.
		if (mImageList != null && mImageList.size()>0) {
			mQ.id(R.id.iv_default).visibility(View.GONE);
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				// Rebinds the query to the newly inflated page, so the following id() looks inside
				// that page.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// A tap on any page opens the gallery with every non-empty thumbnail URL
						// in list order, not only the tapped image.
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								urlList.add(image.getThumbnailUrl());
							}
						}
						startActivity(new Intent(ShoppingDetailsActivity.this,
								GalnovikPhotoActivity.class).putExtra("list",urlList));
					}
				});
				mViews.add(view);
			}

			ImagePagerAdapter mAdapter = new ImagePagerAdapter(mViews);
			mViewPager.setAdapter(mAdapter);
			initDots();
		}
	}
	
	private void initDots() {
		// Creates one dot per page. Each dot is 12x12 px with a 5 px margin on the left and right.
		mDots = new ImageView[mViews.size()];

		// 加入底部的圆点
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0)
				mDots[i]
						.setBackgroundResource(R.drawable.page_indicator_focused); // 默认选中第一个圆点
			else
				mDots[i].setBackgroundResource(R.drawable.page_indicator);

			this.mMainSpotContainer.addView(mDots[i]);
		}
	}
	
	private void initTitle(){
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		if (type == 1) {
			mQ.id(R.id.NavigateTitle).text("土特产");
		}else {
			mQ.id(R.id.NavigateTitle).text("购物详情");
		}
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		// The star shows the collect state stored in the database when the screen opens.
		boolean isCollected = mDB.isCollect(mGoods.getId());
		if (isCollected) {//已收藏
			mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
		}else {
			mQ.id(R.id.iv_right1).background(R.drawable.star_icon);
		}
		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
	}
	
	private void initContent(){
		initPagerView();
		
		mQ.id(R.id.goods_comment).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this);
		
		mQ.id(R.id.goods_name).text(mGoods.getName());
		mQ.id(R.id.goods_details).text(mGoods.getDetails());
		
		// A non-empty price shows as "¥ " plus the price, e.g. "35" gives "¥ 35". An empty price
		// with a range shows the range and hides the price. If both are empty, neither view is
		// changed.
		if (TextUtils.isEmpty(mGoods.getPrice())) {
			if (!TextUtils.isEmpty(mGoods.getPriceRange())) {
				mQ.id(R.id.goods_pricerange).visibility(View.VISIBLE).text(mGoods.getPriceRange());
				mQ.id(R.id.goods_price).visibility(View.GONE);
			}
		} else {
			mQ.id(R.id.goods_price).text("¥ "+mGoods.getPrice());
		}
		
		mQ.id(R.id.goods_jianjie).text(mGoods.getIntroduce());
		mQ.id(R.id.ll_coupon).visibility(View.GONE);
	}
	
	/**
	 * 获取评论条数
	 */
	public void getCommentSize(String url, JSONObject result, AjaxStatus status) {
		// A null result only shows the network toast. Otherwise a missing TotalCount reads as 0
		// and shows "0人评论".
		if (result == null) {
			MakeToast("网络不给力！");
		} else {
			int totalCount = result.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(totalCount+"人评论");
		}
	}
	
	private void initShopInfo(){
		mQ.id(R.id.shop_details).clicked(ShoppingDetailsActivity.this);
		mQ.id(R.id.goods_shop_name).text(mShop.getName());
		mQ.id(R.id.goods_shop_address).text(mShop.getAddress());
		
		// Uses the first shop image when there is one with a non-empty thumbnail URL. Otherwise
		// icon_zhijiao is shown.
		if (mShop.getImages().size()>0 && !TextUtils.isEmpty(mShop.getImages().get(0).getThumbnailUrl())) {
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), mShop.getImages().get(0).getThumbnailUrl(),R.drawable.icon_zhijiao);
		}else {
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), null,R.drawable.icon_zhijiao);
		}
	}
	
	private void getShopInfo(){
		mShop = mDB.getShopById(mGoods.getShopId());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_left:
			finish();
			break;
		case R.id.fl_right2:
			share.showShare(false, null);
			break;
		case R.id.fl_right1://收藏
			// A result of 1 means newly collected and switches to the selected star. A result of 0
			// means already collected. Any other value changes nothing.
			int result = mDB.doCollect(mGoods.getId(), DBConst.COLLECT_TYPE_GW);
			if (result == 1) {
				mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
				MakeToast("收藏成功！");
			}else if(result == 0){
				MakeToast("已收藏！");
			}
			break;
		case R.id.tv_jiucuo:
			startActivity(new Intent(this, JiucuoActivity.class)
											.putExtra("type", "5")
											.putExtra("objectId", mGoods.getId())
											.putExtra("name", mGoods.getName()));
			break;
		case R.id.goods_comment:
			startActivity(new Intent(this, MainCommentActivity.class)
			.putExtra("poiId", mGoods.getId()));
			break;
		case R.id.shop_details:
			startActivity(new Intent(this,ShopDetailsActivity.class)
			.putExtra("Shop", mShop));
			break;
		}
	}
	
	/**
	 * Pages are prebuilt views. instantiateItem adds the view and returns the same object as the
	 * page key, so isViewFromObject can compare identity.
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

	/**
	 * 切换图片时更新圆点
	 */
	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range or unchanged positions. Otherwise focus moves from the old dot to
		// the new one, e.g. swiping from page 0 to 2 focuses dot 2 and resets dot 0.
		if (position >= 0 && position < mDots.length && mCurIndex != position) {
			mDots[position]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = position;
		}
	}
	
}
