/*
 * Stores app settings in one private preferences file and reads them back, keeping string maps as
 * JSON under a single key. Writes are committed synchronously. The map helpers use the application
 * instance as context, so callers pass none.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.HashMap;

/**
 * All values live in one preferences file; the type written is taken from the value, the type read
 * from the default.
 */
public class SharedPreferencesUtil {
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据,根据值的类型选择写入方法,其它类型按 toString 保存
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The checks run in a fixed order; a value of any other class, such as a Double 1.5, falls
        // through to the last branch and is stored as the string "1.5".
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // commit finishes the disk write on the calling thread before returning.
        editor.commit();
    }

    /**
     * 读取数据,按默认值的类型读取;默认值为 null 时按字符串读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default must match the stored type: a key written as Integer 5 and read with default
        // 5L makes SharedPreferences throw a ClassCastException. A Double default falls to the
        // string branch, so the Double 1.5 stored above comes back as the string "1.5".
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject == null) {
            return sp.getString(key, null);
        } else {
            return sp.getString(key, defaultObject.toString());
        }
    }

    /** 移除某个key值对应的值 **/
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /** 查询某个key是否已经存在 **/
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 保存 map,以 json 字符串存放在 key 下;map 为 null 时移除 key
     */
    public static void putHashMapData(String key, HashMap<String, String> map) {
        if (map == null) {
            remove(CloudEyeAPP.getInstance(), key);
            return;
        }
        put(CloudEyeAPP.getInstance(), key, new Gson().toJson(map));
    }

    /**
     * 读取 putHashMapData 保存的 map,没有时返回空 map
     */
    public static HashMap<String, String> getMapData(String key) {
        // The empty-string default makes get read a string. An absent key and JSON that Gson
        // cannot parse both end as an empty map, so callers never receive null.
        String json = (String) get(CloudEyeAPP.getInstance(), key, "");
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }
}
