/*
 * Requests every dangerous permission the app uses in a single system dialog and interprets the
 * answer. A caller first invokes requestMultiPermissions. If that returns false, the system dialog
 * is showing, and the activity must pass its onRequestPermissionsResult arguments to
 * requestPermissionsResult. That method calls the grant callback only when every requested
 * permission was granted. Both steps share the request code CODE_MULTI_PERMISSION, so results for
 * other request codes are ignored.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限:一次申请应用用到的全部危险权限
 */
public class PermissionUtils {

    public static final int CODE_MULTI_PERMISSION = 100;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 需要申请的权限:相机(扫码)、录音(对讲)、定位(wifi扫描),
     * 存储权限只在 Android 13 以下申请(13 起系统不再授予)
     */
    private static String[] getRequestPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // API level 33 is Android 13; below it the two storage permissions join the list, so older
        // devices are asked for six permissions and newer ones for four.
        if (Build.VERSION.SDK_INT < 33) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * 申请所有未授予的权限;全部已授予时返回 true,否则发起申请并返回 false,
     * 结果在 Activity.onRequestPermissionsResult 中交给 requestPermissionsResult
     */
    public static boolean requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> deniedPermissions = getDeniedPermissions(activity, getRequestPermissions());
        if (deniedPermissions.isEmpty()) {
            return true;
        }
        LogUtils.i("requestMultiPermissions " + deniedPermissions);
        // Only the still-missing permissions are requested, so a user who granted the camera
        // earlier is not prompted for it again.
        ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]),
                CODE_MULTI_PERMISSION);
        return false;
    }

    /**
     * 处理申请结果;全部授予时通知 grant 并返回 true,有被拒绝的则提示并返回 false
     */
    public static boolean requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                   int[] grantResults, PermissionGrant grant) {
        if (activity == null || requestCode != CODE_MULTI_PERMISSION) {
            return false;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // If the result array is shorter than the permission array, the unmatched permissions
            // count as denied instead of reading past its end.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // An empty result is also treated as a refusal, so the grant callback never runs unless at
        // least one permission was granted.
        if (permissions.length == 0 || !deniedPermissions.isEmpty()) {
            LogUtils.e("permissions denied " + deniedPermissions);
            AppUtil.showToast(activity.getString(R.string.please_open_permission_for_use));
            return false;
        }
        if (grant != null) {
            grant.onPermissionGranted(requestCode);
        }
        return true;
    }

    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }
}
