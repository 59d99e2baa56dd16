package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: the
 * client facts sent with a client-info report.
 */
class ClientInfo {

    private final Context mContext;

    private ClientInfo(Context context) {
        mContext = context;
    }

    static ClientInfo get(Context context) {
        return new ClientInfo(context);
    }

    Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("package", mContext == null ? "" : mContext.getPackageName());
        map.put("model", Build.MODEL);
        map.put("os", Build.VERSION.RELEASE);
        return map;
    }
}
