package com.xiaomi.push;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: device
 * identifiers. Apps cannot read the IMEI, so both IMEIs are null; the space id is the Android
 * user id; the last message id is kept in memory.
 */
public class DeviceInfo {

    private static volatile String sMessageId;

    public static String getImei(Context context) {
        return null;
    }

    public static String getSecondaryImei(Context context) {
        return null;
    }

    public static int getSpaceId() {
        return Process.myUid() / 100000;
    }

    public static void saveMessageId(Context context, String messageId) {
        sMessageId = messageId;
    }
}
