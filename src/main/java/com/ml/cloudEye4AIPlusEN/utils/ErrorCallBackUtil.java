package com.ml.cloudEye4AIPlusEN.utils;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

public class ErrorCallBackUtil {

    /**
     * Error reporting method 报错方法
     *
     * @param Error
     */
    public static void CallBackError(String Error) {
        // Null and empty messages are ignored, so nothing is reported for them.
        if (!TextUtils.isEmpty(Error)) {//If the exception information is not empty, an exception will be thrown and reported to bugly 如果异常信息不为空,抛出异常,报往bugly
            CrashReport.postCatchedException(new Exception(Error));
        }
    }
}
