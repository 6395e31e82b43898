/*
 * Screen for writing a comment on one topic, whose id arrives in the "topicId" extra. The right
 * navigation button posts non-blank text, with the user's name and id, when the user is logged in,
 * or opens LoginActivity otherwise. The reply goes to responseAddComment, which on Result 1
 * returns result code 458 to the caller and closes.
 */
package com.galnovik.wireless.hubei.module.hotspot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private String topicId;
	private String AddCommentUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment);
		this.topicId = this.getIntent().getStringExtra("topicId");
		intViews();
	}

	private void intViews() {
		mQ.id(R.id.NavigateTitle).text("评论");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).background(R.drawable.post_save);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).clicked(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			String comments = mQ.id(R.id.commentEdit).getText().toString();
			if (TextUtils.isEmpty(comments.trim())) {
				MakeToast("评论不能为空");
			} else {
				// Kept in a field so responseAddComment can match the reply's URL against it.
				AddCommentUrl = UrlSource.postAddTopicCommentUrl();
				// Nothing is sent for a user who is not logged in, so the comment must be
				// submitted again after login.
				if (KApplication.s_preferences.getUserloginState()) {
					// 已经登录过
					requestAddComment(comments);
				} else {
					// 没登录
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
		default:
			break;
		}
	}

	private void requestAddComment(String comments) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ReferenceId", topicId);
		map.put("Details", comments);
		map.put("UserName", KApplication.s_preferences.getUserName());
		map.put("CreateUserId", KApplication.s_preferences.getUserId());

		// The string names the callback that receives the reply, so it must stay in step with
		// responseAddComment's name.
		sendRequestWithDialog(AddCommentUrl, map, "responseAddComment");
	}
	
	/**
	 * A null result or any other URL shows the network error toast; a missing Result key throws
	 * and is only logged, with no toast.
	 */
	public void responseAddComment(String url, JSONObject result, AjaxStatus stat) {
		if (url.equals(AddCommentUrl) && null != result) {
			Lg.e("ee", "result: " + result);
			try {
				int res = result.getInt("Result");
				switch (res) {
				case 0:// 失败
					MakeToast(getString(R.string.comment_fail));
					break;
				case 1:
					// HotSpotDetailActivity.onActivityResult reacts to this code by reloading its
					// comments.
					setResult(458);
					finish();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力！");
		}
	}
}
