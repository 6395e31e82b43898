/*
 * Shows one scenic spot's detail screen: an image carousel with dot indicators, an intro section
 * with a voice clip, a comment list loaded eight at a time, comment posting, and sharing. onCreate
 * picks the spot from HandMapManager.spotList by the "index" extra, then initView binds the views
 * and initData builds the carousel pages. Network replies arrive in handlers whose names match the
 * strings passed to sendRequest, and each handler compares the reply URL with the URL it stored.
 * mDataList holds every loaded comment, and its size decides which page "load more" asks for next.
 * ShareSDK is started in onCreate and stopped in onDestroy; share outcomes come back through the
 * PlatformActionListener methods.
 */
package com.galnovik.wireless.hubei.module.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.tour.R;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Comments;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.main.HandMapManager;
import com.galnovik.wireless.hubei.util.DateTimeTool;
import com.galnovik.wireless.hubei.widget.CustomerScrollView;
import com.galnovik.wireless.hubei.widget.PlayMusicView;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneSpotDetailActivity extends BaseActivity implements  View.OnClickListener, 
            ViewPager.OnPageChangeListener, PlatformActionListener {
    
    /**
     * The spot shown on this screen. It is set only from a non-negative "index" extra, and almost
     * every method reads it.
     */
    private SceneSpot mSceneSpot;
    
    private ViewPager mViewPager;
    private LinearLayout mMainSpotContainer;
    private List<View> mViews;
    /**
     * One dot per carousel page, in the same order as mViews, so a page position is also a dot
     * index.
     */
    private ImageView[] mDots;          // 图片导航员
    /**
     * Position of the dot that is currently highlighted. It starts at 0, which matches the dot
     * that initDots highlights first.
     */
    private int mCurIndex;    // 当前轮播项目
    
    private TextView mSpotComment;
    private TextView mSpotIntro;
    private EditText editTextComment;
    
    private PlayMusicView mMusicView;
    
    private LinearLayout mSceneDetail; // 详情主界面
    private LinearLayout mVoicePlay;
    private LinearLayout mCommentList; // 评论列表
    
    /**
     * URL of the first-page comment request. getCommentList ignores any reply whose URL does not
     * match this one.
     */
    private String getCommentUrl = "";
    /**
     * URL of the latest load-more request. upMoreCommentList matches replies against it, so a
     * reply to an older request is dropped.
     */
    private String upMoreUrl = "";
    /**
     * Comments already added to mCommentList, in display order. Its size gives the next page
     * number and how many entries to skip.
     */
    private List<Comments> mDataList = new ArrayList<Comments>();
    
    private PullToRefreshScrollView mPullRefreshScrollView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.scene_detail);
        
     // 初始化 ShareSDK
        ShareSDK.initSDK(SceneSpotDetailActivity.this);
        
        // -1 is the default when the extra is missing. Only a value of 0 or more selects a spot.
        int index = getIntent().getIntExtra("index", -1);
        
        if(index>=0){
            mSceneSpot = HandMapManager.spotList.get(index);
        }
        
        // initView must run first, because initData uses mViewPager and mMainSpotContainer, which
        // initView looks up.
        initView();
        initData();
        
    }
    
    private void initView() {
        
        mViewPager = (ViewPager)mQ.id(R.id.main_viewpager).getView();
        mViewPager.setOnPageChangeListener(this);
        mMainSpotContainer = (LinearLayout)mQ.id(R.id.spot_container).getView();
        
        mQ.id(R.id.scene_spot_comment).clicked(this);
        mQ.id(R.id.scene_spot_intro).clicked(this);
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateright).background(R.drawable.icon_share);
        mQ.id(R.id.Navigateright).clicked(this);
        
        mQ.id(R.id.NavigateTitle).text(mSceneSpot.getName());
        mQ.id(R.id.spot_detail_message).text(mSceneSpot.getIntroduce());
        mQ.id(R.id.publish_comment_btn).clicked(this);
        
        mMusicView = (PlayMusicView)mQ.id(R.id.music_view).getView();

        RelativeLayout imageContainer = (RelativeLayout) mQ.id(R.id.spot_image_container).getView();
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The image area spans the full width and one third of the height. For example, a
        // 1080x1920 display gives a 1080x640 container.
        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(height*1.0f/3)));
        
        // 更多评论scroll
        mPullRefreshScrollView = (PullToRefreshScrollView)mQ.id(R.id.scene_refresh_scroll).getView();
        // Pull-to-refresh stays off while the intro tab shows. It is turned on only when the
        // comment tab is picked.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        mCommentList = (LinearLayout)mQ.id(R.id.ll_scene_comment).getView();
        mVoicePlay = (LinearLayout)mQ.id(R.id.ll_voice_play).getView();
        mSceneDetail = (LinearLayout)mQ.id(R.id.ll_scene_spot).getView();
        
        mSpotIntro = mQ.id(R.id.scene_spot_intro).getTextView();
        mSpotComment = mQ.id(R.id.scene_spot_comment).getTextView();
        editTextComment = (EditText)findViewById(R.id.publish_comment_edit_text);
        
    }
    
    /**
     * Builds one carousel page per spot image, in list order. With no images, no adapter is set
     * and mDots stays unset.
     */
    private void initData() {
        mViews = new ArrayList<View>();
        List<Image> imageList = mSceneSpot.getImages();
        if(imageList!=null&&imageList.size()>0){
            for(int i=0; i<imageList.size(); i++){
                // Each page is inflated on its own, and its picture is set before the page is
                // stored, so page i always shows imageList item i.
                View view = getLayoutInflater().inflate(R.layout.demo_page_item, null);
                mQ.recycle(view);
                mImageLoader.setImageView(mQ.id(R.id.pictorial_item), imageList.get(i).getUrl());
                mViews.add(view);
            }
            mViewPager.setAdapter(new ImagePagerAdapter(mViews));
            initDots();
        }
    }
    
    /**
     * Adds one 12x12 dot per page, with 5-pixel margins on the left and right. Only the first dot
     * gets the focused background.
     */
    private void initDots(){
        mDots = new ImageView[mViews.size()];
        
        for(int i=0; i<mViews.size(); i++){
            
            ImageView imageView = new ImageView(this);
            
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(12, 12);
            margin.setMargins(5, 0, 5, 0);
            
            imageView.setLayoutParams(new LinearLayout.LayoutParams(margin));
            mDots[i] = imageView;
            
            if(i==0){
                mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }else{
                mDots[i].setBackgroundResource(R.drawable.page_indicator);
            }
            mMainSpotContainer.addView(mDots[i]);
        }
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.Navigateleft:
            finish();
            break;
        case R.id.Navigateright:
            showShare(false, null);
            break;
            
        case R.id.publish_comment_btn:
            // Posting needs a logged-in user. Otherwise the login screen opens and the typed text
            // stays in the box.
            if(getUserLoginState()){
                /**
                 * 发表评论
                 */
                final String commenttext = editTextComment.getText().toString();
                if(TextUtils.isEmpty(commenttext)){
                    MakeToast(getString(R.string.comment_error));
                } else {
                    // The request body links the comment to this spot's id and to the current
                    // user's id. The reply goes to addCommentResult.
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("ReferenceId", mSceneSpot.getId());
                    param.put("Details", commenttext);
                    param.put("CreateUserId", UserInfo.getInstance().getId());
                    sendRequest(UrlSource.getCommentSceneUrl(), param, "addCommentResult");
                    // Hides the keyboard once the request is sent. The text is cleared only after
                    // the server reports success.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextComment.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            } else {
                Intent i = new Intent(SceneSpotDetailActivity.this, LoginActivity.class);
                startActivity(i);
            }
            
            break;
            
        case R.id.scene_spot_intro:
           // The intro tab shows the voice and detail sections, hides the comments, turns
           // pull-to-refresh off and highlights its own label.
           mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
           mVoicePlay.setVisibility(View.VISIBLE);
           mSceneDetail.setVisibility(View.VISIBLE);
           mCommentList.setVisibility(View.GONE);
           mSpotIntro.setTextColor(getResources().getColor(R.color.user_tab_selected));
           mSpotComment.setTextColor(getResources().getColor(R.color.scene_tab_text_n));
            break;
        case R.id.scene_spot_comment:
            // The comment tab lets the user pull up from the bottom to load more, and hides the
            // intro sections.
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mVoicePlay.setVisibility(View.GONE);
            mSceneDetail.setVisibility(View.GONE);
            mCommentList.setVisibility(View.VISIBLE);
            mSpotIntro.setTextColor(getResources().getColor(R.color.scene_tab_text_n));
            mSpotComment.setTextColor(getResources().getColor(R.color.user_tab_selected));
            // The first page of 8 is fetched only while no comments are loaded, so switching tabs
            // again does not request it a second time.
            if(mDataList.size() == 0){
                getCommentUrl = UrlSource.getSceneCommentList(mSceneSpot.getId(), 8, 1);
                sendRequest(getCommentUrl, null, "getCommentList");
            }
            mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomerScrollView>() {

                @Override
                public void onRefresh(PullToRefreshBase<CustomerScrollView> refreshView) {
                    // The page number is size/8 + 1. With 8 comments loaded it asks for page 2.
                    // With 11 loaded it also asks for page 2, because that page was only partly
                    // filled, and upMoreCommentList then skips the 3 entries already shown.
                    upMoreUrl = UrlSource.getSceneCommentList(mSceneSpot.getId(), 8, mDataList.size()/8+1);
                    sendRequest(upMoreUrl, null, "upMoreCommentList");
                }
            });
            
        // The comment case has no break, so it falls into default, which only breaks.
        default:
            break;
        }
    }

    /**
     * 选择分享平台
     */
    private void showShare(boolean silent, String platform) {
        OnekeyShare oks = new OnekeyShare();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        oks.setTitle(mSceneSpot.getName());
        // 分享文本
        String text = String.format(getString(R.string.share_text), mSceneSpot.getName());
        oks.setText(text);
        // 分享网络图片
        if(mSceneSpot.getImages() != null && mSceneSpot.getImages().size()>0){
            // Only the first image is shared. Its stored URL is added after a fixed media host
            // prefix.
            oks.setImageUrl("http://media.example/" + mSceneSpot.getImages().get(0).getUrl());
        }
        // 分享链接
        oks.setUrl("http://www.site.example/");
        oks.setVenueName(mSceneSpot.getName());
        oks.setVenueDescription(mSceneSpot.getIntroduce());
         // 设置地理位置
        oks.setLatitude(mSceneSpot.getLatitude());
        oks.setLongitude(mSceneSpot.getLongitude());
        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setCallback(this);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 获取评论列表
     * 
     * @param url
     * @param result
     * @param status
     */
    public void getCommentList(String url, JSONObject result, AjaxStatus status ) {
        // Only a reply to the stored first-page URL is handled. A null result means the request
        // failed, and the user sees the network error toast.
        if(url.equals(getCommentUrl)){
            if(result != null){
                JSONArray commentArray = result.optJSONArray("Result");
                // A non-empty Result array replaces mDataList and adds one row per valid object.
                // An absent or empty array changes nothing.
                if (commentArray!=null&&commentArray.length() > 0) {
                    mDataList.clear();
                    for(int i=0; i<commentArray.length(); i++){
                        JSONObject commentObj = commentArray.optJSONObject(i);
                        if(commentObj != null){
                            Comments comment = new Comments(commentObj);
                            mDataList.add(comment);
                            fillCommentList(comment);
                        }
                    }
                }
            }else{
                MakeToast("网络不给力！");
            }
        }
    }
    
    /**
     * 更多评论
     * 
     * @param url
     * @param result
     * @param status
     */
    public void upMoreCommentList(String url, JSONObject result, AjaxStatus status ) {
        if(url.equals(upMoreUrl)){
            if(result!=null){
                // Number of entries from the last partly filled page that are already shown. These
                // are skipped when the same page comes back. For example, 11 loaded gives 3; 16
                // loaded gives 0.
                int ignoreIndex= mDataList.size()%8;
                JSONArray commentArray = result.optJSONArray("Result");
                // If the page returns no more entries than those already shown, nothing is new.
                // For example, with 11 loaded, page 2 returning 3 entries shows the end-of-list
                // toast.
                if(commentArray!=null&&ignoreIndex == commentArray.length()){
                    MakeToast(getString(R.string.up_to_end));
                }
                if (commentArray!=null&&commentArray.length() > 0) {
                    for(int i=0; i<commentArray.length(); i++){
                        JSONObject commentObj = commentArray.optJSONObject(i);
                        // Entries before ignoreIndex are duplicates of rows already shown, so only
                        // the later ones are added.
                        if(commentObj != null&&i>=ignoreIndex){
                            Comments comment = new Comments(commentObj);
                            mDataList.add(comment);
                            fillCommentList(comment);
                        }
                    }
                }
            }else{
                MakeToast("网络不给力！");
            }
            // Runs for every matching reply, including a failed one, so the pull indicator always
            // resets.
            mPullRefreshScrollView.onRefreshComplete();
        }
    }
    
    
    /**
     * 添加评论内容后返回结果
     * @param url
     * @param result
     * @param status
     */
    public void addCommentResult(String url, JSONObject result,
            AjaxStatus status) {
        if(result != null){
            // Server code 1 means the comment was saved, and the input is cleared. Any other code
            // shows the failure toast and keeps the text.
            if(url.equals(UrlSource.getCommentSceneUrl())){
                if(result.optInt("Code") == 1){
                    MakeToast(getString(R.string.comment_success));
                    editTextComment.setText("");
                }else{
                    MakeToast(getString(R.string.comment_fail));
                }
            }
            
        }else{
            MakeToast("网络不给力！");
        }
    }
    
    // 填充评论列表
    private void fillCommentList(Comments comment){
        // Inflates one comment row and adds it to the end of mCommentList, so rows appear in the
        // order this method is called.
        View child = getLayoutInflater().inflate(R.layout.scene_comment_item, null);
        mQ.recycle(child);
        mQ.id(R.id.comment_text).text(comment.getDetails());
        // Gender 1 uses the woman placeholder picture; any other value uses the man placeholder.
        // The placeholder is passed with the portrait URL.
        if(comment.getGender() == 1) {
            mImageLoader.setImageView(mQ.id(R.id.user_pic), comment.getPortraitUrl(), R.drawable.woman);
        }else{
            mImageLoader.setImageView(mQ.id(R.id.user_pic), comment.getPortraitUrl(), R.drawable.man);
        }
        // Falls back to the hidden account name when the nickname is empty.
        if(TextUtils.isEmpty(comment.getNickName())){
            mQ.id(R.id.user_name).text(comment.getUserHideAccount());
        }else{
            mQ.id(R.id.user_name).text(comment.getNickName());
        }
        mQ.id(R.id.publish_time).text(DateTimeTool.formatDate(comment.getCreateTime()));
        mCommentList.addView(child);
    }

    /**
     * 播放声音片段
     */
    @Override
    public void AfterMusicOn() {
        if(mSceneSpot.getVoices().size()>0){
            mMusicView.setVisibility(View.VISIBLE);
            mMusicView.setMusic(SceneSpotDetailActivity.this, mSceneSpot.getVoices().get(0).getVoiceAddress());
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.bottomMargin = 0;
            findViewById(R.id.spot_bottom_line).setLayoutParams(params);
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
        // The bounds check keeps the dot index in range. Reselecting the current page changes
        // nothing. Otherwise the new dot is highlighted and the old one reset before mCurIndex is
        // updated.
        if (arg0 >= 0 && arg0 < mDots.length && mCurIndex != arg0) {
            mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
            mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);

            mCurIndex = arg0;
        }
    }

    /**
     * Serves the prebuilt page views, adding and removing the same instances, so no page is
     * inflated again while swiping.
     */
    class ImagePagerAdapter extends PagerAdapter{
        
        private List<View> mViews;
        
        public ImagePagerAdapter(List<View> views){
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return v == obj;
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
    
    @Override
    protected void onDestroy() {
        // Releases only the first voice clip, which is the one AfterMusicOn plays.
        if (mSceneSpot.getVoices().size() > 0) {
            mMusicView.release(mSceneSpot.getVoices().get(0).getVoiceAddress());
        }
        // 结束分享
        ShareSDK.stopSDK(SceneSpotDetailActivity.this);
        super.onDestroy();
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Share dialog callbacks. Each one only shows a toast for cancel, success or failure.
        MakeToast(getString(R.string.share_canceled));
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        MakeToast(getString(R.string.share_completed));
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        MakeToast(getString(R.string.share_failed));
    }
}
