/*
 * Shows the details of one Shop passed in the launching Intent. The screen holds an image pager
 * with dot indicators, the shop's text fields and its first coupon. When the "type" extra is 1, it
 * also shows a three-column grid of the shop's goods or foods, read from the local database.
 * onCreate reads the extras, then runs initView2, initTitle and initContent in that order.
 * initContent builds the pager through initPagerView, initData and initDots, which share
 * mImageList, mViews, mDots and mCurIndex with onPageSelected. One onClick handles the title bar,
 * address, correction and grid cells; each grid cell carries its product id as a tag.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.tour.R;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopDetailsActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	// 图集
	private List<Image> mImageList;
	/**
	 * One inflated page per image, in mImageList order; the pager adapter and the number of
	 * indicator dots both come from this list.
	 */
	private List<View> mViews;
	private ViewPager mViewPager;
	/**
	 * One indicator dot per page, with the same index as mViews; created in initDots.
	 */
	private ImageView[] mDots;
	private TextView mMainName;
	private LinearLayout mMainSpotContainer;
	/**
	 * Page whose dot is currently focused; starts at 0 because initDots focuses the first dot.
	 */
	private int mCurIndex = 0;
	private ImageLoader mImageLoader;

	// 美食和商品
	private LinearLayout ll_Foods;
	private GridView food_gridview;
	/**
	 * Intent extra "type", default 0; only the value 1 loads and shows goods and foods.
	 */
	private int type;
	/**
	 * Intent extra "intoType", default 0; only chooses which title text initTitle shows.
	 */
	private int intoType;
	private int flag = 0;
	/**
	 * Both lists stay null unless type is 1, when initView2 fills them from LocalDB.
	 */
	private ArrayList<Product> foods = null;
	private ArrayList<Product> goods = null;
	private LinearLayout layoutSpot;
	/**
	 * Number of products placed in the grid, taken from whichever list goodsOrFoods selects.
	 */
	private int spotSize = 0;

	private Shop mShop;
	private Share<Shop> share = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);
		// Must be read before Share is built and before the init methods run, since they all
		// dereference mShop.
		mShop = (Shop) this.getIntent().getSerializableExtra("Shop");
		share = new Share<Shop>(this, mShop);
		type = this.getIntent().getIntExtra("type", 0);
		intoType = this.getIntent().getIntExtra("intoType", 0);
		// All three steps need the content view set above; initView2 fills the product grid,
		// initTitle the title bar and initContent the pager and shop fields.
		initView2();
		initTitle();
		initContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count also refreshes after returning from another screen;
		// the reply is handled by getCommentSize, which reads only TotalCount.
		sendRequest(UrlSource.getListByPage(mShop.getId(), 0, 0), null,
				"getCommentSize");
	}

	/**
	 * Only for type 1: loads foods and goods for this shop id and hides the product area when both
	 * are empty. Otherwise the grid is built from goods when goodsOrFoods returns 1, else from
	 * foods. Example: 0 goods and 4 foods shows the area with a 4-item foods grid.
	 */
	private void initView2() {
		if (type == 1) {
			foods = LocalDB.getInstance().getFoodByShop(mShop.getId());
			goods = LocalDB.getInstance().getGoodByShop(mShop.getId());
			// 商品和美食都为空时隐藏浏览区域
			if (foods.size() == 0 && goods.size() == 0) {
				mQ.id(R.id.ll_Foods).visibility(View.GONE);
			} else {
				mQ.id(R.id.ll_Foods).visibility(View.VISIBLE);
			}
			// 加载商品和美食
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

	/**
	 * Callback for the onResume request. A null response shows only a toast; otherwise TotalCount
	 * is shown, or 0 when the key is absent, since optInt defaults to 0.
	 */
	public void getCommentSize(String url, JSONObject response, AjaxStatus status) {
		if (response == null) {
			MakeToast("网络不给力！");
		} else {
			int totalCount = response.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(totalCount + "人评论");
		}
	}

	/**
	 * intoType 1 picks the alternate title. The star icon starts selected only if the local DB
	 * already holds this shop id as collected, and the three title-bar frames route to onClick.
	 */
	private void initTitle() {
		if (intoType == 1) {
			mQ.id(R.id.NavigateTitle).text("农家乐");
		} else {
			mQ.id(R.id.NavigateTitle).text("商家信息");
		}
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		boolean isCollect = mDB.isCollect(mShop.getId());
		if (isCollect) {
			mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
		} else {
			mQ.id(R.id.iv_right1).background(R.drawable.star_icon);
		}
		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
	}

	/**
	 * Only the first coupon is displayed; an empty coupon list hides the whole coupon block.
	 */
	private void initContent() {
		initPagerView();
		mQ.id(R.id.shop_layout_address).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this);
		mQ.id(R.id.shop_name).text(mShop.getName());
		mQ.id(R.id.shop_jianjie).text(mShop.getDetails());
		mQ.id(R.id.shop_opentime).text(mShop.getBusinessHours());
		mQ.id(R.id.shop_call_number).text(mShop.getTelephone());
		mQ.id(R.id.shop_address).text(mShop.getAddress());
		if (mShop.getCoupons().size() == 0) {
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		} else {
			mQ.id(R.id.coupon_name).text(mShop.getCoupons().get(0).getName());
			mQ.id(R.id.coupon_intro).text(mShop.getCoupons().get(0).getIntro());
		}
	}

	/********************************************************************************************************
	 * 初始化控件和数据
	 ******************************************************************************************************/

	private void initPagerView() {
		// Sizes the image area to the full screen width and 1.3/3 of the screen height; for
		// example, a 1920-pixel-tall display gives (int)(1920 * 1.3f / 3) = 832 pixels.
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		RelativeLayout rlPage = (RelativeLayout) findViewById(R.id.main_image_page);
		Display display = getWindowManager().getDefaultDisplay();
		int scr_x = display.getWidth();
		int scr_y = display.getHeight();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				scr_x, (int) (scr_y * 1.3f / 3));
		rlPage.setLayoutParams(layoutParams);

		initData();
	}

	/**
	 * Serves the prebuilt page views; instantiateItem returns the view itself as the page key, so
	 * isViewFromObject only needs an identity comparison.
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
			// Removes the same view by position, so it can be added back when the page comes into
			// range again.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}

	/**
	 * mViews and the loader are created before the empty check. With no images, the pager gets no
	 * adapter and initDots is never called.
	 */
	private void initData() {
		mImageList = mShop.getImages();
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		if (mImageList == null || mImageList.size() <= 0) {
			return;
		}
		// The caption starts with the first image's name; onPageSelected replaces it as pages
		// change.
		mMainName.setText(mImageList.get(0).getName());
		// 填充图集页
		for (int i = 0; i < mImageList.size(); ++i) {
			View view = getLayoutInflater().inflate(R.layout.demo_page_item,
					null);
			mQuery.recycle(view);
			mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
					mImageList.get(i).getThumbnailUrl());
			// Any page opens the photo viewer with the thumbnail URLs of all images, skipping
			// empty ones; the clicked position itself is not passed.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ArrayList<String> urlList = new ArrayList<String>();
					for (Image image : mImageList) {
						if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
							urlList.add(image.getThumbnailUrl());
						}
					}
					startActivity(new Intent(ShopDetailsActivity.this,
							GalnovikPhotoActivity.class).putExtra("list", urlList));
				}
			});
			mViews.add(view);
		}

		mViewPager.setAdapter(new ImagePagerAdapter(mViews));

		initDots();
	}

	/**
	 * 将每个页面标识为小圆点
	 */
	private void initDots() {
		// One 12-by-12-pixel dot with 5-pixel side margins per page; only the first is focused,
		// matching mCurIndex 0.
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); ++i) {
			ImageView imgView = new ImageView(this);
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(12, 12);
			margin.setMargins(5, 0, 5, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(margin);
			imgView.setLayoutParams(lp);

			mDots[i] = imgView;

			if (i == 0) {
				mDots[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}

	// 添加美食，每行三个
	private void initFoodsView() {
		// Builds rows of three equal-weight cells inside view_shangping, one cell per food, padded
		// with empty layouts in the last row.
		MyQuery mQuery = new MyQuery(this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		layoutSpot = (LinearLayout) findViewById(R.id.view_shangping);
		layoutSpot.setVisibility(View.VISIBLE);
		int layoutPadding = (int) getResources().getDimension(
				R.dimen.spot_padding);
		int row;
		// Row count is spotSize divided by 3, rounded up: 7 foods give 3 rows, and the last row
		// holds one item plus two blank placeholders that keep the columns aligned.
		if (spotSize % 3 == 0) {
			row = spotSize / 3;
		} else {
			row = (int) Math.floor(spotSize / 3) + 1;
		}
		for (int i = 0; i < row; ++i) {
			LinearLayout tableRow = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding,
					layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);
			for (int j = 0; j < 3; ++j) {
				LinearLayout itemLayout;
				if ((i * 3 + j) < spotSize) {
					itemLayout = (LinearLayout) getLayoutInflater().inflate(
							R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(itemLayout);

					// The first image's thumbnail is used only when that image has a non-empty
					// URL; otherwise null is passed and the launcher icon is shown instead.
					if ((foods.get(i * 3 + j).getImages().size() > 0)
							&& !TextUtils.isEmpty((foods.get(i * 3 + j)
									.getImages().get(0).getUrl()))) {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image), foods
										.get(i * 3 + j).getImages().get(0)
										.getThumbnailUrl(),
								R.drawable.ic_launcher);
					} else {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image), null,
								R.drawable.ic_launcher);
					}

					TextView tvSpotName = (TextView) itemLayout
							.findViewById(R.id.jingdian_name);
					tvSpotName.setText(foods.get(i * 3 + j).getName());
					// The product id stored as the tag is how onClick's default branch finds the
					// clicked food.
					itemLayout.setTag(foods.get(i * 3 + j).getId());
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

	/**
	 * Same grid layout as initFoodsView, but reads goods, whose size spotSize holds when
	 * goodsOrFoods returns 1.
	 */
	private void initGoodsView() {
		MyQuery mQuery = new MyQuery(this);
		ImageLoader mSpotLoader = new ImageLoader(mQuery);
		layoutSpot = (LinearLayout) findViewById(R.id.view_shangping);
		layoutSpot.setVisibility(View.VISIBLE);
		int layoutPadding = (int) getResources().getDimension(
				R.dimen.spot_padding);
		int row;
		if (spotSize % 3 == 0) {
			row = spotSize / 3;
		} else {
			row = (int) Math.floor(spotSize / 3) + 1;
		}
		for (int i = 0; i < row; ++i) {
			LinearLayout tableRow = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding,
					layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);
			for (int j = 0; j < 3; ++j) {
				LinearLayout itemLayout;
				if ((i * 3 + j) < spotSize) {
					itemLayout = (LinearLayout) getLayoutInflater().inflate(
							R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(itemLayout);

					if ((goods.get(i * 3 + j).getImages().size() > 0)
							&& !TextUtils.isEmpty((goods.get(i * 3 + j)
									.getImages().get(0).getUrl()))) {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image), goods
										.get(i * 3 + j).getImages().get(0)
										.getThumbnailUrl(),
								R.drawable.ic_launcher);
					} else {
						mSpotLoader.setImageView(
								mQuery.id(R.id.jingdian_image), null,
								R.drawable.ic_launcher);
					}

					TextView tvSpotName = (TextView) itemLayout
							.findViewById(R.id.jingdian_name);
					tvSpotName.setText(goods.get(i * 3 + j).getName());
					// Tagged with the product id for lookup in onClick's default branch.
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

	/********************************************************************************************************
	 * 这是在包含数据情况下美食和商品的适配器
	 ******************************************************************************************************/
	private class MyAdapter extends BaseAdapter {
		/**
		 * Grid adapter over Food items. getItem and getItemId both return the position, and
		 * getView sets an image only when the food has none, using the launcher icon.
		 */
		private ArrayList<Food> foods = new ArrayList<Food>();
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context context, ArrayList<Food> foods) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.foods = foods;
		}

		@Override
		public int getCount() {
			return foods.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// On first use, inflates the cell and caches its two child views in a ViewHolder tag;
			// recycled views reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.food_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.ItemName);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.name.setText(foods.get(position).getName());
			if (foods.get(position).getImages().size() == 0) {
				viewHolder.image.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}
	}

	/**
	 * Name and image views of one food_grid_item cell, cached in the cell's tag.
	 */
	class ViewHolder {
		public TextView name;
		public ImageView image;
	}

	/********************************************************************************************************
	 * 这里判断出来的是商品还是美食的一个表示状态，用于下面的判断
	 ******************************************************************************************************/
	private int goodsOrFoods() {
		// Returns 1 only when goods is non-empty and its first item has type 1; every other case
		// selects foods. Example: no goods and 3 foods gives 0.
		int type = 0;
		if (goods.size() != 0) {
			type = goods.get(0).getType() == 1 ? 1 : 0;
		}
		return type;
	}

	/********************************************************************************************************
	 * 这是所有的点击事件处理
	 ******************************************************************************************************/
	@Override
	public void onClick(View v) {
		// Title-bar and detail views are matched by id; any other click is treated as a grid cell
		// whose tag holds a product id.
		final int id = v.getId();
		switch (id) {
		// 返回按钮
		case R.id.fl_left:
			finish();
			break;
		// 分享
		case R.id.fl_right2:
			share.showShare(false, null);
			break;
		// 收藏
		case R.id.fl_right1:
			// The shop type picks the collect category. A type matching none of the three leaves
			// result at 0, which shows the same toast as the result-0 case.
			int type = mShop.getType();
			int result = 0;
			if (type == DBConst.SHOP_TYPE_YL) {
				result = mDB.doCollect(mShop.getId(), DBConst.COLLECT_TYPE_YL);
			} else if (type == DBConst.SHOP_TYPE_MS) {
				result = mDB.doCollect(mShop.getId(), DBConst.COLLECT_TYPE_CG);
			} else if (type == DBConst.SHOP_TYPE_GW) {
				result = mDB.doCollect(mShop.getId(), DBConst.COLLECT_TYPE_SP);
			}

			// 1 means newly stored and switches the star to selected; 0 only shows a toast; any
			// other value changes nothing.
			if (result == 1) {
				mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
				MakeToast("收藏成功！");
			} else if (result == 0) {
				MakeToast("已收藏！");
			}
			break;
		case R.id.tv_jiucuo:
			// Opens the correction screen with type "4" plus this shop's id and name.
			startActivity(new Intent(this, JiucuoActivity.class)
					.putExtra("type", "4").putExtra("objectId", mShop.getId())
					.putExtra("name", mShop.getName()));
			break;
		case R.id.shop_layout_address:
			// Passes type 0, the shop's coordinates and its address to the map screen.
			startActivity(new Intent(this, PublicMapActivity.class).putExtra(
					"type", 0)
					.putExtra("Latitude", mShop.getLat())
					.putExtra("Longitude", mShop.getLon())
					.putExtra("address", mShop.getAddress()));
			break;

		default:
			// A null or empty tag does nothing. Otherwise the tag is searched in the list
			// goodsOrFoods chose when the grid was built, and the first matching id opens that
			// product's details.
			String pid = (String) (v.getTag());
			if (!TextUtils.isEmpty(pid)) {
				if (goodsOrFoods() == 1) {
					for (int i = 0; i < goods.size(); i++) {
						if (pid.equals(goods.get(i).getId())) {
							startActivity(new Intent(this,
									ShoppingDetailsActivity.class).putExtra(
									"Goods", goods.get(i)));
							break;
						}
					}
				} else {
					for (int i = 0; i < foods.size(); i++) {
						if (pid.equals(foods.get(i).getId())) {
							startActivity(new Intent(this,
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

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Ignores positions outside the dots and reselection of the current page. Example: moving
		// from page 0 to 2 focuses dot 2, resets dot 0, sets mCurIndex to 2 and shows image 2's
		// name.
		if (position >= 0 && position < mDots.length) {
			if (mCurIndex != position) {
				mDots[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				mDots[mCurIndex]
						.setBackgroundResource(R.drawable.page_indicator);
				mCurIndex = position;
				mMainName.setText(mImageList.get(position).getName());
			}
		}
	}
}
