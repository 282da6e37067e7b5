/*
 * Base response handler for the app's JSON envelope. A 200 body is decoded as UTF-8 and parsed. An
 * rs_code of OK passes data to handleResponse and then, unless it returns true, to
 * onSuccess(JSONObject); any other code goes to failureHandle with rs_msg. Transport errors come
 * in through onFailure, which maps each exception type to an HttpCode. failureHandle then picks
 * onNetError, silence or onFailure(int, String). Subclasses override the hooks; the dispatch
 * methods are final.
 */
package com.melvanix.gather1.api;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.melvanix.gather1.R;
import com.melvanix.gatherlibrary.BaseApplication;
import com.melvanix.gatherlibrary.http.AsyncHttpResponseHandler;
import com.melvanix.gatherlibrary.utils.Logger;
import com.melvanix.gatherlibrary.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleHttpCallback extends AsyncHttpResponseHandler {

    private String getString(int res) {
        return BaseApplication.getInstance().getString(res);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A status other than 200 is reported as an HttpException, which onFailure maps to
        // EXCEPTION_HTTP and so to onNetError.
        if (statusCode != HttpStatus.SC_OK) {
            onFailure(statusCode, headers, responseBody, new HttpException("Response Code:" + statusCode));
        } else {
            String content;
            try {
                content = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(e);
                onFailure(statusCode, headers, responseBody, e);
                return;
            }

            Logger.d("response:", content);

            // If parsing fails, object stays null, so only the failure callback runs and the
            // rs_code check below is skipped.
            JSONObject object = null;
            try {
                object = new JSONObject(content);
            } catch (JSONException e) {
                Logger.e(e);
                failureHandle(HttpCode.EXCEPTION_RESPONSE_ERROR, getString(R.string.error_response));
            } catch (JsonSyntaxException e) {
                Logger.e(e);
                failureHandle(HttpCode.EXCEPTION_RESPONSE_ERROR, getString(R.string.error_response));
            } catch (Exception e) {
                Logger.e(e);
                failureHandle(HttpCode.EXCEPTION_UNKONW, getString(R.string.error_unknow));
            }

            if (object != null) {
                // For example, {"rs_code":2001,"rs_msg":"m"} goes to failureHandle(2001, "m"),
                // hits the default branch and shows "m" as a toast. A missing rs_code reads as 0
                // and takes the same path.
                int code = object.optInt("rs_code");

                if (code == HttpCode.OK) {
                    // data may be missing or not an object, in which case null goes to the hooks.
                    JSONObject response = object.optJSONObject("data");
                    if (!handleResponse(response))
                        onSuccess(response);
                } else {
                    String errmsg = object.optString("rs_msg");
                    failureHandle(code, errmsg);
                }
            }
        }

    }

    /**
     * 当返回的样式不符合标准的返回样式时可重写该方法
     *
     * @param response 请求返回数据
     * @return 当返回为true时代表该请求已被处理，此时不再执行onSuccess(JSONObject object)方法
     */
    protected boolean handleResponse(JSONObject response) {
        return false;
    }

    @Override
    public final void onFailure(final int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.e("Error:", statusCode, error);
        // The first matching type wins, so a subclass is caught by the earliest branch it matches;
        // a SocketTimeoutException, for example, lands in the timeout branch. A null error, or a
        // Throwable that is not an Exception, matches no branch, and no callback fires.
        if (error instanceof HttpException) {// 网络连接异常
            failureHandle(HttpCode.EXCEPTION_HTTP, getString(R.string.error_no_network));
        } else if (error instanceof InterruptedIOException) {// 超时
            failureHandle(HttpCode.EXCEPTION_TIMEOUT, getString(R.string.error_no_network));
        } else if (error instanceof SocketException) {// Socket
            failureHandle(HttpCode.EXCEPTION_SOCKET, getString(R.string.error_no_network));
        } else if (error instanceof JsonParseException) {// Gson数据异常
            failureHandle(HttpCode.EXCEPTION_GSON, getString(R.string.error_data_illegal));
        } else if (error instanceof JSONException) {// Json数据异常
            failureHandle(HttpCode.EXCEPTION_JSON, getString(R.string.error_data_illegal));
        } else if (error instanceof UnknownHostException) {// 未找到Host
            failureHandle(HttpCode.EXCEPTION_UNKNOWHOST, getString(R.string.error_no_network));
        } else if (error instanceof HttpResponseException) {// HTTP响应异常
            failureHandle(HttpCode.EXCEPTION_HTTP, getString(R.string.error_no_network));
        } else if (error instanceof Exception) {// 未知异常
            failureHandle(HttpCode.EXCEPTION_UNKONW, getString(R.string.error_unknow));
        }
    }

    protected final void failureHandle(int errorCode, String error) {
        Logger.d("Error:", errorCode, error);
        // Network codes go to onNetError, which is empty by default, so by default they show
        // nothing. Four signature and identity codes are dropped. Every other code, including
        // server rs_code values and local JSON or unknown errors, reaches onFailure.
        switch (errorCode) {
            case HttpCode.EXCEPTION_HTTP:
            case HttpCode.EXCEPTION_TIMEOUT:
            case HttpCode.EXCEPTION_SOCKET:
            case HttpCode.EXCEPTION_UNKNOWHOST:
            case HttpCode.EXCEPTION_NOT_FOUND:
            case HttpCode.EXCEPTION_NET_DISCONNECT:
                onNetError(errorCode, error);
                break;
            case HttpCode.NO_SUCH_DID:
            case HttpCode.INVALID_DSIG:
            case HttpCode.NO_SUCH_UID:
            case HttpCode.INVALID_USIG:
                break;
            default:
                onFailure(errorCode, error);
                break;
        }


    }

    /**
     * Empty by default; override to react to connection problems.
     */
    protected void onNetError(int errCode, String errMsg) {

    }

    protected void onSuccess(JSONObject object) {

    }

    /**
     * The default shows the message as a toast; an empty rs_msg gives an empty toast.
     */
    protected void onFailure(int errCode, String errMsg) {
        ToastUtil.showToast(errMsg);
    }


}
