/*
 * Hosts two MyScrollView walls, one for pictures and one for videos, switched by two header tabs
 * and filled from local database rows for the spot id in the intent. onCreate opens the tab named
 * by the "type" extra. After a one-second delay it loads that tab's rows (query kind 1 or 2)
 * converted to WallImage, and the other tab is filled the first time it is tapped. getImageResult
 * and getVideoResult take JSON results with a "Result" array, append them to the static lists and
 * pass them to the matching wall. The back button finishes the activity, and the share button
 * shares the static shareUrl and shareName when a url is set.
 */
package com.galnovik.wireless.hubei.module.imagewall;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.WallImage;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.Share;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoWallActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so these lists are shared across instances; onCreate resets only the image list.
	 */
	public static ArrayList<WallImage> mWallImages = new ArrayList<WallImage>();
	public static ArrayList<WallImage> mWallVideos = new ArrayList<WallImage>();
	private City mCity;
	private ArrayList<Image> imagesList;
	private int currentTab = 0;
	public UrlSource mUrlSource;
	public Handler aHandler;
	/**
	 * initData sets this, and each completed load in onCreate and the JSON callbacks clears it.
	 */
	public boolean isLoading = false;

	/**
	 * These record whether each tab's wall has been filled, so tapping a tab again does not append
	 * the same rows a second time.
	 */
	private boolean clickedLeft = false;
	private boolean clickedRight = false;

	private Share share = null;

	MyScrollView myScrollView;
	MyScrollView myVideoScrollView;

	private String spotId="";
	
	public static String shareUrl = "";
	public static String shareName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWallImages = new ArrayList<WallImage>();
		setContentView(R.layout.photo_wall);
		
		// spotId stays empty when the intent has no "id" extra.
		spotId = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : spotId;
		currentTab = getIntent().getIntExtra("type", 0);
		myScrollView = (MyScrollView) findViewById(R.id.my_scroll_view);
		myScrollView.setActivity(this);
		myVideoScrollView = (MyScrollView) findViewById(R.id.my_scroll_view_2);
		myVideoScrollView.setActivity(this);

		mQ.id(R.id.tab_left).getTextView().setText("图片");
		mQ.id(R.id.tab_right).getTextView().setText("视频");
		mQ.id(R.id.tab_left).clicked(this);
		mQ.id(R.id.tab_right).clicked(this);

		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		// The share button keeps its click listener but starts hidden.
		mQ.id(R.id.fl_right1).getView().setVisibility(View.INVISIBLE);
		initData();
		if (currentTab == 0) {
			clickedLeft = true;
			mQ.id(R.id.tab_left).getTextView().setTextColor(getResources().getColor(R.color.white));
			mQ.id(R.id.tab_left).getView().setBackgroundResource(R.drawable.header_food_tab_left_new);
			mQ.id(R.id.tab_right).getView().setBackgroundDrawable(null);
			mQ.id(R.id.tab_right).getTextView().setTextColor(getResources().getColor(R.color.head_bg_color));
			myScrollView.setVisibility(View.VISIBLE);
			myVideoScrollView.setVisibility(View.GONE);
			currentTab = 0;
			// The Handler is created on the main thread, so the delayed load and loadMoreImages
			// run on the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imagesList = mDB.getImageWallsByPoiId(spotId, 1);
					myScrollView.loadMoreImages(getWallImage(imagesList));
					isLoading = false;
				}
			}, 1000);

		} else {
			clickedRight = true;
			((TextView) findViewById(R.id.tab_left))
					.setTextColor(getResources().getColor(R.color.head_bg_color));
			mQ.id(R.id.tab_left).getView().setBackgroundDrawable(null);
			mQ.id(R.id.tab_right).getView()
					.setBackgroundResource(R.drawable.header_food_tab_right_new);
			((TextView) findViewById(R.id.tab_right)).setTextColor(getResources()
					.getColor(R.color.white));
			myScrollView.setVisibility(View.GONE);
			myVideoScrollView.setVisibility(View.VISIBLE);

			currentTab = 1;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imagesList = mDB.getImageWallsByPoiId(spotId, 2);
					myVideoScrollView.loadMoreImages(getWallImage(imagesList));
					isLoading = false;
				}
			}, 1000);

		}
		share=new Share(PhotoWallActivity.this);
	}

	/**
	 * Shows the loading toast and raises isLoading; it fetches nothing itself. MyScrollView's
	 * handler also calls it when a wall is scrolled to the bottom.
	 */
	public void initData() {
		Toast.makeText(PhotoWallActivity.this, "正在加载...", Toast.LENGTH_SHORT).show();
		if (!isLoading) {
			isLoading = true;
		}
	}
	/**
	 * Width, height and file type arrive as strings and go through Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException. Null or empty input yields an empty list,
	 * which loadMoreImages turns into the bottom-reached toast.
	 */
	private ArrayList<WallImage> getWallImage(ArrayList<Image> images) {
		ArrayList<WallImage> mWallImages = new ArrayList<WallImage>();
		if (images == null || images.size() <= 0){
			return mWallImages;
		}
		for (Image mImage : images) {
			WallImage wallImage = new WallImage();
			wallImage.setName(mImage.getName());
			wallImage.setUrl(mImage.getUrl());
			wallImage.setThumpUrl(mImage.getThumbnailUrl());
			wallImage.setWidth(Integer.parseInt(mImage.getWidth()));
			wallImage.setHeight(Integer.parseInt(mImage.getHeight()));
			wallImage.setType(Integer.parseInt(mImage.getFileType()));
			mWallImages.add(wallImage);
		}
		return mWallImages;
	}
	public void getImageResult(String url, JSONObject result,
			AjaxStatus stat) {
		mWallImages.addAll(parseWallImage(result));
		// The JSON is parsed a second time, so the wall gets its own list rather than the one
		// appended to the static field.
		myScrollView.loadMoreImages(parseWallImage(result));
		isLoading = false;
	}

	public void getVideoResult(String url, JSONObject result,
			AjaxStatus stat) {
		mWallVideos.addAll(parseWallImage(result));
		myVideoScrollView.loadMoreImages(parseWallImage(result));
		isLoading = false;
	}

	/**
	 * Missing fields fall back to the optInt/optString defaults of 0 or empty. A missing "Result"
	 * array or any other exception is swallowed, and the entries parsed so far are returned. No
	 * type is read here.
	 */
	private ArrayList<WallImage> parseWallImage(JSONObject result) {
		ArrayList<WallImage> tempArrayList = new ArrayList<WallImage>();
		try {
			JSONArray resultArr = result.getJSONArray("Result");

			for (int i = 0; i < resultArr.length(); i++) {
				JSONObject singleObj = resultArr.getJSONObject(i);
				WallImage image = new WallImage();
				image.setHeight(singleObj.optInt("Height"));
				image.setWidth(singleObj.optInt("Width"));
				image.setThumpUrl(singleObj.optString("ThumbUrl"));
				image.setUrl(singleObj.optString("LocalUrl"));
				image.setName(singleObj.optString("NAME"));
				tempArrayList.add(image);
			}
		} catch (Exception e) {
		}
		return tempArrayList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.fl_right1:
			// Sharing needs a non-empty shareUrl; otherwise the user is asked to pick an item
			// first.
			if(shareUrl!=null&&!TextUtils.isEmpty(shareUrl)){
				share.showShare(false, null, shareName, shareUrl);
			}else{
				MakeToast("请选择需要分享的图片或视频");
			}
			break;
		case R.id.tab_left:
			mQ.id(R.id.tab_left).getTextView().setTextColor(getResources().getColor(R.color.white));
			mQ.id(R.id.tab_left).getView().setBackgroundResource(R.drawable.header_food_tab_left_new);
			mQ.id(R.id.tab_right).getView().setBackgroundDrawable(null);
			mQ.id(R.id.tab_right).getTextView()
					.setTextColor(getResources().getColor(R.color.head_bg_color));
			myScrollView.setVisibility(View.VISIBLE);
			myVideoScrollView.setVisibility(View.GONE);
			// Loads only on the first visit to this tab, after 500 ms. Later taps only switch
			// visibility.
			if (!clickedLeft) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imagesList = mDB.getImageWallsByPoiId(spotId, 1);
						myScrollView.loadMoreImages(getWallImage(imagesList));
					}
				}, 500);
			}

			clickedLeft = true;
			currentTab = 0;
			break;
		case R.id.tab_right:
			((TextView) findViewById(R.id.tab_left)).setTextColor(getResources().getColor(
					R.color.head_bg_color));
			mQ.id(R.id.tab_left).getView().setBackgroundDrawable(null);
			mQ.id(R.id.tab_right).getView()
					.setBackgroundResource(R.drawable.header_food_tab_right_new);
			((TextView) findViewById(R.id.tab_right)).setTextColor(getResources().getColor(
					R.color.white));
			myScrollView.setVisibility(View.GONE);
			myVideoScrollView.setVisibility(View.VISIBLE);
			// Same first-visit rule for the video wall, using query kind 2.
			if (!clickedRight) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imagesList = mDB.getImageWallsByPoiId(spotId, 2);
						myVideoScrollView.loadMoreImages(getWallImage(imagesList));
					}
				}, 500);
			}

			clickedRight = true;
			currentTab = 1;
			break;
		default:
			break;
		}
	}

}
