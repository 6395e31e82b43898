/*
 * Feedback form: the right navigation button checks the text and posts it with the current user's
 * id, and responseFeedback reports the outcome.
 */
package com.galnovik.wireless.hubei.module.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private EditText feedbackDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiucuo);
		mQ.id(R.id.NavigateTitle).text("意见反馈");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).background(R.drawable.post_save);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).clicked(this);
		mQ.id(R.id.tv_name).visibility(View.GONE);
		feedbackDetails = mQ.id(R.id.feedbackcontent).getEditText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			String details = feedbackDetails.getText().toString();
			if (TextUtils.isEmpty(details)) {
				MakeToast("请您填写反馈内容");
				return;
			} else if (details.length() >= 200) {
				MakeToast("输入内容请小于200个字！");
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Contents", details);
			params.put("CreateUserId", UserInfo.getInstance().getId());
			// The last argument names the response method as a string, so it must match
			// responseFeedback exactly.
			sendRequestWithDialog(UrlSource.getFeedBack(), params, "responseFeedback");
			break;
		}
	}

	public void responseFeedback(String url, JSONObject result, AjaxStatus stat) {
		if (result != null) {
			// optInt yields 0 when Code is missing or not a number, so only an explicit 1 counts
			// as success and clears the input. A null result is treated as a network failure.
			if (result.optInt("Code") == 1) {
				MakeToast("提交成功");
				feedbackDetails.setText("");
			} else {
				MakeToast("提交失败");
			}
		} else {
			MakeToast("网络不给力！");
		}
	}
}
