/*
 * Saves two strings, each in its own private preferences file named by a constant, under the key
 * "name". Every call reloads its file into the shared static sp.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

public class SharedPreferencesUtil2 {
    public static SharedPreferences sp;
    public static final String MSG_Cloud_Platform_Flg="cloud_platform_flg";
    public static final String MSG_Cloud_WheelPicker_Flg="cloud_wheelPicker_flg";

    /**
     * 首页选择云平台
     * @param msg
     */
    //First page selection cloud platform
    public static void setCloud_platform_flg(String msg){
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // this returns.
        sp=CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_Platform_Flg,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("name", msg);
        edit.commit();
    }

    /**
     * 获取首页选择的云平台
     * @return
     */
    //Get the cloud platform of the home page
    public static String getCloud_platform_flg(){
        sp=CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_Platform_Flg,Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved, so "unset" and "saved as empty" read the
        // same.
        return sp.getString("name", "");
    }

    public static void setCloud_wheelPicker_flg(String msg){
        // A separate file keeps this value apart from the platform flag, even though both use the
        // key "name".
        sp=CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_WheelPicker_Flg,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("name", msg);
        edit.commit();
    }

    public static String getCloud_wheelPicker_flg(){
        sp=CloudEyeAPP.getInstance().getSharedPreferences(MSG_Cloud_WheelPicker_Flg,Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

}
