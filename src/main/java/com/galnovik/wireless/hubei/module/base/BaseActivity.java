/*
 * Common base for the app's screens, giving each one shared tools: an AQuery-based request helper,
 * an image loader, a local database handle and toasts. It also manages a loading dialog and a
 * binding to the music service. Requests name a public callback method on the activity, and
 * updateVersionResponse, updateVersionResponseAlways and updateHandMapResponse follow that (url,
 * JSONObject, AjaxStatus) shape. Subclasses can turn off input with synchronizeClick and turn it
 * back on with unsynchronizeClick. They can also override AfterMusicOn to act once the music
 * service is bound.
 */
package com.galnovik.wireless.hubei.module.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.tour.R;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.service.MusicService;
import com.galnovik.wireless.hubei.service.UpdateService;
import com.galnovik.wireless.hubei.util.GPSListener;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.androidpn.client.NotificationService;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	/**
	 * Created by showDialog and set back to null by dismissDialog, so a non-null value means a
	 * dialog is showing or was built for reuse.
	 */
	protected ProgressDialog loadDialog = null;
	public ImageLoader mImageLoader;
	public MyQuery mQ;

	public LocalDB mDB = null; // 数据库
	private Toast m_Toast; // Toast
	/**
	 * While true, the dispatch overrides below drop all key, touch and trackball input to this
	 * activity.
	 */
	private boolean mClicked = false;

	/**
	 * Lets onResume pick the enter animation on the first resume and the return animation on every
	 * later one.
	 */
	private boolean isFirst = true;
	public boolean isLatestVersion = false; // 是否是最新版本
	public String cityId = "";
	private GPSListener mGpsListener = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQ = new MyQuery(this);
		// LoadingActivity never gets a database, so mDB stays null there; exit relies on that null
		// check before closing it.
		if (!(this instanceof LoadingActivity)) { // 初始化本地DB
			mDB = LocalDB.create();
		}
		ShareSDK.initSDK(this);
		mImageLoader = new ImageLoader(mQ);
		Intent intentMusic = new Intent(this, MusicService.class);
		// The service is bound through the application context, so onDestroy must unbind through
		// the same context.
		getApplicationContext().bindService(intentMusic, musicServiceConnection, android.content.Context.BIND_AUTO_CREATE);
		cityId = KApplication.s_preferences.getCity();
		mGpsListener = new GPSListener(this);
	}

	@Override
	protected void onResume() {
		if (isFirst) {
			isFirst = false;
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		StatService.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (musicServiceConnection != null) {
			 getApplicationContext().unbindService(musicServiceConnection);		
		}
		if (mGpsListener != null) {
			mGpsListener.removeListener();
		}
		mImageLoader.recyleTempBitmap();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on MainTabActivity depends on isMainPage(). A value of 1 asks to exit, 2 navigates
		// back inside the tab, and any other value is consumed without action. Every
		// MainTabActivity branch returns true, so the default back handling never runs there.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this instanceof MainTabActivity) {
				int flag = ((MainTabActivity) this).isMainPage();
				switch (flag) {
				default:
					// 在二级界面 不操作
					return true;
				case 1:
					// 在首页，调用退出方法
					ShareSDK.stopSDK(this);
					exit();
					return true;
				case 2:
					// 在二级界面 返回
					((MainTabActivity) this).goBack();
					return true;
				}
			}
			else {
				// Other screens close here, and execution then still falls through to
				// super.onKeyDown.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义short Toast
	 * 
	 * @param text
	 */
	public void MakeToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			// One Toast is reused for both lengths, so a new message replaces the one on screen
			// instead of queueing behind it.
			if (m_Toast == null) {
				m_Toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			m_Toast.setText(text);
			m_Toast.setDuration(Toast.LENGTH_SHORT);
			m_Toast.show();
		}
	}
	/**
	 * 自定义long Toast
	 * 
	 * @param text
	 */
	protected void MakeToastLong(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (m_Toast == null) {
				m_Toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			}
			m_Toast.setText(text);
			m_Toast.setDuration(Toast.LENGTH_LONG);
			m_Toast.show();
		}
	}
	
	public void showDialog(String message){
		if (TextUtils.isEmpty(message)) {
			message = "加载中……";
		}
		// The message is applied only when the dialog is created. A second call before
		// dismissDialog shows the existing dialog with its old text.
		if(loadDialog == null){
			loadDialog = new ProgressDialog(this);
			loadDialog.setMessage(message);
			loadDialog.setCancelable(true);
			loadDialog.setIndeterminate(true);
			loadDialog.setInverseBackgroundForced(false);
			loadDialog.setCanceledOnTouchOutside(false);//禁区掉点击和键盘事件
		}
		loadDialog.show();
	}
	public void dismissDialog(){
		if(loadDialog != null){
			loadDialog.dismiss();
			loadDialog = null;
		}
	}
	
	protected void AfterMusicOn(){
		
	}
	public MusicService.ServiceBinder mMusicService;
	/**
	 * 音乐播放服务连接
	 */
	protected ServiceConnection musicServiceConnection=new ServiceConnection(){
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps the first binder received; if the service reconnects while this is still set,
			// the old reference stays.
			if(mMusicService==null){
				mMusicService = (MusicService.ServiceBinder)service;
				
			}
			Lg.e("wc", "music start");
			// Called on every connection; it is empty here, so subclasses override it to start
			// playback or update their UI.
			AfterMusicOn();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMusicService=null;
		}
	};
	
	private ProgressDialog makeProgressDialog() {
		ProgressDialog pd = new ProgressDialog(mQ.getContext());
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setInverseBackgroundForced(false);
		pd.setCanceledOnTouchOutside(false);//禁区掉点击和键盘事件
		pd.setMessage("加载中……");
		return pd;
	}
	
	/**
	 * 返回用户登陆状态
	 */
	public Boolean getUserLoginState() {
		return KApplication.s_preferences.getUserloginState();
	}
	
	/**
	 * ajax请求不带对话框 单例请求
	 * @param url
	 * @param param
	 * @param method
	 */
	public<T> void sendRequest(String url,Map<String, Object> param,String method){
		if (NetWork.isNetEnable(this)) {
			AjaxCallback<T> cb = new AjaxCallback<T>();
			// AQuery looks up a public method with this name on this activity and invokes it with
			// the URL, the parsed JSONObject and the status. A misspelled name means the callback
			// is never reached.
			cb.url(url).type((Class<T>) JSONObject.class).handler(this, method);
			cb.uiCallback(true);
			// Six seconds here, compared with sixty in the dialog variant, which shows progress
			// while it waits.
			cb.timeout(6 * 1000);
			// A null or empty map is treated the same way: no parameters are attached.
			if (param != null && param.size() != 0) {
				cb.params(param);
			}
			mQ.ajax(cb);
		}else{
			MakeToast("当前网络连接不可用");
		}
	}
	/**
	 * ajax请求带对话框 单例请求
	 * @param url
	 * @param param
	 * @param method
	 */
	public<T> void sendRequestWithDialog(String url,Map<String, Object> param,String method){
		if (NetWork.isNetEnable(this)) {
			Dialog progressDialog = makeProgressDialog();
			AjaxCallback<T> cb = new AjaxCallback<T>();
			cb.url(url).type((Class<T>) JSONObject.class).handler(this, method);
			cb.uiCallback(true);
			cb.timeout(60 * 1000);
			if (param != null && param.size() != 0) {
				cb.params(param);
			}
			// The dialog passed to progress is managed by MyQuery for this single request.
			mQ.progress(progressDialog).ajax(cb); // 这里MyQuery 调用扩展的progress方法，支持传进Dialog的方式
		}else{
			MakeToast("当前网络连接不可用");
		}
	}
	/**
	 * 版本更新
	 */
	public void checkVersion() {
		sendRequest(UrlSource.getUpdateVersionUrl(), null, "updateVersionResponse");
	}
	/**
	 * 版本更新 带对话框
	 */
	public void checkVersionWithDialog() {
		sendRequestWithDialog(UrlSource.getUpdateVersionUrl(), null, "updateVersionResponseAlways");
	}
	/**
	 * 更新离线地图版本，静默
	 * @param url
	 * @param jo
	 * @param status
	 */
	public void updateHandMapResponse(String url,JSONObject jo,AjaxStatus status) {
		if (jo == null) {
			return;
		}
		String s_url = jo.optString("Url");
		int versionCode = jo.optInt("VersionCode");
		// Downloads only when the server's VersionCode is higher than the stored offline-map
		// version; otherwise nothing is fetched.
		if (versionCode > KApplication.s_preferences.gethandMapVersion()) {
			File file = new File(Const.APPPATH+"/",s_url);
			// The returned Url is resolved under Const.APPPATH. If canonicalising it leads outside
			// that folder, for example because the Url contains "../", the download is skipped.
			if (!isInsideFolder(new File(Const.APPPATH+"/"), file)) {
				return;
			}
			mQ.download("http://files.example/"+s_url, file, new AjaxCallback<File>() {
				@Override
				public void callback(String url, File file,AjaxStatus status) {
				}
			});
			
		}
		
		
	}
	/**
	 * Compares canonical paths after adding a trailing separator to the base. For a base of
	 * "/data/app", a file at "/data/app2/x" does not match "/data/app/", so sibling folders
	 * sharing the prefix are rejected. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 版本更新的回调
	 * 
	 * @param url
	 * @param jo
	 * @param status
	 */
	public void updateVersionResponse(String url, JSONObject jo,
			AjaxStatus status) {
		try {
			if (jo==null) {
				return;
			}
			int currentVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			// With the installed versionCode 5 and the server reporting 7, an update is offered;
			// at 7 or above, the app is marked as latest.
			if (currentVersionCode < jo.optInt("VersionCode")) {
				final String downUrl = jo.getString("Url");
				android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
				// Remembers the last version it prompted for, so each new version triggers the
				// dialog only once. For example, if 7 was already stored, a second reply of 7
				// shows nothing, while a reply of 8 stores 8 and prompts again.
				if (KApplication.s_preferences.getAppUpdateVersion() != jo.optInt("VersionCode")) {
					KApplication.s_preferences.setAppUpdateVersion(jo.optInt("VersionCode"));
					alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									Intent updateIntent = new Intent(BaseActivity.this, UpdateService.class);
									updateIntent.putExtra("titleId",R.string.app_name);
									updateIntent.putExtra("url", downUrl);
									BaseActivity.this.startService(updateIntent);
								}
							})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					alert.create().show();
				}
			}else{
				// This stays true for the rest of the activity's life, because nothing here resets
				// it.
				isLatestVersion = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 版本更新的回调，每次都提示
	 * 
	 * @param url
	 * @param jo
	 * @param status
	 */
	public void updateVersionResponseAlways(String url, JSONObject jo,
			AjaxStatus status) {
		// A null JSON result means the request failed or the body did not parse, which is reported
		// to the user instead.
		if (jo!=null) {
			try {
				int currentVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
				if (currentVersionCode < jo.optInt("VersionCode")) {
					final String downUrl = jo.getString("Url");
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
					alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent updateIntent = new Intent(
											BaseActivity.this,
											UpdateService.class);
									updateIntent.putExtra("titleId",
											R.string.app_name);
									updateIntent.putExtra("url", downUrl);
									BaseActivity.this.startService(updateIntent);
								}
							})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					alert.create().show();
				}else{
					isLatestVersion = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力！");
		}
	}
	
	public void exit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？"); 
		builder.setTitle("退出"); 
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() { 
		@Override 
		public void onClick(DialogInterface dialog, int which) { 
			// mDB is non-null only in activities that created it in onCreate, and it is the static
			// LocalDB.db that gets closed.
			if (mDB!=null) {
				LocalDB.db.close();
			}
			// The login state survives exit only when "remember account" is set and the login is
			// not a foreign one. A foreign login is always logged out, even if remember was set.
			if (KApplication.s_preferences.getRememberAccount()) {
				KApplication.s_preferences.setUserloginState(true);
			}else{
				KApplication.s_preferences.setUserloginState(false);
			}
			if (KApplication.s_preferences.getIsForeignLogin()) {
				KApplication.s_preferences.setUserloginState(false);
			}

			dialog.dismiss(); 
			stopService(new Intent(BaseActivity.this, NotificationService.class));
			Intent updateIntent = new Intent(BaseActivity.this, UpdateService.class);
			stopService(updateIntent);
			// Services are stopped before the process is killed, because System.exit ends the
			// process without further lifecycle callbacks.
			System.exit(0);
		} 
		}); 
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) { 
			dialog.dismiss(); 
		} 
		}); 
		builder.create().show();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false drops the event entirely, so neither views nor onKeyDown see it while
		// mClicked is set.
		if (mClicked) {
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return super.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mClicked) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if (mClicked) {
			return false;
		} else {
			return super.dispatchTrackballEvent(ev);
		}
	}

	public void synchronizeClick() {
		mClicked = true;
	}

	public void unsynchronizeClick() {
		// The flag is cleared through the handler's queue instead of directly, so the reset
		// happens after the message already queued on the main looper has run.
		mClickHandler.sendEmptyMessage(0);
	}

	private Handler mClickHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mClicked = false;
			return false;
		}
	});

	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public BitmapDrawable getDrawableById(int resource) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory use, at the
		// cost of transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is =null;
		Bitmap btp = null;
		try {
			is = getResources().openRawResource(resource);
			btp= BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If decoding throws or returns null, the drawable is still created, but it wraps a null
		// bitmap.
		return new BitmapDrawable(getResources(), btp);
	}
}
