/*
 * Builds a shop detail screen from a serialized Shop passed in the launching intent: text fields,
 * an image ViewPager with indicator dots and, when the intent's type is 1, a three-column grid of
 * the shop's goods or foods read from the local database. onCreate must run initView2, initTitle
 * and initContent in that order after the content view is set, since each looks up views in that
 * layout and reads mShop. On every resume the comment count is requested again, and
 * getCommentSize, whose name is passed to sendRequest as a string, writes the total into the page.
 * One onClick handles the title bar, dialling, map, error report and grid cells, and the grid
 * cells are told apart by their String tag. The foods and goods lists are shared by the grid
 * builders and the click handler, while mDots and mCurIndex keep the pager indicator in step with
 * the selected page.
 */
package com.galnovik.wireless.hubei.module.mainpage.entertainment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Food;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JYEntertainmentDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView mMainName;
	private ViewPager mViewPager;
	private LinearLayout mMainSpotContainer;

	private List<View> mViews;
	private List<Image> mImageList;
	private LinearLayout layoutSpot;
	private ImageView[] mDots;
	/**
	 * Index of the dot drawn as focused; it starts at 0 because initDots gives dot 0 the focused
	 * drawable.
	 */
	private int mCurIndex;
	private ImageLoader mImageLoader;
	private Shop mShop;
	/**
	 * Read from the "type" extra; only the value 1 loads products and builds the grid.
	 */
	private int type;
	/**
	 * Read from the "intoType" extra; 1 selects the "农家乐" title, any other value the shop-info
	 * title.
	 */
	private int intoType;// 1 农家乐
	/**
	 * foods and goods stay null unless type is 1, because only initView2 fills them.
	 */
	private ArrayList<Product> foods = null;
	private ArrayList<Product> goods = null;
	/**
	 * Number of cells the grid builders lay out, taken from whichever list goodsOrFoods picks.
	 */
	private int spotSize = 0;
	private Share<Shop> share = null;
	private int flag = 0;
	private LinearLayout ll_Foods;
	private GridView food_gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_entertainment_details);

		// Every later method reads mShop, so the launcher must put a Shop under the "Shop" key.
		mShop = (Shop) getIntent().getSerializableExtra("Shop");
		share = new Share<Shop>(this, mShop);
		type = getIntent().getIntExtra("type", 0);
		intoType = getIntent().getIntExtra("intoType", 0);
		initView2();
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on each resume, so the count is refreshed when the user returns from another
		// screen.
		sendRequest(UrlSource.getListByPage(mShop.getId(), 0, 0), null,
				"getCommentSize");
	}

	private void initView2() {
		if (type == 1) {
			foods = LocalDB.getInstance().getFoodByShop(mShop.getId());
			goods = LocalDB.getInstance().getGoodByShop(mShop.getId());
			// The whole product block is hidden only when both lists are empty.
			if (foods.size() == 0 && goods.size() == 0) {
				mQ.id(R.id.ll_Foods).visibility(View.GONE);
			} else {
				mQ.id(R.id.ll_Foods).visibility(View.VISIBLE);
			}
			// The grid shows one list only: goods when goodsOrFoods returns 1, otherwise foods.
			// For example, 2 goods of type 1 and 5 foods give spotSize 2 with the goods shown and
			// the foods ignored.
			if (goodsOrFoods() == 1) {
				mQ.id(R.id.tv_product_type).text("商品:");
				spotSize = goods.size();
				initGoodsView();
			} else {
				mQ.id(R.id.tv_product_type).text("美食:");
				spotSize = foods.size();
				initFoodsView();
			}
		}
	}

	public void getCommentSize(String url, JSONObject result, AjaxStatus status) {
		// A null result gets the network toast; a response without TotalCount shows 0, because
		// optInt falls back to 0.
		if (result == null) {
			MakeToast("网络不给力！");
		} else {
			int TotalCount = result.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(TotalCount + "人评论");
		}
	}
	
	private void initTitle() {
		if(intoType==1){
			mQ.id(R.id.NavigateTitle).text("农家乐");
		}else{
			mQ.id(R.id.NavigateTitle).text("商家信息");
		}
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		// The star icon reflects whether this shop id is already in the collection table.
		boolean isCollected = mDB.isCollect(mShop.getId());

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
	 * 初始化界面控件
	 * */
	private void initContent() {
		// 初始化viewpager
		initPagerView();
		//初始化地址
		mQ.id(R.id.shop_layout_address).clicked(this);
		//纠错
		mQ.id(R.id.tv_jiucuo).clicked(this);
		mQ.id(R.id.shop_name).text(mShop.getName());
		mQ.id(R.id.shop_jianjie).text(mShop.getIntro());
		mQ.id(R.id.shop_opentime).text(mShop.getBusinessHours());
		mQ.id(R.id.shop_call_number).text(mShop.getTelephone());
		mQ.id(R.id.shop_address).text(mShop.getAddress());
		mQ.id(R.id.yl_leixing).text(mShop.getTypeId());
		// Only the first coupon is shown; with no coupons the whole coupon block is hidden.
		if(mShop.getCoupons().size() != 0 ) {
			mQ.id(R.id.coupon_name).text(mShop.getCoupons().get(0).getName());
			mQ.id(R.id.coupon_intro).text(mShop.getCoupons().get(0).getIntro());
		} else {
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}
		if(mShop.isFamous()){
			mQ.id(R.id.yl_tuijian).visibility(View.VISIBLE);
		}else{
			mQ.id(R.id.yl_tuijian).visibility(View.GONE);
		}
	}

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);

		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);

		initData();
	}

	// 初始化viewpager数据
	private void initData() {
		// getImages may return null, and the check below skips the pager entirely in that case.
		mImageList = mShop.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		if (mImageList != null && mImageList.size() > 0) {
			View view;
			// The default picture is hidden only when there is at least one image to page through.
			mQ.id(R.id.iv_default).visibility(View.GONE);
			for (int i = 0; i < mImageList.size(); i++) {

				view = getLayoutInflater().inflate(R.layout.demo_page_item,
						null);
				// Rebinds the shared query to this freshly inflated page, so id() below finds the
				// ImageView inside it.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list is rebuilt on each tap from every image with a non-empty
						// thumbnail URL, so every page opens the viewer with the same full list.
						ArrayList<String> urlList = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								urlList.add(image.getThumbnailUrl());
							}
						}
						startActivity(new Intent(
								JYEntertainmentDetailsActivity.this,
								GalnovikPhotoActivity.class).putExtra("list",
								urlList));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			// Dots are created only when pages exist, one per page view.
			initDots();
		}

	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {

	}

	// 初始化导航点
	private void initDots() {
		// Each dot is 12 by 12 pixels with 5-pixel side margins, in raw pixels rather than
		// density-scaled units.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView img = new ImageView(this);
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					magin);
			img.setLayoutParams(params);
			mDots[i] = img;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mMainSpotContainer.addView(mDots[i]);
		}
	}

	@Override
	public void onPageSelected(int index) {
		// Ignores indices outside the dot array.
		if (index < 0 || index >= mDots.length) {
			return;
		}
		// Moves focus between two dots. Going from page 0 to page 2 gives dot 2 the focused
		// drawable, returns dot 0 to the plain one and sets mCurIndex to 2.
		if (mCurIndex != index) {
			mDots[index].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = index;
		}

	}

	/**
	 * Lays the foods out three per row, each cell showing the first image's thumbnail and the
	 * name.
	 */
	private void initFoodsView() {
		MyQuery mQuery = new MyQuery(JYEntertainmentDetailsActivity.this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		layoutSpot = (LinearLayout) findViewById(R.id.view_shangping);
		layoutSpot.setVisibility(View.VISIBLE);
		int layoutPadding = (int) getResources()
				.getDimension(R.dimen.spot_padding);
		// Row count is spotSize divided by 3, rounded up. For 7 items, 7 % 3 is 1, the integer
		// division gives 2 before floor runs, and adding 1 gives 3 rows.
		int row = 0;
		if (spotSize % 3 == 0) {
			row = spotSize / 3;
		} else {
			row = (int) Math.floor(spotSize / 3) + 1;
		}
		for (int i = 0; i < row; i++) {
			LinearLayout tableRow = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding,
					layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);
			for (int j = 0; j < 3; j++) {
				LinearLayout itemLayout;
				// Indices past spotSize get an empty LinearLayout so the last row still has three
				// equal slots. With 7 items, the third row has one real cell and two blanks.
				if (i * 3 + j < spotSize) {
					itemLayout = (LinearLayout) getLayoutInflater().inflate(
							R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(itemLayout);
					// The check tests the first image's getUrl, but the thumbnail URL is what gets
					// loaded; otherwise the launcher icon is used.
					if (foods.get(i * 3 + j).getImages().size() > 0
							&& !TextUtils.isEmpty(foods.get(i * 3 + j)
									.getImages().get(0).getUrl())) {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image),
										foods.get(i * 3 + j).getImages()
										.get(0).getThumbnailUrl(),R.drawable.ic_launcher);
					} else {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image),null,R.drawable.ic_launcher);
					}
					TextView tvSpotName = (TextView) itemLayout
							.findViewById(R.id.jingdian_name);
					tvSpotName.setText(foods.get(i * 3 + j).getName());
					// The product id stored as the tag is what the default branch of onClick
					// matches against.
					itemLayout.setTag(foods.get(i * 3 + j).getId());
					itemLayout.setOnClickListener(this);
				} else {
					itemLayout = new LinearLayout(this);
				}
				// Zero width with weight 1 splits each row into three equal columns.
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				itemLayout.setLayoutParams(itemParams);
				tableRow.addView(itemLayout);
			}
			layoutSpot.addView(tableRow);
		}

	}

	/**
	 * Same three-column layout as initFoodsView, built from the goods list.
	 */
	private void initGoodsView() {
		MyQuery mQuery = new MyQuery(JYEntertainmentDetailsActivity.this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		layoutSpot = (LinearLayout) findViewById(R.id.view_shangping);
		layoutSpot.setVisibility(View.VISIBLE);
		int layoutPadding = (int) getResources()
				.getDimension(R.dimen.spot_padding);
		int row = 0;
		if (spotSize % 3 == 0) {
			row = spotSize / 3;
		} else {
			row = (int) Math.floor(spotSize / 3) + 1;
		}
		for (int i = 0; i < row; i++) {
			LinearLayout tableRow = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding,
					layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);
			for (int j = 0; j < 3; j++) {
				LinearLayout itemLayout;
				if (i * 3 + j < spotSize) {
					itemLayout = (LinearLayout) getLayoutInflater().inflate(
							R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(itemLayout);
					if (goods.get(i * 3 + j).getImages().size() > 0
							&& !TextUtils.isEmpty(goods.get(i * 3 + j)
									.getImages().get(0).getUrl())) {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image),
										goods.get(i * 3 + j).getImages()
										.get(0).getThumbnailUrl(),R.drawable.ic_launcher);
					} else {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image),null,R.drawable.ic_launcher);
					}
					TextView tvSpotName = (TextView) itemLayout
							.findViewById(R.id.jingdian_name);
					tvSpotName.setText(goods.get(i * 3 + j).getName());
					itemLayout.setTag(goods.get(i * 3 + j).getId());
					itemLayout.setOnClickListener(this);
				} else {
					itemLayout = new LinearLayout(this);
				}
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				itemLayout.setLayoutParams(itemParams);
				tableRow.addView(itemLayout);
			}
			layoutSpot.addView(tableRow);
		}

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
		case R.id.fl_right1:
			// doCollect's return picks the feedback: 1 stars the icon and confirms, 0 reports that
			// it is already collected, any other value shows nothing. A shop type outside the
			// three checked leaves result at 0.
			int result = 0;
			if (mShop.getType() == DBConst.SHOP_TYPE_YL) {
				result = mDB.doCollect(mShop.getId(),
						DBConst.COLLECT_TYPE_YL);
			} else if (mShop.getType() == DBConst.SHOP_TYPE_MS) {
				result = mDB.doCollect(mShop.getId(),
						DBConst.COLLECT_TYPE_CG);
			} else if (mShop.getType() == DBConst.SHOP_TYPE_GW) {
				result = mDB.doCollect(mShop.getId(),
						DBConst.COLLECT_TYPE_SP);
			}
			if (result == 1) {
				mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
				MakeToast("收藏成功！");
			} else {
				if (result == 0) {
					MakeToast("已收藏！");
				}
			}
			break;
			case R.id.rl_call:
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mShop.getTelephone()));
				startActivity(intent);
				break;
		case R.id.tv_jiucuo:
			// Here the type extra is the String "4", while the map screen below gets the int 4.
			startActivity(new Intent(JYEntertainmentDetailsActivity.this,
					JiucuoActivity.class).putExtra("type", "4").putExtra("objectId", mShop.getId()).putExtra("name", mShop.getName()));
			break;
		case R.id.shop_layout_address:
			startActivity(new Intent(JYEntertainmentDetailsActivity.this, PublicMapActivity.class)
			.putExtra("type", 4)
			.putExtra("Latitude", mShop.getLat())
			.putExtra("Longitude", mShop.getLon())
			.putExtra("address", mShop.getAddress()));
			break;
		default:
			// Grid cells carry a String tag. Views with no tag give null, which TextUtils.isEmpty
			// treats as empty, so nothing happens for them.
			String id = (String) v.getTag();
			if (!TextUtils.isEmpty(id)) {
				// Calls goodsOrFoods again, so the lookup searches the same list that built the
				// grid, and stops at the first matching id.
				if (goodsOrFoods() == 1) {
					for (int i = 0; i < goods.size(); i++) {
						if (id.equals(goods.get(i).getId())) {
							startActivity(new Intent(
									JYEntertainmentDetailsActivity.this,
									ShoppingDetailsActivity.class).putExtra(
									"Goods", goods.get(i)));
							break;
						}
					}
				} else {
					for (int i = 0; i < foods.size(); i++) {
						if (id.equals(foods.get(i).getId())) {
							startActivity(new Intent(
									JYEntertainmentDetailsActivity.this,
									FoodDetailsActivity.class).putExtra("Foods",
									foods.get(i)));
							break;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Caches the two child views of a food grid item so MyAdapter skips findViewById when a row is
	 * reused.
	 */
	class ViewHolder {
		public TextView name;
		public ImageView image;
	}

	/**
	 * Adapts a list of Food to grid items, inflating food_grid_item only when no recycled view is
	 * offered.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<Food> foods = new ArrayList<Food>();

		public MyAdapter(Context context, ArrayList<Food> foods) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.foods = foods;
		}

		@Override
		public int getCount() {
			return foods.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Food at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.food_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.ItemName);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				// 为view设置标签
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(foods.get(position).getName());
			// The image is set only when the food has no images, and then to the launcher icon.
			if (foods.get(position).getImages().size() == 0) {
				viewHolder.image.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}
	}

	/**
	 * Returns 1 (goods) only when the goods list is non-empty and its first entry has type 1;
	 * otherwise returns 0 (foods).
	 */
	private int goodsOrFoods() {
		int foodsOrGoods = 0;// 0为美食,1为商品
		if (goods.size() != 0) {
			if (goods.get(0).getType() == 1) {
				foodsOrGoods = 1;
			}
		}
		return foodsOrGoods;
	}

	/**
	 * Pages over a fixed list of prebuilt views. Each view serves as its own key object, so
	 * isViewFromObject is an identity comparison.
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is detached but stays in the list, so instantiateItem can attach it again
			// when the page comes back.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}
}
