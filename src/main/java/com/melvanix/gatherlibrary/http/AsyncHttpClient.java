/*
 * Wraps the loopj client so each instance sends the User-Agent given at construction.
 */
package com.melvanix.gatherlibrary.http;

/**
 * 异步HTTP客户端，请求时带上指定的User-Agent
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient(String userAgent) {
		super();
		setUserAgent(userAgent);
	}
}
