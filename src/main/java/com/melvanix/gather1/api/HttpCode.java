/*
 * Result codes shared by the server's rs_code field and by local failures, which use negative
 * values. SimpleHttpCallback.failureHandle sorts them into network errors, silent drops and
 * ordinary failures.
 */
package com.melvanix.gather1.api;

public class HttpCode {

    //1XXX.请求执行结果
    public static final int OK							=	1000;
    /**
     * Only OK (1000) sends data on to the success path. Any other rs_code, including 0 when the
     * field is missing, goes to failureHandle.
     */
    public static final int INVALID_ACTION				=	1001;
    public static final int INVALID_OPERATING			=	1002;
    public static final int ERROR_SERVER				=	1003;
    public static final int ERROR_CODES					=	1004;

    //2XXX.用户数据错误
    public static final int PWD_ERROR					=	2001;
    public static final int USER_ERROR					=	2002;
    public static final int ORDER_REPEAT                =   2003;
    public static final int ORDER_STATUS_ERROR          =   2004;
    public static final int ORDER_SHARE_YET             =   2005;


    //9XXX.非请求执行失败,前面的都是请求执行失败
    public static final int TIME_EXPIRED				=	9002;
    public static final int INVALID_TMS_FORMAT			=	9001;
    /**
     * failureHandle discards NO_SUCH_DID, INVALID_DSIG, NO_SUCH_UID and INVALID_USIG without
     * calling any callback.
     */
    public static final int NO_SUCH_DID					=	9003;
    public static final int INVALID_DSIG				=	9004;
    public static final int DID_MUST_NEED				=	9005;
    public static final int NO_SUCH_UID				    =   9006;
    public static final int INVALID_USIG				=	9007;
    public static final int UID_MUST_NEED				=	9008;
    public static final int USER_STATUS_ERROR          =   9009;

    //-1XXX.请求发生异常
    public static final int EXCEPTION_HTTP 				= - 1000;//网络链接异常
    /**
     * EXCEPTION_HTTP, EXCEPTION_TIMEOUT, EXCEPTION_SOCKET, EXCEPTION_UNKNOWHOST,
     * EXCEPTION_NOT_FOUND and EXCEPTION_NET_DISCONNECT go to onNetError. The other negative codes
     * reach onFailure.
     */
    public static final int EXCEPTION_TIMEOUT 			= - 1001;//网络超时异常
    public static final int EXCEPTION_SOCKET 			= - 1002;//Socket异常
    public static final int EXCEPTION_GSON 				= - 1003;//Gson数据Json异常
    public static final int EXCEPTION_JSON 				= - 1004;//请求数据Json异常
    public static final int EXCEPTION_UNKONW 			= - 1005;//未知异常，详情见具体异常提示
    public static final int EXCEPTION_UNKNOWHOST 		= - 1006;//未找到服务器Host
    public static final int EXCEPTION_NOT_FOUND 		= - 1007;//未找到服务器返回数据
    public static final int EXCEPTION_RESPONSE_ERROR            = -1008;//请求服务器结果错误
    public static final int EXCEPTION_NET_DISCONNECT            = -1009;//网络未连接


}
