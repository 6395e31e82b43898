/*
 * Shows the detail screen for one VillageTour passed in the launching Intent, with a swipeable
 * photo strip, text fields, a comment count and action buttons. onCreate reads the entity and its
 * "type" extra. initTitle then sets the heading and the click wiring. initContent fills the text
 * after initPagerView and initData build one pager page per image. onResume refetches the comment
 * count whenever the screen comes back to the front, and the result arrives in getCommentSize.
 * onClick dispatches the registered buttons, with type choosing which rows are hidden and which
 * collect category is stored.
 */
package com.galnovik.wireless.hubei.module.mainpage.villagetravel;

import android.content.Intent;
import android.net.Uri;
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

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VillageDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private int mCurIndex;
	private List<View> mViews;
	private ViewPager mViewPager;
	private ImageView[] mDots;
	private List<Image> mImageList;
	private TextView mMainName;
	private LinearLayout mMainSpotContainer;

	private ImageLoader mImageLoader;

	private Shop mShop;

	private VillageTour village;

	/**
	 * True while the extra-info section is expanded; tapping rl_more_click flips it together with
	 * the label, the arrow and the section's visibility.
	 */
	private boolean isOpened = false;
	/**
	 * -1 until onCreate reads the "type" extra, which defaults to 0 when absent; 1 and 2 pick the
	 * folk-custom and farmhouse headings, and any other value picks the village heading.
	 */
	private int type = -1;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_details);
		village = (VillageTour) getIntent().getSerializableExtra("village");
		type = getIntent().getIntExtra("type", 0);
		// Built before initTitle so the share button registered there has a target when it is
		// tapped.
		share = new Share<VillageTour>(this, village);
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume rather than onCreate refreshes the count after returning from the
		// comment screen. The last argument matches the name of getCommentSize below, which has
		// the (url, JSONObject, AjaxStatus) shape of an AQuery callback, so the two names must
		// stay in step.
		sendRequest(UrlSource.getListByPage(village.getId(),0,0), null, "getCommentSize");
	}

	@SuppressWarnings("deprecation")
	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);

		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.main_image_page);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The photo area spans the full width and 1.3/3 of the screen height; for example, a 1920
		// px tall screen gives (int)(1920*1.3/3) = 832 px.
		imageContainer
				.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (height * 1.3f / 3.0f)));
		initData();
	}

	private void initData() {
		mImageList = village.getImages();
		mViews = new ArrayList<View>();

		MyQuery mQuery = new MyQuery(this);

		mImageLoader = new ImageLoader(mQuery);
		// With no images the default picture stays visible and the pager gets no adapter.
		if (mImageList != null && mImageList.size() > 0) {
			mQ.id(R.id.iv_default).visibility(View.GONE);

			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.scenic_page_item, null);
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
						mImageList.get(i).getThumbnailUrl());
				// Every page opens the same gallery list, built at tap time from all images with a
				// non-empty thumbnail URL. An image without one still has a page but is left out
				// of the gallery.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								urlList.add(image.getThumbnailUrl());
							}
						}

						startActivity(new Intent(VillageDetailsActivity.this,
								GalnovikPhotoActivity.class).putExtra("list",
								urlList));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		}
	}

	private void initDots() {
		// Needs mViews from initData; it makes one 12x12 px dot per page with 5 px side margins,
		// and marks the first dot focused to match page 0.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(
					12, 12);
			magin.setMargins(5, 0, 5, 0);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					magin);
			imageView.setLayoutParams(params);
			mDots[i] = imageView;

			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds prebuilt page views; the adapter only attaches and detaches them and inflates
		 * nothing.
		 */
		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, as returned by instantiateItem, so an
			// identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in the list so it can be added again when the page
			// comes back.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
	
	//评论数量
	public void getCommentSize(String url ,JSONObject result ,AjaxStatus status) {
		// A null result means the request failed, so only a toast is shown and the previous count
		// stays.
		if (result == null) {
			MakeToast("网络不给力！");
		} else {
			// optInt yields 0 when TotalCount is missing, so the text reads "0人评论".
			int totalCount = result.optInt("TotalCount"); 
			mQ.id(R.id.comment_size).text(String.valueOf(totalCount)+"人评论");
		}
	}

	private void initTitle() {
		// Type 1 and the fallback type hide the position and telephone rows; only type 2 keeps
		// them.
		if (type == 1) {
			mQ.id(R.id.NavigateTitle).text("民俗详情");
			mQ.id(R.id.rl_position).visibility(View.GONE);
			mQ.id(R.id.rl_tel).visibility(View.GONE);
		} else if (type == 2){
			mQ.id(R.id.NavigateTitle).text("农家乐详情");
		} else {
			mQ.id(R.id.NavigateTitle).text("旅游名村详情");
			mQ.id(R.id.rl_position).visibility(View.GONE);
			mQ.id(R.id.rl_tel).visibility(View.GONE);
		}
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);

		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.rl_more_click).clicked(this);
		mQ.id(R.id.rl_tel).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this);
		mQ.id(R.id.goods_comment).clicked(this);
	}

	private void initContent() {

		initPagerView();
		mQ.id(R.id.village_price).text(village.getStarText());
		mQ.id(R.id.village_intro).text(village.getIntroduce().trim());
		mQ.id(R.id.village_name).text(village.getName());
		mQ.id(R.id.village_address).text(village.getAddress());
		mQ.id(R.id.village_call_number).text(village.getTelephone());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fl_left:
			finish();
			break;
		case R.id.rl_tel:
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
			// on non-phone devices the tap does nothing.
			if (DeviceInfo.isPhoneDevice()) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + village.getTelephone())));
			}
			break;
		case R.id.fl_right2:
			share.showShare(false, null);
			break;
		case R.id.fl_right1:
			// Type 1 is stored under COLLECT_TYPE_LXS, and every other type under COLLECT_TYPE_JQ.
			int result = mDB.doCollect(village.getId(),
					type == 1 ? DBConst.COLLECT_TYPE_LXS : DBConst.COLLECT_TYPE_JQ);
			// 1 means newly collected and switches to the filled star, while 0 means already
			// collected; any other return value gives no feedback.
			if (result == 1) {
				mQ.id(R.id.iv_right1)
						.background(R.drawable.icon_star_sel);
				MakeToast("收藏成功！");
			} else if (result == 0) {
				MakeToast("已收藏！");
			}
			break;
		case R.id.tv_jiucuo:
			// The jiucuo screen receives its type as the string "5", plus the village id and name.
			startActivity(new Intent(this,JiucuoActivity.class).putExtra("type", "5").putExtra("objectId", village.getId()).putExtra("name", village.getName()));
			break;
		case R.id.goods_comment:
			startActivity(new Intent(this, MainCommentActivity.class).putExtra("poiId", village.getId()));
			break;
		case R.id.shop_details:
			startActivity(new Intent(this, ShopDetailsActivity.class).putExtra(
					"Shop", mShop));
			break;
		case R.id.rl_more_click:
			if (isOpened) {
				mQ.id(R.id.tv_more_details).text("展开更多信息");
				mQ.id(R.id.ll_more_info).visibility(View.GONE);
				mQ.id(R.id.iv_direct)
						.background(R.drawable.icon_city_choose);
				isOpened = false;
			} else {
				mQ.id(R.id.tv_more_details).text("收起信息");
				mQ.id(R.id.ll_more_info).visibility(View.VISIBLE);
				mQ.id(R.id.iv_direct)
						.background(R.drawable.icon_up);
				isOpened = true;
			}
		default:
			break;
		}
	}
	/**
	 * Assigned in onCreate and null before that.
	 */
	private Share<VillageTour> share = null;
}
