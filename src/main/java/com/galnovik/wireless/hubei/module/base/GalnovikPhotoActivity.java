/*
 * Full-screen pager over a list of picture names passed in the intent. One page is built up front
 * for each name: a frame holding the picture with a centred progress label on top. The pager only
 * attaches and detaches these prebuilt views. When a page is selected, showPhoto updates the title
 * and asks PhotoLoader to load that name, routing the loader's progress and final bitmap back into
 * that page.
 */
package com.galnovik.wireless.hubei.module.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.consts.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右滑动查看extra "list"中的图片（图片名），当前这张显示下载进度
 */
public class GalnovikPhotoActivity extends BaseActivity {
	private List<String> urls = new ArrayList<String>();
	private List<View> pages = new ArrayList<View>();
	private ViewPager mViewPager;
	private PhotoLoader mPhotoLoader;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnovik_photo);
		// Without a "list" extra the activity keeps an empty list and shows no pages. The extra
		// must hold String elements, because the unchecked cast does not check them.
		if (getIntent().getSerializableExtra("list") != null) {
			urls = (List<String>) getIntent().getSerializableExtra("list");
		}
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// PhotoLoader keeps the pictures under APPPATH/Images
		new File(Const.APPPATH, "Images").mkdirs();
		mPhotoLoader = new PhotoLoader(mQ);
		PhotoLoader.autoIgnore = true;
		for (int i = 0; i < urls.size(); i++) {
			FrameLayout page = new FrameLayout(this);
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(R.drawable.default_pic);
			TextView progress = new TextView(this);
			progress.setTextColor(0xffffffff);
			// Child order matters: index 0 is the image and index 1 the progress label, and
			// showPhoto reaches both through getChildAt.
			page.addView(image, new FrameLayout.LayoutParams(-1, -1));
			page.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
			pages.add(page);
		}
		mViewPager = (ViewPager) findViewById(R.id.vp_photo);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The pages list owns the pages, and they are only moved in and out of the
				// container, so a page keeps its loaded bitmap after being scrolled away and back.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPhoto(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first photo is loaded here.
		// The empty check stops urls.get(0) from failing on an empty list.
		if (!urls.isEmpty()) {
			showPhoto(0);
		}
	}

	/** 显示第position张：标题为"序号/总数"，下载时显示进度 */
	private void showPhoto(int position) {
		// The title shows the 1-based position over the total; for example, position 2 of 5
		// pictures gives "3/5".
		mQ.id(R.id.NavigateTitle).text((position + 1) + "/" + urls.size());
		final String url = urls.get(position);
		final FrameLayout page = (FrameLayout) pages.get(position);
		PhotoLoader.currentPholintongl = url;
		mPhotoLoader.loadImg(url, new PhotoLoader.ImageCallback() {
			@Override
			public void refresh(Bitmap bm) {
				((TextView) page.getChildAt(1)).setText("");
				// A null bitmap only clears the progress label and leaves the default picture in
				// place.
				if (bm != null) {
					((ImageView) page.getChildAt(0)).setImageBitmap(bm);
				}
			}

			@Override
			public void refresh(String url, int progress) {
				((TextView) page.getChildAt(1)).setText(progress + "%");
			}
		});
	}
}
