/*
 * Shows a traffic menu with a fixed title, a back row and four option rows. Each option row opens
 * TrafficWebActivity with a different flag, and only the jt_r row also forwards the Details string
 * received in this screen's Intent.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;

public class TrafficActivity extends BaseActivity implements View.OnClickListener {

	private MarqueeTextView textTile;
	private LinearLayout Navigateleft;
	private RelativeLayout hk_r;
	private RelativeLayout qc_r;
	private RelativeLayout tl_r;
	private RelativeLayout jt_r;
	private WebView mWebView;
	private String details;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_activity);
		// Kept as received and forwarded unchanged to the web screen for the jt_r row.
		details = getIntent().getStringExtra("Details");
		InitView();
	}

	private void InitView() {
		textTile = (MarqueeTextView) findViewById(R.id.NavigateTitle);
		textTile.setText("交通");

		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(this);

		hk_r = (RelativeLayout) findViewById(R.id.hk_r);
		hk_r.setOnClickListener(this);

		qc_r = (RelativeLayout) findViewById(R.id.qc_r);
		qc_r.setOnClickListener(this);

		tl_r = (RelativeLayout) findViewById(R.id.tl_r);
		tl_r.setOnClickListener(this);

		jt_r = (RelativeLayout) findViewById(R.id.jt_r);
		jt_r.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(this, TrafficWebActivity.class);

		// Flags are hk_r 0, tl_r 1, qc_r 2 and jt_r 3. Back returns before startActivity, so no
		// web screen opens, and any other id starts TrafficWebActivity with no flag.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			return;
		case R.id.jt_r:
			i.putExtra("flag", 3);
			i.putExtra("Details", details);
			break;
		case R.id.tl_r:
			i.putExtra("flag", 1);
			break;
		case R.id.qc_r:
			i.putExtra("flag", 2);
			break;
		case R.id.hk_r:
			i.putExtra("flag", 0);
			break;
		default:
			break;
		}
		startActivity(i);
	}

}
