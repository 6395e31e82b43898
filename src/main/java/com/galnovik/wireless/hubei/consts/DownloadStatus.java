package com.galnovik.wireless.hubei.consts;

/** 下载的状态 */
public class DownloadStatus {

	/** 取消下载 */
	public static final int MESSAGE_DOWNLOAD_CANCEL = 1000;
	/** 更新下载进度的handler */
	public static final int MESSAGE_UPDATE_DOWNLOAD_PROGRESS = 1001;
	/** 更新下载完成 */
	public static final int MESSAGE_DOWNLOAD_FINISH = 1002;
	/** 更新解压开始的handler */
	public static final int MESSAGE_UNZIP_START = 1003;
	/** 更新解压结束的handler */
	public static final int MESSAGE_UNZIP_END = 1004;
	/** 解压异常 */
	public static final int MESSAGE_UNZIP_ERROR = 1005;
	/** 下载异常 */
	public static final int MESSAGE_DOWNLOAD_ERROR = 1006;
	/** 开始下载 */
	public static final int MESSAGE_DOWNLOAD_START = 1007;
}
