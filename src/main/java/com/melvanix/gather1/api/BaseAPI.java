/*
 * Static entry points for API calls. Subclasses call get or post with a relative path and an
 * optional callback, and RestClient runs the request. A null callback is replaced by a plain
 * SimpleHttpCallback, so later steps never see null. When RestClient's network flag is false, no
 * request is sent; the callback gets a disconnect failure and then onFinish.
 */
package com.melvanix.gather1.api;

import com.melvanix.gather1.R;
import com.melvanix.gatherlibrary.BaseApplication;
import com.melvanix.gatherlibrary.http.RequestParams;

public class BaseAPI {


    public static final int PAGE_FLAG = 1;


    protected static void get(String url, final SimpleHttpCallback callback) {
        get(url, null, getCallback(callback));
    }

    protected static void get(String url, RequestParams params, final SimpleHttpCallback callback) {
        final SimpleHttpCallback c = getCallback(callback);
        // The flag is only what setNetWork last stored, and it starts as true.
        if (RestClient.hasNetWork()) {
            RestClient.get(url, params, c);
        } else {
            // EXCEPTION_NET_DISCONNECT is one of failureHandle's network codes, so this reaches
            // onNetError, not the toast in onFailure.
            c.failureHandle(HttpCode.EXCEPTION_NET_DISCONNECT, BaseApplication.getInstance().getString(R.string.error_no_network));
            // onFinish is queued through BaseApplication.postDelayed with zero delay, after
            // failureHandle has already run synchronously.
            BaseApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    c.onFinish();
                }
            }, 0);
        }
    }

    protected static void post(String url, final SimpleHttpCallback callback) {
        post(url, null, getCallback(callback));
    }

    protected static void post(String url, RequestParams params, final SimpleHttpCallback callback) {
        final SimpleHttpCallback c = getCallback(callback);
        if (RestClient.hasNetWork()) {
            RestClient.post(url, params, c);
        } else {
            c.failureHandle(HttpCode.EXCEPTION_NET_DISCONNECT, BaseApplication.getInstance().getString(R.string.error_no_network));
            BaseApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    c.onFinish();
                }
            }, 0);
        }
    }

    public static void setNetWork(boolean net) {
        RestClient.setNetWork(net);
    }

    /**
     * Null becomes a new SimpleHttpCallback whose success and network hooks are empty, so its only
     * visible effect is a toast from onFailure.
     */
    private static SimpleHttpCallback getCallback(SimpleHttpCallback callback) {
        if (callback == null)
            callback = new SimpleHttpCallback();

        return callback;
    }

}
