/*
 * Shows a swipeable set of full-screen pictures passed in the intent, with dot indicators and a
 * countdown label, then hands off to the main tab screen. onCreate reads the "pics" list, wires
 * the views and the optional detail link in initViews, starts a background timer thread, and
 * builds one page view and one dot per picture in initData. The timer thread posts messages to
 * mHandler: what 0 ticks the countdown label and what 1 opens MainTabActivity. The isOperate and
 * stopCount flags are shared between the UI callbacks and the timer. Swiping or tapping the link
 * sets isOperate so the timer won't navigate, while the enter button and the last-page callback
 * set stopCount to end the loop.
 */
package com.galnovik.wireless.hubei.module.pictorial;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.mainpage.WebActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PictorialActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private List<View> mViews;
	private LinearLayout mDotsContainer;
	private MyViewPager mViewPager;
	private TextView mEnterBtn;
	/**
	 * One indicator per page, in the same order as mViews; mCurIndex is the index of the focused
	 * one.
	 */
	private ImageView[] mDots;
	private int mCurIndex;
	private TextView tv_time;
	private ImageView iv_xiangqing_anim;
	private LinearLayout ll_xiangqing;
	/**
	 * Set once the user swipes, opens the link or reaches the end; the timer checks it before
	 * opening the main screen itself.
	 */
	private boolean isOperate;
	private ArrayList<Pictorial> pics = new ArrayList<Pictorial>();

	/**
	 * Created with no looper argument, so it runs on the creating (main) thread and may touch
	 * views for the timer thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Reads only the first character of the label as the seconds left, so "3秒" becomes
				// "2秒". Once that character is 0 the label is hidden, so the count must stay a
				// single digit.
				if (Integer.parseInt(tv_time.getText().toString()
						.substring(0, 1)) != 0) {
					tv_time.setText(Integer.parseInt(tv_time.getText()
							.toString().substring(0, 1))
							- 1 + "秒");
				} else {
					tv_time.setVisibility(View.GONE);
				}

				break;
			case 1:
				Intent intent = new Intent(PictorialActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Link opened by the detail button; it keeps the last selected page's non-empty webUrl.
	 */
	private String webUrl = "";
	private boolean stopCount = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pictorial);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// initViews reads pics.get(0), so the caller must pass a non-empty "pics" list; a missing
		// or empty list throws there.
		pics = getIntent().getParcelableArrayListExtra("pics");
		initViews();
		// The timer starts before the pages exist; its messages only touch tv_time and navigation,
		// so it does not depend on initData.
		new Thread(new TimePictorialListener()).start();
		initData();
	}

	private void initData() {
		mViews = new ArrayList<View>();
		MyQuery mQuery = new MyQuery(this);
		ImageLoader mImageLoader = new ImageLoader(mQuery);
		for (Pictorial p : pics) {
			View view = getLayoutInflater().inflate(R.layout.demo_page_item,
					null);
			mQuery.recycle(view);
			mImageLoader.setImageView(mQuery.id(R.id.pictorial_item),
					p.url, R.drawable.start_page);
			mViews.add(view);
		}

		// Dots are built from the same mViews list, so the dot count always equals the page count.
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		initDots();
	}

	private void initViews() {
		isOperate = false;
		mDotsContainer = (LinearLayout) findViewById(R.id.dots_container);
		mViewPager = (MyViewPager) findViewById(R.id.show_pictorial);
		mEnterBtn = (TextView) findViewById(R.id.btn_enter_in);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_xiangqing_anim = (ImageView) findViewById(R.id.iv_xiangqing_anim);
		ll_xiangqing = (LinearLayout) findViewById(R.id.ll_xiangqing);
		AnimationDrawable anim = (AnimationDrawable) iv_xiangqing_anim
				.getBackground();
		anim.start();
		mEnterBtn.setOnClickListener(this);
		ll_xiangqing.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		// Leaving through this callback sets both flags: stopCount ends the timer loop and
		// isOperate stops it posting a second navigation.
		mViewPager.onIsLast(new onLastListener() {

			@Override
			public void doSomething() {
				stopCount = true;
				isOperate = true;
				Intent intent = new Intent(PictorialActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The detail link starts out matching the first picture and is hidden if that picture has
		// no webUrl.
		if (TextUtils.isEmpty(pics.get(0).webUrl)) {
			ll_xiangqing.setVisibility(View.GONE);
		}
		webUrl = pics.get(0).webUrl;
	}

	private void initDots() {
		mDots = new ImageView[mViews.size()];

		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(this);

			// Each dot is 12x12 px with 5 px on the left and right, so n pages take n*22 px of row
			// width.
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));

			mDots[i] = imageView;

			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			mDotsContainer.addView(mDots[i]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// The range check guards mDots, and the inequality skips reselecting the same page.
		// mCurIndex starts at 0, matching the dot focused in initDots.
		if (position >= 0 && position < mDots.length && mCurIndex != position) {
			mDots[position]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

			mCurIndex = position;
		}
		// Any page change counts as interaction, so the timer will no longer open the main screen
		// on its own, and the countdown disappears.
		isOperate = true;
		tv_time.setVisibility(View.GONE);

		Pictorial p = pics.get(position);
		// A page without webUrl hides and disables the link but leaves webUrl holding the earlier
		// page's link.
		if (TextUtils.isEmpty(p.webUrl)) {
			ll_xiangqing.setVisibility(View.GONE);
			ll_xiangqing.setEnabled(false);
		} else {
			ll_xiangqing.setVisibility(View.VISIBLE);
			ll_xiangqing.setEnabled(true);
			webUrl = p.webUrl;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enter_in:
			// Ends the timer loop so it cannot post a second start of MainTabActivity after this
			// one.
			stopCount = true;
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
			break;
		case R.id.ll_xiangqing:
			// Only isOperate is set, so the timer keeps ticking until its deadline but will not
			// navigate.
			isOperate = true;
			startActivity(new Intent(this,WebActivity.class).putExtra("URL", webUrl));
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Pages are built once in initData, and the adapter attaches and detaches those same view
	 * objects. Each page's key object is therefore its view, which is why isViewFromObject
	 * compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> mViews;

		public ImagePagerAdapter(List<View> views) {
			super();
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

			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(mViews.get(position));
			return mViews.get(position);
		}

	}

	// Ticks the countdown once per second; opens the main screen after five seconds without user interaction
	class TimePictorialListener implements Runnable {

		@Override
		public void run() {
			// startTime fixes the five-second deadline; oldTime moves forward at each tick.
			long startTime = System.currentTimeMillis();
			long oldTime = System.currentTimeMillis();
			// The loop polls the clock continuously. It sends a tick every 1000 ms and ends at the
			// fifth tick, opening the main screen unless the user has interacted.
			while (true) {
				if (stopCount) {
					break;
				}
				long newTime = System.currentTimeMillis();
				if (newTime - oldTime >= 1000) {
					oldTime = newTime;
					mHandler.sendEmptyMessage(0);
					// The tick message goes out before the deadline check, so the final tick still
					// lowers the label.
					if (newTime - startTime >= 5000) {
						if (!isOperate) {
							mHandler.sendEmptyMessage(1);
						}
						break;
					}
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process at once instead of only closing this screen.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Carries one picture URL and its optional detail link through the intent.
	 */
	public static class Pictorial implements Parcelable {

		public String url;
		public String webUrl;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel p, int flag) {
			// The field order must match createFromParcel: url, then webUrl.
			p.writeString(this.url);
			p.writeString(this.webUrl);
		}

		public static final Parcelable.Creator<Pictorial> CREATOR = new Parcelable.Creator<Pictorial>() {

			public Pictorial[] newArray(int size) {
				return new Pictorial[size];
			}

			@Override
			public Pictorial createFromParcel(Parcel in) {
				Pictorial p = new Pictorial();
				p.url = in.readString();
				p.webUrl = in.readString();
				return p;
			}
		};
	}

}
