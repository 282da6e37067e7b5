/*
 * Keeps the application instance in a static field so library code can reach the main-thread
 * Handler and the database that a subclass opens. onCreate sets that field, initializes toast
 * support, installs the crash handler and then calls openOrCreateDatabase. Before onCreate runs,
 * the static helpers do nothing or return null.
 */
package com.melvanix.gatherlibrary;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.melvanix.gatherlibrary.utils.ToastUtil;

/**
 * 应用程序入口，维护了一些代码框架需要应用提供的数据或属性
 * 
 */
public abstract class BaseApplication extends Application {
	/** 全局Handler，执行主线程任务 */
	protected Handler mHandler = new Handler();
	/** 应用程序默认数据库 */
	protected SQLiteDatabase mDatabase;
	/** 应用程序实例 */
	protected static BaseApplication mApplication;

	/** 通过全局Handler延迟执行任务 */
	public static void postDelayed(Runnable r, long delayMillis) {
		BaseApplication app = getInstance();
		if (app != null) {
			app.mHandler.postDelayed(r, delayMillis);
		}
	}

	/** 从全局Handler移除任务 */
	public static void removeCallbacks(Runnable r) {
		BaseApplication app = getInstance();
		if (app != null) {
			app.mHandler.removeCallbacks(r);
		}
	}

	/** 创建或打开数据库 */
	public abstract void openOrCreateDatabase();

	/** 获取应用程序实例 */
	public static BaseApplication getInstance() {
		return mApplication;
	}

	/** 返回默认数据库 */
	public static SQLiteDatabase getDefaultSqliteDatabase() {
		BaseApplication app = getInstance();
		return (app != null) ? app.mDatabase : null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because the crash handler's worker thread reads the instance through
		// getInstance.
		mApplication = this;
		ToastUtil.initialize();
		CrashHandler.start(mApplication);
		openOrCreateDatabase();
	}
}
