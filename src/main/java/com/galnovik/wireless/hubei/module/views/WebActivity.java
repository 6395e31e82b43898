/*
 * Shows a titled detail page in a WebView, built from the intent extras "Title", "Details" and
 * "Url". onCreate reads the extras into fields before initView and initData run, because both read
 * those fields. initView sets up the navigation bar and the WebView, and initData then chooses
 * which content to load.
 */
package com.galnovik.wireless.hubei.module.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

/**
 * 图文详情页：标题取"Title"，正文是"Details"中的HTML（没有正文时打开"Url"）
 */
public class WebActivity extends BaseActivity {
	private MarqueeTextView textTile;
	private LinearLayout Navigateleft = null;
	private WebView webview = null;
	private String title;
	private String details;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_details);
		// The extras must be read before initView, since initView shows the title field and would
		// otherwise show null.
		Intent intent = getIntent();
		title = intent.getStringExtra("Title");
		details = intent.getStringExtra("Details");
		url = intent.getStringExtra("Url");
		initView();
		initData();
	}

	public void initView() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText(title);
		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webView);
		// SINGLE_COLUMN lays the HTML out to the screen width, so wide content does not need
		// horizontal scrolling.
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true);
	}

	private void initData() {
		// Inline HTML takes precedence over the URL, and an empty string counts the same as a
		// missing extra. When both are empty the WebView stays blank.
		if (!TextUtils.isEmpty(details)) {
			// The empty base URL and history URL mean the inline HTML is not tied to any page
			// address.
			webview.loadDataWithBaseURL("", details, "text/html", "UTF-8", "");
		} else if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}
}
