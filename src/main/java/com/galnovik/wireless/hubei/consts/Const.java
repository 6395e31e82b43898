package com.galnovik.wireless.hubei.consts;

import android.os.Environment;

/** 常量 */
public class Const {

	/** 应用数据目录（SD卡上）：Tour.db、Images/、Map/、PhotoWallFalls/、语音文件 */
	public static String APPPATH = Environment.getExternalStorageDirectory().getPath() + "/HubeiTour";
}
