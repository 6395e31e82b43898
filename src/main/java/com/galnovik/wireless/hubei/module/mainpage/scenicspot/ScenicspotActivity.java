/*
 * Shows the detail screen for a single SceneSpot passed in as the serializable "Spot" extra. It
 * holds an image pager with dot indicators and a caption, the name and introduction, an audio
 * guide in a PlayMusicView, and a comment count that is fetched again on every resume. onCreate
 * runs initTitle, then initView (which ends by calling initData, which builds the pages and calls
 * initDots), then initContent. The title-bar, correction and comment buttons are dispatched by the
 * activity's own onClick. A receiver registered in onStart and unregistered in onStop stops the
 * inherited mMusicService when a call goes out or the phone state changes.
 */
package com.galnovik.wireless.hubei.module.mainpage.scenicspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.tour.R;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Voice;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.Share;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.CustomerScrollView;
import com.galnovik.wireless.hubei.widget.PlayMusicView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScenicspotActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private PlayMusicView musicView;
    private SceneSpot mSceneSpot;
    private List<Image> mImageList;
    private LinearLayout mMainSpotContainer;
    private List<View> mViews;
    /**
     * There is one dot per pager page, and mCurIndex is the page whose dot currently shows as
     * focused; both start at page 0.
     */
    private ImageView[] mDots;
    private int mCurIndex;

    private TextView tv_jiucuo;

    private CustomerScrollView scrollView;

    private RelativeLayout public_header;
    private TextView mMainName;

    private Share<SceneSpot> share = null;
    private PhoneStatReceiver mPhoneStateReceiver;
    private ImageLoader mImageLoader;

    private List<Voice> voiceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenicspot);

        // The caller must supply the "Spot" extra; without it, mSceneSpot is null and the next
        // lines fail.
        mSceneSpot = (SceneSpot) getIntent().getSerializableExtra("Spot");
        share = new Share<SceneSpot>(this, mSceneSpot);
        voiceList = mSceneSpot.getVoices();

        initTitle();
        initView();
        initContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //register receiver
        mPhoneStateReceiver = new PhoneStatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mPhoneStateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        //unregister receiver
        if (mPhoneStateReceiver != null) {
            ScenicspotActivity.this.unregisterReceiver(mPhoneStateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both paging arguments are 0. The last argument names the getCommentSize method below,
        // whose (url, JSONObject, AjaxStatus) shape fits an Android Query callback, so renaming
        // that method means changing this string too.
        sendRequest(UrlSource.getListByPage(mSceneSpot.getId(), 0, 0), null, "getCommentSize");
    }

    @Override
    public void AfterMusicOn() {
        if (mSceneSpot.getVoices().size() > 0) {
            musicView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mSceneSpot.getVoices().get(0).getVoiceAddress()))
                musicView.setMusic(this, mSceneSpot.getVoices().get(0).getVoiceAddress());
        } else {
            musicView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The release uses the first voice's address, which matches the track AfterMusicOn set,
        // and it is skipped when there are no voices.
        if(mSceneSpot.getVoices().size() > 0)
        musicView.release(mSceneSpot.getVoices().get(0).getVoiceAddress());
        super.onDestroy();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setOnPageChangeListener(this);

        scrollView = (CustomerScrollView) findViewById(R.id.scenicspot_scrollview);
        musicView = (PlayMusicView) findViewById(R.id.music_view);
        public_header = (RelativeLayout) findViewById(R.id.public_header);
        mMainName = (TextView) findViewById(R.id.main_name);
        mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);
        tv_jiucuo = (TextView)findViewById(R.id.tv_jiucuo);
        tv_jiucuo.setOnClickListener(this);
        RelativeLayout imageContainer = (RelativeLayout)findViewById(R.id.main_image_page);
        // The image area takes the full screen width and 1.3/3 of the height. For example, a
        // 1920-pixel-high display gives (int)(1920 * 1.3 / 3) = 832.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (height * 1.3f / 3));
        imageContainer.setLayoutParams(params);

        // This must run after the lookups above, because initData and initDots use mViewPager,
        // mMainName and mMainSpotContainer.
        initData();
    }
    private void initData() {
        mImageList = mSceneSpot.getImages();
        mViews = new ArrayList<View>();

        // This separate query is re-targeted at each inflated page, so the activity's mQ stays
        // bound to the main layout.
        MyQuery mQuery = new MyQuery(this);
        mImageLoader = new ImageLoader(mQuery);

        // With no images, the pager gets no adapter and no dots are built, so mDots stays null and
        // iv_default stays visible.
        if (mImageList != null && mImageList.size() > 0) {
            mMainName.setText(mImageList.get(0).getName());
            mQ.id(R.id.iv_default).visibility(View.GONE);
            for (int i = 0; i < mImageList.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
                view.findViewById(R.id.ll_bottom).setBackground(null);
                mQuery.recycle(view);

                mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), mImageList.get(i).getThumbnailUrl());

                // Clicking any page opens the photo screen with every non-empty thumbnail URL in
                // list order, not just the clicked one.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (Image image : mImageList) {
                            if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
                                urlList.add(image.getThumbnailUrl());
                            }
                        }
                        startActivity(new Intent(ScenicspotActivity.this, GalnovikPhotoActivity.class).putExtra("list", urlList));
                    }
                });

                mViews.add(view);
            }
            mViewPager.setAdapter(new ImagePagerAdapter(mViews));
            initDots();
        }
    }

    private void initDots() {
        mDots = new ImageView[mViews.size()];
        for (int i = 0, len = mViews.size(); i < len; i++) {
            ImageView iv = new ImageView(this);
            // Each dot is 12 by 12 pixels with a 5-pixel margin on each side. Dot 0 starts focused
            // to match the initial mCurIndex of 0.
            LinearLayout.MarginLayoutParams params = new LinearLayout.MarginLayoutParams(12, 12);
            params.setMargins(5, 0, 5, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params);
            iv.setLayoutParams(layoutParams);
            mDots[i] = iv;
            if (i == 0) {
                mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                mDots[i].setBackgroundResource(R.drawable.page_indicator);
            }
            mMainSpotContainer.addView(mDots[i]);
        }
    }

    /**
     * Pages are built up front. instantiateItem adds the stored view and returns it as the page
     * key, so isViewFromObject can compare by identity and destroyItem only needs to detach the
     * view.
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
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object obj) {
            container.removeView(mViews.get(pos));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            container.addView(mViews.get(pos));
            return mViews.get(pos);
        }

    }

    public void getCommentSize(String url, JSONObject json, AjaxStatus status) {
        // A null JSON response shows a toast. Otherwise TotalCount is read with optInt, so a
        // missing field counts as 0; a count of 12 shows as "12人评论".
        if (json == null) {
            MakeToast("网络不给力！");
        } else {
            int commentSize = Integer.valueOf(json.optInt("TotalCount"));
            mQ.id(R.id.comment_size).text(String.valueOf(commentSize) + "人评论");
        }
    }

    private void initTitle() {
        // Both side buttons are shown; the right one gets the zf_icon background and opens sharing
        // through onClick.
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateright).background(R.drawable.zf_icon);
        mQ.id(R.id.NavigateTitle).text("景点");

        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.Navigateright).clicked(this);
    }

    private void initContent() {
        mQ.id(R.id.scenicspot_name).text(mSceneSpot.getName());
        mQ.id(R.id.scenicspot_introduce).text(mSceneSpot.getIntroduce());
        // The opening-time and price fields are always set to empty text.
        mQ.id(R.id.spot_open_time).text("");
        mQ.id(R.id.spot_price).text("");
        mQ.id(R.id.scenicspot_comment).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                finish();
                break;
            case R.id.Navigateright:
                share.showShare(false, null);
                break;
            case R.id.tv_jiucuo:
                // The type goes out as the string "2" along with the spot's id and name.
                startActivity(new Intent(this, JiucuoActivity.class)
                        .putExtra("type", "2")
                        .putExtra("objectId", mSceneSpot.getId())
                        .putExtra("name", mSceneSpot.getName()));
                break;
            case R.id.scenicspot_comment:
                startActivity(new Intent(this, MainCommentActivity.class).putExtra("poiId", mSceneSpot.getId()));
                break;
            default:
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
    public void onPageSelected(int pos) {
        // The index is checked against the dot array before use. When the page changes, the new
        // dot is focused, the old one is reset, and the caption is taken from the image at the
        // same index.
        if (pos >= 0 && pos < mDots.length) {
            if (mCurIndex != pos) {
                mDots[pos].setBackgroundResource(R.drawable.page_indicator_focused);
                mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
                mCurIndex = pos;
                mMainName.setText(mImageList.get(pos).getName());
            }
        }
    }

    /**
     * 拨出电话或电话状态变化时停止播放音乐的广播接收器
     */
    public class PhoneStatReceiver extends BroadcastReceiver {

        /**
         * Both branches do the same thing, and the filter registered in onStart delivers only
         * these two actions.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("------------------->", "PhoneStatReceiver");
            // 拨出电话
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                mMusicService.stop();
            } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
              mMusicService.stop();
            }
        }

    }


}
