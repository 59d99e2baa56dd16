package com.xiaomi.push;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: the
 * client's upload settings. No server configuration exists here, so no upload is required and
 * upload keeps the parameters locally.
 */
public class ConfigManager {

    private static final ConfigManager sInstance = new ConfigManager();

    private Map<String, String> mLastUpload;

    public static ConfigManager getInstance(Context context) {
        return sInstance;
    }

    public boolean isUploadRequired() {
        return false;
    }

    public synchronized void upload(Map<String, String> params) {
        mLastUpload = params;
    }
}
