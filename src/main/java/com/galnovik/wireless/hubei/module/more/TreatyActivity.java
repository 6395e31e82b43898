/*
 * Shows the R.layout.treaty screen and puts the treaty title in the shared navigation bar. The
 * bar's left button is made visible and wired to this activity's onClick, which closes the screen.
 */
package com.galnovik.wireless.hubei.module.more;

import android.os.Bundle;
import android.tour.R;
import android.view.View;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

/**
 * 使用条款
 */
public class TreatyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treaty);
		mQ.id(R.id.NavigateTitle).text(R.string.treaty_title);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// Only the left navigation button is registered with this listener, so any other id falls
		// through and does nothing.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		}
	}
}
