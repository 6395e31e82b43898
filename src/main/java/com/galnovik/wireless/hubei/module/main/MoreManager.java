/*
 * Settings screen that shows the user's portrait and name, opens the profile, offline download and
 * about screens, checks for updates, unbinds share-platform accounts and logs out. onResume loads
 * the stored user name and calls refreshMorePage, which picks the portrait source and shows or
 * hides the logout row by login state; onPause writes a non-empty name back. Logging out ends the
 * QQ session, clears the stored login flag and refreshes the page in place.
 */
package com.galnovik.wireless.hubei.module.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.login.ThirdLoginQQ;
import com.galnovik.wireless.hubei.module.more.AboutActivity;
import com.galnovik.wireless.hubei.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.hubei.module.more.PersonalActivity;

public class MoreManager extends BaseActivity implements View.OnClickListener {

	private LinearLayout suggestAppLayout;
	private RelativeLayout aboutRLayout;
	private LinearLayout exitButtonLayout;

	private RelativeLayout BoutiqueLayout;
	private RelativeLayout nameRL;
	private Button exitButton;
	private ImageView userNameImg;

	private TextView NavigateTitle;// 标题栏

	private String SuggestedListAppUrl = UrlSource.getSuggestedListAppUrl(4, 1);
	private ImageView iv_toggle;
	final Platform platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more);

		this.initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mQ.id(R.id.userName).text(KApplication.s_preferences.getUserName());
		refreshMorePage();
	}

	@Override
	protected void onPause() {
		// Only a non-empty name is written back, so an empty field never clears the stored name.
		if (!TextUtils.isEmpty(mQ.id(R.id.userName).getText().toString().trim())){
			KApplication.s_preferences.setUserName(mQ
					.id(R.id.userName).getText().toString().trim());
		}
		super.onPause();
	}

	private void initView() {
		NavigateTitle = (TextView) this.findViewById(R.id.NavigateTitle);
		NavigateTitle.setText(R.string.setting);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		exitButtonLayout = (LinearLayout) findViewById(R.id.login_out_layout);
		exitButton = (Button) findViewById(R.id.login_out);
		exitButton.setOnClickListener(this);
		userNameImg = (ImageView) findViewById(R.id.userImg);
		nameRL = (RelativeLayout) findViewById(R.id.nameRLayout);
		nameRL.setOnClickListener(this);
		aboutRLayout = (RelativeLayout) findViewById(R.id.aboutRLayout);
		aboutRLayout.setOnClickListener(this);
		findViewById(R.id.check_updatelayout).setOnClickListener(this);
		findViewById(R.id.offline_download).setOnClickListener(this);
		mQ.id(R.id.weibo_debind).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// cls stays null for cases handled inline; the single startActivity at the end launches
		// whichever screen a case chose.
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.nameRLayout:
			cls = PersonalActivity.class;
			break;

		case R.id.offline_download:
			cls = OfflineDownloadActivity.class;
			break;

		case R.id.check_updatelayout:
			// isLatestVersion is inherited state; when it is false the inherited version check
			// runs with a dialog.
			if (isLatestVersion) {
				MakeToast("已是最新版本");
			} else {
				checkVersionWithDialog();
			}

			break;
		case R.id.weibo_debind: 
			// Removes the account from every share platform with a valid authorization, not only
			// the weibo one, and the toast appears whether or not any account was removed.
			Platform[] platform = ShareSDK.getPlatformList(this);
			for(Platform plat:platform){
				if(plat.isValid()){
					plat.removeAccount();
				}
			}
			MakeToast("解除绑定成功");
		break;

		case R.id.aboutRLayout:
			cls = AboutActivity.class;
			break;
		case R.id.login_out:
			new AlertDialog.Builder(MoreManager.this)
			.setTitle("注销")
			.setMessage("退出当前账号？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// getInstance returns null when the QQ helper was never created, so this step
					// is skipped in that case.
					if(ThirdLoginQQ.getInstance()!=null){
					ThirdLoginQQ.getInstance().logout();
					}
	                KApplication.s_preferences.setUserloginState(false);
					refreshMorePage();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//什么也不用做
				}
			})
			.show();
			
			
			break;

		}
		if (cls != null) {
			startActivity(new Intent(this, cls));
		}
	}

	public void refreshMorePage() {
		// When logged out, shows the default portrait, hides the logout row and ends any QQ
		// session still valid, so a stale QQ login does not outlive the app's own logout.
		if (!getUserLoginState()){
			mImageLoader.setImageView(R.id.userImg, "", R.drawable.man);
			exitButtonLayout.setVisibility(View.GONE);
			if(ThirdLoginQQ.mQQAuth != null&&ThirdLoginQQ.mQQAuth.isSessionValid()){
				ThirdLoginQQ.mQQAuth.logout(this);
			}
		} else {
			// Gender 0 uses the woman drawable as fallback, any other value the man drawable. A
			// portrait URL containing "http:" is loaded directly through mQ; a null or other value
			// goes to mImageLoader with the fallback drawable.
			if(UserInfo.getInstance().getGender()==0){
			if(UserInfo.getInstance().getPortraitUrl()!=null&&UserInfo.getInstance().getPortraitUrl().contains("http:")){
				mQ.id(R.id.userImg).image(UserInfo.getInstance().getPortraitUrl());
			}else{
				mImageLoader.setImageView(R.id.userImg, UserInfo.getInstance().getPortraitUrl(), R.drawable.woman);
			}
			}else{
				if(UserInfo.getInstance().getPortraitUrl()!=null&&UserInfo.getInstance().getPortraitUrl().contains("http:")){
					mQ.id(R.id.userImg).image(UserInfo.getInstance().getPortraitUrl());
				}else{
					mImageLoader.setImageView(R.id.userImg, UserInfo.getInstance().getPortraitUrl(), R.drawable.man);
				}
			}
			exitButtonLayout.setVisibility(View.VISIBLE);
		}
	}
}
