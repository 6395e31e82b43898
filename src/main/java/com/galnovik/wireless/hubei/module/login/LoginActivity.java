/*
 * Runs the login screen, with account/password login plus third-party login through ThirdLoginQQ
 * and through ShareSDK's Weibo platform. Third-party actions and registration first send the user
 * to SecureActivity until an approval flag is stored in preferences. For the QQ and Weibo actions,
 * onActivityResult sets that flag and resumes the pending action. Every successful server response
 * has its UserInfo object cached in preferences and in UserInfo, and then the activity sets result
 * 1001 and finishes. The string names passed to sendRequest and sendRequestWithDialog match the
 * public response methods below, so keep them in step when renaming.
 */
package com.galnovik.wireless.hubei.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.tour.R;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.more.SecureActivity;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, ThirdLoginQQ.OnChangeInfoListener, PlatformActionListener {
	
	/**
	 * Request codes used with SecureActivity, telling onActivityResult what to resume:
	 * registration (ZC), QQ login and Weibo login (XL).
	 */
	private static final int REQUEST_CODE_ZC = 111;
	private static final int REQUEST_CODE_QQ = 222;
	private static final int REQUEST_CODE_XL = 333;
	private CheckBox rememberAccount;
	/**
	 * Kept so responseLogin handles only responses to its own URL.
	 */
	private String loginUrl;
	/**
	 * Held from the click until a successful response, because responseLogin then saves it to
	 * preferences.
	 */
	private String pwdString;
	/**
	 * Replaced on every onCreate. onActivityResult forwards results to ThirdLoginQQ.mTencent, not
	 * to this field.
	 */
	public static  ThirdLoginQQ loginQQ  ;
	
	private final String API_ID = "YOUR_QQ_APP_ID";
	/**
	 * Avatar URL taken from the QQ or Weibo profile. responceForeignLogin uses it when the server
	 * returns an empty PortraitUrl.
	 */
	private String imageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login2);
		loginQQ = ThirdLoginQQ.createInstance(this, API_ID);
		// The listener is set before any click can start a QQ login, so onChangeInfo receives the
		// profile.
		loginQQ.setOnChangeListener(this);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initViews() {
		mQ.id(R.id.register_u).clicked(this);
		mQ.id(R.id.btn_l).clicked(this);
		mQ.id(R.id.find_p).clicked(this);
		mQ.id(R.id.ll_loginsina).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.login_btn_text);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).text("注册");
		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.layout_login_QQ).clicked(this);
		rememberAccount = (CheckBox) findViewById(R.id.rememberAccount);
		
		// The account field is prefilled only if the checkbox was ticked at the last successful
		// login.
		boolean isRememberPassword =KApplication.s_preferences.getRememberAccount();
		if( isRememberPassword ) {
			// 记住账号时回填账号
			rememberAccount.setChecked(true);
			mQ.id(R.id.accout).text(KApplication.s_preferences.getUserAccount());
		} else {
			rememberAccount.setChecked(false);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_l: // 立即登录
			// Fields are trimmed and checked with the account first. An empty field shows a toast
			// and sends nothing.
			String accountString = mQ.id(R.id.accout).getText().toString()
					.trim();
			pwdString= mQ.id(R.id.passW).getText().toString()
					.trim();
			if (TextUtils.isEmpty(accountString)) {
				MakeToast("请输入账号");
				break;
			}
			if (TextUtils.isEmpty(pwdString)) {
				MakeToast("请您输入密码");
				break;
			}
			requestLogin(accountString, pwdString);
			break;

		case R.id.ll_loginsina:
			// Until third-party login is approved, SecureActivity runs first, and the Weibo flow
			// resumes under REQUEST_CODE_XL.
			if(!KApplication.s_preferences.getThirdLoginSecure()){
				Intent i_xl = new Intent(LoginActivity.this, SecureActivity.class);
				startActivityForResult(i_xl, REQUEST_CODE_XL);
				break;
			}
			Platform platform = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
			platform.SSOSetting(true);
			// Removing any stored account forces a fresh authorization on each click. Results come
			// back through onComplete, onError or onCancel.
			if(platform.isValid()){
				platform.removeAccount();
			}
			platform.setPlatformActionListener(this);
			platform.showUser(null);
			platform.authorize();
			break;
		case R.id.layout_login_QQ://QQ登录
			
			// Once approved, QQ login starts at once. Otherwise approval is requested first and
			// resumes under REQUEST_CODE_QQ.
			if(KApplication.s_preferences.getThirdLoginSecure()){
				loginQQ.onClickLogin();
				break;
			}
			
			Intent i_qq = new Intent(LoginActivity.this, SecureActivity.class);
			startActivityForResult(i_qq,REQUEST_CODE_QQ);
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			// Registration is gated by the same approval flag as third-party login.
			if(KApplication.s_preferences.getThirdLoginSecure()){
				Intent intRegister = new Intent(this, RegisterActivity.class);
				startActivity(intRegister);
				break;
			}
			
			Intent i_qq1 = new Intent(LoginActivity.this, SecureActivity.class);
			startActivityForResult(i_qq1,REQUEST_CODE_ZC);
			break;
		default:
			break;
		}
	}

	// 登录账号
	private void requestLogin(String mName, String mPassword) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AccountNo", mName);
		
		try {
			params.put("Password", mPassword);
		} catch (Exception e) {
		}
		// Set before the request goes out so the URL comparison in responseLogin matches.
		loginUrl = UrlSource.getLoginUrl();
		sendRequestWithDialog(UrlSource.getLoginUrl(), params, "responseLogin");
	}

	public void responseLogin(String url, JSONObject result, AjaxStatus stat) {
		JSONObject userJsonObject;
		// A null result or a different URL both show the network toast.
		if (url.equals(loginUrl) && result != null) {
			try {
				// Code 0 means a bad account name, 1 means success and 2 means a wrong password.
				// Any other code is ignored. A missing Code throws a JSONException that is only
				// logged.
				int resultCode = result.getInt("Code");
				Lg.e("aaaa", "result: " + result);
				Lg.e("aaaa", String.valueOf(resultCode));
				switch (resultCode) {
				case 0:
					MakeToast(getString(R.string.login_name_error));
					break;
				case 1:

					MakeToast(getString(R.string.login_success));
					// 缓存用户信息
					KApplication.s_preferences.setUserInfoString( result.getJSONObject("UserInfo").toString());

					// 保存对象
					userJsonObject = new JSONObject(result.getJSONObject("UserInfo").toString());
					UserInfo.reLoad( result.getJSONObject("UserInfo").toString() );
					KApplication.s_preferences.setUserId( userJsonObject.getString("Id"));
					KApplication.s_preferences.setUserName(userJsonObject.getString("NickName"));
					KApplication.s_preferences.setUserAccount(userJsonObject.getString("AccountNo"));
					KApplication.s_preferences.setPassWord( pwdString);
					KApplication.s_preferences.setM_portraitUrl( userJsonObject.getString("PortraitUrl"));
					KApplication.s_preferences.setM_email(userJsonObject.getString("Email"));
					KApplication.s_preferences.setUserloginState( true);
					// The checkbox state at the moment of success decides whether initViews
					// prefills the account next time.
					if (rememberAccount.isChecked()) {
						KApplication.s_preferences.setRememberAccount(true);
					} else {
						KApplication.s_preferences.setRememberAccount(false);
					}
					// 缓存第三方登录状态
					KApplication.s_preferences.setIsForeignLogin(false);
					// A 1001 result tells the calling screen that login succeeded.
					setResult(1001);
					finish();
					break;
				case 2:
					MakeToast(getString(R.string.login_password_error));
					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力！");
		}
	}


	@Override
	public void onChangeInfo(Object o) {
		Lg.e("ee", "onChangeInfo 111");
		if (o != null) {
			Lg.e("ee", "onChangeInfo 22222");
			String accessToken = "";
			String openID = "";
			// Gender defaults to 0. "男" maps to 1 and "女" to 0, and any other value stays 0.
			int gender = 0;
			JSONObject jo = null;
			HashMap<String, Object> map = (HashMap<String, Object>) o;
			if (map.containsKey("accessToken")) {
				accessToken = (String) map.get("accessToken");
			}
			if (map.containsKey("openID")) {
				openID = (String) map.get("openID");
			}
			if (map.containsKey("userInfo")) {
				jo = (JSONObject) map.get("userInfo");
			}

			try {
				if (jo.has("gender")) {
						if (jo.getString("gender").equals("男")) {
							gender = 1;
						}
						if (jo.getString("gender").equals("女")) {
							gender = 0;
						}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String nickName = "";
			if (jo.has("nickname")) {
				try {
					nickName = jo.getString("nickname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 获取头像
			if (jo.has("figureurl")) {
				try {
					imageUrl = jo.getString("figureurl_qq_2");
					Lg.e(LoginActivity.class.getSimpleName(), "qq imageUrl: "
							+ imageUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Map<String, Object> param = new HashMap<String, Object>();
			// The server receives the QQ openID as OpenID and the access token as AccountNo.
			param.put("OpenID", openID);
			param.put("AccountNo", accessToken);
			param.put("Gender", gender);
			param.put("NickName", nickName);
			sendRequest(UrlSource.getForeignLogin(), param,
					"responceForeignLogin");

		}

	}

	public void responceForeignLogin(String url, JSONObject result,
			AjaxStatus stat) {
		// Only responses for the foreign-login URL are handled. A code other than 1 produces no
		// message.
		if (url.equals(UrlSource.getForeignLogin())) {
			if (result == null) {
				MakeToast("网络不给力！");
			} else {
				int code = result.optInt("Code");
				Lg.e("ee", "responceForeignLogin result: " + result);
				if (code == 1) {
					try {
						MakeToast(getString(R.string.login_success));
						// 如果第三方登录，无头像
						if (TextUtils.isEmpty(result.getJSONObject("UserInfo")
								.getString("PortraitUrl"))) {
							result.getJSONObject("UserInfo").put(
									"PortraitUrl", imageUrl);
						}
						// 缓存用户信息
						KApplication.s_preferences.setUserInfoString( result.getJSONObject("UserInfo").toString());
						// 保存对象
						JSONObject userJsonObject = new JSONObject(result.getJSONObject("UserInfo").toString());
						UserInfo.reLoad( result.getJSONObject("UserInfo").toString() );
						KApplication.s_preferences.setUserId(userJsonObject.getString("Id"));
						KApplication.s_preferences.setUserName(userJsonObject.getString("NickName"));
						KApplication.s_preferences.setUserAccount(userJsonObject.getString("AccountNo"));
						KApplication.s_preferences.setM_portraitUrl(userJsonObject.getString("PortraitUrl"));
						KApplication.s_preferences.setM_email(userJsonObject.getString("Email"));
						KApplication.s_preferences.setUserloginState( true);
						// 缓存第三方登录状态
						KApplication.s_preferences.setIsForeignLogin(true);
						dismissDialog();
						setResult(1001);
						finish();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}

			}
		}
	}
	
	@Override
	public void onLogout() {
		Toast.makeText(LoginActivity.this, "取消授权成功！", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.v("LoginActivity", "Result : 取消");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Sends message 0 to mHandler, which shows the "login failed" toast.
		Log.v("LoginActivity", "Result : 错误");
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> res) {
		String nickName;
		int gender;
		Log.v("LoginActivity", "name= "+res.get("name") + ", ID="+res.get("idstr"));
		if(res.get("name") != null) {
			nickName = (String) res.get("name");
			gender = 0;
			if(res.get("gender").equals("m")) {
				gender = 1;
			}
			
			// 获取头像
			if (res.get("profile_image_url") != null) {
				imageUrl = (String) res.get("profile_image_url");
			}
			
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("OpenID", res.get("idstr"));
			@SuppressWarnings("unchecked")
			Map<String, Object> mMap = (Map<String, Object>) res.get("status");
			param.put("AccountNo", mMap.get("idstr"));
			param.put("Gender", gender);
			param.put("NickName", nickName);
			sendRequest(UrlSource.getForeignLogin(), param,
					"responceForeignLogin");
		}
	}

	/**
	 * Shows a toast for message 0 (failure) or 1 (success). Only onError sends a message here, and
	 * it sends 0.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MakeToast("登录失败");
				break;
			case 1:
				MakeToast("登录成功");
				break;

			default:
				break;
			}
		}
	   
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the QQ SDK first, whatever the request code, so QQ login
		// results reach it.
		ThirdLoginQQ.mTencent.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK resumes an action. A cancelled SecureActivity leaves the flag unset, so
		// the next click asks again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ZC:
				// Registration resumes without storing the approval flag, so each later
				// registration click passes through SecureActivity again.
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case REQUEST_CODE_QQ:
				// Stores approval so later QQ and Weibo clicks skip SecureActivity.
				KApplication.s_preferences.putThirdLoginSecure(true);
				loginQQ.onClickLogin();
				break;
			case REQUEST_CODE_XL:
				KApplication.s_preferences.putThirdLoginSecure(true);
				Platform platform = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
				platform.SSOSetting(true);
				if(platform.isValid()){
					platform.removeAccount();
				}
				platform.setPlatformActionListener(this);
				platform.showUser(null);
				platform.authorize();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
