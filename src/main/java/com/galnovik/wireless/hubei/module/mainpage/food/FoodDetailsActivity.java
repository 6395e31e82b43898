/*
 * Shows one food shop passed in through the "Foods" intent extra: a one-page image pager, name,
 * address, phone, and one tappable row per deal. onCreate reads mFoods before initTitle and
 * initContent because both read it. onResume asks for the comment count again each time the screen
 * returns, and the reply lands in getCommentSize. Tapping a deal row stores its position in index
 * and opens a confirm dialog. If the net secure flag is set, confirming opens FoodOrderActivity
 * with that deal's URL; otherwise it goes through SecureActivity, whose OK result sets the flag
 * and opens the order from index.
 */
package com.galnovik.wireless.hubei.module.mainpage.food;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.FoodDealsNuomi;
import com.galnovik.wireless.hubei.entity.FoodNuomi;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.module.more.SecureActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FoodDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Request code for SecureActivity; onActivityResult matches it to carry on with the pending
	 * order.
	 */
	private static final int REQUEST_CODE_NET = 111;
	private ViewPager mViewPager;
	private LinearLayout mMainSpotContainer;

	private MyQuery mQuery;
	private List<View> mViews;
	private ImageLoader mImageLoader;
	private TextView mMainName;
	private ImageView[] mDots;
	private FoodNuomi mFoods;
	/**
	 * Starts at 0, matching initDots, which draws dot 0 as focused.
	 */
	private int mCurIndex;// 当前viewpage index
	private List<Image> mImageList;
	/**
	 * Position of the last tapped deal row, set before the dialog opens; onActivityResult reads it
	 * because the dialog's views argument is not available there.
	 */
	private int index=0;

	// handle
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}

		}
	};
	private Share<FoodNuomi> share=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_details);
		mQuery = new MyQuery(this);

		// Every later step reads mFoods, so the caller must supply this extra.
		mFoods = (FoodNuomi) getIntent().getSerializableExtra("Foods");
		Lg.e("ee", "getLatitude:　" + mFoods.getLatitude() + "getLongitude:　"
				+ mFoods.getLongitude());

		share = new Share<FoodNuomi>(this,mFoods);
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The last argument names the callback; the response is handled by getCommentSize below,
		// so that method must stay public with this signature.
		sendRequest(UrlSource.getListByPage(mFoods.getShop_id(), 0, 0), null, "getCommentSize");
	}

	// 初始化图片
	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		// initData needs mViewPager, which is assigned above, so this call must stay last.
		initData();
	}

	// 添加图片路径
	private void initData() {
		mViews = new ArrayList<View>();
		mImageLoader = new ImageLoader(mQuery);
		View inflate = getLayoutInflater().inflate(R.layout.scenic_page_item,
				null);
		// Points mQuery at the inflated page, so the id() lookup below finds the image inside it
		// rather than in the activity layout.
		mQuery.recycle(inflate);
		// The first deal's image URL is used only when there is at least one deal and that URL is
		// non-empty; every other case passes null and shows the icon_zhijiao placeholder. Either
		// way the pager gets exactly one page.
		if (mFoods.getDeals().size() > 0) {
			if (!TextUtils.isEmpty(mFoods.getDeals().get(0).getImage())) {
				mImageLoader.setImageViewUrl(
						mQuery.id(R.id.pictorial_item),
						mFoods.getDeals().get(0).getImage(),
						R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageViewUrl(mQuery.id(R.id.pictorial_item),
						null, R.drawable.icon_zhijiao);
			}
		} else {
			mImageLoader.setImageViewUrl(mQuery.id(R.id.pictorial_item), null,
					R.drawable.icon_zhijiao);
		}

		mViews.add(inflate);
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
	}

	// 点标志
	private void initDots() {
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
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

	/**
	 * A null result means the request failed and only a toast is shown; otherwise optInt returns 0
	 * when TotalCount is absent, so a count of 12 shows as "12人评论".
	 */
	public void getCommentSize(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力！");
		} else {
			int size = result.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(size + "人评论");
		}
	}

	// 设置标题
	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("美食详情");
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		// The star shows the filled icon when this shop id is already in the collection, so it
		// matches what fl_right1 would report.
		boolean isCollected = mDB.isCollect(String.valueOf(mFoods.getShop_id()));
		if (isCollected) {
			mQ.id(R.id.iv_right1)
					.background(R.drawable.icon_star_sel);
		} else {
			mQ.id(R.id.iv_right1).background(R.drawable.star_icon);
		}

		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.rl_position).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this);
		mQ.id(R.id.goods_comment).clicked(this);
	}

	private void initContent() {
		initPagerView();
		mQ.id(R.id.food_shop_name).text(mFoods.getShop_name());
		mQ.id(R.id.food_address).text(mFoods.getAddress());
		mQ.id(R.id.food_call_number).text(mFoods.getPhone());
		mQ.id(R.id.rl_tel).clicked(this);

		// Each deal gets its own inflated row: the text is set directly, then mQuery is moved onto
		// the row to load its image, and the deal URL is stored as the row's tag for the dialog.
		LinearLayout ll=(LinearLayout) findViewById(R.id.ll_tuan);
		if(mFoods.getDeals().size() > 0)
		{
			for(int i=0;i<mFoods.getDeals().size();i++)
			{ 
				View view=getLayoutInflater().inflate(R.layout.food_detail_item, null);
			    ((TextView)view.findViewById(R.id.tv_tuan_info)).setText(mFoods.getDeals().get(i).description);
			    mQuery.recycle(view);
			    mQuery.id(R.id.iv_image).image(mFoods.getDeals().get(i).getImage());
			     ll.addView(view);
			     view.setTag(mFoods.getDeals().get(i).getDeal_url());
			    // Copies the loop counter into a final local so the click listener can record
			    // which row was tapped.
			    final int ii=i;
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							index=ii;
							Dialog(view);
							
						}
					});
			}
		}
		// The rows are always built, but their container is shown only when the order state equals
		// "1", ignoring case; any other value hides all deals.
		if((KApplication.s_preferences.getOrderState()).equalsIgnoreCase("1"))
		{
			mQ.id(R.id.ll_tuan).visibility(View.VISIBLE);
		}else
		{
			mQ.id(R.id.ll_tuan).visibility(View.GONE);
		}
		
	}
	 /**
	  * views is the tapped row; its tag holds the deal URL, which is turned into the "url" extra
	  * for FoodOrderActivity.
	  */
	 public void Dialog(final View views){
         AlertDialog.Builder alert = new AlertDialog.Builder(this);
               
         alert.setTitle("订购").setMessage("跳转进行预订").setPositiveButton("确定", 
                		 new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With the flag already set, the order page opens at once; without
								// it, SecureActivity runs first.
								if(KApplication.s_preferences.getNetSecure()){
									
									startActivity(new Intent(FoodDetailsActivity.this, FoodOrderActivity.class)
							        .putExtra("url",  ""+views.getTag())
							        .putExtra("type", "tuangou"));
									dialog.dismiss();
								}else{
									// The order opened after this uses index, not views, so index
									// must still point at the row that opened this dialog.
									startActivityForResult(new Intent(FoodDetailsActivity.this, SecureActivity.class),
											REQUEST_CODE_NET);
									dialog.dismiss();
								}
								
							}
						}
         		  ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
         alert.create().show();               
}
	private void getShopInfo() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.fl_left:
			finish();
			break;
		case R.id.rl_position:
			 startActivity(new Intent(FoodDetailsActivity.this,PublicMapActivity.class)
			 .putExtra("type", 3)
			 .putExtra("Latitude", mFoods.getLatitude())
			 .putExtra("Longitude", mFoods.getLongitude())
			 .putExtra("address", mFoods.getAddress()));
			break;
		case R.id.rl_tel:
			if (DeviceInfo.isPhoneDevice()) {
				Intent callKFCIntent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + mFoods.getPhone()));
				startActivity(callKFCIntent);
			}
			break;
		
		case R.id.fl_right2:
			// Shares the first deal's image when there are deals, otherwise null.
			share.showShare(false, null, mFoods.getShop_name(), mFoods.getDeals().size() > 0 ? mFoods.getDeals().get(0).getImage() :null );
			break;
		case R.id.fl_right1:
			// A return of 1 means newly collected and lights the star, 0 means already collected
			// and only toasts; any other value gives no feedback.
			int result = mDB.doCollectMS(String.valueOf(mFoods.getShop_id()),
					DBConst.COLLECT_TYPE_MS, mFoods.getJson_str());

			Lg.e("ee", "json:" + mFoods.getJson_str());
			if (result == 1) {
				mQ.id(R.id.iv_right1)
						.background(R.drawable.icon_star_sel);
				MakeToast("收藏成功！");
			}else if(result == 0){
				MakeToast("已收藏！");
			}
			break;
		case R.id.tv_jiucuo:
			intent = new Intent(FoodDetailsActivity.this, JiucuoActivity.class);
			intent.putExtra("type", "5");
			intent.putExtra("objectId", mFoods.getShop_id());
			intent.putExtra("name", mFoods.getShop_name());
			startActivity(intent);
			break;
		case R.id.goods_comment:
			startActivity(new Intent(FoodDetailsActivity.this , MainCommentActivity.class)
			.putExtra("poiId", mFoods.getShop_id()));
			break;
		default:
			break;
		}
	}

	/**
	 * ViewPager适配
	 * 
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> mViews;

		/**
		 * Holds the same list instance built in initData, not a copy.
		 */
		public ImagePagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a plain identity check
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Pages are kept in mViews and re-added later, so removing one here does not discard
			// it.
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
		// Out-of-range positions and reselecting the current page do nothing; otherwise focus
		// moves from mCurIndex to the new dot, e.g. 0 to 1 unfocuses dot 0 and focuses dot 1.
		if (position < 0 || position >= mDots.length
				|| mCurIndex == position) {
			return;
		}
		mDots[position]
				.setBackgroundResource(R.drawable.page_indicator_focused);
		mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
		mCurIndex = position;

	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Only RESULT_OK continues; a cancelled SecureActivity leaves the flag unset and opens no
		// order.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_NET:
				// Storing the flag lets later confirmations skip SecureActivity and open the order
				// directly.
				KApplication.s_preferences.putNetSecure(true);
				startActivity(new Intent(FoodDetailsActivity.this, FoodOrderActivity.class)
				.putExtra("url",  mFoods.getDeals().get(index).getDeal_url())
				.putExtra("type", "tuangou"));
				break;

			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	};

}
