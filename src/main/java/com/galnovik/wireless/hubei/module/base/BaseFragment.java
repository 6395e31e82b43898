/*
 * Base fragment that gives subclasses a network-checked way to send AQuery JSON requests, with or
 * without a progress dialog, plus a single reused toast. Both send methods go through mQ, which
 * starts null and must be assigned before a request is sent. Results arrive on the UI thread in
 * the fragment method whose name is passed as callback.
 */
package com.galnovik.wireless.hubei.module.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.util.NetWork;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

	private Toast m_Toast;
	public boolean hasRefresh = false;
	protected MyQuery mQ = null;
	protected View view;
	protected Calendar rtnCalendar = null;
	protected AnimationDrawable animator;
	protected View processView_tip;

	protected int pageSize = 10;

	/**
	 * 发送webservice请求
	 * 
	 * @param url
	 *            请求URLstring
	 * @param param
	 *            请求param集合
	 * @param callback
	 *            回调函数名
	 */
	public <T> void sendRequest(String url, Map<String, Object> param, String callback) {

		if (NetWork.isNetEnable(KApplication.getContext())) {// 网络连接可用
			AjaxCallback<T> cb = new AjaxCallback<T>();
			// handler(this, callback) makes AQuery call the method with that name on this
			// fragment, so the name must match a public method with the callback signature. The
			// result is parsed as a JSONObject.
			cb.url(url).type((Class<T>) JSONObject.class).handler(this, callback);
			cb.uiCallback(true);
			cb.timeout(6000);
			// Params are attached only when there is at least one, so a null or empty map leaves
			// the request without params.
			if (param != null && param.size() != 0) {
				cb.params(param);
			}
			mQ.ajax(cb);
		} else {
			MakeToast("当前网络连接不可用");
		}
	}

	/**
	 * 显示progressgialog加载请求
	 * 
	 * @param url
	 * @param param
	 * @param callback
	 */
	public <T> void sendRequestWithDialog(String url, Map<String, Object> param, String callback) {
		if (NetWork.isNetEnable(KApplication.getContext())) {
			Dialog progressDialog = makeProgressDialog();
			AjaxCallback<T> cb = new AjaxCallback<T>();
			cb.url(url).type((Class<T>) JSONObject.class).handler(this, callback);
			cb.uiCallback(true);
			cb.timeout(6000);
			if (param != null && param.size() != 0) {
				cb.params(param);
			}
			// progress(dialog) has AQuery show the dialog while the call runs and dismiss it when
			// the call ends.
			mQ.progress(progressDialog).ajax(cb);
		} else {
			MakeToast("当前网络连接不可用");
		}
	}

	public void MakeToast(String str) {
		if (!TextUtils.isEmpty(str)) {
			// One Toast is created lazily and reused, so a new message replaces the one on screen
			// instead of queueing behind it. Null or empty text is ignored.
			if (m_Toast == null) {
				m_Toast = Toast.makeText(KApplication.getContext(), "", Toast.LENGTH_SHORT);
			}

			m_Toast.setText(str);
			m_Toast.setDuration(Toast.LENGTH_SHORT);
			m_Toast.show();

		}
	}

	private ProgressDialog makeProgressDialog() {

		ProgressDialog dialog = new ProgressDialog(mQ.getContext());
		dialog.setIndeterminate(true);
		// The back key cancels the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中……");

		return dialog;

	}

	public Calendar getCalendar() {
		// Each call stores and returns a new Calendar set to the current time.
		rtnCalendar = Calendar.getInstance();
		return rtnCalendar;
	}
}
