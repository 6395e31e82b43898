/*
 * Keeps one shared QQ login helper that builds the SDK auth objects for a context, runs the login,
 * then fetches the user profile and hands it to an OnChangeInfoListener. createInstance must run
 * before getInstance returns anything and before onClickLogin, since the SDK objects and context
 * are static fields set there. After login, updateUserInfo requests the profile; its callback
 * posts a message to mHandler, which bundles the access token, open id and profile into a map for
 * the listener. Each createInstance call replaces the static SDK objects and context seen by every
 * caller.
 */
package com.galnovik.wireless.hubei.module.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ThirdLoginQQ {	
	/**
	 * The SDK objects and context are static and shared by all callers, while mActivity and the
	 * listener belong to the single instance.
	 */
	private static ThirdLoginQQ _instance = null;
	public static QQAuth mQQAuth;
	public static Tencent mTencent;
	public static Context mContext;
	private Activity mActivity;
	private static final int MESSAGE_LOGOUT = 1;
	private static final int MESSAGE_RESPONCE = 0;
	private static final int MESSAGE_REGISTER = 2;
	private OnChangeInfoListener onChangeListener;

	private UserInfo userInfo;
	/**
	 * Bound to the looper of the thread that constructs the instance; onChangeListener is called
	 * without a null check, so it must be set before any message arrives.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_RESPONCE:
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("accessToken", mTencent.getAccessToken());
				map.put("openID", mTencent.getOpenId());
				map.put("userInfo", msg.obj);
				onChangeListener.onChangeInfo(map);
				break;
			case MESSAGE_LOGOUT:
				onChangeListener.onLogout();
				break;
			}
		}
	};
	
	/**
	 * mActivity is only replaced when the context is an Activity, so passing another kind of
	 * context keeps the previous Activity for login.
	 */
	private void reLoad(Context context, String APP_ID) {
		
		_instance.setmContext(context);
		if (context instanceof Activity) {
			_instance.setmActivity((Activity) context);
		}
		mQQAuth = QQAuth.createInstance(APP_ID, context);
		mTencent = Tencent.createInstance(APP_ID, context);

	}

	/**
	 * Creates the instance once, but every call rebinds it to the given context and app id.
	 */
	public static ThirdLoginQQ createInstance(Context context, String APP_ID) {
		if (_instance == null) {
			_instance = new ThirdLoginQQ();
		}
		_instance.reLoad(context,APP_ID);
		return _instance;
	}

	public static ThirdLoginQQ getInstance() {
		return _instance == null ? null : _instance;
	}
	private ThirdLoginQQ() {
	}

	/**
	 * Does nothing when a session is already valid, so the profile is not fetched again then;
	 * otherwise starts the SDK login on mActivity and, on completion, chains into updateUserInfo.
	 */
	public void onClickLogin() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new MyIUlistener() {

				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			
			mTencent.loginWithOEM(mActivity, "all", listener, "10000144",
					"10000144", "xxxx");

		}
	}

	public void logout() {
		if (mQQAuth != null && mContext != null) {
			if (mQQAuth.isSessionValid()) {
				mQQAuth.logout(mContext);

			}
		}
	}

	/**
	 * Needs a valid session; ready repeats that check and also requires an open id, toasting when
	 * it fails. The loading dialog is only shown when the stored context is a BaseActivity.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			
			IUiListener listener = new UpdateListener() {
				public void doComplete(Object response){
					Message msg = mHandler.obtainMessage();
					msg.obj=response;
					msg.what = MESSAGE_RESPONCE;
					mHandler.sendMessage(msg);
				};
			};
			if (ready()) {
				if(mContext instanceof BaseActivity)
				((BaseActivity)mContext).showDialog("正在登陆中。。。");
				userInfo = new UserInfo(mContext, this.mQQAuth.getQQToken());
				userInfo.getUserInfo(listener);
			}

		}
	}

	/**
	 * Toasts on cancel or error and casts a completed response to JSONObject before passing it to
	 * doComplete, which subclasses override.
	 */
	class MyIUlistener implements IUiListener {

		public void onCancel() {
			Toast.makeText(mContext, "取消登录！",
					Toast.LENGTH_SHORT).show();
		}

		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		public void onError(UiError arg0) {
			Toast.makeText(mContext, "登录失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same pattern for the profile request; the JSONObject cast in onComplete happens before the
	 * Object-typed doComplete override runs.
	 */
	class UpdateListener implements IUiListener{
		public void onCancel() {
			Toast.makeText(mContext, "取消获取用户信息！",
					Toast.LENGTH_SHORT).show();
		}

		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		public void doComplete(Object response) {
			
		}

		public void onError(UiError arg0) {
			Toast.makeText(mContext, "获取用户信息失败！",
					Toast.LENGTH_SHORT).show();

		}
	}
	
	/**
	 * Returns false without a toast when no auth object exists; the toast appears only when one
	 * exists but the session is invalid or has no open id.
	 */
	public boolean ready() {
		boolean ready = mQQAuth == null ? false : true;
		if (ready) {
			ready = mQQAuth.isSessionValid()
					&& mQQAuth.getQQToken().getOpenId() != null;
			if (!ready) {

				Toast.makeText(mContext, "请先登录!",
						Toast.LENGTH_SHORT).show();
			}
		}
		return ready;
	}
	
	/**
	 * Blocks on a network read, so it must not run on the Android main thread; returns null on an
	 * IOException, and decodeStream also yields null for data it cannot decode.
	 */
	public static Bitmap getbitmap(String imageUri) {
		
		// 显示网络上的图片
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static QQAuth getmQQAuth() {
		return mQQAuth;
	}
	public static void setmQQAuth(QQAuth mQQAuth) {
		ThirdLoginQQ.mQQAuth = mQQAuth;
	}
	public static Tencent getmTencent() {
		return mTencent;
	}
	public static void setmTencent(Tencent mTencent) {
		ThirdLoginQQ.mTencent = mTencent;
	}

	public Context getmContext() {
		return mContext;
	}

	/**
	 * An instance method that writes the static context, so it changes the context for every
	 * caller.
	 */
	public void setmContext(Context mContext) {
		ThirdLoginQQ.mContext = mContext;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}
	

	public Handler getmHandler() {
		return mHandler;
	}
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * onChangeInfo receives the token, open id and profile map built by mHandler; onLogout is
	 * called for a MESSAGE_LOGOUT message.
	 */
	public interface  OnChangeInfoListener {
		
			public void onChangeInfo(Object info);
		
			public void onLogout();
		
	}
	
	public OnChangeInfoListener getOnChangeListener() {
		return onChangeListener;
	}
	public void setOnChangeListener(OnChangeInfoListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
}
