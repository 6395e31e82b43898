/*
 * Shows one shop passed in through the intent: a swipeable photo pager with dot indicators, the
 * shop's text fields and first coupon, and, when the type extra is 1, a three-column grid of the
 * shop's goods or foods fetched through LocalDB. onCreate reads the extras, then builds the
 * product tiles, the title bar and the content in that order, and onResume asks the server for the
 * comment count, which getCommentSize writes into the page. One onClick handles the title buttons,
 * address, phone, correction link and product tiles. goodsOrFoods picks which list drives both the
 * tiles and the tap lookup, so the two always agree.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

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
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	/**
	 * Shop images backing the pager; page i, dot i and image i share the same index.
	 */
	private List<Image> mImageList;
	private ViewPager mViewPager;
	private TextView mMainName;
	private LinearLayout mMainSpotContainer;
	private List<View> mViews;
	/**
	 * One indicator dot per pager page, created only when the shop has at least one image.
	 */
	private ImageView[] mDots;
	private ImageLoader mImageLoader;
	/**
	 * Page whose dot is currently focused; starts at 0 to match initDots focusing the first dot.
	 */
	private int mCurIndex;
	
	private Shop mShop;
	/**
	 * Both lists stay null unless the type extra is 1, in which case initView2 fills them.
	 */
	private ArrayList<Product> foods=null;
	private ArrayList<Product> goods=null;
	private LinearLayout layoutSpot;
	/**
	 * Number of product tiles to lay out, taken from whichever list goodsOrFoods selects.
	 */
	private int spotSize=0;
	private Share<Shop> share=null;//分享dialog
	private LinearLayout ll_Foods;
	private GridView food_gridview;
	private int flag=0;
	/**
	 * Intent extra "type" with default 0; only 1 turns on the product tiles.
	 */
	private int type;
	/**
	 * Intent extra "intoType" with default 0; 1 switches the title text in initTitle.
	 */
	private int intoType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);
		// The Shop extra must be present, because every later step dereferences mShop.
		this.mShop = (Shop) this.getIntent().getSerializableExtra("Shop");
		share=new Share<Shop>(this, mShop);
		// Both extras must be read before initView2 and initTitle, which branch on them.
		type=getIntent().getIntExtra("type", 0);
		intoType=getIntent().getIntExtra("intoType", 0);
		initView2();
		initTitle();
		initContent();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count refreshes after returning from another screen. The
		// last argument names getCommentSize below as the method that receives the reply.
		sendRequest(UrlSource.getListByPage(mShop.getId(), 0, 0),null,"getCommentSize");
		
	}
	
	private void initView2() {
		// Only type 1 loads the shop's foods and goods from the local database and lays them out
		// as tiles; every other type leaves both lists null.
		if(type==1){
			foods=LocalDB.getInstance().getFoodByShop(mShop.getId());
			goods=LocalDB.getInstance().getGoodByShop(mShop.getId());
			// goodsOrFoods reads goods.size(), so goods must already be loaded here. For example,
			// with 0 goods and 5 foods it returns 0 and spotSize becomes 5.
			spotSize=goodsOrFoods()==1?goods.size():foods.size();
			if(spotSize>0){
				mQ.id(R.id.ll_Foods).visibility(View.VISIBLE);
				if(goodsOrFoods()==1) initGoodsView(); else initFoodsView();
			}
		}
	}

	/**
	 * A null json is treated as a network failure and only shows a toast. A reply without
	 * TotalCount gives 0 through optInt, so the label reads "0人评论".
	 */
	public void getCommentSize(String url,JSONObject json,AjaxStatus status){
		if(json==null){
			MakeToast("网络不给力！");
		}else{
			int size=json.optInt("TotalCount");
			mQ.id(R.id.comment_size).text(size+"人评论");
		}
		
	}
	
	private void initTitle() {
		if(intoType==1){
			mQ.id(R.id.NavigateTitle).text("农家乐");
		}else{
			mQ.id(R.id.NavigateTitle).text("商家信息");
		}
		mQ.id(R.id.iv_right2).background(R.drawable.zf_icon);
		// The star reflects the collection state only at creation; onClick switches it to the
		// selected icon after a successful collect.
		boolean isCollect =mDB.isCollect(this.mShop.getId());
		if(isCollect){
			mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
		}else{
			mQ.id(R.id.iv_right1).background(R.drawable.star_icon);
		}
		mQ.id(R.id.fl_left).clicked(this);	
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.rl_tell).clicked(this);
	}
	
	private void initContent() {
		initPagerView();
		mQ.id(R.id.shop_layout_address).clicked(this);
		mQ.id(R.id.tv_jiucuo).clicked(this);
		mQ.id(R.id.shop_name).text(mShop.getName());
		mQ.id(R.id.shop_jianjie).text(mShop.getIntro());
		mQ.id(R.id.shop_opentime).text(mShop.getBusinessHours());
		mQ.id(R.id.shop_call_number).text(mShop.getTelephone());
		mQ.id(R.id.shop_address).text(mShop.getAddress());
		// Only the first coupon is shown; an empty list hides the whole coupon block instead.
		if(mShop.getCoupons().size()!=0){
			mQ.id(R.id.coupon_name).text(mShop.getCoupons().get(0).getName());
			mQ.id(R.id.coupon_intro).text(mShop.getCoupons().get(0).getIntro());
		}else{
			mQ.id(R.id.ll_coupon).visibility(View.GONE);
		}
		
		if(mShop.isFamous()){
			mQ.id(R.id.shop_tuijian).visibility(View.VISIBLE);
		}else{
			mQ.id(R.id.shop_tuijian).visibility(View.GONE);
		}
		// The numeric type id is shown as text by appending an empty string.
		mQ.id(R.id.shop_leixing).text(mShop.getTypeId()+"");
	}

	private void initPagerView() {
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mMainName = (TextView) findViewById(R.id.main_name);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
		initData();
	}
	
	/**
	 * Builds one inflated page per image. With no images the default picture stays visible, and
	 * neither the adapter nor the dots are created.
	 */
	private void initData() {
		mImageList = this.mShop.getImages();
		mViews = new ArrayList<View>();
		
		MyQuery mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		if (mImageList != null && mImageList.size() > 0) {
			mQ.id(R.id.iv_default).visibility(View.GONE);
			for (int i = 0; i < mImageList.size(); i++) { 
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);

				// Pointing the shared query at this page's view makes the following id lookup find
				// this page's image view.
				mQuery.recycle(view);
				mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());
				// Every page opens the same full list of non-empty thumbnail URLs; the tapped
				// page's index is not passed along.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<String> list = new ArrayList<String>();
						for (Image image : mImageList) {
							if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
								list.add(image.getThumbnailUrl());
							}
						}
						startActivity(new Intent(ShopDetailsActivity.this, GalnovikPhotoActivity.class).putExtra("list", list));
					}
				});
				mViews.add(view);
			}
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initDots();
		}
	}
	
	/**
	 * Dots are 12x12 pixels with 5 pixel side margins. Dot 0 starts focused so that it matches
	 * mCurIndex.
	 */
	private void initDots() {
		mDots = new ImageView[mViews.size()];

		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(
					12, 12);
			margins.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(margins));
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
	 * Lays the foods out in rows of three. The row count is spotSize divided by 3, rounded up: 7
	 * foods give 7/3 = 2, plus 1, so 3 rows, and the last row holds one tile and two empty
	 * placeholders.
	 */
	private void initFoodsView(){
		MyQuery mQuery=new MyQuery(this);
		ImageLoader mSpotLoader=new ImageLoader(mQuery);
		layoutSpot=(LinearLayout)findViewById(R.id.view_shangping);
		layoutSpot.setVisibility(View.VISIBLE);
		
		LinearLayout layoutItem;
		LinearLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams itemParams;
		LinearLayout tableRow;
		int rowSize;
		int layoutPadding=(int) getResources().getDimension(R.dimen.spot_padding);
		if(spotSize%3==0){
			rowSize=spotSize/3;
		}
		else{
			rowSize=(int) Math.floor(spotSize/3)+1;
		}
		for(int rowIndex=0;rowIndex<rowSize;rowIndex++){
			tableRow=new LinearLayout(this);
			layoutParams=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding, layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);
			for(int columnSize=0;columnSize<3;columnSize++){
				// Tile index is row*3 + column; for example row 2, column 0 is food 6. Cells past
				// spotSize become placeholders.
				if(rowIndex*3+columnSize<spotSize){
					layoutItem=(LinearLayout)getLayoutInflater().inflate(R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(layoutItem);
					
					// When the first image has a non-empty URL, its thumbnail is loaded with the
					// launcher icon as fallback; otherwise only the fallback shows.
					if(foods.get(rowIndex*3+columnSize).getImages().size()>0
							&&!TextUtils.isEmpty(foods.get(rowIndex*3+columnSize).getImages().get(0).getUrl())){
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), foods.get(rowIndex*3+columnSize).getImages().get(0).getThumbnailUrl(), R.drawable.ic_launcher);
					}else{
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), null, R.drawable.ic_launcher);
					}
					
					TextView tvSpotName=(TextView)layoutItem.findViewById(R.id.jingdian_name);
					tvSpotName.setText(foods.get(rowIndex*3+columnSize).getName());
					// The product id stored as the tag is read back as a String in onClick's
					// default branch to find the tapped item.
					layoutItem.setTag(foods.get(rowIndex*3+columnSize).getId());
					layoutItem.setOnClickListener(this);
				}
				else{
					// An empty layout still takes its weighted share of the row, so tiles in a
					// short last row stay one third wide.
					layoutItem=new LinearLayout(this);
				}
				// Zero width with weight 1 splits each row into three equal columns.
				itemParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				layoutItem.setLayoutParams(itemParams);
				tableRow.addView(layoutItem);
			}
			layoutSpot.addView(tableRow);
		}
	}
	
	/**
	 * Same layout as initFoodsView but reads goods. Any change here must be matched there and in
	 * onClick's lookup.
	 */
	private void initGoodsView() {
		MyQuery mQuery=new MyQuery(this);
		ImageLoader mSpotLoader=new ImageLoader(mQuery);
		layoutSpot=(LinearLayout)findViewById(R.id.view_shangping);
		layoutSpot.setVisibility(View.VISIBLE);
		
		LinearLayout layoutItem;
		LinearLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams itemParams;
		LinearLayout tableRow;
		int rowSize;
		int layoutPadding=(int) getResources().getDimension(R.dimen.spot_padding);
		if(spotSize%3==0){
			rowSize=spotSize/3;
		}
		else{
			rowSize=(int) Math.floor(spotSize/3)+1;
		}
		for(int rowIndex=0;rowIndex<rowSize;rowIndex++){
			tableRow=new LinearLayout(this);
			layoutParams=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(layoutPadding, layoutPadding, layoutPadding, 0);
			tableRow.setLayoutParams(layoutParams);
			for(int columnSize=0;columnSize<3;columnSize++){
				if(rowIndex*3+columnSize<spotSize){
					layoutItem=(LinearLayout)getLayoutInflater().inflate(R.layout.view_spot_jingdian_item, null);
					mQuery.recycle(layoutItem);
					
					if(goods.get(rowIndex*3+columnSize).getImages().size()>0
							&&!TextUtils.isEmpty(goods.get(rowIndex*3+columnSize).getImages().get(0).getUrl())){
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), goods.get(rowIndex*3+columnSize).getImages().get(0).getThumbnailUrl(), R.drawable.ic_launcher);
					}else{
						mSpotLoader.setImageView(mQuery.id(R.id.jingdian_image), null, R.drawable.ic_launcher);
					}
					
					TextView tvSpotName=(TextView)layoutItem.findViewById(R.id.jingdian_name);
					tvSpotName.setText(goods.get(rowIndex*3+columnSize).getName());
					layoutItem.setTag(goods.get(rowIndex*3+columnSize).getId());
					layoutItem.setOnClickListener(this);
				}
				else{
					layoutItem=new LinearLayout(this);
				}
				itemParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				layoutItem.setLayoutParams(itemParams);
				tableRow.addView(layoutItem);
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
			share.showShare(false, null);//分享dialog
			break;
		case R.id.fl_right1:
			// This local type is the shop's own type, not the intent extra held in the field of
			// the same name.
			int type = this.mShop.getType();
			int result = 0;
			// Maps the shop type to a collect type. Any other shop type skips doCollect and leaves
			// result at 0.
			if(type ==DBConst.SHOP_TYPE_YL){
				result =mDB.doCollect(mShop.getId(),DBConst.COLLECT_TYPE_YL);
			}else if(type ==DBConst.SHOP_TYPE_MS){
				result =mDB.doCollect(mShop.getId(),DBConst.COLLECT_TYPE_CG);
			}else if(type ==DBConst.SHOP_TYPE_GW){
				result =mDB.doCollect(mShop.getId(),DBConst.COLLECT_TYPE_SP);
			}
			// A result of 1 means newly collected and updates the star; 0 shows the
			// already-collected toast; any other value shows nothing.
			if(result==1){
				mQ.id(R.id.iv_right1).background(R.drawable.icon_star_sel);
				MakeToast("收藏成功！");
			}else if(result==0){
				MakeToast("已收藏！");
			}
			break;
		case R.id.tv_jiucuo:
			startActivity(new Intent(this,JiucuoActivity.class).putExtra("type", "4").putExtra("objectId", mShop.getId()).putExtra("name", mShop.getName()));
			break;
		case R.id.shop_layout_address:
			startActivity(new Intent(this,PublicMapActivity.class).putExtra("type", 0).putExtra("Latitude", mShop.getLat()).
					putExtra("Longitude", mShop.getLon()).putExtra("address", mShop.getAddress()));
			break;
		case R.id.rl_tell:
			// ACTION_DIAL only opens the dialer with the number filled in, and this happens only
			// when DeviceInfo reports a phone device.
			if(DeviceInfo.isPhoneDevice()){
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mShop.getTelephone())));
			}
			break;
			
		default:
			// Product tiles have no fixed id, so their clicks arrive here with the product id as a
			// String tag.
			String id = (String) v.getTag();
			if(!TextUtils.isEmpty(id)){
				// Searches the same list the tiles were built from and opens the first product
				// whose id matches.
				if(goodsOrFoods()==1){
					for(int i=0;i<goods.size();i++){
						if(id.equals(goods.get(i).getId())){
							startActivity(new Intent(this,ShoppingDetailsActivity.class).putExtra("Goods", goods.get(i)));
							break;
						}
					}
				}else{
					for(int i=0;i<foods.size();i++){
						if(id.equals(foods.get(i).getId())){
							startActivity(new Intent(this,FoodDetailsActivity.class).putExtra("Foods", foods.get(i)));
							break;
						}
					}
				}
				
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int index) {
		// Ignores out-of-range indexes and reselection of the current page. Swiping from page 0 to
		// page 2 focuses dot 2, unfocuses dot 0 and stores 2.
		if (index >= 0 && index < mDots.length && mCurIndex != index) {
			mDots[index].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex = index;
		}
	}
	
	/**
	 * Serves pre-built pages. instantiateItem adds the cached view and returns it as its own key,
	 * which isViewFromObject checks by identity. destroyItem only detaches the view, so it can be
	 * added again later.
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
	 * Returns 1 only when goods is non-empty and its first item has type 1; an empty goods list
	 * gives 0, meaning foods. Only the first item is checked.
	 */
	private int goodsOrFoods(){
		if(goods.size()!=0){
			int type = goods.get(0).getType();
			if(type==1){
				return 1;//goods
			}else{
				return 0;//foods
			}
		}else{
			return 0;
		}
		
	}
	
	/**
	 * Caches a grid cell's child views so that a reused cell skips findViewById.
	 */
	class ViewHolder{
		public TextView name;
		public ImageView image;
	}
	
	/**
	 * Grid adapter over Food items; getItem returns the position itself rather than the Food.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context=null;
		private ArrayList<Food> foods = new ArrayList<Food>();
		
		public MyAdapter(Context context,ArrayList<Food> foods){
			this.inflater=LayoutInflater.from(context);
			this.context=context;
			this.foods=foods;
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
			// A new cell is inflated only when no recycled view is passed in, and its holder is
			// stored as the tag.
			if(convertView==null){
				convertView=this.inflater.inflate(R.layout.food_grid_item, null);
				ViewHolder viewHolder=new ViewHolder();
				viewHolder.name=(TextView)convertView.findViewById(R.id.ItemName);
				viewHolder.image=(ImageView)convertView.findViewById(R.id.ItemImage);
				convertView.setTag(viewHolder);
			}
			ViewHolder vHolder=(ViewHolder)convertView.getTag();
			vHolder.name.setText(foods.get(position).getName());
			// Only foods without images get the launcher icon; for other foods the image view is
			// left unchanged, so a reused cell can keep its earlier picture.
			if(foods.get(position).getImages().size()==0){
				vHolder.image.setImageResource(R.drawable.ic_launcher);
			}
			return convertView;
		}
		
	}

}
