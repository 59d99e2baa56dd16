/*
 * Reports the device's current connection as one of three int codes, using the active network from
 * the system connectivity service.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** 没有网络 **/
    public static final int NETWORK_NONE = -1;
    /** 移动网络 **/
    public static final int NETWORK_MOBILE = 0;
    /** 无线网络 **/
    public static final int NETWORK_WIFI = 1;

    /**
     * 获取当前网络状态:-1 无网络,0 移动网络(及其它),1 wifi
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device is reported as offline instead of failing.
        if (connectivityManager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            // Any connected network type other than wifi is reported as mobile.
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }
}
