/*
 * Opens this app's page in the system settings so the user can grant permissions, and falls back
 * to the general settings screen if that start throws.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class JumpToSettingUtil {

    /**
     * 打开本应用的系统设置页,让用户打开权限;打不开时改为打开系统设置
     */
    public static void gotoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI picks this app's details page; without it the screen has no app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
