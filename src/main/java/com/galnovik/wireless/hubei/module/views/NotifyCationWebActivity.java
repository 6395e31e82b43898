/*
 * Opens a web page: the "title" and "url" extras set the header and the page loaded in a WebView,
 * and a non-empty url is first passed to mDB.deleteNewsByUrl. After the view is built,
 * getTuiSongMsg consumes any stored notify message. If one was present, jumpFlag is set, so
 * leaving the screen starts MainTabActivity before finishing. Leaving means the back arrow, or the
 * back key once the WebView has no history left.
 */
package com.galnovik.wireless.hubei.module.views;

import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

public class NotifyCationWebActivity extends BaseActivity {
	private MarqueeTextView textTile;
	private LinearLayout Navigateleft = null;
	private WebView webview = null;
	private String title;
	private String url;
	private boolean jumpFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		if (!url.equals("")) {
			mDB.deleteNewsByUrl(url);
		}
		initView();
		initData();
		if (getTuiSongMsg()) {
			jumpFlag = true;
		}
	}

	public void initView() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText(title);
		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(adlistener);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true); // 支持js
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebViewClient(new HelloWebViewClient());
	}

	private void initData() {
		webview.loadUrl(url);
	}

	View.OnClickListener adlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Navigateleft:
				// jumpFlag is cleared before MainTabActivity is started, so the main screen is
				// started at most once for each stored notify message.
				if (jumpFlag) {
					jumpFlag = false;
					Intent intent = new Intent(NotifyCationWebActivity.this,
							MainTabActivity.class);
					startActivity(intent);
				}
				NotifyCationWebActivity.this.finish();
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack(); // goBack()表示返回webView的上一页面
			} else {
				if (jumpFlag) {
					jumpFlag = false;
					Intent intent = new Intent(NotifyCationWebActivity.this,
							MainTabActivity.class);
					startActivity(intent);
				}
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * Loading the clicked url in the same view and returning true keeps every followed link inside
	 * this WebView, so those pages land in the history that canGoBack and goBack in onKeyDown walk
	 * through.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Reads the stored notify message and clears it: any non-empty value is reset to "" and yields
	 * true, so a second call returns false until a new message is stored.
	 */
	public boolean getTuiSongMsg() {
		boolean flag = false;
		String jstr = KApplication.s_preferences.getNotifyMsg();
		if (!jstr.isEmpty()) {
			KApplication.s_preferences.setNotifyMsg("");
			flag = true;
		}

		return flag;
	}

}
