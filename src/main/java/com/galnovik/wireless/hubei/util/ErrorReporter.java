/*
 * Installs a process-wide handler for uncaught exceptions. Each crash is appended to crash.log
 * under Const.APPPATH with a timestamp and thread name, then handed to the handler that was in
 * place before installation.
 */
package com.galnovik.wireless.hubei.util;

import com.galnovik.wireless.hubei.consts.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/** 异常抓取：未捕获的异常写入 Const.APPPATH/crash.log，再交给原来的处理者 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler mDefault;

	/**
	 * Keeps the previous default handler, possibly null, so crashes still reach it after logging.
	 */
	private ErrorReporter(Thread.UncaughtExceptionHandler handler) {
		mDefault = handler;
	}

	public static void installReporter() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Installing twice would wrap a reporter in another reporter and write every crash twice;
		// this check prevents that.
		if (!(handler instanceof ErrorReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(handler));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			new File(Const.APPPATH).mkdirs();
			// The writer opens in append mode, so earlier crash entries are kept.
			PrintWriter pw = new PrintWriter(new FileWriter(Const.APPPATH + "/crash.log", true));
			pw.println(new Date() + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// A failed write is only logged; forwarding to the previous handler still happens.
			Lg.e("ErrorReporter", "write: " + e);
		}
		if (mDefault != null) {
			mDefault.uncaughtException(thread, ex);
		}
	}
}
