/*
 * Shows one pick item that arrives as a serialized PickItem extra. The screen has an image gallery
 * with page dots and a caption, the item's name, price, introduction and picking time, and a
 * button to its comments. The gallery is set up before the text fields. Each resume requests the
 * comment count, which getCommentSize writes to the label. Swiping moves the focused dot and
 * caption; tapping a page opens the photo viewer with all non-empty thumbnail URLs.
 */
package com.galnovik.wireless.hubei.module.mainpage.ruraltour;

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
import com.galnovik.wireless.hubei.entity.PickItem;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 采摘项目
 * 
 * @GroupName com.galnovik.wireless.hubei.module.mainpage.ruraltour
 * @ClassName PickItemActivity
 */
public class PickItemActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	/**
	 * Set in onCreate from the "PickItem" extra that PickInfoActivity's list sends. The fields,
	 * the comment request and the comment button all read it.
	 */
	private PickItem mPickItem;

	private LinearLayout mMainSpotContainer;// 图片下标点容器

	private ImageView[] mDots;// 图片下表点集合
	/**
	 * Index of the focused dot. It starts at 0, matching the first dot that initDots focuses.
	 */
	private int mCurIndex = 0;// 图片下表点的索引
	private TextView mMainName;//详情名字
	private ViewPager mViewPager;// 用来展示图片

	private List<View> mViews;
	private List<Image> mImageList;
	private ImageLoader mImageLoader;
	/**
	 * 传递数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickitem_activity);
		// The extra must be present, since initView dereferences it immediately.
		mPickItem = (PickItem) getIntent().getSerializableExtra("PickItem");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-sent on every resume, so the count is current after returning from comments. The last
		// argument is the name of the callback below.
		sendRequest(
				UrlSource.getTopicCommentsUrl(mPickItem.getId(), 0, 0), null,
				"getCommentSize");
	}
	
	/**
	 * A null response shows a network toast and keeps the old label. Otherwise TotalCount (0 if
	 * absent) is shown with the comment suffix.
	 */
	public void getCommentSize(String url, JSONObject jsonObject, AjaxStatus ajaxStatus) {
		if (null == jsonObject) {
			MakeToast("网络不给力！");
		} else {
			int totalCount = jsonObject.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(String.valueOf(totalCount)+"人评论");
		}
	}

	/**
	 * Builds the gallery first, then the title bar and text fields; both steps rely on mPickItem
	 * already being set.
	 */
	private void initView() {
		// ViewPager相关
		initPagerView();
		// 设置标题
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.NavigateTitle).text("采摘详情");
		// 监听事件
		mQ.id(R.id.Navigateleft).clicked(this);
		// 设置具体信息
		mQ.id(R.id.pickitem_name).text(mPickItem.getName());
		// The currency prefix is always added. Unlike the list rows in PickInfoActivity, this
		// label is never hidden when the price is empty.
		mQ.id(R.id.pickitem_price).text("￥ "+mPickItem.getPrice());
		mQ.id(R.id.pickitem_details).text(mPickItem.getIntroduce());
		mQ.id(R.id.pickitem_time).text(mPickItem.getPickTime());
		mQ.id(R.id.pickitem_comment).clicked(this);
	}
	
	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout totalLayout = (RelativeLayout) findViewById(R.id.main_image_page);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Full width by 1.3/3 of the screen height; for example, a 1920-pixel-tall screen gives
		// 832.
		LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(
				screenWidth, (int) ((float) screenHeight * 1.3f / 3f));
		totalLayout.setLayoutParams(totalParams);
		initData();
		
	}

	private void initData() {
		// With no images there is no adapter and no dots, mDots stays null, and the caption is
		// never set.
		mImageList = mPickItem.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		if (mImageList != null && mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item,
						null);
				// Re-targets the local query at this page, so id(...) finds the page's image view.
				mQuery.recycle(view);
				mImageLoader.setImageView(
						mQuery.id(R.id.pictorial_item),
						mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends every non-empty thumbnail URL of the item, whichever page was
						// tapped.
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image images : mImageList) {
							if(!TextUtils.isEmpty(images.getThumbnailUrl())){
								urlList.add(images.getThumbnailUrl());
							}
						}
						startActivity(new Intent(PickItemActivity.this, GalnovikPhotoActivity.class).putExtra("list", urlList));
					}
				});
				mViews.add(view);
			}

			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	private void initDots() {
		// One 12x12 px dot per page with 5 px side margins; the first dot starts focused.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView iv = new ImageView(this);
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(12, 12);
			mp.setMargins(5, 0, 5, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mp);
			iv.setLayoutParams(lp);
			mDots[i] = iv;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	/**
	 * The pages are the pre-built views, each used as its own key. destroyItem removes a view by
	 * its position in the same list.
	 */
	class ImagePagerAdapter extends PagerAdapter {


		private List<View> mViews;
		public ImagePagerAdapter(List<View> list) {
			mViews = list;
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
		public void destroyItem(ViewGroup container, int arg1, Object arg2) {
			container.removeView(mViews.get(arg1));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int arg1) {
			container.addView(mViews.get(arg1));
			return mViews.get(arg1);
		}


	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Out-of-range and repeated selections are ignored. Otherwise focus moves from the old dot
		// to the new one, and the caption follows.
		if (arg0 < 0 || arg0 >= mDots.length || mCurIndex == arg0) {
			return;
		}
		mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = arg0;
		mMainName.setText(mImageList.get(arg0).getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:// 返回
			finish();
			break;
		case R.id.pickitem_comment:
			startActivity(new Intent(this, MainCommentActivity.class).putExtra(
					"poiId", mPickItem.getId()));
			break;
		default:
			break;
		}
	}
	
}
