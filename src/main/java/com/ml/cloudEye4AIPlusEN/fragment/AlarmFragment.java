/*
 * Builds and shows a single shared popup, filled from the main_alarm layout, that drops down below
 * a given view. initAlarmWindow must run before showAlarmWindow.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;

public class AlarmFragment{

    /**
     * This static popup is replaced on each init call.
     */
    public static PopupWindow mPopupWindow;

    public static void initAlarmWindow(Context ctx, Handler mHandler){
        Context context = CloudEyeAPP.getInstance();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The height is 5/11 of the screen height. For example, 2200 px gives 11000 / 11 = 1000
        // px.
        int height = ScreenUtil.getSrceenHeightv2(ctx) * 5 / 11;
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        View inflate = inflater.inflate(R.layout.main_alarm, null);
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, height);
        mPopupWindow.setFocusable(true);
        // Together with focusable, this lets a touch outside the popup dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
    }

    public static void showAlarmWindow(View v){
        // This throws NullPointerException if initAlarmWindow has never run.
        mPopupWindow.showAsDropDown(v);
    }

}
