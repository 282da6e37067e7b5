/*
 * Replaces the default uncaught-exception handler with one that logs the throwable and writes its
 * stack trace to a timestamped file in the log directory. On a worker thread it then stores a
 * crash flag in preferences and schedules the launch intent to fire one second later. Only after
 * that does it pass the exception to the handler that was the default before. start must run after
 * BaseApplication has set its instance, because the worker reads the instance from there.
 */
package com.melvanix.gatherlibrary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.melvanix.gatherlibrary.utils.Logger;
import com.melvanix.gatherlibrary.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 异常拦截控制器
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static void start(Context context) {
		CrashHandler handler = new CrashHandler(context);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Read when the handler is constructed, before start replaces the default, so this holds the
	 * previous handler.
	 */
	private final Thread.UncaughtExceptionHandler mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

	CrashHandler(Context context) {

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(ex);
		saveToFile(ex);
		final CountDownLatch restartScheduled = new CountDownLatch(1);
		new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();
				Context context = BaseApplication.getInstance();
				SharedPreferences pre = context.getSharedPreferences("crash", Context.MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before the latch is released.
				pre.edit().putBoolean("iscrash", true).commit();
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, 0);
				AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				// 一秒后重新启动应用
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
				restartScheduled.countDown();
				Looper.loop();
			}
		}).start();
		// The previous handler usually ends the process at once, so the flag and the restart are
		// waited for first. The wait is bounded in case the worker itself fails.
		try {
			restartScheduled.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		mExceptionHandler.uncaughtException(thread, ex);
	}

	private String saveToFile(Throwable ex) {
		File mSaveDir = StorageUtil.getLogDir();
		SimpleDateFormat mSimpleDateFormatter = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss", Locale.SIMPLIFIED_CHINESE);
		String fileName = mSimpleDateFormatter.format(new Date());
		// Names look like yyyy-MM-dd_HH-mm-ss.txt, so two crashes within the same second write to
		// the same file and the later one replaces the earlier.
		File saveFile = new File(mSaveDir, fileName + ".txt");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);
			String mExceptionInfo = Log.getStackTraceString(ex);
			fos.write(mExceptionInfo.getBytes());
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		// The path is returned even when writing failed, and uncaughtException does not use it.
		return saveFile.getAbsolutePath();
	}
}
