package cn.jiguang.share.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the JShare SDK (not served by any registry): receives the result of a Facebook app
 * call and passes it to onSuccessfulAppCall or, when the extras carry an error, onFailedAppCall.
 * The stand-in share never calls the Facebook app, so nothing sends it such a broadcast.
 */
public class FacebookBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_APP_CALL_ID = "app_call_id";
    private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_ERROR = "error";

    @Override
    public void onReceive(Context context, Intent intent) {
        String appCallId = intent.getStringExtra(EXTRA_APP_CALL_ID);
        String action = intent.getStringExtra(EXTRA_ACTION);
        if (appCallId == null || action == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(EXTRA_ERROR)) {
            onFailedAppCall(appCallId, action, extras);
        } else {
            onSuccessfulAppCall(appCallId, action, extras);
        }
    }

    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
