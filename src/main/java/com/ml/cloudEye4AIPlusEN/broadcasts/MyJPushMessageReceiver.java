/*
 * Handles tag operation results from the push library. It takes a device uid from the first tag
 * and looks the device up in the app's device database. It then either calls
 * CloudEyeAPP.onSubcribeAlarm or deletes a per-device file, depending on the operation's sequence
 * number and error code. The other callbacks only pass on to the superclass.
 */
package com.ml.cloudEye4AIPlusEN.broadcasts;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * 推送订阅结果消息处理
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        String mUid = "";
        // The flag is set on every tag result, whether it succeeded or failed.
        CloudEyeAPP.mPushTagFlag = true;
        LogUtils.i("======jPushMessage===" + jPushMessage);

        if (jPushMessage.getTags() != null) {
            if (jPushMessage.getTags().size() > 0) {
                // 只取第一个标签中的uid
                for (String m : jPushMessage.getTags()) {
                    // Only the text before the first "&&" of the first tag in iteration order is
                    // used. For example, "abc&&xyz" gives "abc", and a tag without "&&" is used
                    // whole.
                    mUid = m.split("&&")[0];
                    break;
                }

            }
        }
        // For sequence 1, only a failed result for a uid found in the database leads anywhere:
        // onSubcribeAlarm is called with 1.
        if (jPushMessage.getSequence() == 1) {
            if (jPushMessage.getErrorCode() != 0) {
                if (!TextUtils.isEmpty(mUid)) {
                    DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid);
                    if (deviceRecord != null) {
                        CloudEyeAPP.onSubcribeAlarm(1, deviceRecord.getUid());
                    }
                }
            }
        }
        // For sequence 2, a success deletes "/<uid>.txt" through AppUtil.deletefileV3, and a
        // failure calls onSubcribeAlarm with 2. Both need the uid to be found in the database.
        if (jPushMessage.getSequence() == 2) {
            if (!TextUtils.isEmpty(mUid)) {
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(mUid);
                if (deviceRecord != null) {
                    if (jPushMessage.getErrorCode() == 0) {
                        AppUtil.deletefileV3("/" + deviceRecord.getUid() + ".txt");
                    } else {
                        CloudEyeAPP.onSubcribeAlarm(2, deviceRecord.getUid());
                    }
                }
            }

        }

        // The superclass is called after the local handling, on every path.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
