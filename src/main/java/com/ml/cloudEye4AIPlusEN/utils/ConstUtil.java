/*
 * Shared constants: the alarm-image folder name, language tags to compare with the system
 * language, the default for stored booleans, and the port for searching devices on the local
 * network.
 */
package com.ml.cloudEye4AIPlusEN.utils;

public class ConstUtil {
    /** 报警图片目录,位于 mRoot/cloudeye 之下 **/
    public static final String P2P_LOCAL_ALARM = "/localalarm/";

    /** 系统语言,与 AppUtil.getSysLanguage() 的返回比较 **/
    public static final String LANGUAGE_ZH_CN = "zh-CN";
    public static final String LANGUAGE_ZH_TW = "zh-TW";
    public static final String LANGUAGE_EN_US = "en-US";

    /** SharedPreferences 布尔值的默认值 **/
    public static final Boolean SHARE_BOOLEAN = false;

    /** 局域网搜索设备的端口 **/
    public static final int SEARCH_PORT = 10008;
}
