/*
 * Holds the cloud API client settings as compile-time constants: key, secret, host, HTTPS flag and
 * connection timeout.
 */
package com.ml.cloudEye4AIPlusEN.aliyun;

/**
 * 配置阿里云的AppKey、AppSecret、Host，已经HTTPS。
 */
public class AppConfiguration {

    public static final String APP_KEY = "";

    public static final String APP_SECRET = "";

    public static final String APP_HOST = "";

    public static final boolean IS_HTTPS = false;

    public static final int APP_CONNECTION_TIMEOUT = 5;

}
