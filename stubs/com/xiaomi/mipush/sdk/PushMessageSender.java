package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.push.MessageType;
import com.xiaomi.push.PushRequest;

import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: push is
 * local here, so send only logs the request and reaches no server.
 */
class PushMessageSender {

    private static final String TAG = "PushMessageSender";

    private PushMessageSender() {
    }

    static PushMessageSender getInstance(Context context) {
        return new PushMessageSender();
    }

    void send(PushRequest request, MessageType type, boolean encrypt, Map<String, String> extra) {
        Log.i(TAG, "not sent (no push server): " + type + " " + request.getParams());
    }
}
