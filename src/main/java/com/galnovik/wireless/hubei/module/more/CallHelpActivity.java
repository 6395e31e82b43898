/*
 * Shows the help screen with two dialable numbers. Tapping a phone icon opens the system dialer
 * prefilled with the number shown next to it, and the title bar's left button closes the screen.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.DeviceInfo;

public class CallHelpActivity extends BaseActivity  implements View.OnClickListener {

	private ImageView tour_iconcall;
	private ImageView feedback_iconcall;
	private ImageView taxi_ciconcall;
 
	private TextView tour_callnumber;
	private TextView feedback_callnumber;
	private TextView taxi_callnumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		initView();
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("求助");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		
		tour_callnumber= (TextView) findViewById(R.id.tour_call_number);
		feedback_callnumber= (TextView) findViewById(R.id.feedback_call_number);
		
		tour_iconcall = (ImageView) findViewById(R.id.tour_icon_call);
		tour_iconcall.setOnClickListener(this);
		feedback_iconcall = (ImageView) findViewById(R.id.feedback_icon_call);
		feedback_iconcall.setOnClickListener(this);
	}

	@Override
	public void onClick(View  v) {
		switch (v.getId()) {
		case R.id.tour_icon_call:
			// Acts only on devices that DeviceInfo reports as phones; elsewhere the tap does
			// nothing. ACTION_DIAL fills in the number but leaves placing the call to the user.
			if(DeviceInfo.isPhoneDevice()){
				// The number is read from the label at tap time and trimmed, so surrounding spaces
				// in the layout text do not reach the tel: URI.
				startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + tour_callnumber.getText().toString().trim())));
			}
			break;
		case R.id.feedback_icon_call:
			if(DeviceInfo.isPhoneDevice()){
				startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + feedback_callnumber.getText().toString().trim())));
			}	
			break;
		case R.id.Navigateleft:
			finish();
			break;	
		}
	}
}
