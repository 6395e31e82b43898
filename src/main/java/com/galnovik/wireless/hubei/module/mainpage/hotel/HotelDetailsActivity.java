/*
 * Shows the details screen for one hotel, which arrives in the launching Intent under "Hotel". The
 * screen fills in text fields, a swipeable photo pager with indicator dots, and a room list.
 * onCreate reads the hotel first because every later step reads mHotel. It then starts a
 * background thread that loads rooms from the local database and posts message 0, so the
 * main-thread handler builds the room list while the title, content and pager are set up. All taps
 * go through one onClick switch, page changes keep the dot row in sync with the pager, and each
 * resume re-fetches the comment count.
 */
package com.galnovik.wireless.hubei.module.mainpage.hotel;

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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Coupon;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Room;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click and page-change listener; mQ, mDB, MakeToast and sendRequest come from
 * BaseActivity.
 */
public class HotelDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Set to half the display width, so it serves both as the underline width and as the offset
	 * from one tab to the next.
	 */
	private int bmpW;// 横线图片宽度
	private ImageView tabImageView;// 下划线
	private Display display;// 显示类
	private MyQuery mQuery;
	private Hotel mHotel;
	// Image picture
	private ViewPager mViewPager;
	private TextView mMainName;
	private LinearLayout mMainSpotContainer;

	private List<Image> mImageList;
	private ImageLoader mImageLoader;
	private ImageLoader mRoomLoader;
	private List<View> mViews;
	private ImageView[] mDots;
	/**
	 * Index of the dot currently shown as focused; it starts at 0 to match the first dot that
	 * initDots highlights.
	 */
	private int mCurIndex;

	// 简介最多显示三行
	private TextView tvJianJie, tv_jiucuo;
	private LinearLayout ll_chuanzhen, ll_zhuyi, ll_jiaotong;
	private boolean isOpened = false;
	/**
	 * Starts empty and is replaced by getRoomData on the worker thread; initRoom reads it only
	 * after message 0 arrives.
	 */
	private ArrayList<Room> dataList = new ArrayList<Room>();

	private ListView mListView;
	private MyListAdapter mListAdapter;
	/**
	 * Created on the main thread along with the activity, so messages are handled there and
	 * initRoom can touch views; only what 0 triggers any work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 房型初始化
				initRoom();
				break;

			default:
				break;
			}
		}
	};
	private Share<Hotel> share = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail);
		mHotel = (Hotel) getIntent().getSerializableExtra("Hotel");
		share = new Share<Hotel>(this, mHotel);
		mQuery = new MyQuery(this);
		mRoomLoader = new ImageLoader(mQuery);
		// Room loading runs off the main thread, and the message is sent only after getRoomData
		// returns, so initRoom sees the loaded list, or the initial empty one when there is no
		// hotel id.
		new Thread( new Runnable() {
			public void run() {
				getRoomData();
				mHandler.obtainMessage( 0).sendToTarget();
			}
		}).start();
		// 标题初始化
		initTitle();
		// 正文初始化
		initContent();
		// 图片初始化
		initPagerView();
	}


	/**
	 * Runs on every resume, so the count is refreshed after returning from the comment screen; the
	 * last argument names getCommentSize, which has the url/JSONObject/AjaxStatus shape of an
	 * AQuery callback.
	 */
	protected void onResume() {
		super.onResume();
		sendRequest(UrlSource.getListByPage(mHotel.getId(), 0, 0), null, "getCommentSize");
	};

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mImageList = mHotel.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		// With no images the method returns here: iv_default stays visible, no adapter is set and
		// initDots is skipped, so mDots stays null.
		if (mImageList != null && mImageList.size() > 0) {
			mQ.id(R.id.iv_default).visibility(View.GONE);
			for (int i = 0; i < mImageList.size(); i++) {
				// One page view is inflated per image and kept in mViews for as long as the pager
				// lives.
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());
				// Every page opens the same gallery of all non-empty thumbnail URLs, not just the
				// tapped image; for example, three images where one has an empty URL give a
				// two-item list.
				view.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						ArrayList<String> urlList = new ArrayList<String>();
						for(Image item : mImageList){
							if(!TextUtils.isEmpty(item.getThumbnailUrl())){
								urlList.add(item.getThumbnailUrl());
							}
						}
						HotelDetailsActivity.this.startActivity(new Intent(HotelDetailsActivity.this, GalnovikPhotoActivity.class)
								.putExtra("list", urlList));;
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		} else {
			return;
		}

		initDots();
	}

	/**
	 * 初始化指示点
	 */
	private void initDots() {
		// One dot per page, each 12x12 px with 5 px on either side; the first is focused to match
		// mCurIndex starting at 0.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) 
		{
			ImageView dotIv = new ImageView(HotelDetailsActivity.this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			dotIv.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = dotIv;
			if (i == 0)
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			else
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	/**
	 * Serves views that were built in advance. instantiateItem returns the view itself as the page
	 * key, so isViewFromObject can compare by identity, and destroyItem only detaches the view so
	 * it can be added again.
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
	 * A null result shows a toast and leaves the label as it was; a missing TotalCount reads as 0,
	 * giving "0人评论".
	 */
	public void getCommentSize(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			this.MakeToast("网络不给力！");
			return;
		}
		int total = result.optInt("TotalCount");
		mQ.id(R.id.comment_size).text(total + "人评论");
	}

	/**
	 * 获取房间数据
	 */
	private void getRoomData() {
		// Without a hotel or an id, dataList keeps its empty list and initRoom then hides the room
		// section.
		if (mHotel == null || TextUtils.isEmpty(mHotel.getId()))
			return;

		dataList = mDB.getRoomsByHotel(mHotel.getId());

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("酒店详情");
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		// The star icon shows whether the local database already holds this hotel as a favourite.
		boolean isCollected = mDB.isCollect(mHotel.getId());
		if (isCollected) {
			mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
		} else {
			mQ.id(R.id.iv_right1).background(R.drawable.star_icon);
		}

		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.rl_call).clicked(this);
	}

	/**
	 * 初始化正文
	 */
	private void initContent() {
		tvJianJie = (TextView) findViewById(R.id.hotel_jianjie_close);
		tv_jiucuo = (TextView) findViewById(R.id.tv_jiucuo);
		ll_chuanzhen = (LinearLayout) findViewById(R.id.ll_chuanzhen); // 传真
		ll_zhuyi = (LinearLayout) findViewById(R.id.ll_zhuyi); // 注意事项
		ll_jiaotong = (LinearLayout) findViewById(R.id.ll_jiaotong); // 交通工具

		mQ.id(R.id.jianjie_open).clicked(this);

		// 初始化selectImage里面的tabImage
		initTabImage();

		mQ.id(R.id.tv_details).clicked(this);
		mQ.id(R.id.tv_fangxing).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this); // 纠错

		mQ.id(R.id.hotel_name).text(mHotel.getName());
		mQ.id(R.id.hotel_leixing).text(getTypeText());
		mQ.id(R.id.hotel_grade).text(mHotel.getStarText());
		mQ.id(R.id.hotel_quyu).text(mHotel.getDistrictName());
		mQ.id(R.id.hotel_jianjie_close).text(mHotel.getIntro());
		// A low price of "0" leaves hotel_price with its layout text instead of showing "￥0".
		if (!mHotel.getLowPrice().equalsIgnoreCase("0"))
			mQ.id(R.id.hotel_price).text("￥" + mHotel.getLowPrice());
		mQ.id(R.id.hotel_time).text(mHotel.getBusinessHours());
		mQ.id(R.id.hotel_address).text(mHotel.getAddress());
		mQ.id(R.id.hotel_call_number).text(mHotel.getTelephone());
		mQ.id(R.id.hotel_traffic).text(mHotel.getTraffic());
		mQ.id(R.id.hotel_fax).text(mHotel.getFax());
		if (TextUtils.isEmpty(mHotel.getWebsite())) {
			mQ.id(R.id.hotel_website).visibility(View.GONE);
		}

		// 网址
		if (TextUtils.isEmpty(mHotel.getWebsite())) {
			// Hiding layout_website removes the whole website row; the website text is set only
			// when there is one.
			mQ.id(R.id.layout_website).visibility(View.GONE);
		} else {
			mQ.id(R.id.hotel_website).text(mHotel.getWebsite());
		}

		if (TextUtils.isEmpty(mHotel.getFax())) {
			mQ.id(R.id.ll_chuanzhen).visibility(View.GONE);
		}

		// The recommend badge is shown only when the flag equals "1", ignoring case.
		if (!TextUtils.isEmpty(mHotel.getRecommend()) && mHotel.getRecommend().equalsIgnoreCase("1"))
			mQ.id(R.id.hotel_tuijian).visibility(View.VISIBLE);

		mQ.id(R.id.hotel_zhuyi).text(mHotel.getDetails());

		mQ.id(R.id.hotel_comment).clicked(this);
		mQ.id(R.id.hotel_website).clicked(this);
		mQ.id(R.id.hotel_icon_call).clicked(this);
		mQ.id(R.id.rl_position).clicked(this);
		mQ.id(R.id.hotel_address2).clicked(this);

		// 交通工具 注意事项
		if (TextUtils.isEmpty(mHotel.getTraffic())) {
			ll_jiaotong.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mHotel.getDetails())) {
			ll_zhuyi.setVisibility(View.GONE);
		}

		// 优惠券
		if (mHotel.getCoupons().size() != 0) {
			mQ.id(R.id.coupon_name).text(((Coupon) mHotel.getCoupons().get(0)).getName());
			mQ.id(R.id.coupon_intro).text(((Coupon) mHotel.getCoupons().get(0)).getIntro());
		} else {
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}
		mQ.id(R.id.shop_tuijian).visibility(View.GONE);		// 不显示推荐

		// The booking row depends on an app-wide preference rather than on this hotel, and only
		// "1" shows it.
		if (KApplication.s_preferences.getHotelOrderState().equalsIgnoreCase("1")) {
			mQ.id(R.id.rl_yuding).visibility(View.VISIBLE);
		} else {
			mQ.id(R.id.rl_yuding).visibility(View.GONE);
		}
	}

	/**
	 * 获取类型文本
	 * 
	 * @return
	 */
	private String getTypeText() {
		// Joins the non-empty type names with commas and then drops the trailing one; for example,
		// "A", "" and "B" build "A,B," and return "A,B", while no types or all-empty names give
		// "".
		StringBuffer buffer = new StringBuffer();
		List<Type> list = mHotel.getTypes();
		if (list.size() > 0) {
			for (Type t : list) {
				if (!TextUtils.isEmpty(t.getName()))
					buffer.append(t.getName()).append(",");
			}
			// 所有类型名都为空时没有逗号可去
			if (buffer.length() == 0)
				return "";
			return buffer.substring(0, buffer.length() - 1);
		}
		return "";
	}

	/**
	 * 初始化TabImage
	 */
	private void initTabImage() {
		tabImageView = (ImageView) findViewById(R.id.cur_select_line);
		display = getWindowManager().getDefaultDisplay();
		// For example, on a 1080 px wide display bmpW is 540, so the underline covers one of the
		// two tabs and loadAnimation(0, 1) slides it 540 px to the right.
		bmpW = display.getWidth() / 2;
		// 设置下划线布局属性
		ViewGroup.LayoutParams lp = tabImageView.getLayoutParams();
		lp.width = bmpW;
		lp.height = 4;
		tabImageView.setLayoutParams(lp);
		// loadAnimation(0, 0) with fill-after parks the underline under the first tab at start.
		loadAnimation(0, 0);
	}

	/**
	 * 初始化房型信息
	 */
	private void initRoom() {
		// With no rooms, the room tab panel and the underline are hidden, but the empty adapter is
		// still attached.
		if (dataList.size() == 0) {
			mQ.id(R.id.ll_details_fangxing).visibility(View.GONE);
			mQ.id(R.id.cur_select_line).visibility(View.GONE);
		}
		mListView = (ListView) findViewById(R.id.room_list);
		mListAdapter = new MyListAdapter(this, dataList);
		mListView.setAdapter(mListAdapter);
		// Gives the list a fixed height that fits every row rather than letting it size itself.
		getListHeight(mListView);
	}

	/**
	 * 下划线平移动画
	 * 
	 * @param startIndex
	 * @param endIndex
	 */
	private void loadAnimation(int startIndex, int endIndex) {// 极简版
		// 平移动画
		Animation animation = new TranslateAnimation(bmpW * startIndex, bmpW * endIndex, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		// Start and end x are the tab index times bmpW, so index 1 sits half a display width to
		// the right.
		animation.setDuration(100);
		tabImageView.startAnimation(animation);
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	private void getListHeight(ListView listView) {
		// Measures each row with measure(0, 0), which is an UNSPECIFIED spec, and adds one divider
		// between each pair of rows; for example, three 100 px rows with a 2 px divider give 300 +
		// 2 × 2 = 304 px.
		int totalHeight = 0;
		int listViewItems = listView.getAdapter().getCount();
		for (int i = 0; i < listViewItems; i++) {
			ViewGroup temp = (ViewGroup) listView.getAdapter().getView(i, null, listView);
			temp.measure(0, 0);
			totalHeight += temp.getMeasuredHeight();
		}
		totalHeight += (listViewItems - 1) * listView.getDividerHeight();

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Keeps the list instance passed in, so it shows the same rooms the activity holds.
	 */
	class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Room> dataList = new ArrayList<Room>();

		public MyListAdapter(Context context, ArrayList<Room> list) {
			mContext = context;
			dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Room mRoom = dataList.get(position);
			if (convertView == null) {
				// A row is inflated only when there is no view to reuse; the texts are rewritten
				// every time, so a reused row shows the current room.
				convertView = getLayoutInflater().inflate(R.layout.hotel_list_item, null);
			}
			mQuery.recycle(convertView);

			TextView tv_name = (TextView) convertView.findViewById(R.id.room_name);
			tv_name.setText(mRoom.getName());
			TextView tv_txthui = (TextView) convertView.findViewById(R.id.room_details);
			tv_txthui.setText(mRoom.getBreakfast() + "    " + mRoom.getBedType());
			TextView tv_price = (TextView) convertView.findViewById(R.id.room_price);
			tv_price.setText("¥ " + mRoom.getPrice());

			// The click listener reads this position tag to look up which room to open.
			convertView.setTag(position);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}

		/**
		 * Opens RoomDetailsActivity with the tagged room, but only when the clicked view's id is
		 * item_details.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_details:
					mContext.startActivity(new Intent(mContext, RoomDetailsActivity.class).putExtra("Room", (Serializable) dataList.get(((Integer) (v.getTag())).intValue())));
					break;
				}
			}
		};
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fl_left:
			this.finish();
			break;
		// Map type 2 with the address; the icon at hotel_address2 uses type 1.
		case R.id.rl_position: // 底部的地址跳往地图
			startActivity(new Intent(this, PublicMapActivity.class).putExtra("type", 2).putExtra("Latitude", mHotel.getLat())
					.putExtra("Longitude", mHotel.getLon()).putExtra("address", mHotel.getAddress()));
			break;
		case R.id.fl_right2:
			share.showShare(false, null);
			break;
		case R.id.fl_right1:
			// 收藏
			int flag = mDB.doCollect(mHotel.getId(), DBConst.COLLECT_TYPE_JD);
			// A doCollect result of 1 means the hotel was newly saved and lights the star; 0 means
			// it was already saved; any other value gives no feedback.
			if (flag == 1) {
				mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
				this.MakeToast("收藏成功！");
			} else if (flag == 0) {
				this.MakeToast("已收藏！");
			}
			break;
		case R.id.rl_call:
		case R.id.hotel_icon_call:
			// ACTION_DIAL only opens the dialer with the number filled in, and the step is skipped
			// on devices that DeviceInfo does not report as phones.
			if (DeviceInfo.isPhoneDevice()) {
				startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + mHotel.getTelephone())));
			}
			break;
		case R.id.tv_jiucuo: // 纠错
			startActivity(new Intent(this, JiucuoActivity.class).putExtra("type", "3").putExtra("objectId", mHotel.getId())
					.putExtra("name", mHotel.getName()));
			break;
		case R.id.jianjie_open:
			// isOpened starts false, so the first tap lifts the three-line limit by setting
			// Integer.MAX_VALUE, and the next tap restores it.
			if (isOpened) {
				mQ.id(R.id.open_or_close).text("点击展开");
				tvJianJie.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_down);
				isOpened = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起详情列表");
				tvJianJie.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose).image(R.drawable.icon_up);
				isOpened = true;
			}
			break;
		// The two tabs swap which panel is visible and slide the underline between positions 0 and
		// 1.
		case R.id.tv_details:
			mQ.id(R.id.view_hotel_details).visibility(View.VISIBLE);
			mQ.id(R.id.view_hotel_jingdian).visibility(View.GONE);
			loadAnimation(1, 0);
			break;
		case R.id.tv_fangxing:
			mQ.id(R.id.view_hotel_details).visibility(View.GONE);
			mQ.id(R.id.view_hotel_jingdian).visibility(View.VISIBLE);
			loadAnimation(0, 1);
			break;
		case R.id.hotel_comment: // 评论
			this.startActivity(new Intent(this, MainCommentActivity.class).putExtra("poiId", mHotel.getId()));
			break;
		case R.id.hotel_address2: // 酒店位置
			startActivity(new Intent(this, PublicMapActivity.class).putExtra("type", 1).putExtra("Latitude", mHotel.getLat())
					.putExtra("Longitude", mHotel.getLon()).putExtra("address", mHotel.getAddress()));
			break;
		case R.id.hotel_website: // 网址
			if (mHotel.getWebsite().contains("http://") || mHotel.getWebsite().contains("https://")) {
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mHotel.getWebsite())));
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://" + mHotel.getWebsite())));
			}
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Only reached once initData has set an adapter, which also builds mDots; the bounds and
		// same-index checks guard the array. For example, moving from page 0 to page 2 focuses dot
		// 2, clears dot 0 and stores 2.
		if (index >= 0 && index < mDots.length && mCurIndex != index) {
			mDots[index].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = index;
		}
	}
}
