/*
 * Changes the logged-in user's password. The three fields are checked in order, then the user Id,
 * old password and new password go to the update URL behind a dialog. On Code 1 a toast is shown
 * and the screen closes half a second later. The string "updatePassword" passed with the request
 * matches the response method's name.
 */
package com.galnovik.wireless.hubei.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 修改密码
 * 
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fetched once in onCreate, and compared against the URL in updatePassword.
	 */
	private String s_url_ps;
	private LinearLayout ll_left;

	private EditText et_old, et_n_ps1, et_n_ps2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);
		s_url_ps = UrlSource.updatePassWord();
		initView();
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("密码修改");
		ll_left = (LinearLayout) findViewById(R.id.Navigateleft);
		ll_left.setVisibility(View.VISIBLE);
		ll_left.setOnClickListener(this);
		et_old = (EditText) findViewById(R.id.et_ps1);
		et_n_ps1 = (EditText) findViewById(R.id.et_ps2);
		et_n_ps2 = (EditText) findViewById(R.id.et_ps3);
		mQ.id(R.id.btn_confirm).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm: // 确定
			doConfirm();
			break;
		case R.id.Navigateleft: // 关闭
			// Focus moves to the back button, and the keyboard is hidden through its window token
			// before the activity finishes.
			ll_left.requestFocus();
			hideSoftInput(ll_left);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks stop at the first failure: empty old password, empty new password, empty
	 * confirmation, then a mismatch. Values are not trimmed, so "abc " and "abc" count as
	 * different.
	 */
	private void doConfirm() {
		if (TextUtils.isEmpty(et_old.getText().toString())) {
			MakeToast("原密码不得为空！");
		} else if (TextUtils.isEmpty(et_n_ps1.getText().toString())) {
			MakeToast("新密码不得为空！");
		} else if (TextUtils.isEmpty(et_n_ps2.getText().toString())) {
			MakeToast("密码确认不得为空！");
		} else if (!et_n_ps1.getText().toString()
				.equals(et_n_ps2.getText().toString())) {
			MakeToast("确认密码不正确！");
		} else {
			UserInfo info = UserInfo.getInstance();
			Map<String, Object> param = new HashMap<String, Object>();
			// The Id comes from the UserInfo singleton that a successful login fills through
			// UserInfo.reLoad.
			param.put("Id", info.getId());
			param.put("OldPassword", et_old.getText().toString());// 旧密码
			param.put("NewPassword", et_n_ps1.getText().toString());// 新密码
			sendRequestWithDialog(s_url_ps, param, "updatePassword");
		}

	}

	public void updatePassword(String url, JSONObject result, AjaxStatus status) {
		// A null result or a different URL is ignored with no message.
		if (url.equals(s_url_ps) && result != null) {
			// A missing Code reads as 0 and takes the failure branch. Codes other than 0 and 1
			// show nothing.
			int code = result.optInt("Code");
			switch (code) {
			case 1:
				MakeToast("密码修改成功");
				// The 500 ms delay lets the success toast appear before the activity closes.
				getWindow().getDecorView().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 500L);
				break;
			case 0:
				MakeToast(result.optString("Message"));
				break;
			}
		}

	}

	/**
	 * @function 隐藏键盘
	 * @param v
	 * @return
	 */
	private boolean hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * @function 显示键盘
	 * @param v
	 * @return
	 */
	private boolean showSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.showSoftInput(v,
				InputMethodManager.SHOW_FORCED);
	}
}
