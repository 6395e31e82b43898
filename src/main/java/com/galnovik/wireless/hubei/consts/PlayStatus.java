/*
 * Integer codes for playback states, where Pause is 1 and Playing 2, plus action strings marking
 * the start and end of automatic voice broadcasts.
 */
package com.galnovik.wireless.hubei.consts;

/** 播放的状态 */
public class PlayStatus {
	public static final int Stop = 0;

	public static final int Playing = 2;

	public static final int Pause = 1;
	
	public static final int Prepare = 3;
	
	/** 开始自动语音广播 */
	public static final String ACTION_AUTOVOICE_START = "galnovik.action.navi.broadcast.autovoicestart";
	/** 结束自动语音广播 */
	public static final String ACTION_AUTOVOICE_END = "galnovik.action.navi.broadcast.autovoiceend";

	
}
