/*
 * Handles Facebook app-call result broadcasts from the share library, but both the success and the
 * failure callbacks do nothing.
 */
package com.ml.cloudEye4AIPlusEN.broadcasts;

import android.os.Bundle;

import cn.jiguang.share.facebook.FacebookBroadcastReceiver;

public class FaceBookUploadReceiver extends FacebookBroadcastReceiver {
    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {

    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {

    }
}
