/*
 * Runs the "个人资料" (personal data) screen inside the main tab activity, using the activity's
 * current view for lookups. A tap on the portrait shows dialog edit_photo, which offers a gallery
 * pick or a camera capture, each started through mActivity with the request code PHOTOZOOM or
 * PHOTOGRAPH. onActivityResult sends either result into startPhotoZoom, which asks for a 128x128
 * square crop returned inline under PHOTORESULT. That crop is then written to m_Picpath and shown
 * in the portrait view. The same m_Picpath file is the camera's output target and the save target
 * for the cropped image.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PersonManager extends BaseActivity implements View.OnClickListener {

    /**
     * The portrait view is both the click target that opens the photo dialog and the place where
     * the cropped bitmap is shown.
     */
    private ImageView personal_userImg = null;


    private MainTabActivity mActivity;
    private ViewGroup parent;
    
    /**
     * parent must be set before initTitle and initContent, since both find their views through it.
     */
    public PersonManager(MainTabActivity activity) {
        mActivity = activity;
        parent = (ViewGroup) activity.getCurrentView();

        initTitle();
        initContent();
    }

    private void initTitle() {
        
        ((TextView)parent.findViewById(R.id.title)).setText("个人资料");

        // 点击 title bar
        FrameLayout flLeft = (FrameLayout) mActivity.findViewById(R.id.fl_left);
        flLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.toggle();
            }
        });
    }

    private void initContent() {
        personal_userImg = (ImageView) parent.findViewById(R.id.personal_userImg);
        personal_userImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.personal_userImg:
            Lg.e("ee", "click");
            // showDialog with edit_photo leads to onCreateDialog with that id.
            showDialog(edit_photo);
            break;
        }
    }

    private final int edit_photo = 2000;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case edit_photo:
            // Index 0 opens the gallery, index 1 opens the camera, and index 2 ("取消") matches
            // neither branch, so nothing is started.
            final String items[] = { "图片", "拍照", "取消" };
            new AlertDialog.Builder(mActivity).setTitle("请选择照片")
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int which) {

                            // 从图库选取图片
                            if (which == 0) {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                // 如果朋友们要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、image/png等的类型
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                mActivity.startActivityForResult(intent, PHOTOZOOM);
                            } else if (which == 1) // 调用摄像头拍照
                            {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes its image to the m_Picpath file instead of
                                // returning it in the intent, which is why the PHOTOGRAPH result
                                // reads that file.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_Picpath)));
                                mActivity.startActivityForResult(intent, PHOTOGRAPH);
                            }

                        }
                    }).show();
            break;
        }
        return null;
    }

    /* 请求Gallery程序 */
    public static final int PHOTOZOOM = 2; 
    /* 请求相机 */
    public static final int PHOTOGRAPH = 1; 
    /* 结果 */
    public static final int PHOTORESULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int NONE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Lg.e("ee", "onActivityResult");
        // A result code of 0 (the platform's cancel code) stops here, so nothing is cropped or
        // saved.
        if (resultCode == NONE)
            return;

        // 拍照
        if (requestCode == PHOTOGRAPH) {

            // The camera branch runs before the data null check because a capture with
            // EXTRA_OUTPUT may come back with no intent.
            File picture = new File(m_Picpath);
            startPhotoZoom(Uri.fromFile(picture));
        }

        // The gallery and crop results both read from data, so a null intent ends handling here.
        if (data == null)
            return;

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The "data" extra holds the bitmap because startPhotoZoom set return-data to
                // true.
                Bitmap photo = extras.getParcelable("data");
                saveBitmapToSD(photo);
                personal_userImg.setImageBitmap(photo);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    File file;

    /**
     * 裁剪图片方法实现
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // aspectX and aspectY of 1 make the crop square, and outputX and outputY fix it at 128 by
        // 128 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        // Started on mActivity like the picker and camera; the crop result uses PHOTORESULT.
        mActivity.startActivityForResult(intent, PHOTORESULT);
    }

    /**
     * The temp path is built from Const.APPPATH plus "/temp.png".
     */
    private String m_Picpath = Const.APPPATH + "/temp.png";

    /**
     * The bitmap is compressed as JPEG at quality 100, overwriting m_Picpath. Exceptions are
     * printed, not rethrown, and the stream is closed in finally only when it was opened.
     */
    private void saveBitmapToSD(Bitmap bmp) {
        File file = new File(m_Picpath);
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            // 格式为 JPEG
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 登陆相关
    private final String API_ID = "YOUR_QQ_APP_ID";

}
