package com.melvanix.gatherlibrary.http;

/**
 * 请求参数
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

}
