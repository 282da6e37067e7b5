/*
 * Exposes the loopj file download handler in this package and keeps its file constructor.
 */
package com.melvanix.gatherlibrary.http;

import java.io.File;

/**
 * 下载回调，响应内容写入指定文件
 */
public abstract class FileAsyncHttpResponseHandler extends com.loopj.android.http.FileAsyncHttpResponseHandler {

	public FileAsyncHttpResponseHandler(File file) {
		super(file);
	}
}
