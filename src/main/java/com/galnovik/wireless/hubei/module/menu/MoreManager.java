/*
 * Runs the "更多" (more) screen inside the main tab activity. The constructor takes the activity's
 * current view as the root for every lookup, fills the title, sets click handlers and then calls
 * refresh() to draw the user header. onClick picks an action by view id: some rows choose an
 * activity class that is started after the switch, while others act in place (auto-voice toggle,
 * unbinding ShareSDK accounts, version check, logout). refresh() draws the header from the stored
 * login state and the UserInfo singleton, and ImageTask loads a remote portrait off the main
 * thread.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.login.ThirdLoginQQ;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.more.AboutActivity;
import com.galnovik.wireless.hubei.module.more.ChatActivity;
import com.galnovik.wireless.hubei.module.more.CollectActivity;
import com.galnovik.wireless.hubei.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.hubei.module.more.PersonalActivity;
import com.galnovik.wireless.hubei.util.Lg;

public class MoreManager implements View.OnClickListener {

    private MainTabActivity mActivity;
    private ViewGroup parent;
    private ImageView iv_toggle;

    // 登陆相关
    private final String API_ID = "YOUR_QQ_APP_ID";

    /**
     * Order matters: parent must be set before initTitle and initContent, because both look views
     * up through it, and refresh runs last so the header shows the current login state.
     */
    public MoreManager(MainTabActivity activity) {
        mActivity = activity;
        parent = (ViewGroup) activity.getCurrentView();

        initTitle();
        initContent();
        refresh();
    }

    private void initTitle() {

        ((TextView) parent.findViewById(R.id.title)).setText("更多");

        // 点击 title bar
        FrameLayout flLeft = (FrameLayout) mActivity.findViewById(R.id.fl_left);
        // The left title-bar area is looked up on the activity itself rather than on parent, and a
        // tap calls the activity's toggle().
        flLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.toggle();
            }
        });

        iv_toggle = (ImageView) parent.findViewById(R.id.iv_toggle);
        // The icon starts from the saved auto-voice preference, so it matches the stored value
        // before any click.
        if (KApplication.s_preferences.getAutoVoice()) {
            iv_toggle.setBackgroundResource(R.drawable.icon_toggle_on);
        } else {
            iv_toggle.setBackgroundResource(R.drawable.icon_toggle_off);
        }
        iv_toggle.setOnClickListener(this);
    }

    /**
     * Every row, and the logout layout, uses this object as its listener, so onClick tells them
     * apart only by view id.
     */
    private void initContent() {
        RelativeLayout user_RelativeLayout = (RelativeLayout) parent.findViewById(R.id.user_form);
        user_RelativeLayout.setOnClickListener(this);

        parent.findViewById(R.id.login_out_layout).setOnClickListener(this);

        RelativeLayout rl_sc = (RelativeLayout) parent.findViewById(R.id.rl_sc);
        rl_sc.setOnClickListener(this);

        RelativeLayout rl_lxsjxz = (RelativeLayout) parent.findViewById(R.id.rl_lxsjxz);
        rl_lxsjxz.setOnClickListener(this);

        RelativeLayout rl_wbjb = (RelativeLayout) parent.findViewById(R.id.rl_wbjb);
        rl_wbjb.setOnClickListener(this);

        RelativeLayout rl_jcgx = (RelativeLayout) parent.findViewById(R.id.rl_jcgx);
        rl_jcgx.setOnClickListener(this);

        RelativeLayout rl_yjfk = (RelativeLayout) parent.findViewById(R.id.rl_yjfk);
        rl_yjfk.setOnClickListener(this);

        RelativeLayout rl_gy = (RelativeLayout) parent.findViewById(R.id.rl_gy);
        rl_gy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // intentClass stays null for the cases handled in place, and only a non-null value leads
        // to startActivity after the switch.
        Class<?> intentClass = null;
        switch (v.getId()) {
        case R.id.user_form:
            // The user header opens the personal screen when logged in and the login screen
            // otherwise.
            if (mActivity.getUserLoginState()) {
                intentClass = PersonalActivity.class;
            } else {
                intentClass = LoginActivity.class;
            }
            break;
        case R.id.iv_toggle:
            // The icon and the preference are flipped together, so the next click reads the new
            // value and flips back.
            if (KApplication.s_preferences.getAutoVoice()) {
                iv_toggle.setBackgroundResource(R.drawable.icon_toggle_off);
                KApplication.s_preferences.setAutoVoice(false);
            } else {
                iv_toggle.setBackgroundResource(R.drawable.icon_toggle_on);
                KApplication.s_preferences.setAutoVoice(true);
            }
            break;
        case R.id.rl_sc:
            intentClass = CollectActivity.class;
            break;
        case R.id.rl_lxsjxz:
            intentClass = OfflineDownloadActivity.class;
            break;
        case R.id.rl_wbjb:
            // Each platform ShareSDK reports as valid has its account removed, and the success
            // toast shows in every case, even when no platform was bound.
            Platform[] plArr = ShareSDK.getPlatformList(mActivity);
            for (Platform platform : plArr) {
                if (platform.isValid()) {
                    platform.removeAccount();
                }
            }
            mActivity.MakeToast("解除绑定成功");
            break;
        case R.id.rl_jcgx:
            // The activity's isLatestVersion flag decides between a toast and the update-check
            // dialog.
            if (mActivity.isLatestVersion) {
                mActivity.MakeToast("已是最新版本");
            } else {
                mActivity.checkVersionWithDialog();
            }
            break;
        case R.id.rl_yjfk:
            intentClass = ChatActivity.class;
            break;
        case R.id.rl_gy:
            intentClass = AboutActivity.class;
            break;

        case R.id.login_out_layout:
            // Logout only clears the stored login flag, and refresh() then hides this layout,
            // resets the header and runs the QQ logout.
            KApplication.s_preferences.setUserloginState(false);
            refresh();
            break;
        }
        if (intentClass != null)
            mActivity.startActivity(new Intent(mActivity, intentClass));
    }

    public void refresh() {
        MyQuery pq = new MyQuery(parent);
        if (mActivity.getUserLoginState()) {
            Lg.e("ee", "refresh login");
            pq.id(R.id.login_out_layout).visibility(View.VISIBLE);
            // An empty or null nickname shows the "起个名字吧~" prompt instead.
            if (TextUtils.isEmpty(UserInfo.getInstance().getNickName())) {
                pq.id(R.id.name).text("起个名字吧~");
            } else {
                pq.id(R.id.name).text(UserInfo.getInstance().getNickName());
            }
            if (UserInfo.getInstance().getPortraitUrl() != null
                    && UserInfo.getInstance().getPortraitUrl().contains("http://")) {
                ImageView photo = (ImageView) parent.findViewById(R.id.photo);
                new ImageTask(photo).execute(UserInfo.getInstance().getPortraitUrl());
            } else {
                if (UserInfo.getInstance().getGender() == 1) {
                    mActivity.mImageLoader.setImageView(pq.id(R.id.photo), UserInfo.getInstance().getPortraitUrl(),
                            R.drawable.man);
                } else {
                    mActivity.mImageLoader.setImageView(pq.id(R.id.photo), UserInfo.getInstance().getPortraitUrl(),
                            R.drawable.woman);
                }
            }
        } else {
            Lg.e("ee", "refresh not login");
            pq.id(R.id.login_out_layout).visibility(View.GONE);
            pq.id(R.id.name).text("请登录");
            // Logged out, the photo gets an empty URL with the man drawable as its default.
            mActivity.mImageLoader.setImageView(pq.id(R.id.photo), "", R.drawable.man);
            // 注销 QQ 登录
            if (ThirdLoginQQ.getInstance() == null) {
                ThirdLoginQQ.createInstance(mActivity, API_ID).logout();
            } else {
                ThirdLoginQQ.getInstance().logout();
            }
        }
    }

    /**
     * The URL download runs in doInBackground, and the bitmap is set on the view in onPostExecute,
     * on the UI thread.
     */
    public class ImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        public ImageTask(ImageView view) {
            imageView = view;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first URL passed to execute is used.
            Bitmap bm = ThirdLoginQQ.getbitmap(params[0]);
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            imageView.setImageBitmap(result);
        }
    }

}
