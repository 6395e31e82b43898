/*
 * Shows the page whose address comes in the "URL" extra inside a WebView, under a fixed title bar
 * and a loading notice. onCreate reads the address, then initView wires the views and starts the
 * load only if an address was given. Both ways out, the left title button and back on the first
 * page, start MainTabActivity before finishing, so leaving always lands on the main tabs.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

public class WebActivity extends BaseActivity {
	private MarqueeTextView textTile;
	private LinearLayout Navigateleft = null;
	private WebView webview = null;
	private String url;
	private TextView tv_progress;
	private String name;
	View.OnClickListener adlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Navigateleft:
				startActivity(new Intent(WebActivity.this, MainTabActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		initView();
	}

	public void initView() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		// The notice is shown before any load starts and is hidden only by the progress callback
		// below.
		tv_progress.setVisibility(View.VISIBLE);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(adlistener);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new HelloWebViewClient());
		// The notice text is rewritten on every progress step and hidden once a load reports 100.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				tv_progress.setText("页面加载中，请稍候...");
				if (newProgress == 100) {
					tv_progress.setVisibility(View.GONE);
				}
			}
		});
		textTile.setText("画报");
		// With no "URL" extra nothing is loaded and the WebView stays blank.
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Returning true after loading the link here keeps every click in this WebView, so
		 * onKeyDown can retrace it.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first. Only when there is none does it open the main
		// tabs and finish. Other keys return false unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				startActivity(new Intent(WebActivity.this, MainTabActivity.class));
				finish();
			}
			return true;
		}
		return false;
	}
}
