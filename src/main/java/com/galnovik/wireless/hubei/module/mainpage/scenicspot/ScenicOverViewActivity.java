/*
 * Shows a scenic area panorama by loading the "Url" extra in a WebView with JavaScript enabled;
 * the back button closes the page.
 */
package com.galnovik.wireless.hubei.module.mainpage.scenicspot;

import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

/**
 * 景区全景：在WebView中打开景区详情传来的全景地址（extra "Url"）
 */
public class ScenicOverViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scenic_overview);

		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("全景");

		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("Url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}
}
