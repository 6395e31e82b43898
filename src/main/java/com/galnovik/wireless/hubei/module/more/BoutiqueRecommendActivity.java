/*
 * Builds a recommended-apps screen from two chained server requests. The first brings banner
 * entries, whose images fill a swipeable pager with a row of page dots. The second brings the
 * first page of eight apps, each added as a row with a download button. The progress dialog stays
 * up across both requests and is dismissed by the list handler, or by the banner handler when its
 * reply is null. Pulling past the end asks for the next page, and its handler appends only rows
 * not yet shown.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.AppInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.widget.CustomerScrollView;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoutiqueRecommendActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private LinearLayout mAppContainer;
	private LinearLayout mSuggestContainer;
	private List<View> mViews;
	/**
	 * Index of the page whose dot is highlighted. It starts at 0 to match the dot focused in
	 * initpointDots, and banner taps read it to pick their entry.
	 */
	private int mCurIndex;
	private ImageView[] mDots;
	/**
	 * URLs of the latest requests. Each handler compares the reply's url with the stored one and
	 * ignores replies for any other address.
	 */
	private String SuggestedListAppUrl;
	private String SuggestedAppUrl;
	/**
	 * Every list entry shown so far, in server order. Its size drives the page number and the skip
	 * count used when loading more.
	 */
	private LinkedList<AppInfo> mDataList = new LinkedList<AppInfo>();
	/**
	 * Banner entries, with one pager page and one dot per entry, in the same order.
	 */
	private ArrayList<AppInfo> AppPicList = new ArrayList<AppInfo>();
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private String SuggestedListAppMoreUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_recommend);
		initView();
		SuggestedListAppUrl = UrlSource
				.getSuggestedListAppUrl(8, 1);
		SuggestedAppUrl = UrlSource.getSuggestedAppUrl();
		showDialog("加载中……");
		// The last argument matches the name of the handler method below that receives the reply.
		// The list request is sent only once the banner reply arrives.
		sendRequest(SuggestedAppUrl, null, "SuggestedApp");
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("精品推荐");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mViewPager = (ViewPager) findViewById(R.id.appPic_viewpager);
		mViewPager.setOnPageChangeListener(this);
		mAppContainer = (LinearLayout) findViewById(R.id.spot_container);
		mSuggestContainer = (LinearLayout) findViewById(R.id.ll_suggest_container);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.suggest_refresh_scroll);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomerScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<CustomerScrollView> refreshView) {
						// Pages hold 8 entries; request the page after the last loaded one
						SuggestedListAppMoreUrl = UrlSource
								.getSuggestedListAppUrl(
										8,
										(mDataList.size()
												/ 8 ) + 1);
						sendRequest(SuggestedListAppMoreUrl, null, "downMore");
					}
				});
	}

	private void initpointData() {
		mViews = new ArrayList<View>();
		if (AppPicList != null && AppPicList.size() > 0) {
			for (int i = 0; i < AppPicList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
				// Points the following id lookups at this freshly inflated page, so pictorial_item
				// resolves inside it.
				mQ.recycle(view);
				mImageLoader.setImageView(mQ.id(R.id.pictorial_item),
						AppPicList.get(i).getAdImageIdUrl());
				// Opens the entry for the page currently selected, as tracked by onPageSelected,
				// rather than capturing the loop index.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent downloadIntent = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("http://downloads.example//" + AppPicList.get(mCurIndex).getDownUrl()));
						startActivity(downloadIntent);
					}
				});
				mViews.add(view);
			}
			// Runs only when at least one banner entry was parsed. With none, the pager gets no
			// adapter and no dots are drawn.
			mViewPager.setAdapter(new ImagePagerAdapter(mViews));
			initpointDots();
		}
	}

	private void initpointDots() {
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
			mAppContainer.addView(mDots[i]);
		}
	}

	/**
	 * Serves prebuilt page views. Each view doubles as its page key, so isViewFromObject is an
	 * identity check and destroyItem simply detaches the stored view.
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
	 * Handles the first list page. Each parsed entry is stored and rendered at once, then the
	 * pager is built from the banner entries SuggestedApp collected, and finally the dialog closes
	 * whether or not the reply was usable.
	 */
	public void SuggestedListApp(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (url.equals(SuggestedListAppUrl)) {
				try {
					JSONArray jsonArray = result.getJSONArray("Result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						if (obj != null) {
							AppInfo ainfo = new AppInfo();
							ainfo.setId(obj.optString("Id"));
							ainfo.setName(obj.optString("Name"));
							ainfo.setAdImageIdUrl(obj
									.optString("AdImageIdUrl"));
							ainfo.setIconImageUrl(obj
									.optString("IconImageUrl"));
							ainfo.setDetails(obj.optString("Details"));
							ainfo.setAppInfoId(obj.optInt("AppInfoId"));
							ainfo.setIsEnable(obj.optInt("IsEnable"));
							ainfo.setSize(obj.optInt("Size"));
							ainfo.setDownUrl(obj.optString("AndroidUrl"));
							ainfo.setCreateTime(obj.optString("CreateTime"));
							mDataList.add(ainfo);
							fillCommentList(ainfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				initpointData();
			}
		} else {
			MakeToast("网络不给力！");
		}

		dismissDialog();
	}

	private void fillCommentList(final AppInfo data) {
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.app_recommend_item, null);
		// Redirects the id lookups below to this row's views, so appname and the others resolve
		// inside this row.
		mQ.recycle(convertView);
		mImageLoader.setImageView(mQ.id(R.id.appImage),
				data.getIconImageUrl());
		mQ.id(R.id.appname).text(data.getName());
		mQ.id(R.id.appsize).text(data.getSize() + "");
		mQ.id(R.id.appdetail).text(data.getDetails());
		final String downString = data.getDownUrl();
		mQ.id(R.id.appdownload).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://downloads.example//" + downString));
				startActivity(intent);
			}
		});
		mSuggestContainer.addView(convertView);
	}

	/**
	 * Handles the banner reply, then chains the first list request. The dialog is left open for
	 * SuggestedListApp to dismiss, except when the reply is null.
	 */
	public void SuggestedApp(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (url.equals(SuggestedAppUrl)) {
				try {
					JSONArray Result = result.getJSONArray("Result");
					if (Result != null) {
						for (int i = 0; i < Result.length(); i++) {
							JSONObject obj = Result.optJSONObject(i);
							if (obj != null) {
								AppInfo appInfo = new AppInfo();
								appInfo.setAdImageIdUrl(obj
										.optString("AdImageIdUrl"));
								appInfo.setDownUrl(obj.optString("AndroidUrl"));
								AppPicList.add(appInfo);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even if parsing failed, so the list still loads alongside whatever banner
				// entries were read.
				sendRequest(SuggestedListAppUrl, null, "SuggestedListApp");
			}
		} else {
			MakeToast("网络不给力！");
			dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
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
	public void onPageSelected(int arg0) {
		// Moves the highlight from the old dot to the new one. Selecting the page that is already
		// focused changes nothing.
		if (arg0 >= 0 && arg0 < mDots.length) {
			if (mCurIndex != arg0) {
				mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
				mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
				mCurIndex = arg0;
			}
		}
	}

	/**
	 * Appends a further page. For example, with 13 entries loaded the request asked for page 2, so
	 * the first 5 items returned are already displayed and are skipped. If exactly 5 come back,
	 * nothing is new and the end-of-list toast shows.
	 */
	public void downMore(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (url.equals(SuggestedListAppMoreUrl)) {
				try {
					// Entries of a partly loaded page that are already shown
					int ignoreIndex = mDataList.size() % 8;
					JSONArray jsonArray = result.getJSONArray("Result");
					// 加载最后一页
					if(jsonArray != null && ignoreIndex == jsonArray.length() ){
						MakeToast(getString(R.string.up_to_end)); 
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						if (obj != null && i >= ignoreIndex ) {
							AppInfo ainfo = new AppInfo();
							ainfo.setId(obj.optString("Id"));
							ainfo.setName(obj.optString("Name"));
							ainfo.setAdImageIdUrl(obj
									.optString("AdImageIdUrl"));
							ainfo.setIconImageUrl(obj
									.optString("IconImageUrl"));
							ainfo.setDetails(obj.optString("Details"));
							ainfo.setAppInfoId(obj.optInt("AppInfoId"));
							ainfo.setIsEnable(obj.optInt("IsEnable"));
							ainfo.setDownUrl(obj.optString("AndroidUrl"));
							ainfo.setSize(obj.optInt("Size"));
							ainfo.setCreateTime(obj.optString("CreateTime"));
							mDataList.add(ainfo);
							fillCommentList(ainfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			MakeToast("网络不给力！");
		}
		// Always ends the pull animation, even on a null reply or a url mismatch, so the view can
		// be pulled again.
		mPullToRefreshScrollView.onRefreshComplete();
	}
}
