/*
 * Lets a logged-in user write a discussion post, attach one optional picture from the gallery or
 * camera, and publish it. A chosen picture is decoded at reduced size, rotated by its EXIF
 * orientation, shown in post_picture and written as JPEG to the shared temp path m_Picpath.
 * requestPublish attaches that file only if it exists, so onCreate clears any leftover copy first.
 * When the publish reply reports success, the new Topic goes to the front of HotFocusManager's
 * first list and the activity finishes with result 457.
 */
package com.galnovik.wireless.hubei.module.hotspot;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.Topic;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.main.HotFocusManager;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布讨论帖子
 * 
 */
public class NewTopicActivity extends BaseActivity implements View.OnClickListener {

	private EditText title;
	private EditText content;
	/**
	 * These are internal selectors for uploadImg, not request codes; any value other than
	 * edit_photo launches the camera.
	 */
	private final int edit_photo = 2000;
	private final int edit_camera = 2001;
	private ImageView post_picture = null;
	/**
	 * One temp file is shared by every picture path: saveBitmapToSD or the camera thumbnail
	 * fallback writes it, requestPublish reads it, and onCreate and onDestroy delete it. Each new
	 * picture overwrites the last one.
	 */
	private String m_Picpath = Const.APPPATH+"/temp.png";
	private Bitmap tempBitmap;
	private Bitmap tempBitmapDegree;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int iRequestCapture = 3;// 相机拍照的请求
	public static final int iRequestPicture = 2;//相册选择的请求
	public final static String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Keeps the URL of the last publish request so responsePublish can recognise its own reply.
	 */
	private String AddTopicUrl = "";
	private String Picpath;
	private ImageView imgG;
	private EditText contentEdit;
	/**
	 * Only requestPublish sets this, so onDestroy deletes the temp picture only after a publish
	 * was attempted.
	 */
	File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_post);
		intViews();
		
		//发布前，删除上次所产生的图片文件
		File f = new File(m_Picpath);
		// Without this, a picture left from an earlier session would be attached to a post that
		// chose none, because requestPublish sends any existing file.
		if (f != null && f.exists()) {
			f.delete();
		}
		
	}

	private void intViews() {
		mQ.id(R.id.NavigateTitle).text("发布帖子");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		post_picture = mQ.id(R.id.post_picture).getImageView();
		contentEdit = mQ.id(R.id.contentEdit).getEditText();
		mQ.id(R.id.post_pic).clicked(this);
		mQ.id(R.id.post_camera).clicked(this);
		mQ.id(R.id.post_picture).clicked(this);
		mQ.id(R.id.tv_post).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_picture:
			createDialog();
			break;
		case R.id.tv_post:
			String Details = contentEdit.getText().toString();
			// Only a zero-length body is rejected; text made only of spaces still passes.
			if (TextUtils.isEmpty(Details)) {
				MakeToast("请您填写内容");
				return;
			}
			if (KApplication.s_preferences.getUserloginState()) {
				requestPublish(Details);
			} else {
				// The text is not sent when the user is logged out; the user must tap publish
				// again after logging in.
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.post_pic: // 选择本地图片
			uploadImg(edit_photo);
			break;
		case R.id.post_camera: // 照相功能
			uploadImg(edit_camera);
			break;
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}

	public void createDialog() {
		// Each option dismisses the dialog before launching its picker, so the dialog does not
		// stay open behind the chooser.
		final Dialog alert = new Dialog(NewTopicActivity.this, R.style.dialog);
		View view = LayoutInflater.from(NewTopicActivity.this).inflate(
				R.layout.layout_camera_dialog, null, false);
		alert.setContentView(view);
		alert.show();

		TextView tv_image = (TextView) view.findViewById(R.id.tv_image);
		tv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				uploadImg(edit_photo);
			}
		});
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		tv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				uploadImg(edit_camera);
			}
		});

		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

	}

	/**
	 * 发布请求
	 */
	private void requestPublish(String details) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Details", details);
		 
		params.put("Author", KApplication.s_preferences.getUserName());
		params.put("CreateUserId", KApplication.s_preferences.getUserId());
		// The picture goes under "file" as a File value only when the temp file exists; otherwise
		// just the three text fields are sent.
		file = new File(m_Picpath);
		if (file.exists()) {
			params.put("file", file);
		}
		AddTopicUrl = UrlSource.postTopicUrl();
		// The callback is passed by name as a string, so it must keep matching the method below.
		sendRequestWithDialog(AddTopicUrl, params, "responsePublish");
	}

	/**
	 * 处理发布请求的返回结果
	 */
	public void responsePublish(String url, JSONObject result, AjaxStatus stat) {
		Lg.e("ee", "result: " + result);
		// A null result, or a reply for a different URL, is reported as a network failure.
		if (url.equals(AddTopicUrl) && result != null) {
			try {
				// Code 1 means success and 0 means failure. Any other code, or a missing key that
				// throws, produces only a stack trace.
				int resultCode = result.getInt("Code");
				switch (resultCode) {
				case 1:
					Topic topic = new Topic(0, result.getJSONObject("NewsInfo"));
					
					Lg.e("ee","userName: "+KApplication.s_preferences.getUserName());
					Lg.e("ee","account: "+KApplication.s_preferences.getUserAccount());
					
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so 9
					// hours, 7 minutes and 2 seconds becomes "9:7:2", taken from the device clock.
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int minu = calendar.get(Calendar.MINUTE);
					int second = calendar.get(Calendar.SECOND);

					topic.setCreateTime(year + "-" + month + "-" + day + " "
							+ hour + ":" + minu + ":" + second);
					topic.setUserAccount(KApplication.s_preferences
							.getUserName());
					topic.setUserPicUrl(KApplication.s_preferences
							.getM_portraitUrl());
					// Inserting at index 0 puts the new topic at the top of the first list without
					// a refetch, and 457 tells the caller that a post was added.
					HotFocusManager.mDataMap.get(0).add(0, topic);
					setResult(457);
					finish();
					break;
				case 0:
					MakeToast("发表失败");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力！");
		}
	}

	@Override
	protected void onDestroy() {
		if (file!=null&&file.exists()) {
			file.delete();
		}
		if (tempBitmap!=null) {
			tempBitmap.recycle();
		}
		if (tempBitmapDegree!=null) {
			tempBitmapDegree.recycle();
		}
		
		
		super.onDestroy();
	}
	private void uploadImg(int id) {
		if (id == edit_photo) { // 请求相册图片
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, iRequestPicture);
		}
		else { // 请求拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, iRequestCapture);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result is first handled like a gallery URI. If saveBitmapToSD throws, the catch
		// falls back to the bitmap in the "data" extra and stores it at JPEG quality 100.
		if (requestCode == iRequestCapture && resultCode == RESULT_OK	&& null != data) {// 拍照
			String sdState = Environment.getExternalStorageState();
			Uri uri = data.getData();
			try {
				// Without mounted storage only a toast appears, and no picture is saved.
				if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
					MakeToast("没有存储卡");
				} else {
					saveBitmapToSD(uri);
				}
			} catch (Exception e) {
				// data返回不为空
				Bundle extras = data.getExtras();
				try {
					tempBitmapDegree = (Bitmap) extras.get("data");
					post_picture.setImageBitmap(tempBitmapDegree);
					FileOutputStream outStream = new FileOutputStream(new File(
							m_Picpath));
					tempBitmapDegree.compress(Bitmap.CompressFormat.JPEG, 100,
							outStream);
					outStream.flush();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (requestCode == iRequestPicture && resultCode == RESULT_OK && null != data) { // 从相册拿图片
             // Gallery failures are only logged, and the preview and temp file keep their earlier
             // state.
             Uri uri = data.getData();
            try {
            	saveBitmapToSD(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理相机拍照、相册选择保存数据至SD卡
	 * @param uri
	 */
	private void saveBitmapToSD(Uri uri){
       //设置显示的缩略图
		String[] proj = { MediaStore.Images.Media.DATA };
		// 查询多媒体数据库，取得图片的文件路径
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		// Resolves the content URI to a file path through the DATA column. getColumnIndexOrThrow
		// throws if that column is absent, and both callers catch the exception.
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		
		//为了防止oom异常，在读写图片的时候进行一次压缩
		//BitmapFactory.Options是定义一些解析位图的控制标志的类，
		BitmapFactory.Options opts = new BitmapFactory.Options();
		//当这个值设置为true的时候，解析位图返回值是空的，但能查询bitmap的内容如：outWidth、outHeight和outMimeType
		opts.inJustDecodeBounds = true;
		//取得这个图片的宽和高
		BitmapFactory.decodeFile(img_path,opts);
		
		//opts.outWidth和：opt.outHeight属性就被赋值了原始图片的宽和高
        
		int widthRatio=opts.outWidth/640;
		// The sample size is the larger of width/640 and height/480, using integer division. A
		// 3264x2448 photo gives 5 and 5, so 5; a 1280x720 image gives 2 and 1, so 2. Anything
		// under 640x480 gives 0, which BitmapFactory treats as 1.
		int heightRatio=opts.outHeight/480;
		if(widthRatio>heightRatio){
			opts.inSampleSize=widthRatio;
		}else
		{
			opts.inSampleSize=heightRatio;
		}
		opts.inJustDecodeBounds = false;		
		opts.inDither = false;
		// RGB_565 uses half the memory per pixel of ARGB_8888, giving up alpha and some colour
		// depth.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// The angle is read from the original file, because the decoded bitmap carries no EXIF
		// data.
		int angle = readPictureDegree(img_path);
		
		tempBitmap = BitmapFactory.decodeFile(img_path,opts);
		// The rotated copy is the one shown and saved, while tempBitmap keeps the unrotated decode
		// until onDestroy recycles it.
		tempBitmapDegree = rotaingImageView(angle, tempBitmap);
		post_picture.setImageBitmap(tempBitmapDegree);
		FileOutputStream outStream = null;
		try {
			// Quality 70 is used here, against 100 in the camera fallback, and each save
			// overwrites the same file.
			outStream = new FileOutputStream(new File(m_Picpath));
			// 保存图片
            tempBitmapDegree.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
			outStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 旋转图片 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public Bitmap rotaingImageView(int angle , Bitmap bitmap) { 
		//旋转图片 动作 
		Matrix matrix = new Matrix();; 
		// Positive angles turn clockwise on screen. createBitmap sizes the result to the
		// transformed bounds, so width and height swap for 90 and 270.
		matrix.postRotate(angle); 
		
		// 创建新的图片 
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
		bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
		return resizedBitmap; 
	}
	
   
    /**
     * 读取图片属性：旋转的角度
     * @param path 图片绝对路径
     * @return degree 旋转的角度
     */
    public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags map to degrees; normal, undefined and mirrored
			// orientations, or an unreadable file, leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
