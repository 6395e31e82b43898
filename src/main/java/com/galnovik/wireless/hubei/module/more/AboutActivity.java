/*
 * Shows the about screen: a title bar with a back button, the app name, and the installed version
 * read from the package manager. Tapping the bar's left button closes the screen, and tapping the
 * clause entry opens TreatyActivity.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView app_edition;
	private TextView back;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		intViews();
	}

	private void intViews() {
		mQ.id(R.id.NavigateTitle).text(R.string.about_us);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.logo8).clicked(this);
		mQ.id(R.id.clause).clicked(this);
		app_edition = mQ.id(R.id.app_edition).getTextView();
		mQ.id(R.id.appname).text(getString(R.string.app_name));
		try {
			// The version name comes from this app's own package info and is shown with a V
			// prefix, so 2.1 becomes V2.1. If the lookup fails, the trace is printed and the label
			// keeps its layout text.
			app_edition.setText("V"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clause:
			startActivity(new Intent(AboutActivity.this,
					TreatyActivity.class));
			break;

		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}

	}
}
