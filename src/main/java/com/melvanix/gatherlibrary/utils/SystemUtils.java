/*
 * Starts system screens; ACTION_DIAL only fills in the dialer, so the user still places the call.
 */
package com.melvanix.gatherlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统功能调用
 */
public final class SystemUtils {

	/** 打开拨号界面并填入号码 */
	public static void call(Context context, String number) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
