/*
 * Reads screen dimensions and the status bar height in pixels from the default display and system
 * resources, and checks the device maker. The size getters share one helper that chooses between
 * the usable metrics and the real metrics of the whole panel.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    /** 屏幕宽度(像素),随横竖屏变化 **/
    public static int getSrceenWidth(Context context) {
        return getDisplayMetrics(context, false).widthPixels;
    }

    /** 屏幕可用高度(像素),不含导航栏 **/
    public static int getSrceenHeight(Context context) {
        return getDisplayMetrics(context, false).heightPixels;
    }

    /** 屏幕实际高度(像素),含导航栏,用于全屏 **/
    public static int getSrceenHeightv2(Context context) {
        return getDisplayMetrics(context, true).heightPixels;
    }

    /** 状态栏高度(像素) **/
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The platform dimension is looked up by name; when it is missing the id is 0 and the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isHUAWEI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static DisplayMetrics getDisplayMetrics(Context context, boolean real) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Without a window manager the resource metrics are returned for both modes, so the
            // real flag has no effect in that case.
            return context.getResources().getDisplayMetrics();
        }
        if (real) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }
}
