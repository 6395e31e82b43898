/*
 * Shows the entries of the secure_array string resource in a list and returns the user's choice to
 * the caller: OK finishes with RESULT_OK and cancel with RESULT_CANCELED. The back button finishes
 * without setting a result, so the caller gets the default cancelled result.
 */
package com.galnovik.wireless.hubei.module.more;

import android.os.Bundle;
import android.tour.R;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnovik.wireless.hubei.module.base.BaseActivity;

public class SecureActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private String[] array;
	private ArrayAdapter<String> adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secure);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("安全协议");
		listView = (ListView) this.findViewById(R.id.list);
		
		array = getResources().getStringArray(R.array.secure_array);
		adapter = new ArrayAdapter<String>(this, R.layout.list_secure, R.id.text, array);
		listView.setAdapter(adapter);
		mQ.id(R.id.btn_cancel).clicked(this);
		mQ.id(R.id.btn_ok).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_ok:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}		
	}

}
