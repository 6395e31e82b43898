/*
 * Shows a city summary: the HTML in the "Details" extra is rendered in a WebView under a fixed
 * title, and the "name" extra is shown as the city name. onCreate reads both extras before
 * initView and initData, because initView writes name into its TextView and initData hands details
 * to the WebView that initView configured. The back arrow closes the screen, while the hardware
 * back key first steps back through pages opened inside the WebView.
 */
package com.galnovik.wireless.hubei.module.views;

import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

public class CityInfoActivity extends BaseActivity {
	private MarqueeTextView textTile;
	private LinearLayout Navigateleft = null;
	private WebView webview = null;
	private String details;
	private String name="长沙";
	private TextView cityname;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_info);
		Intent intent = getIntent();
		details = intent.getStringExtra("Details");
		name=intent.getStringExtra("name");
		initView();
		initData();
	}

	public void initView() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText("城市概况");
		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(adlistener);
		cityname=(TextView) findViewById(R.id.city_name);
		cityname.setText(name);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true); // 支持js
		webview.getSettings().setBuiltInZoomControls(true);
	}

	private void initData() {
		// 城市概况
		webview.loadDataWithBaseURL("", details, "text/html", "UTF-8","");
	}

	View.OnClickListener adlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Navigateleft:
				CityInfoActivity.this.finish();
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true), either by going back one WebView page or by
		// finishing; every other key returns false without reaching super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack(); // goBack()表示返回webView的上一页面
			} else {
				finish();
			}
			return true;
		}
		return false;
	}
}
