/*
 * Collects a correction report for one item, whose type, id and name arrive as intent extras, and
 * posts it together with the entered text. The save button validates the text, requestJiucuo sends
 * it with a progress dialog, and responseJiucuo shows the outcome, clearing the field on success.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JiucuoActivity extends BaseActivity implements View.OnClickListener {
	private EditText jiucuoDetails;
	private String objectId;
	private String name;
	private String type;
	/**
	 * Set just before each post so that responseJiucuo can recognise the reply to it.
	 */
	private String JiucuoUrl = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiucuo);
		Intent intent=getIntent();
		type=intent.getStringExtra("type");
		objectId=intent.getStringExtra("objectId");
		name=intent.getStringExtra("name");
		initView();
	}
	
	private void initView() {
		mQ.id(R.id.NavigateTitle).text("纠错");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).background(R.drawable.post_save);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).clicked(this);
		mQ.id(R.id.tv_name).text(name);
		jiucuoDetails = mQ.id(R.id.feedbackcontent).getEditText();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			String backDetails = jiucuoDetails.getText().toString();
			// Empty text is rejected, and so is text of 200 characters or more, so accepted input
			// has 1 to 199 characters.
			if(TextUtils.isEmpty(backDetails)){
				MakeToast("请您填写纠错内容");
				return;
			}else if(backDetails.length() >= 200){
				MakeToast("输入内容请小于200个字！");
				return;
			}
			requestJiucuo(backDetails);
			break;
		
		}
		
	}
	private void requestJiucuo(String backDetails) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the three intent extras as they are, null if the caller omitted them, plus the
		// typed text.
		params.put("ObjectId", objectId);
		params.put("CorrectName", name);
		params.put("Type", type);
		params.put("Contents", backDetails);
		JiucuoUrl = UrlSource.getJiucuo();
		sendRequestWithDialog(UrlSource.getJiucuo(), params, "responseJiucuo");
		
	}
	
	public void responseJiucuo(String url, JSONObject result, AjaxStatus stat){
		if(url.equals(JiucuoUrl) && result != null){
			try {
				// Code 1 means accepted and clears the text, and 0 means rejected. Any other code
				// shows nothing, and a missing Code lands in the catch.
				int resultCode = result.getInt("Code");
				switch(resultCode){
				case 0:
					MakeToast("提交失败");
					break;
				case 1:
					MakeToast("提交成功");
					jiucuoDetails.setText("");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			MakeToast("网络不给力！");
		}
	}
}
