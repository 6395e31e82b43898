/*
 * Shows one Entertainment item passed as a serializable extra: an image pager with dot indicators,
 * the item's text fields and coupon, its shop, and a comment count. onCreate starts a background
 * thread that looks up the shop, then builds the title and content on the main thread. When the
 * lookup finishes, the thread posts message 0 to mHandler, which fills the shop section. That
 * message is handled on the main thread only after onCreate returns, so mImageLoader, created
 * during initContent, already exists when initShopInfo uses it. Each onResume re-requests the
 * comment count, so the count refreshes after returning from the comment screen.
 */
package com.galnovik.wireless.hubei.module.mainpage.entertainment;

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
import com.galnovik.wireless.hubei.entity.Entertainment;
import com.galnovik.wireless.hubei.entity.Image;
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

public class EntertainmentDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TextView mMainName;

	private LinearLayout mMainSpotContainer;
	private List<View> mViews;
	private List<Image> mImageList;

	private Entertainment mGoods;
	private ImageView[] mDots;
	/**
	 * Index of the focused dot. It starts at 0 to match the dot that initDots highlights first.
	 */
	private int mCurIndex;
	private ImageLoader mImageLoader;

	/**
	 * Created on the main thread, so initShopInfo runs on the UI thread even though the shop
	 * lookup does not.
	 */
	private Handler mHandler = new Handler() {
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

	private Shop mShop;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_details);
		// Every later step reads this, so the intent must carry an "Entertainment" extra.
		mGoods = (Entertainment) getIntent().getSerializableExtra("Entertainment");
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

	protected void onResume() {
		super.onResume();
		// The last argument names getCommentSize below; keep the two in step if either is renamed.
		sendRequest(UrlSource.getListByPage(mGoods.getId(), 0, 0), null, "getCommentSize");
	};

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);

		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.main_image_page);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// 设置ViewPager的宽高比
		android.widget.LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, (int) (height * 1.3f / 3));
		// The image area takes the full screen width and 1.3/3 of the screen height. On a
		// 1080x1920 display that is 1080 by 832 pixels.
		imageContainer.setLayoutParams(imageParams);

		initData();

	}

	private void initData() {
		mImageList = mGoods.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With no images the pager gets no adapter and no dots, and the name line keeps its layout
		// text.
		if (mImageList != null && mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {

				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				mQuery.recycle(view);

				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each tap opens the photo viewer with all non-empty thumbnail URLs, not
						// only the tapped one. Images with an empty URL are left out of the list.
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								urlList.add(image.getThumbnailUrl());
							}
						}
						startActivity(new Intent(EntertainmentDetailsActivity.this, GalnovikPhotoActivity.class).putExtra("list",
								urlList));
					}
				});
				mViews.add(view);

			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so the key returned by instantiateItem is compared
			// by identity.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views stay in mViews after removal, so a page scrolled back into range is re-added
			// rather than rebuilt.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	private void initDots() {
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Each dot is 12 by 12 pixels with 5 on each side, so three images take a row of 66
			// pixels.
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			mMainSpotContainer.addView(mDots[i]);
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
		// Ignores out-of-range positions and reselection of the current page. Moving from page 0
		// to 2 focuses dot 2, clears dot 0, stores 2 and shows image 2's name.
		if (position < 0 || position >= mDots.length || mCurIndex == position) {
			return;
		}
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

		mCurIndex = position;
		mMainName.setText(mImageList.get(position).getName());
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.NavigateTitle).text("娱乐详情");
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
		mQ.id(R.id.goods_price).text("¥ " + mGoods.getPrice());
		mQ.id(R.id.goods_jianjie).text(mGoods.getIntro());
		// Only the first coupon is shown. With none, the whole coupon block is hidden.
		if (mGoods.getCoupons().size() != 0) {
			mQ.id(R.id.coupon_name).text(mGoods.getCoupons().get(0).getName());
			mQ.id(R.id.coupon_intro).text(mGoods.getCoupons().get(0).getIntro());
		} else {
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}
	}

	public void getCommentSize(String url, JSONObject jo, AjaxStatus status) {
		// A null object marks a failed request. In that case the count keeps its previous text and
		// only a toast is shown.
		if (jo == null) {
			MakeToast("网络不给力！");
		} else {
			// optInt gives 0 when TotalCount is absent, so a reply without it shows zero comments.
			int totalCount = jo.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(String.valueOf(totalCount) + "人评论");
		}
	}

	private void initShopInfo() {
		mQ.id(R.id.shop_details).clicked(this);
		mQ.id(R.id.goods_shop_name).text(mShop.getName());
		mQ.id(R.id.goods_shop_address).text(mShop.getAddress());

		// 图片获取方法
		if (mShop.getImages().size() > 0 && !TextUtils.isEmpty(mShop.getImages().get(0).getThumbnailUrl())) {
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), mShop.getImages().get(0).getThumbnailUrl(), R.drawable.ic_launcher);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.goods_shop_pic), null, R.drawable.ic_launcher);
		}
	}

	private void getShopInfo() {
		// Runs off the main thread, from onCreate. mShop is written here and later read by
		// initShopInfo and by the shop_details click.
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
			startActivity(new Intent(this, MainCommentActivity.class).putExtra("poiId", mGoods.getId()));
			break;
		case R.id.shop_details:
			startActivity(new Intent(this, ShopDetailsActivity.class).putExtra("Shop", mShop));
			break;
		}
	}

	private void showShare(boolean silent, String platform) {
		// The only caller passes false and null, so no platform is preset. The item's name and
		// intro fill the title and venue fields.
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(mGoods.getName());
		oks.setVenueName(mGoods.getName());
		oks.setVenueDescription(mGoods.getIntro());
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}
}
