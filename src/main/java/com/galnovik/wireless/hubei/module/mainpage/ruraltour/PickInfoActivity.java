/*
 * Shows one pick-your-own site that arrives as a serialized PickInfo extra. The screen has a
 * swipeable image gallery with page dots and a caption, a two-tab body (details and the site's
 * pick items) with a sliding underline, and buttons for comments, dialling, maps and sharing. Pick
 * items are read from mDB on a worker thread; message 0 on mHandler then builds the list on the
 * main thread and stretches the ListView to the height of all its rows. Each onResume re-requests
 * the comment count, which arrives in getCommentSize.
 */
package com.galnovik.wireless.hubei.module.mainpage.ruraltour;

import android.content.Context;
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
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.PickInfo;
import com.galnovik.wireless.hubei.entity.PickItem;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 采摘信息
 * 
 * @GroupName com.galnovik.wireless.hubei.module.mainpage.ruraltour
 * @ClassName PickInfoActivity
 */
public class PickInfoActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Set once in onCreate from the intent extra. Every text field, the comment request, the map
	 * and dial buttons and sharing read it.
	 */
	private PickInfo mPickInfo;
	/**
	 * Shared by all list rows. MyListAdapter.getView re-targets it at each row before binding, and
	 * mPickLoader is built around it.
	 */
	private MyQuery mQuery;
	private ListView mListView;
	private MyListAdapter mListAdapter;
	/**
	 * Replaced wholesale by the worker thread in onCreate. It is read only after message 0 reaches
	 * mHandler.
	 */
	private ArrayList<PickItem> pickItemList = new ArrayList<PickItem>();

	private Display display;
	private ImageView tabImageView;
	/**
	 * Half the display width in pixels. It is both the underline's width and the distance the
	 * underline slides between the two tabs.
	 */
	private int bmpW;

	private LinearLayout mMainSpotContainer;// 图片下标点容器

	private ImageView[] mDots;// 图片下表点集合
	/**
	 * Page whose dot is drawn focused. It starts at 0 to match initDots, which focuses the first
	 * dot.
	 */
	private int mCurIndex = 0;// 图片下表点的索引
	private TextView mMainName;//详情名字
	private ViewPager mViewPager;// 用来展示图片

	private List<View> mViews;
	private List<Image> mImageList;
	private ImageLoader mImageLoader;
	/**
	 * Loader for list-row thumbnails, tied to mQuery. The gallery uses mImageLoader with its own
	 * query instead.
	 */
	private ImageLoader mPickLoader;

	/**
	 * UI消息处理
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created at field initialisation with no looper argument, so it runs on
		// the thread that builds the activity, which is the main thread. The worker thread sends
		// code 0 once pickItemList is loaded, and every other code is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initPickItem();
				break;
			default:
				break;
			}
		}
	};

	private Share<PickInfo> share = null;

	/**
	 * 传递数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickinfo_activity);
		// The starting intent must carry a serializable PickInfo under this key, because
		// everything below dereferences it.
		mPickInfo = (PickInfo) getIntent().getSerializableExtra("PickInfo");
		share = new Share<PickInfo>(this, mPickInfo);
		mQuery = new MyQuery(this);
		mPickLoader = new ImageLoader(mQuery);
		initView();
		// The database read stays off the main thread. The list is assigned before the message is
		// sent, so the handler always sees the loaded items.
		new Thread(new Runnable() {
			@Override
			public void run() {
				pickItemList = mDB.getPickItemById(mPickInfo.getId());
				mHandler.obtainMessage(0).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count refreshes after returning from the comment screen.
		// The last argument is the name of the callback method below, and the two must stay in
		// step.
		sendRequest(
				UrlSource.getTopicCommentsUrl(mPickInfo.getId(), 0, 0), null,
				"getCommentSize");
	}
	
	/**
	 * A null response shows a network toast and leaves the label unchanged. Otherwise TotalCount
	 * (0 when absent, via optInt) is shown, for example 12 becomes "12人评论".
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
	 * 初始化采摘
	 */
	private void initPickItem() {
		// Runs on the main thread via mHandler. After the adapter is set, getListHeight fixes the
		// ListView height to the total of all rows, so the list is tall enough for every item.
		mListView = (ListView) findViewById(R.id.pickitem_list);
		mListAdapter = new MyListAdapter(this, pickItemList);
		mListView.setAdapter(mListAdapter);
		getListHeight(mListView);
	}

	private void initView() {
		// 设置标题
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).background(R.drawable.icon_share);
		mQ.id(R.id.NavigateTitle).text("采摘");
		// 监听事件
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
		// The underline must be sized here, before any tab click animates it.
		initTabImage();
		// 设置具体信息
		mQ.id(R.id.pickinfo_name).text(mPickInfo.getName());
		mQ.id(R.id.pickinfo_details).text(mPickInfo.getDetails());
		mQ.id(R.id.pickinfo_price).text(mPickInfo.getPriceRange());
		mQ.id(R.id.pickinfo_time).text(mPickInfo.getTimeRemark());
		mQ.id(R.id.pickinfo_address).text(mPickInfo.getAddress());
		mQ.id(R.id.pickinfo_call_number).text(mPickInfo.getTelephone());
		mQ.id(R.id.pickinfo_traffic).text(mPickInfo.getTraffic());
		mQ.id(R.id.pickinfo_comment).clicked(this);
		mQ.id(R.id.pickinfo_icon_call).clicked(this);
		mQ.id(R.id.pickinfo_address1).clicked(this);
		mQ.id(R.id.pickinfo_address2).clicked(this);
		mQ.id(R.id.tv_details).clicked(this);
		mQ.id(R.id.tv_pickitem).clicked(this);
		// ViewPager相关
		initPagerView();
	}
	
	/**
	 * 初始化标题动画
	 */
	private void initTabImage() {
		// 初始化动画
		tabImageView = (ImageView) findViewById(R.id.cur_select_line);
		display = getWindowManager().getDefaultDisplay();
		// Example: a 1080-pixel-wide display gives bmpW 540, so the underline covers exactly one
		// of the two tabs.
		bmpW = display.getWidth() / 2;
		ViewGroup.LayoutParams lp = tabImageView.getLayoutParams();
		lp.width = bmpW;
		lp.height = 4;
		tabImageView.setLayoutParams(lp);
		// 加载动画
		loadAnimation(0, 0);
	}

	/**
	 * 加载动画
	 * 
	 * @param index
	 *            当前位置
	 * @param tag
	 *            目标位置
	 */
	private void loadAnimation(int index, int tag) {
		// Slides the underline over 100 ms from bmpW*index to the left tab (tag 0) or the right
		// tab (any other tag). With bmpW 540, (0, 1) moves it from 0 to 540 and (1, 0) moves it
		// back. The start position comes from the caller, not from where the line actually is.
		TranslateAnimation animation = null;
		if (tag == 0) {
			animation = new TranslateAnimation(bmpW * index, bmpW * 0, 0, 0);
		} else {
			animation = new TranslateAnimation(bmpW * index, bmpW * 1, 0, 0);
		}
		// The view itself is never moved, so fill-after is what keeps the underline at the end
		// position.
		animation.setFillAfter(true);
		animation.setDuration(100);
		tabImageView.startAnimation(animation);
	}

	/**
	 * One handler, dispatched by view id, for the title bar and every body button registered in
	 * initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_details://详情
			// Shows the details panel, hides the pick-item list and slides the underline from the
			// right half back to the left.
			mQ.id(R.id.layout_pickinfo_details).visibility(View.VISIBLE);
			mQ.id(R.id.view_pickinfo_item).visibility(View.GONE);
			loadAnimation(1, 0);
			break;
		case R.id.tv_pickitem://采摘项目
			mQ.id(R.id.layout_pickinfo_details).visibility(View.GONE);
			mQ.id(R.id.view_pickinfo_item).visibility(View.VISIBLE);
			loadAnimation(0, 1);
			break;
		case R.id.pickinfo_comment:
			startActivity(new Intent(this, MainCommentActivity.class).putExtra(
					"poiId", mPickInfo.getId()));
			break;
		case R.id.pickinfo_icon_call:
			// Acts only on devices that DeviceInfo reports as phones. The DIAL action opens the
			// dialler with the number filled in; it does not place the call.
			if (DeviceInfo.isPhoneDevice()) {
				Intent intent = new Intent("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + mPickInfo.getTelephone()));
				startActivity(intent);
			}
			break;
		case R.id.pickinfo_address1:
			// Both address buttons open the same map screen with the site's coordinates. They
			// differ only in the type extra: 0 here, 1 below.
			startActivity(new Intent(this, PublicMapActivity.class).putExtra(
					"type", 0)
					.putExtra("Latitude", mPickInfo.getLatitude())
					.putExtra("Longitude", mPickInfo.getLongitude()));
			break;
		case R.id.pickinfo_address2:
			startActivity(new Intent(this, PublicMapActivity.class).putExtra(
					"type", 1)
					.putExtra("Latitude", mPickInfo.getLatitude())
					.putExtra("Longitude", mPickInfo.getLongitude()));
			break;
		case R.id.Navigateleft:// 返回
			finish();
			break;
		case R.id.Navigateright: // 分享
			share.showShare(false, null);
			break;
		default:
			break;
		}
	}
	
	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout totalLayout = (RelativeLayout) findViewById(R.id.main_image_page);
		// The gallery spans the full width and 1.3/3 of the screen height. For example, a
		// 1920-pixel-tall screen gives (int)(1920*1.3/3) = 832.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(
				screenWidth, (int) ((float) screenHeight * 1.3f / 3f));
		totalLayout.setLayoutParams(totalParams);
		initData();
		
	}

	private void initData() {
		// With no images nothing is built: the pager gets no adapter, mDots stays null and the
		// caption keeps its layout text.
		mImageList = mPickInfo.getImages();
		mViews = new ArrayList<View>();
		// A local query separate from the mQuery field, so binding gallery pages does not
		// re-target the query the list rows share.
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		if (mImageList != null && mImageList.size() > 0) {
			mMainName.setText(mImageList.get(0).getName());
			for (int i = 0; i < mImageList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item,
						null);
				// Points the query at this page, so id(...) finds the page's own image view.
				mQuery.recycle(view);
				mImageLoader.setImageView(
						mQuery.id(R.id.pictorial_item),
						mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap opens the photo viewer with every non-empty thumbnail URL, not
						// just the tapped page's. Because empty URLs are skipped, viewer positions
						// can differ from page positions.
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image images : mImageList) {
							if(!TextUtils.isEmpty(images.getThumbnailUrl())){
								urlList.add(images.getThumbnailUrl());
							}
						}
						startActivity(new Intent(PickInfoActivity.this, GalnovikPhotoActivity.class).putExtra("list", urlList));
					}
				});
				mViews.add(view);
			}

			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}

	private void initDots() {
		// One dot per page, 12x12 px with 5 px side margins. The first dot is focused to match
		// mCurIndex 0.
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
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void getListHeight(ListView listView) {
		// Measures each row unconstrained and adds a divider between each pair. Example: three 200
		// px rows with a 2 px divider give 600 + 2*2 = 604. Rows are fetched with no convertView,
		// so each is inflated afresh. An adapter must already be set, and each row's root must be
		// a ViewGroup.
		int totalHeight = 0;
		int len = listView.getAdapter().getCount();
		for (int i = 0; i < len; i++) {
			ViewGroup listItem = (ViewGroup) listView.getAdapter().getView(i,
					null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		totalHeight += (len - 1) * listView.getDividerHeight();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Rows store their position in the view tag, so the single click listener can find the
	 * PickItem to open.
	 */
	class MyListAdapter extends BaseAdapter {

		private ArrayList<PickItem> dataList = new ArrayList<PickItem>();
		private Context mContext;

		public MyListAdapter(Context context, ArrayList<PickItem> mList) {
			mContext = context;
			dataList = mList;
		}

		@Override
		public int getCount() {
			return this.dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is reused when given. The shared mQuery is re-targeted at the row before
			// binding, so id(...) resolves this row's views.
			PickItem data = this.dataList.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.pick_list_item,
						null);
			}
			mQuery.recycle(convertView);
			// getImages() must be non-null here. The first image's thumbnail is used when its URL
			// is non-empty; otherwise only the placeholder drawable is shown.
			if(data.getImages().size()>0&&!TextUtils.isEmpty(data.getImages().get(0).getThumbnailUrl()))
				mPickLoader.setImageView(mQuery.id(R.id.room_image), data.getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
			else
				mPickLoader.setImageView(mQuery.id(R.id.room_image), null, R.drawable.icon_zhijiao);
			TextView name = (TextView) convertView.findViewById(R.id.room_name);
			name.setText(data.getName());
			TextView details = (TextView) convertView.findViewById(R.id.room_details);
			details.setText(data.getIntroduce());
			TextView price = (TextView) convertView.findViewById(R.id.room_price);
			// An empty price hides the label. The text is set either way.
			if(TextUtils.isEmpty(data.getPrice()))
				price.setVisibility(View.GONE);
			else
				price.setVisibility(View.VISIBLE);
			price.setText("¥ "+data.getPrice());
			convertView.setTag(position);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		/**
		 * One listener for all rows. It opens PickItemActivity with the tagged item only when the
		 * clicked view's id is item_details; any other id does nothing.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_details:
					mContext.startActivity(new Intent(mContext,
							PickItemActivity.class).putExtra("PickItem",
							(Serializable) dataList.get((Integer) v.getTag())));
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Serves the pre-built gallery views. Each page's view is its own key, so isViewFromObject is
	 * an identity test and destroyItem removes the same view by position.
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
		// Ignores out-of-range pages and reselecting the current page. Otherwise it moves the
		// focused drawable from the old dot to the new one and shows that image's name.
		if (arg0 < 0 || arg0 >= mDots.length || mCurIndex == arg0) {
			return;
		}
		mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = arg0;
		mMainName.setText(mImageList.get(arg0).getName());
	}

}
