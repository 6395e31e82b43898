/*
 * Collects an account name and password, checks them locally, posts them to the register URL and,
 * when the server answers with a success code, stores the credentials in the app preferences and
 * closes. initViews wires the clickable views and restricts the password field. onClick validates
 * the input and calls requestRegister, whose reply is routed to responseRegister, the method named
 * in the request call. responseRegister reads mUserName and mPassword again, so what it saves is
 * whatever the fields hold when the reply arrives.
 */
package com.galnovik.wireless.hubei.module.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.tour.R;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mMail;
	private EditText mPassword;
	private EditText mUserName;
	private String Email;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register2);
		initViews();
	}

	private void initViews() {
		mQ.id(R.id.regbtn).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.register_title);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.register_success).clicked(this);
		mMail = mQ.id(R.id.register_mail).getEditText();
		mUserName = mQ.id(R.id.register_username).getEditText();
		mPassword = mQ.id(R.id.register_passw).getEditText();
		// The field accepts at most 10 characters, and the second filter rejects a whole inserted
		// chunk that isCN flags, so pasting "ab中" inserts nothing, not just "ab".
		mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10),new InputFilter() {      
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  		   		        
		        if(isCN(source.toString())){      
		            return "";      
		        }      
		         
		        return source;      
		    }      
		}       
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * Returns true when the UTF-8 byte count differs from the char count, which happens for any
	 * non-ASCII character, not only Chinese: "abc" is 3 bytes for 3 chars (false), "a中" is 4 bytes
	 * for 2 chars (true). An encoding exception is printed and yields false.
	 */
	public boolean isCN(String strName) {
	    boolean rs = false;
	    try{ 
		    	byte[] b = strName.getBytes("UTF-8");
		    	if(b.length != strName.length()){
		    		rs = true;
		    	}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	   
	    return rs;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regbtn:
			String name = mUserName.getText().toString().trim();
			String passw = mPassword.getText().toString().trim();
			// Both values are already trimmed, so a field holding only spaces counts as empty.
			if(name.trim().equals("")){
				MakeToast(getString(R.string.register_user_name_error));
				return;
			}
			if(passw.trim().equals("")){
				MakeToast("请填写密码");
				return;
			}
			
			if(!name.matches("^1\\d{10}$")&&!name.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$")){			
				MakeToast("请输入有效的邮箱或者手机号");
				return;
			}
			// Together with the 10-character input limit, only trimmed passwords of 6 to 10
			// characters reach the request.
			if(passw.length()<6){
				MakeToast("请设置6位以上密码");
				return;
			}
			requestRegister(name, passw);
			
			break;
		case R.id.Navigateleft:
			finish();
			break;
			
		default:
			break;
		}
	}

    private void requestRegister(String userName, String password) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("AccountNo",userName);

        try {
            params.put("Password", password);
        } catch (Exception e) {
        }
        // The last argument names the callback method that receives this request's reply.
        sendRequestWithDialog(UrlSource.getRegisterUrl(), params, "responseRegister");

    }

	/**
	 * Codes 0, 1 and 2 each show a toast; any other code leaves the screen with no feedback. A
	 * null result, or a reply without an integer Code, is reported as a failure.
	 */
	public void responseRegister(String url, JSONObject result, AjaxStatus status){
		Lg.e("ee", "result: "+result);
		if (url.equals(UrlSource.getRegisterUrl())){
			if (result != null){
				try {
					int resultCode = result.getInt("Code");
					Lg.e("aaaaa", String.valueOf(resultCode));
					switch (resultCode) {
					case 0:
						MakeToast(getString(R.string.register_code_fail));
						break;
					case 1:
						MakeToast(getString(R.string.register_code_success));
						// Saves the current field contents rather than the values sent, so edits
						// made while the request was pending are what get stored.
						KApplication.s_preferences.setUserAccount(mUserName.getText().toString().trim());
						KApplication.s_preferences.setPassWord(mPassword.getText().toString().trim());
						finish();
						break;
					case 2:
						MakeToast(getString(R.string.register_phone_and_mail_exsit));
						break;
					}
				} catch (Exception e) {
					MakeToast(getString(R.string.register_code_fail));
					e.printStackTrace();
				}
			} else {
				MakeToast(getString(R.string.register_code_fail));
			}
		}
	}
	
	
}
