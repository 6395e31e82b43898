/*
 * Shows and edits the signed-in user's profile: nickname, email, phone, address, birthday, gender
 * and portrait, prefilled from UserInfo and the stored preferences. A new portrait comes from the
 * gallery or camera, goes through the system crop, and is written to the temporary file at
 * m_Picpath. When saving, the request uploads that file with the form fields if it exists, and
 * onDestroy deletes it. Gender changes from the radio group or the sex text field set
 * personal_gender and refresh the portrait or its default drawable. A successful save stores the
 * returned UserInfo JSON and reloads UserInfo; both saving and logging out set result 1001 and
 * finish.
 */
package com.galnovik.wireless.hubei.module.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.expandview.ExpandAdapter;
import com.galnovik.wireless.hubei.module.expandview.Item;
import com.galnovik.wireless.hubei.module.login.PasswordActivity;
import com.galnovik.wireless.hubei.module.login.ThirdLoginQQ;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private ExpandableListView mListView = null;
	private ExpandAdapter mAdapter = null;
	private RadioGroup group;
	private RadioButton mRadio_male;
	private RadioButton mRadio_female;
	private String personal_account;
	private String personal_name;
	private String personal_mail;
	private String personal_phone;
	/**
	 * Sent as Gender: 1 for the male choice, 0 for the female one; the radio listener and the text
	 * watcher both set it.
	 */
	private int personal_gender;
	/**
	 * Used only at logout, when no ThirdLoginQQ instance exists yet.
	 */
	private final String API_ID = "YOUR_QQ_APP_ID";
	private String mTeamPhoto;
	/**
	 * Remembered so responsePersonalEidt can confirm the reply belongs to the edit request.
	 */
	private String ModifyUrl;
	File file;

	private ImageView personal_userImg = null;

	/**
	 * Dialog id passed to showDialog and handled in onCreateDialog; the constants below are
	 * activity request codes, and NONE is compared with the result code.
	 */
	private final int edit_photo = 2000; // 照片
	public static final int NONE = 0;
	public static final int PHOTOGRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * The one temporary image file shared by camera output, crop and download saves, the upload in
	 * requestPersonEidt and the delete in onDestroy.
	 */
	private String m_Picpath = new StringBuilder(String.valueOf(Const.APPPATH))
			.append("/temp.png").toString();
	
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_personal);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text(R.string.more_personal);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.Navigaterighttext)
				.text(R.string.more_personal_save)
				.visibility(View.VISIBLE)
				.clicked(this);
		personal_userImg = (ImageView) findViewById(R.id.personal_userImg);
		Lg.e("ee", "url: " + KApplication.s_preferences.getM_portraitUrl());
		mImageLoader.setImageView(R.id.personal_userImg,
				KApplication.s_preferences.getM_portraitUrl());
		mQ.id(R.id.personal_userImg).clicked(this);
		mQ.id(R.id.personal_account).text(
				KApplication.s_preferences.getUserAccount());
		mQ.id(R.id.per_name).text(UserInfo.getInstance().getNickName());
		mQ.id(R.id.per_mail).text(UserInfo.getInstance().getEmail());
		mQ.id(R.id.per_phone).text(UserInfo.getInstance().getTelphone());
		mQ.id(R.id.tv_address).text(UserInfo.getInstance().getAddress());
		mQ.id(R.id.tv_birthday).text(UserInfo.getInstance().getBirthday());
		// Typed or set text in the sex field runs the same gender and portrait logic as the radio
		// buttons.
		mQ.id(R.id.tv_sex).getEditText().addTextChangedListener(mTextWatcher);

		mQ.id(R.id.rl_dz).clicked(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup);
		// The listener is attached before the check below, so a check that changes the selection
		// already sets personal_gender and loads the portrait.
		group.setOnCheckedChangeListener(mChangeRadio);
		mRadio_male = (RadioButton) findViewById(R.id.male);
		mRadio_female = (RadioButton) findViewById(R.id.female);
		if (UserInfo.getInstance().getGender() == 1) {// 男
			group.check(R.id.male);

		} else {// 女
			group.check(R.id.female);
		}
		// The password and logout rows appear only for a logged-in user.
		if (!KApplication.s_preferences.getUserloginState()) {
			Lg.e("ee", "not login");

			mQ.id(R.id.PerdataRL_ps).visibility(View.GONE);
			mQ.id(R.id.ll_bottom_line).visibility(View.GONE);
		} else {
			Lg.e("ee", "login");
			mQ.id(R.id.PerdataRL_ps).visibility(View.VISIBLE);
			mQ.id(R.id.ll_bottom_line).visibility(View.VISIBLE);
		}
		mQ.id(R.id.PerdataRL_ps).clicked(this);
		mQ.id(R.id.ll_bottom_line).clicked(this);
		mQ.id(R.id.tv_address).clicked(this);
		mQ.id(R.id.rl_sr).clicked(this);
		mQ.id(R.id.tv_birthday).clicked(this);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Matches the field text exactly against the two labels; any other text leaves
			// personal_gender and the portrait unchanged.
			if ("男".equalsIgnoreCase(mQ.id(R.id.tv_sex).getEditText()
					.getText().toString())) {
				personal_gender = 1;
				// A portrait URL containing "http:" is downloaded by ImageTask; otherwise the
				// image loader gets the URL with the gender's default drawable as fallback.
				if (UserInfo.getInstance().getPortraitUrl() != null
						&& UserInfo.getInstance().getPortraitUrl()
								.contains("http:")) {
					new ImageTask(personal_userImg).execute(UserInfo
							.getInstance().getPortraitUrl());
				} else {
					mImageLoader.setImageView(R.id.personal_userImg, UserInfo
							.getInstance().getPortraitUrl(), R.drawable.man);
				}
			} else if ("女".equalsIgnoreCase(mQ.id(R.id.tv_sex).getEditText()
					.getText().toString())) {
				personal_gender = 0;
				if (UserInfo.getInstance().getPortraitUrl() != null
						&& UserInfo.getInstance().getPortraitUrl()
								.contains("http:")) {
					new ImageTask(personal_userImg).execute(UserInfo
							.getInstance().getPortraitUrl());
				} else {
					mImageLoader.setImageView(R.id.personal_userImg, UserInfo
							.getInstance().getPortraitUrl(), R.drawable.woman);
				}
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Compares against the stored buttons' ids, so ids other than these two are ignored.
			if (checkedId == mRadio_male.getId()) {// 男
				personal_gender = 1;
				if (UserInfo.getInstance().getPortraitUrl() != null
						&& UserInfo.getInstance().getPortraitUrl()
								.contains("http:")) {
					new ImageTask(personal_userImg).execute(UserInfo
							.getInstance().getPortraitUrl());
				} else {
					mImageLoader.setImageView(R.id.personal_userImg, UserInfo
							.getInstance().getPortraitUrl(), R.drawable.man);
				}

			} else if (checkedId == mRadio_female.getId()) {// 女
				personal_gender = 0;
				if (UserInfo.getInstance().getPortraitUrl() != null
						&& UserInfo.getInstance().getPortraitUrl()
								.contains("http:")) {
					new ImageTask(personal_userImg).execute(UserInfo
							.getInstance().getPortraitUrl());
				} else {
					mImageLoader.setImageView(R.id.personal_userImg, UserInfo
							.getInstance().getPortraitUrl(), R.drawable.woman);
				}

			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			// Reads the current field values at click time and passes them to the request; address
			// and birthday are read inside requestPersonEidt.
			personal_name = mQ.id(R.id.per_name).getText().toString();
			personal_mail = mQ.id(R.id.per_mail).getText().toString();
			personal_phone = mQ.id(R.id.per_phone).getText().toString();
			personal_account = mQ.id(R.id.personal_account).getText()
					.toString();
			requestPersonEidt(personal_name, personal_mail, personal_phone,
					personal_account);
			break;
		case R.id.personal_userImg:
			showDialog(edit_photo);
			break;
		case R.id.rl_dz:
		case R.id.tv_address:
			Dialog();
			break;
		case R.id.rl_sr:
		case R.id.tv_birthday:
			dateDialog();
			break;
		case R.id.PerdataRL_ps:
			startActivity(new Intent(this, PasswordActivity.class));
			break;
		case R.id.ll_bottom_line:
			// Clears the stored login state before logging out of QQ, then returns result 1001
			// like a successful save.
			KApplication.s_preferences.setUserloginState(false);
			mQ.id(R.id.ll_bottom_line).getView()
					.setVisibility(View.INVISIBLE);
			// Creates the QQ instance with API_ID only when none exists yet, so logout always has
			// an instance to call.
			if (ThirdLoginQQ.getInstance() == null) {
				ThirdLoginQQ.createInstance(this, API_ID).logout();
			} else {
				ThirdLoginQQ.getInstance().logout();
			}
			MakeToast("退出成功");
			setResult(1001);
			finish();
			break;

		default:
			break;
		}
	}

	private void requestPersonEidt(String personal_name, String personal_mail,
			String personal_phone, String personal_account) {
		// Gender comes from the field personal_gender, not from a parameter, so it reflects the
		// last radio or text change.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", UserInfo.getInstance().getId());
		params.put("NickName", personal_name);
		params.put("Gender", personal_gender);
		params.put("Email", personal_mail);
		params.put("Telphone", personal_phone);
		params.put("Address", mQ.id(R.id.tv_address).getText().toString());
		params.put("Birthday", mQ.id(R.id.tv_birthday).getText().toString());
		// The portrait file is attached only if a crop or download has written it during this
		// activity's life.
		file = new File(m_Picpath);
		if (file.exists()) {
			params.put("file", file);
		}
		ModifyUrl = UrlSource.getEditUserInfo();
		// The last argument is the name of the response method below, written as a string.
		sendRequestWithDialog(UrlSource.getEditUserInfo(), params,
				"responsePersonalEidt");

	}

	public void responsePersonalEidt(String url, JSONObject result,
			AjaxStatus stat) {
		Lg.e("aaaaa", "result：" + result);

		// Both a mismatched URL and a null result lead to the network-failure toast.
		if (url.equals(ModifyUrl) && null != result) {
			try {
				int resultCode = result.getInt("Code");
				Lg.i("aaaaa", String.valueOf(resultCode));
				// Code 0 means a general failure, 1 success and 2 the phone-specific failure
				// message; any other code shows nothing and keeps the activity open.
				switch (resultCode) {
				case 0:
					MakeToast(getString(R.string.modify_fail));
					break;

				case 1:
					MakeToast(getString(R.string.modify_success));
					// Stores the whole UserInfo object, then copies the portrait URL, nickname and
					// email into their own preferences; a missing key stores an empty string
					// through optString.
					KApplication.s_preferences.setUserInfoString(result
							.getJSONObject("UserInfo").toString());
					Lg.e("ee",
							"edit url: "
									+ result.getJSONObject("UserInfo")
											.optString("PortraitUrl"));

					KApplication.s_preferences.setM_portraitUrl(result
							.getJSONObject("UserInfo").optString("PortraitUrl"));
					KApplication.s_preferences.setUserName(result
							.getJSONObject("UserInfo").optString("NickName"));
					KApplication.s_preferences.setM_email(result
							.getJSONObject("UserInfo").optString("Email"));
					// Reloads the singleton so other screens read the edited values after this
					// activity finishes.
					UserInfo.reLoad(result.getJSONObject("UserInfo").toString());
					setResult(1001);
					finish();
					break;
				case 2:
					MakeToast(getString(R.string.modify_phone_fail));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力！");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case edit_photo:
			// Item 0 opens the gallery, item 1 the camera; item 2 only closes the list.
			final String[] lang = { "图片", "拍照", "取消" };
			new AlertDialog.Builder(this).setTitle("请选择照片")
					.setItems(lang, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_UNSPECIFIED);
								startActivityForResult(intent, PHOTOZOOM);
							} else if (which == 1) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its full image to m_Picpath, and
								// onActivityResult crops that file after PHOTOGRAPH.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(m_Picpath)));
								startActivityForResult(intent, PHOTOGRAPH);
							}
						}
					}).show();
			break;
		}
		// The chooser is built and shown directly above, so null is returned here.
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Removes the temporary portrait so a later visit does not upload a picture left from this
		// one.
		file = new File(m_Picpath);
		if (file != null && file.exists()) {
			file.delete();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Compares with NONE (0), which equals RESULT_CANCELED, so a cancelled pick, capture or
		// crop stops here.
		if (resultCode == NONE)
			return;
		// This check comes before the null-data test because the camera result is read from
		// m_Picpath, not from the returned Intent.
		if (requestCode == PHOTOGRAPH) {
			startPhotoZoom(Uri.fromFile(new File(m_Picpath)));
		}
		// The gallery and crop results are read from the Intent, so they need it to be present.
		if (data == null)
			return;
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		if (requestCode == PHOTORESULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop asked for return-data, so the 128 by 128 bitmap arrives in the "data"
				// extra; it is saved for upload and then shown.
				Bitmap photo = extras.getParcelable("data");
				saveBitmapToSD(photo);
				personal_userImg.setImageBitmap(photo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统的裁减功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square (aspect 1:1) crop scaled to 128 by 128, returned inline because
		// return-data is true, and answered with PHOTORESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESULT);
	}

	/**
	 * 保存bitmap到sd卡
	 * 
	 * @param photo 要保存的bitmap
	 */
	private void saveBitmapToSD(Bitmap photo) {
		OutputStream out = null;
		File f = new File(m_Picpath);
		try {
			out = new FileOutputStream(f);
			// Overwrites m_Picpath with JPEG data at quality 100; failures are only printed,
			// leaving any earlier file contents as they were.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改地区 弹出框
	 */
	public void Dialog() {
		// Builds the address picker: each group is an entry with a name and each child is one of
		// its cities.
		final Dialog alert = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.province_city_expand, null, false);
		mListView = (ExpandableListView) view.findViewById(R.id.expand_list);
		mListView.setGroupIndicator(null);
		String str = getResources().getString(R.string.all_city);
		final ArrayList<Item> data = new ArrayList<Item>();
		try {
			// R.string.all_city holds a JSON array of objects with "name" and a "cities" string
			// array; if parsing fails, data keeps the entries read before the error.
			JSONArray arr = new JSONArray(str);
			for (int i = 0; i < arr.length(); i++) {
				Item item = new Item();
				JSONObject obj = arr.getJSONObject(i);
				item.setName(obj.optString("name"));

				JSONArray b = obj.optJSONArray("cities");
				ArrayList<String> list = new ArrayList<String>();
				for (int j = 0; j < b.length(); j++) {
					list.add(b.getString(j));
				}
				item.setChildName(list);
				data.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mAdapter = new ExpandAdapter(this, data);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				alert.dismiss();
				// Writes group name, a space and city, for example name "A" with city "B" gives "A
				// B", and dismisses the picker.
				mQ.id(R.id.tv_address).text(
						data.get(groupPosition).getName() + " "
								+ data.get(groupPosition).getChildName()
										.get(childPosition));
				return false;
			}

		});

		alert.setContentView(view);
		alert.show();

	}

	/**
	 * 日期 弹出框
	 */
	private void dateDialog() {
		// Shows a date picker starting at today's date; each date change writes the birthday field
		// at once, and OK only closes the dialog.
		final Dialog alert = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.date_time_layout, null, false);
		DatePicker dp = (DatePicker) view.findViewById(R.id.datePicker);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DATE);
		dp.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Months arrive zero-based, so 1 is added; month and day are padded to two
						// digits, for example 1990, 2, 5 gives "1990-03-05".
						String m = monthOfYear + 1 + "";
						String d = dayOfMonth + "";
						if (monthOfYear + 1 < 10) {
							m = "0" + (monthOfYear + 1);
						}
						if (dayOfMonth < 10) {
							d = "0" + (dayOfMonth);
						}
						mQ.id(R.id.tv_birthday).text(
								year + "-" + m + "-" + d);
					}
				});

		alert.setContentView(view);
		alert.show();
		view.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alert.dismiss();
					}
				});

	}

	/**
	 * Downloads a portrait off the main thread; on success the image is shown and also written to
	 * m_Picpath, so the next save uploads it.
	 */
	public class ImageTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView imageView = null;

		public ImageTask(ImageView iv) {
			this.imageView = iv;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// params[0] is the portrait URL passed to execute by the gender handlers.
			Bitmap bitmap = ThirdLoginQQ.getbitmap(params[0]);
			return bitmap == null ? null : bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// With no bitmap, the default drawable follows personal_gender as read when the
			// download ends, not when it began.
			if (result == null) {
				if (personal_gender == 1) {// 男
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.man));

				} else if (personal_gender == 0) {// 女
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.woman));
				}
			} else {
				saveBitmapToSD(result);
				imageView.setImageBitmap(result);
			}

		}
	}

}
