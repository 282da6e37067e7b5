package com.melvanix.gatherlibrary.http;

/**
 * 请求结果回调，在创建它的线程的Looper上回调
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

}
