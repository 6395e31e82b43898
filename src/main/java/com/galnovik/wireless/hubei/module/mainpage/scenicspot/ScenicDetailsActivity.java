/*
 * Shows the details screen for one scenic area, which arrives in the launching intent as the
 * serialized extra "Scenic". Labels, a swipeable picture pager with indicator dots,
 * recommended-month highlights and toolbar buttons are filled from that object and from database
 * lookups. The area's spot list loads on a worker thread and is posted back through mHandler as
 * message 0, which builds the spot tiles on the main thread. One onClick switch handles every
 * button; spot tiles fall through to its default branch and are matched by their tag. Ticket
 * ordering goes through a confirmation dialog and, when a preference is unset, through
 * SecureActivity, and onActivityResult then finishes the order. A phone-state receiver is
 * registered in onStart and unregistered in onStop.
 */
package com.galnovik.wireless.hubei.module.mainpage.scenicspot;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.tour.R;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.OfflineData;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.imagewall.PhotoWallActivity;
import com.galnovik.wireless.hubei.module.main.HandMapManager;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodOrderActivity;
import com.galnovik.wireless.hubei.module.map.PoiMapActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.hubei.module.more.SecureActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.PlayMusicView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 景区详情页面：显示基本信息，景点，导览图，周边信息等
 * 
 * @classname ScenicDetailsActivity
 */
public class ScenicDetailsActivity extends BaseActivity implements
		OnClickListener, OnPageChangeListener {
	private ViewPager mViewPager;
	private List<View> mViews;
	/**
	 * One dot per pager page, indexed like mViews, so onPageSelected can swap the focused
	 * background by position.
	 */
	private ImageView[] mDots;
	/**
	 * Starts at 0 to match initDots, which gives dot 0 the focused background.
	 */
	private int mCurIndex ;
	private List<Image> mImageList;
	private SceneArea mSceneArea;

	private ImageView iv_quanjing;
	private PlayMusicView musicView;
	private RelativeLayout rl_order;
	private LinearLayout mMainSpotContainer;
	
	private TextView jiucuo;

	private boolean isOpened = false;
	private boolean isMoreOpened = false;
	private ImageView imageView;
	private TextView textJianJie;
	private LinearLayout layoutSpot;
	private TextView mMainName;
	/**
	 * Written by the worker thread in getSpotData and read in initSpotView; the message is sent
	 * only after getSpotData returns, so the read sees the loaded count.
	 */
	private int spotSize = 0;
	/**
	 * Starts as an empty list so the default branch of onClick can loop over it before the
	 * background load replaces it.
	 */
	private ArrayList<SceneSpot> spotDataList = new ArrayList<SceneSpot>();
	private ImageLoader mImageLoader;
	/**
	 * Request code for SecureActivity, matched in onActivityResult to resume the ticket order.
	 */
	private static final int REQUEST_CODE_NET = 111;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 to match the switch cases in
	 * initPlayTime; for example, March gives 2 + 1 = 3. It is computed once, when the activity is
	 * constructed.
	 */
	private int currentMonth = calendar.get(Calendar.MONTH) + 1;
	private ArrayList<Integer> months;
	private TextView currentView;

	private PhoneStatReceiver mPhoneStateReceiver;

	/**
	 * 处理线程返回的数据经数据设置到界面上
	 */
	private Handler mHandler = new Handler() {
		// Handles only what 0, which is sent by the loader thread in onCreate after getSpotData
		// finishes. The spot views are therefore built on the thread that owns this Handler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 设置景点信息
				initSpotView();
				break;

			}
		};
	};

	/**
	 * 分享功能类
	 */
	private Share<SceneArea> share = null;
	private String[] s_name = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_name = getResources().getStringArray(R.array.map_name);
		setContentView(R.layout.scenicspot_detail);
		mImageLoader = new ImageLoader(mQ);

		// The "Scenic" extra must be present, because the code after this dereferences mSceneArea
		// without null checks.
		mSceneArea = (SceneArea) getIntent().getSerializableExtra("Scenic");
		// Kept in the field so onActivityResult can open the order page after SecureActivity
		// returns.
		url = "http://touch.piao.qunar.com/touch/detail.htm?id="+mSceneArea.getQunaerId();
		
		share = new Share<SceneArea>(this, mSceneArea);
		// 子线程，获取景点信息
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取景点信息
				getSpotData();
				// 设置景点信息
				mHandler.obtainMessage(0).sendToTarget();
			}
		}).start();
		// These three run on the main thread and may finish before the spot data arrives;
		// initPagerView needs the layout set by setContentView.
		initView();
		initPagerView();
		initPlayTime();
	}

	/**
	 * 从网络中获取评论的数量
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count refreshes after returning from the comment screen.
		// The last argument matches the name of getCommentSize, whose signature takes the url,
		// JSON result and AjaxStatus.
		sendRequest(
				UrlSource.getTopicCommentsUrl(mSceneArea.getId(), 8, 1), 
				null, 
				"getCommentSize");
	}
	

	/**
	 * 初始化图片动画显示布局
	 */
	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);

		// initData uses mViewPager and mMainSpotContainer, so both must be looked up before this
		// call.
		initData();
	}

	/**
	 * 从scenea数据中解析图片，设置到界面
	 */
	private void initData() {
		// Only images whose getFileType equals "1" (case-insensitive) get a page. If the list is
		// null or empty, no adapter is set and mDots stays null.
		mImageList = mSceneArea.getImages();
		mViews = new ArrayList<View>();
		final MyQuery mQuery = new MyQuery(ScenicDetailsActivity.this);
		// Replaces the loader made in onCreate with one bound to the local mQuery, which the loop
		// points at each new page.
		mImageLoader = new ImageLoader(mQuery);

		if (mImageList != null && mImageList.size() > 0) {
			for (int i = 0; i < mImageList.size(); i++) {
				if (mImageList.get(i).getFileType().equalsIgnoreCase("1")) {

					View view = getLayoutInflater().inflate(R.layout.scenic_page_item,
							null);
					// Rebinding mQuery to the freshly inflated page makes the id lookup below
					// resolve inside that page.
					mQuery.recycle(view);

					mImageLoader.setImageView(
							mQuery.id(R.id.pictorial_item),
							mImageList.get(i).getThumbnailUrl(),R.drawable.default_pic1);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							
								
								// Every page opens the same viewer with all non-empty thumbnail
								// URLs of mImageList, including images skipped above for their
								// file type; the tapped position is not passed.
								List<String> list = new ArrayList<String>();
								for (Image image : mImageList) {
									if(!TextUtils.isEmpty(image.getThumbnailUrl())) {
										list.add(image.getThumbnailUrl());
									}
								}
								startActivity(new Intent(
										ScenicDetailsActivity.this,
										GalnovikPhotoActivity.class)
										.putExtra("list", (ArrayList<String>)list));
						
						}
					});

					mViews.add(view);
				}

			}
			// The placeholder is hidden only when at least one page was built.
			if (mViews.size() > 0) {
				mQ.id(R.id.iv_default).visibility(View.GONE);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();

		}

	}

	/**
	 * 图片小点创建方法
	 */
	private void initDots() {

		// Each dot is 12 by 12 pixels with 5-pixel side margins, wrapped in LinearLayout params
		// that copy those margins.
		mDots = new ImageView[mViews.size()];
		ImageView dot;
		for (int index = 0; index < mViews.size(); index++) {
			dot = new ImageView(this);
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(12, 12);
			margin.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(new LayoutParams(margin));
			mDots[index] = dot;
			if (index == 0) {
				mDots[index].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[index].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[index]);
		}

	}

	/**
	 * A null result shows a network toast. Otherwise optInt returns 0 for a missing TotalCount;
	 * for example, TotalCount 25 shows "25人评论".
	 */
	public void getCommentSize(String url, JSONObject result, AjaxStatus status) {

		if (result == null) {
			this.MakeToast("网络不给力！");
		} else {
			int totalCount = result.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(new StringBuilder(
					String.valueOf(String.valueOf(totalCount)))
					.append("人评论").toString());
		}

	}

	/**
	 * 从数据库获取当前景区的景点列表
	 */
	private void getSpotData() {
		// If the id is null, spotDataList stays the empty list and spotSize stays 0, so
		// initSpotView hides the spot section.
		if (mSceneArea != null && mSceneArea.getId() != null) {
			spotDataList = mDB.getSceneSpotsByArea(mSceneArea.getId());
			spotSize = spotDataList.size();
		}

	}

	/**
	 * 设置景点数据到界面景点View里
	 */
	private void initSpotView() {
		MyQuery mQuery = new MyQuery(ScenicDetailsActivity.this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		int padding = (int) getResources().getDimension(R.dimen.spot_padding);
		LinearLayout itemLayout;
		Lg.e("ee", "spotSize:" + spotSize);
		// Each spot tile gets width 0 and weight 1, so tiles share the row equally; for example,
		// three spots take a third each.
		if (spotSize > 0) {
			layoutSpot = (LinearLayout) findViewById(R.id.view_spot_jingdian);
			mQ.id(R.id.ll_jingdian).getView().setVisibility(View.VISIBLE);
			for (int i = 0; i < spotSize; i++) {
				itemLayout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.view_spot_jingdian_item, null);
				mQuery.recycle(itemLayout);
				// 图片
				if (spotDataList.get(i).getImages().size() > 0
						&& !TextUtils.isEmpty(spotDataList.get(i).getImages()
								.get(0).getUrl())) {
					Lg.e("ee", "spot imagerUrl :"
							+ spotDataList.get(i).getImages().get(0)
									.getThumbnailUrl());
					mSpotLoader.setImageView(
							mQuery.id(R.id.jingdian_image),
							spotDataList.get(i).getImages().get(0)
									.getThumbnailUrl(),R.drawable.default_pic1);
				} else {
					mSpotLoader.setImageView(
							mQuery.id(R.id.jingdian_image),null,R.drawable.default_pic1);
				}

				// 文字
				TextView tvSpotName = (TextView) itemLayout
						.findViewById(R.id.jingdian_name);
				tvSpotName.setText(spotDataList.get(i).getName());
				// The tag holds the spot id as a String; the default branch of onClick matches it
				// back to spotDataList.
				itemLayout.setTag(spotDataList.get(i).getId());
				itemLayout.setOnClickListener(this);
				LayoutParams itemParams = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				itemLayout.setLayoutParams(itemParams);
				layoutSpot.addView(itemLayout);
			}
		} else {
			// With no spots, the section, its details view and the moving selection line are all
			// hidden.
			mQ.id(R.id.ll_jingdian).getView().setVisibility(View.GONE);
			mQ.id(R.id.view_spot_details).visibility(View.GONE);
			mQ.id(R.id.cur_select_line).visibility(View.GONE);
		}
	}

	/**
	 * 设置移动标识图片
	 */
	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cur_select_line);

		Display currentDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
		// The selection marker is one third of the screen width and 4 pixels tall, so index n sits
		// at n * bmpW.
		bmpW = currentDisplay.getWidth() / 3;

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = bmpW;
		params.height = 4;
		imageView.setLayoutParams(params);


		// 动画
		loadAnimation(0, 0);
	}

	private int bmpW;// 移动标识图片宽度

	/**
	 * Moves by whole marker widths; for example, on a 720-pixel screen bmpW is 240, and moving
	 * from 1 to 2 slides from 240 to 480. setFillAfter keeps the marker at its end position.
	 */
	private void loadAnimation(int frompos, int topos) {

		Animation mTranslateAnimation = new TranslateAnimation(
				bmpW * frompos, bmpW * topos, 0, 0);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(100);
		imageView.startAnimation(mTranslateAnimation);

	}


	/**
	 * 界面控件属性赋值
	 */
	@SuppressLint("NewApi")
	private void initView() {
		mQ.id(R.id.NavigateTitle).text("景区详情");
		
		iv_quanjing = (ImageView) findViewById(R.id.iv_quanjing);
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		// The star icon reflects the stored favourite state at creation; a later collect in
		// onClick updates it.
		boolean isCollected = mDB.isCollect(mSceneArea.getId());
		if (isCollected) {
			mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
		} else {
			mQ.id(R.id.iv_right1).background(R.drawable.star_icon);
		}
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		
		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);

		textJianJie = (TextView) findViewById(R.id.spot_jianjie_close);
		mQ.id(R.id.spot_icon_call).clicked(this);
		
		mQ.id(R.id.rl_tel).clicked(this);
		mQ.id(R.id.jianjie_open).clicked(this);
		mQ.id(R.id.rl_more).clicked(this);
		mQ.id(R.id.tv_details).clicked(this);
		mQ.id(R.id.Navigateright).clicked(this);
		mQ.id(R.id.rl_position).clicked(this);
		mQ.id(R.id.ll_wall_video).clicked(this);
		mQ.id(R.id.ll_wall_img).clicked(this);
		mQ.id(R.id.jiucuo).clicked(this);
		mQ.id(R.id.rl_order).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this);
		
		// The order row is shown only when the stored order state equals "1".
		if(KApplication.s_preferences.getOrderState().equalsIgnoreCase("1")){
			mQ.id(R.id.rl_order).visibility(View.VISIBLE);
		}
		else{
			mQ.id(R.id.rl_order).visibility(View.GONE);
		}
		
		// 设置图片数量
		ArrayList<Image> wallList = mDB.getImageWallsByPoiId(mSceneArea.getId(), 1);
		int photoWallNum = wallList.size();
		mQ.id(R.id.tv_photo_num).text(photoWallNum + "");
		// 设置视频数量
		ArrayList<Image> videoList = mDB.getImageWallsByPoiId(mSceneArea.getId(), 2);
		int videoWallNum = videoList.size();
		mQ.id(R.id.tv_move_num).text(videoWallNum + "");

		mQ.id(R.id.spot_name).text(mSceneArea.getName());
		mQ.id(R.id.spot_leixing).text(getTypeText());
		mQ.id(R.id.spot_grade).text(mSceneArea.getStarText());
		// Price text is set only when the price is not "0", so getPrice must not return null.
		if (!mSceneArea.getPrice().equalsIgnoreCase("0")) {
			mQ.id(R.id.spot_price).text("￥" + mSceneArea.getPrice());
		}
		mQ.id(R.id.spot_jianjie_close).text(mSceneArea.getIntroduce());
		// When the ticket info is empty, the label keeps its layout default.
		if(!mSceneArea.getTicketInfo().isEmpty()){
			mQ.id(R.id.spot_ticket_info).text(mSceneArea.getTicketInfo());
		}
		if (mSceneArea.getRecommend().equalsIgnoreCase("1")) {
			mQ.id(R.id.spot_tuijian).visibility(View.VISIBLE);
		}
		mQ.id(R.id.spot_open_time).text(mSceneArea.getOpenTime());
		mQ.id(R.id.spot_address).text(mSceneArea.getAddress());
		mQ.id(R.id.spot_call_number).text(mSceneArea.getTelephone());
		mQ.id(R.id.spot_traffic).text(mSceneArea.getTraffic());
		mQ.id(R.id.spot_youwan).text(mSceneArea.getRoute());
		
		mQ.id(R.id.spot_comment).clicked(this);

		// The same notice text fills both the notes and the tip views; the note block is hidden
		// below when it is empty.
		mQ.id(R.id.spot_zhuyi).text(mSceneArea.getNotice());

		mQ.id(R.id.spot_tip).text(mSceneArea.getNotice());
		
		mQ.id(R.id.website).text(mSceneArea.getWebsite());
		// Each optional block is hidden when its text is empty, so no blank headings show.
		if (TextUtils.isEmpty(mSceneArea.getTraffic())) {
			mQ.id(R.id.ll_traffic).visibility(View.GONE);
		}

		if (TextUtils.isEmpty(mSceneArea.getRoute())) {
			mQ.id(R.id.ll_youwan).visibility(View.GONE);
		}

		if (TextUtils.isEmpty(mSceneArea.getNotice())) {
			mQ.id(R.id.ll_zhuyi).visibility(View.GONE);
		}
		
		// Only the first coupon is displayed; with none, the whole coupon block is hidden.
		if(mSceneArea.getCoupons().size()!= 0){
			mQ.id(R.id.coupon_name).text(mSceneArea.getCoupons()
					.get(0).getName());
			mQ.id(R.id.coupon_intro).text(mSceneArea.getCoupons()
					.get(0).getIntro());
		}else{
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}
		
		// Looked up once and captured by the listener. The button is hidden when this is null, so
		// the listener runs only with data.
		final OfflineData data = mDB.getOfflineDataById(mSceneArea.getId());
		//底部工具栏导览图按钮
		LinearLayout btnMap = (LinearLayout) findViewById(R.id.ll_btn_tomap);
		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String tempStr = data.getmAddres().toString();
				// Keeps the file name after the last slash and drops its last 4 characters; for
				// example, "maps/hubei.zip" gives "hubei". That name is then looked up under the
				// Map folder.
				String path =  tempStr.substring(tempStr.lastIndexOf("/") + 1, tempStr.length() - 4);
				Lg.e("ee", "path: " + path);
				File file = new File(Const.APPPATH+"/Map/"+path);
				
				// With no local map folder, DownDialog offers the offline download. Otherwise
				// HandMapManager opens with the area and the folder name.
				if (!file.exists()) {
					DownDialog();
				}else {
				Intent intent = new Intent(ScenicDetailsActivity.this,HandMapManager.class);
				intent.putExtra("scenic", mSceneArea);
				intent.putExtra("path", path);
				ScenicDetailsActivity.this.startActivity(intent);
				}
			}
		});
		//底部工具栏 导览图 或 下载
		btnMap.setVisibility(View.GONE);
		if(data!=null){
			btnMap.setVisibility(View.VISIBLE);
		}
		
		//全景按钮
		LinearLayout ll_btn_quanjing = (LinearLayout) findViewById(R.id.ll_btn_quanjing);
		// The overview button becomes clickable only when the URL is non-empty; a hidden button
		// gets no click handler.
		if (mSceneArea.getOverviewUrl() == null
				|| mSceneArea.getOverviewUrl().isEmpty()) {
			ll_btn_quanjing.setVisibility(View.GONE);
		}else {
			ll_btn_quanjing.setVisibility(View.VISIBLE);
			mQ.id(R.id.ll_btn_quanjing).clicked(this);
		}
		//周边按钮的隐藏和显示
		float lat = mSceneArea.getLatitude();
		float lng = mSceneArea.getLongitude();
		LinearLayout ll_btn_zhoubian = (LinearLayout) findViewById(R.id.ll_btn_zhoubian);
		// A latitude or longitude of exactly 0 counts as no location, and the nearby button is
		// hidden.
		if(lat != 0 && lng != 0) {
			ll_btn_zhoubian.setVisibility(View.VISIBLE);
			mQ.id(R.id.ll_btn_zhoubian).clicked(this);
		}else {
			ll_btn_zhoubian.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 获取该景区所在的类型名称组合字符串
	 * 
	 * @return STRING
	 */
	private String getTypeText() {
		// Joins the non-empty type names with commas and cuts the trailing comma; for example,
		// "A", "", "B" builds "A,B," and returns "A,B". If every name is empty, it returns "".
		StringBuffer sb = new StringBuffer();
		ArrayList<Type> typeList = mSceneArea.getTypes();
		int j = typeList.size();
		if (j > 0) {
			for (Type type : typeList) {
				if (!TextUtils.isEmpty(type.getName())) {
					sb.append(type.getName()).append(",");
				}
			}
			return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
		} else {
			return "";
		}
	}

	/**
	 * 解析最宜游玩月份为集合,recommendSeason字段
	 */
	private void getPlayTime() {
		// Splits on commas and keeps tokens made only of digits; for example, "3,4,x,10" gives [3,
		// 4, 10]. A token like " 5" is dropped because spaces do not match. A digit run beyond int
		// range makes parseInt throw NumberFormatException.
		months = new ArrayList<Integer>();
		String str = mSceneArea.getRecommendSeason();
		if (!TextUtils.isEmpty(str)) {
			String str1[] = str.split(",");
			for (String s : str1) {
				if (isNumber(s))
					months.add(Integer.parseInt(s));
			}
		}
	}

	private boolean isNumber(String str) {
		boolean result = false;
		if (!TextUtils.isEmpty(str)) {
			// matches() needs the whole string to be digits; the empty string is already excluded
			// by the isEmpty check above.
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher matcher = pattern.matcher(str);
			if (matcher.matches()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 设置最宜游玩月份
	 */
	private void initPlayTime() {
		// Recommended months get a highlighted text color and the current month gets a background,
		// so one label can show both. Numbers outside 1 to 12 match no case and are ignored.
		getPlayTime();
		for (int i : months) {
			switch (i) {
			case 1:
				mQ.id(R.id.month_one_text).textColorId(R.color.praise_num_text_y);
				break;
			case 2:
				mQ.id(R.id.month_two_text).textColorId(R.color.praise_num_text_y);
				break;
			case 3:
				mQ.id(R.id.month_three_text).textColorId(R.color.praise_num_text_y);
				break;
			case 4:
				mQ.id(R.id.month_four_text).textColorId(R.color.praise_num_text_y);
				break;
			case 5:
				mQ.id(R.id.month_five_text).textColorId(R.color.praise_num_text_y);
				break;
			case 6:
				mQ.id(R.id.month_six_text).textColorId(R.color.praise_num_text_y);
				break;
			case 7:
				mQ.id(R.id.month_seven_text).textColorId(R.color.praise_num_text_y);
				break;
			case 8:
				mQ.id(R.id.month_eight_text).textColorId(R.color.praise_num_text_y);
				break;
			case 9:
				mQ.id(R.id.month_nine_text).textColorId(R.color.praise_num_text_y);
				break;
			case 10:
				mQ.id(R.id.month_ten_text).textColorId(R.color.praise_num_text_y);
				break;
			case 11:
				mQ.id(R.id.month_eleven_text).textColorId(R.color.praise_num_text_y);
				break;
			case 12:
				mQ.id(R.id.month_twelve_text).textColorId(R.color.praise_num_text_y);
				break;
			}
		}

		switch (currentMonth) {
		case 1:
			mQ.id(R.id.month_one_text).background(R.drawable.main_month_btn_bg);
			break;
		case 2:
			mQ.id(R.id.month_two_text).background(R.drawable.main_month_btn_bg);
			break;
		case 3:
			mQ.id(R.id.month_three_text).background(R.drawable.main_month_btn_bg);
			break;
		case 4:
			mQ.id(R.id.month_four_text).background(R.drawable.main_month_btn_bg);
			break;
		case 5:
			mQ.id(R.id.month_five_text).background(R.drawable.main_month_btn_bg);
			break;
		case 6:
			mQ.id(R.id.month_six_text).background(R.drawable.main_month_btn_bg);
			break;
		case 7:
			mQ.id(R.id.month_seven_text).background(R.drawable.main_month_btn_bg);
			break;
		case 8:
			mQ.id(R.id.month_eight_text).background(R.drawable.main_month_btn_bg);
			break;
		case 9:
			mQ.id(R.id.month_nine_text).background(R.drawable.main_month_btn_bg);
			break;
		case 10:
			mQ.id(R.id.month_ten_text).background(R.drawable.main_month_btn_bg);
			break;
		case 11:
			mQ.id(R.id.month_eleven_text).background(R.drawable.main_month_btn_bg);
			break;
		case 12:
			mQ.id(R.id.month_twelve_text).background(R.drawable.main_month_btn_bg);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is made on each start and unregistered in onStop, so it listens only
		// while the activity is started.
		mPhoneStateReceiver = new PhoneStatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(mPhoneStateReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPhoneStateReceiver != null) {
			unregisterReceiver(mPhoneStateReceiver);
		}
	}

	@Override
	protected void onDestroy() { // 释放播放器资源
		// Releases the player for the first voice's address, the same entry AfterMusicOn plays.
		if (mSceneArea.getVoices().size() > 0) {
			musicView.release(mSceneArea.getVoices().get(0).getVoiceAddress());
		}
		super.onDestroy();
	}
	
	
	@Override
	public void AfterMusicOn() {
		// The music view shows only when the area has voices, and playback starts only when the
		// first voice has a non-empty address.
		if (mSceneArea.getVoices().size() > 0) {
			musicView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(mSceneArea.getVoices().get(0).getVoiceAddress())) {
				musicView.setMusic(this, mSceneArea.getVoices().get(0).getVoiceAddress(), true);
			}
			
		}else {
			musicView.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_left:
			this.finish();
			break;
		case R.id.rl_position:
			startActivity(new Intent(this,PublicMapActivity.class).putExtra("type", 1)
					.putExtra("Latitude", mSceneArea.getLatitude())
					.putExtra("Longitude", mSceneArea.getLongitude())
					.putExtra("address", mSceneArea.getAddress()));
			break;
		case R.id.rl_tel:
			// Opens the dialer with the area's number only on a device DeviceInfo reports as a
			// phone; ACTION_DIAL does not place the call.
			if(DeviceInfo.isPhoneDevice())
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mSceneArea.getTelephone())));
			break;
		case R.id.fl_right2:
			// fl_right2 and Navigateright both open the same share panel.
			share.showShare(false, null);
			break;
		case R.id.fl_right1:
			// 收藏该景区，保存到db
			int result = mDB.doCollect(mSceneArea.getId(), DBConst.COLLECT_TYPE_JQ);
			if (result == 1) {
				mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
				this.MakeToast("收藏成功！");
			} else if (result == 0) {
				this.MakeToast("已收藏！");
			}
			break;
		case R.id.tv_jiucuo:
			startActivity(new Intent(ScenicDetailsActivity.this,JiucuoActivity.class).putExtra("type", "1").putExtra("objectId", mSceneArea.getId()).putExtra("name", mSceneArea.getName()));
			break;
		case R.id.jianjie_open:
				// Toggles the introduction between 3 lines and unlimited lines, and flips the
				// label and arrow with it.
				if (isOpened) {
				mQ.id(R.id.open_or_close).text("点击展开");
				textJianJie.setMaxLines(3);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_down);
				isOpened = false;
			} else {
				mQ.id(R.id.open_or_close).text("收起详情列表");
				textJianJie.setMaxLines(Integer.MAX_VALUE);
				mQ.id(R.id.jianjie_openorclose)
						.image(R.drawable.icon_up);
				isOpened = true;
			}
			break;

		case R.id.Navigateright:
			share.showShare(false, null);
			break;

		case R.id.ll_wall_img: // 图片墙
			Intent intent = new Intent(this, PhotoWallActivity.class);
			intent.putExtra("id", mSceneArea.getId());
			// The photo wall and the video wall open the same activity and differ only by the
			// "type" extra, 0 or 1.
			intent.putExtra("type",0);
			startActivity(intent);
			break;

		case R.id.ll_wall_video: // 视频墙
			Intent intent1 = new Intent(this, PhotoWallActivity.class);
			intent1.putExtra("id", mSceneArea.getId());
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.rl_more:
			// Toggles the extra info block and its label and arrow, tracked by isMoreOpened.
			if (isMoreOpened) {
				mQ.id(R.id.tv_details).text("展开更多信息");
				mQ.id(R.id.ll_more_info).visibility(View.GONE);
				mQ.id(R.id.iv_direct).background(R.drawable.icon_down);
				isMoreOpened = false;
			} else {
				mQ.id(R.id.tv_details).text("收起信息");
				mQ.id(R.id.ll_more_info).visibility(View.VISIBLE);
				mQ.id(R.id.iv_direct).background(R.drawable.icon_up);
				isMoreOpened = true;
			}
			break;
		case R.id.rl_order:
			// This local url shadows the field but builds the same value. A non-empty id opens the
			// confirmation dialog; getQunaerId must not return null.
			String url = "http://touch.piao.qunar.com/touch/detail.htm?id="+mSceneArea.getQunaerId();
			if(!mSceneArea.getQunaerId().isEmpty()){
				Dialog(url);
			}else{
				Toast.makeText(this, "该景点无法预订门票", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.ll_btn_quanjing:
			startActivity(new Intent(this, ScenicOverViewActivity.class)
					.putExtra("Url", mSceneArea.getOverviewUrl()));
			break;
		case R.id.ll_btn_zhoubian:
			startActivity(new Intent(this,PoiMapActivity.class).putExtra("type", 1).putExtra("Scenic", mSceneArea));
			break;
		case R.id.spot_comment:// 查看评论
			startActivity(new Intent(this, MainCommentActivity.class)
					.putExtra("poiId", mSceneArea.getId()));
			break;
		case R.id.spot_icon_call:
			if(DeviceInfo.isPhoneDevice())
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mSceneArea.getTelephone())));
			break;
		default:
			// Spot tiles reach this branch. Views without a String tag give null, so nothing
			// happens; otherwise the first spot with a matching id opens.
			String tag = (String) v.getTag();
			if (!TextUtils.isEmpty(tag)) {
				for (int i = 0; i < spotDataList.size(); ++i) {
					if (tag.equals(spotDataList.get(i).getId())) {
						startActivity(new Intent(this, ScenicspotActivity.class)
								.putExtra("Spot", spotDataList.get(i)));
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * 图片pager滑动监听
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
	
		// Ignores positions outside the dots array and reselection of the current page, then moves
		// the focused background and records the new index.
		if (position < 0 || position > mDots.length - 1
				|| mCurIndex == position) {
			return;
		}
		
		mDots[position].setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		
		mCurIndex = position;
		
	}

	/**
	 * pager图片滑动 适配器
	 */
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

	/**
	 * Set in onCreate and read by onActivityResult when the secure step finishes.
	 */
	String url = "";
	/**
	 * The dialog cannot be cancelled with back, so one of its two buttons must close it. OK also
	 * opens the offline download screen.
	 */
	public void DownDialog() {
		final Dialog alert = new Dialog(this, R.style.dialog);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.layout_app_dialog, null, false);
		alert.setContentView(view);
		alert.show();
		alert.setCancelable(false);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText("导览图下载");
		((TextView) view.findViewById(R.id.tv_dialog_msg)).setText("当前没有导览图数据，是否需要进行数据的下载？");
		Button btn_ok = ((Button) view.findViewById(R.id.btn_dialog_ok));
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						ScenicDetailsActivity.this,
						OfflineDownloadActivity.class));
				alert.dismiss();
			}
		});
		Button btn_cancel = ((Button) view.findViewById(R.id.btn_dialog_cancel));
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		
	}
	

	/**
	 * 跳转去哪儿网预订门票的提示框
	 * */
	public void Dialog(final String url) {
		// OK checks the net-secure preference. If it is unset, SecureActivity starts for a result
		// and the order continues in onActivityResult; otherwise the order page opens at once with
		// this url.
		final Dialog alert = new Dialog(this, R.style.dialog);
		
		final View view = LayoutInflater.from(this).inflate(
				R.layout.layout_app_dialog, null, false);
		alert.setContentView(view);
		alert.show();
		alert.setCancelable(false);
		
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText("订购");
		((TextView) view.findViewById(R.id.tv_dialog_msg)).setText("跳转到去哪儿网进行预订");
		
		Button btn_ok = ((Button) view.findViewById(R.id.btn_dialog_ok));
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!KApplication.s_preferences.getNetSecure()) {
					startActivityForResult(new Intent(
							ScenicDetailsActivity.this, SecureActivity.class),
							REQUEST_CODE_NET);
					alert.dismiss();
				}else{
				
					startActivity(new Intent(ScenicDetailsActivity.this, FoodOrderActivity.class)
					.putExtra("url", url).putExtra("type", "qunaer"));
					alert.dismiss();
				}
				 
			}
		});
		
		Button btn_cancel = ((Button) view.findViewById(R.id.btn_dialog_cancel));
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		
	}

	/**
	 * 分享
	 * */
	private void showShare() {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.travel-guide.example");
		oks.setText("分享  " + mSceneArea.getName());
		oks.setUrl("http://www.travel-guide.example");
		oks.setComment("游玩好去处");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.travel-guide.example");
		
		if(mSceneArea.getImages()!=null && !TextUtils.isEmpty(mSceneArea.getImages().get(0).getThumbnailUrl())){
			if(mSceneArea.getImages().get(0).getThumbnailUrl().contains("http://"))
				oks.setImageUrl(mSceneArea.getImages().get(0).getThumbnailUrl());
			else
				oks.setImageUrl("http://images.example/"+mSceneArea.getImages().get(0).getThumbnailUrl());
		}

		// 启动分享GUI
		oks.show(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only RESULT_OK for REQUEST_CODE_NET saves the secure flag, so later orders skip
			// SecureActivity, and opens the order page with the field url.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REQUEST_CODE_NET:
					KApplication.s_preferences.putNetSecure(true);
					startActivity(new Intent(this, FoodOrderActivity.class)
					.putExtra("url", url).putExtra("type", "qunaer"));
						break;
				
				default:
					break;
				}
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Both an outgoing call and any phone-state change stop mMusicService. The call state itself
	 * is not inspected, so even a change back to idle stops playback.
	 */
	public class PhoneStatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("------------------->", "PhoneStatReceiver");
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				mMusicService.stop();
			
			}else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
				mMusicService.stop();

			}
		}
	
	}
}
