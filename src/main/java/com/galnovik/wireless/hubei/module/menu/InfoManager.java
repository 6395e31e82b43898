/*
 * Shows a web page in a WebView under a title bar whose left button toggles the sliding menu, and
 * decides per gesture whether the sliding menu takes the touch instead of the page. The
 * constructor wires everything from the activity's current view. A touch down records the start
 * point and clears the intercept flag, each move recomputes the flag, and onChildInterceptTouch
 * reports it. goBack and isCanGoBack expose the WebView history to the activity.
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

public class InfoManager implements CustomViewAbove.DispatchTouchListener {

	private ViewGroup parent;
	private MainTabActivity mActivity;
	private float lastX;
	private float lastY;
	private float newX;
	private float newY;
	private Display mDisplay;
	private WebView webview;
	private TextView tv_progress;
	private boolean isIntercept = false;
	private FrameLayout flLeft;
	
	public InfoManager(MainTabActivity mActivity) {
		this.mActivity = mActivity;
		// The current view must already contain the title, left frame, web view and progress text,
		// since the lookups below are not null-checked.
		parent = (ViewGroup) mActivity.getCurrentView();
		mDisplay = mActivity.getWindowManager().getDefaultDisplay();
		initTitle();
		webview = (WebView) parent.findViewById(R.id.webView);
		tv_progress = (TextView) parent.findViewById(R.id.tv_progress);
		// The progress text stays visible until onProgressChanged reports 100.
		tv_progress.setVisibility(View.VISIBLE);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new HelloWebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			 public void onProgressChanged(WebView view, int progress) {
				tv_progress.setText("页面加载中，请稍候...");
				if( progress==100){
					tv_progress.setVisibility(View.GONE);
				}
             }
		});
		String url = "http://portal.example/selfmedia/weixinindex";
		webview.loadUrl(url);
	}
	
	private void initTitle() {
		TextView tvTitle = (TextView) parent.findViewById(R.id.title);
		tvTitle.setText("湖北省旅游局自媒体");

		flLeft = (FrameLayout) parent.findViewById(R.id.fl_left);
		flLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Focus moves off any input and the keyboard is hidden before the menu toggles.
				flLeft.requestFocus();
				mActivity.hideSoftInput(flLeft);
				mActivity.toggle();
			}
		});
	}
	
	// 处理图片
	private void initContent() {
		ImageView image = (ImageView) parent.findViewById(R.id.image);
		int picWidth = image.getBackground().getIntrinsicWidth();
		int picHeight = image.getBackground().getIntrinsicHeight();
		ViewGroup.LayoutParams param = image.getLayoutParams();
		param.width = mDisplay.getWidth() * 5 / 7;
		param.height = param.width * picHeight / picWidth;
		image.setLayoutParams(param);

	}
	

	// Keeps followed links inside the WebView
	private class HelloWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this view instead of an
			// external browser.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onChildInterceptTouch(MotionEvent ev) {
		// Returns the flag set by the latest down or move event.
		return isIntercept;
	}

	@Override
	public void onInterceptTouchDown(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		isIntercept = false;
	}

	@Override
	public void onInterceptTouchMove(MotionEvent ev) {
		newX = ev.getX();
		newY = ev.getY();
		// A horizontal scroll of 0 means the page is at its left edge.
		float num = webview.getScrollX();
		// Measured from the down point, so it is the total drag: down at 100 and move to 115 gives
		// 15, which exceeds 10.
		float x = newX - lastX;
		// A rightward swipe while the page is at its left edge goes to the sliding menu
		if (num == 0 && x > 10) {
			isIntercept = true;
			flLeft.requestFocus();
			mActivity.hideSoftInput(flLeft);
		} else {
			// Dragging back, to 105 for example, hands the touch back to the page.
			isIntercept = false;
		}
	}

	@Override
	public void onInterceptTouchUp(MotionEvent ev) {

	}

	public void goBack(){
		webview.goBack();
	}
	
	public boolean isCanGoBack(){
		return webview.canGoBack();
	}
}
