package com.melvanix.gather1.api;

import com.melvanix.gather1.Constant;
import com.melvanix.gatherlibrary.http.AsyncHttpClient;
import com.melvanix.gatherlibrary.http.AsyncHttpResponseHandler;
import com.melvanix.gatherlibrary.http.FileAsyncHttpResponseHandler;
import com.melvanix.gatherlibrary.http.RequestParams;

public class RestClient {

    /**
     * The client is created once, when the class loads, and every request goes through it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(Constant.USER_AGENT);

    private static boolean hasNet   = true;
    public static boolean hasNetWork(){
        return hasNet;
    }

    public static void setNetWork(boolean net){
        hasNet = net;
    }

    /**
     * The URL is used as given, with no prefix.
     */
    public static void downloadFile(String url, FileAsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    protected static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), getRequestParams(params), responseHandler);
    }

    protected static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The params are sent as given, even if null, while the URL comes from getAbsolutePostUrl.
        client.post(getAbsolutePostUrl(url), params, responseHandler);
    }

    /**
     * Passes a fresh, empty RequestParams to the library's query-string builder along with the
     * absolute URL.
     */
    private static String getAbsolutePostUrl(String relativeUrl) {
        return AsyncHttpClient.getUrlWithQueryString(true, getAbsoluteUrl(relativeUrl), getRequestParams(null));
    }

    private static RequestParams getRequestParams(RequestParams params) {
        return null == params ? new RequestParams() : params;
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return Constant.API_URL_PREFIX + relativeUrl;
    }

}
