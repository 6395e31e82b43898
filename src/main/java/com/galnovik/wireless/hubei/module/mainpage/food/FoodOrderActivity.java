/*
 * Opens the page given by the "url" extra in a WebView with JavaScript enabled. The title depends
 * on the "type" extra: "tuangou" (any case) shows 团购, and any other value, or none, shows 去哪儿网.
 * HelloWebViewClient keeps followed links inside this WebView, and the left navigation button
 * closes the screen.
 */
package com.galnovik.wireless.hubei.module.mainpage.food;

import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

public class FoodOrderActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;  
	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_scenic_overview);

		url = getIntent().getStringExtra("url");

		mQ.id(R.id.Navigateleft).clicked(this);
		if ("tuangou".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
			mQ.id(R.id.NavigateTitle).text("团购");
		} else {
			mQ.id(R.id.NavigateTitle).text("去哪儿网");
		}

		webview = ((WebView) findViewById(R.id.webView));
		WebSettings webSettings = webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setJavaScriptEnabled(true);  
		webview.setWebViewClient(new HelloWebViewClient ());  
		webview.setWebChromeClient(new WebChromeClient() {   
			   @Override  
			public void onProgressChanged(WebView view, int progress) {   
			   }   
			  }); 
		
		webview.loadUrl(url);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}

	private class HelloWebViewClient extends WebViewClient {      
	    @Override      
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {     
	        // Loading the link here and returning true marks the navigation as handled, so it
	        // stays in this WebView instead of going to another app.
	        view.loadUrl(url);
	        return true;    
	    }      
	}
}
