/*
 * Sends varargs messages to Android's log under one tag. A level kept in a static field filters
 * the messages and is shared by every caller.
 */
package com.melvanix.gatherlibrary.utils;

import android.util.Log;

/**
 * 日志打印，低于设置级别的日志不输出
 */
public final class Logger {
	private static final String TAG = "gather";
	private static int mLogLevel = Log.VERBOSE;

	public static void setLogLevel(int level) {
		mLogLevel = level;
	}

	public static void v(Object... values) {
		print(Log.VERBOSE, values);
	}

	public static void d(Object... values) {
		print(Log.DEBUG, values);
	}

	public static void e(Object... values) {
		print(Log.ERROR, values);
	}

	/** 各值以空格连接，Throwable输出其堆栈 */
	private static void print(int level, Object... values) {
		// Android levels rise from VERBOSE to ERROR, so after setLogLevel(Log.DEBUG) calls to v
		// are dropped while d and e still print.
		if (level < mLogLevel)
			return;
		StringBuilder builder = new StringBuilder();
		for (Object value : values) {
			if (builder.length() > 0)
				builder.append(' ');
			if (value instanceof Throwable)
				builder.append(Log.getStackTraceString((Throwable) value));
			else
				builder.append(value);
		}
		Log.println(level, TAG, builder.toString());
	}
}
