/*
 * Shows one of four transport pages in a WebView, chosen by the int extra "flag" that onCreate
 * reads before initView builds the screen. Flags 0 to 2 set a title and load a fixed start page.
 * Flag 3 instead renders the HTML text passed in the "Details" extra. Links stay inside the same
 * WebView, and the back key steps through its history before the activity closes.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

public class TrafficWebActivity extends BaseActivity {
	private MarqueeTextView textTile;
	private LinearLayout Navigateleft = null;
	private WebView webview = null;
	private String url;
	/**
	 * Defaults to 0 when the extra is absent, so a bare intent opens the first page. Values
	 * outside 0 to 3 match no case in initView and leave both the title and the page empty.
	 */
	private int flag = 0;
	private String details;
	View.OnClickListener adlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Navigateleft:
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
		setContentView(R.layout.traffic_web);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		if (flag == 3) {
			// Read only for flag 3, the one case that shows HTML text rather than a URL. For the
			// other flags details stays null.
			details = intent.getStringExtra("Details");
		}
		initView();
	}

	public void initView() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(adlistener);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new HelloWebViewClient());
		switch (flag) {
		case 0:
			textTile.setText("航空");
			url = "http://touch.qunar.com/h5/flight/";
			if (url != null) {
				webview.loadUrl(url);
			}
			break;
		case 1:
			textTile.setText("铁路");
			url = "http://touch.qunar.com/h5/train/";
			if (url != null) {
				webview.loadUrl(url);
			}
			break;
		case 2:
			textTile.setText("汽车");
			url = "http://m.12308.com/";
			if (url != null) {
				webview.loadUrl(url);
			}
			break;
		case 3:
			textTile.setText("市内交通");
			// The single-column layout fits the passed HTML to the screen width. It is set only
			// for this inline-content case, not for the URL pages.
			webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			if (details != null) {
				webview.loadDataWithBaseURL("", details, "text/html", "UTF-8", "");
			}
			break;
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Loading every link here and returning true keeps navigation inside this WebView, which
		 * is what lets onKeyDown step back through it.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops WebView history and closes the activity only from the first page; either
		// way the key is consumed. Other keys return false unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}
}
