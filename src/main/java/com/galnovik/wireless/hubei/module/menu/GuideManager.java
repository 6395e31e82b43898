/*
 * Shows a guide lookup web page inside MainTabActivity and shares touch handling with the sliding
 * menu. The WebView keeps every link inside itself and hides a loading label once progress reaches
 * 100. As a DispatchTouchListener, it records where a touch starts and, on each move, decides
 * whether the menu may take the gesture. onChildInterceptTouch reports that decision. goBack and
 * isCanGoBack expose the WebView history to the caller.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.tour.R;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.widget.slidingmenu.CustomViewAbove;

public class GuideManager implements CustomViewAbove.DispatchTouchListener {
	private MainTabActivity mActivity;
	private ViewGroup parent;
	private Display mDisplay;
	private WebView webview;
	private FrameLayout flLeft;
	private boolean isIntercept = false;
	private float lastX;
	private float lastY;
	private float newX;
	private float newY;
	private TextView tv_progress;

	public GuideManager(MainTabActivity activity) {
		mActivity = activity;
		parent = (ViewGroup) mActivity.getCurrentView();
		mDisplay = mActivity.getWindowManager().getDefaultDisplay();
		initTitle();
		webview = (WebView) parent.findViewById(R.id.webView);
		tv_progress = (TextView) parent.findViewById(R.id.tv_progress);
		// The label is visible from the start and keeps the loading text until progress reaches
		// 100.
		tv_progress.setVisibility(View.VISIBLE);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				tv_progress.setText("页面加载中，请稍候...");
				if(progress==100){
					tv_progress.setVisibility(View.GONE);
				}
			}
		});
		String url = "http://daoyou-chaxun.cnta.gov.cn/single_info/selectlogin_1.asp";
		webview.loadUrl(url);

	}

	private void initTitle() {

		TextView title = (TextView) parent.findViewById(R.id.title);
		title.setText("导游查询");

		flLeft = (FrameLayout) parent.findViewById(R.id.fl_left);
		flLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Focus moves to the left button before the keyboard is hidden, taking it off any
				// field in the page.
				flLeft.requestFocus();
				mActivity.hideSoftInput(flLeft);
				mActivity.toggle();
			}
		});
	}

	private void initContent() {
		ImageView image = (ImageView) parent.findViewById(R.id.image);
		int picWidth = image.getBackground().getIntrinsicWidth();
		int picHeight = image.getBackground().getIntrinsicHeight();
		ViewGroup.LayoutParams param = image.getLayoutParams();
		// Sizes the image to five sevenths of the screen width, keeping its aspect ratio. On a
		// 700-pixel screen with a 200x100 background, this gives width 500 and height 250.
		param.width = mDisplay.getWidth() * 5 / 7;
		param.height = param.width * picHeight / picWidth;
		image.setLayoutParams(param);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public void goBack() {
		webview.goBack();
	}

	public boolean isCanGoBack() {
		return webview.canGoBack();
	}

	@Override
	public boolean onChildInterceptTouch(MotionEvent ev) {
		return isIntercept;
	}

	@Override
	public void onInterceptTouchDown(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		// Each new touch starts as not intercepted; only a qualifying move turns interception on.
		isIntercept = false;
	}

	@Override
	public void onInterceptTouchMove(MotionEvent ev) {
		newX = ev.getX();
		newY = ev.getY();
		float num = webview.getScrollX();
		float x = newX - lastX;
		// The swipe is handed over only when the page is scrolled fully left and the finger has
		// moved more than 10 pixels right, e.g. from x 100 to 115. Any other move, even after a
		// qualifying one, resets it.
		if (num == 0 && x > 10) {
			isIntercept = true;
			flLeft.requestFocus();
			mActivity.hideSoftInput(flLeft);
		} else {
			isIntercept = false;
		}
	}

	@Override
	public void onInterceptTouchUp(MotionEvent ev) {

	}
}
