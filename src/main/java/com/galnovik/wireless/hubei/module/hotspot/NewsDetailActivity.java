/*
 * Shows a news item: the "title" extra goes into the navigation bar and the "content" extra is
 * rendered as UTF-8 HTML in a WebView with an empty base URL. The back button is the only listener
 * and closes the page.
 */
package com.galnovik.wireless.hubei.module.hotspot;

import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.webkit.WebView;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

/**
 * 资讯详情：标题为"title"，正文为"content"（HTML）
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		mQ.id(R.id.NavigateTitle).text(getIntent().getStringExtra("title"));
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		WebView webview = (WebView) findViewById(R.id.webView);
		webview.loadDataWithBaseURL("", getIntent().getStringExtra("content"), "text/html", "UTF-8", "");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
