package com.melvanix.gather1;

/**
 * 常量定义
 */
public final class Constant {

    //  请求第三方服务器上的资源时需要设置USER_AGENT
    public static final String USER_AGENT           = "";

    /**
     * Debug模式
     */
    public final static boolean  DEBUG        = false;
    /**
     * Release是否打印log
     */
    public final static boolean  PRINT_LOG    = false;

    // API appid
    public static final String OAUTH_DKEY =  "";
    // API secretkey
    public static final String OAUTH_UKEY =  "";
    // API action route; the api.url system property points it at another server
    public static final String API_URL_PREFIX = System.getProperty("api.url", "http://api.example");
}
