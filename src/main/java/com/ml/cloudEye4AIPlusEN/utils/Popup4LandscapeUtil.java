/*
 * Builds and shows four popup windows for landscape screens: a stream type list, a screen count
 * picker, a list of devices and a date wheel. Each init method inflates a layout through the
 * application context, sizes a new PopupWindow, stores it in a static field and wires selections
 * to send a Message to the caller's Handler, with what codes 19, 20, 21 and 64. Each show method
 * displays whatever window the last matching init stored, so init has to run first or the show
 * call dereferences a null field.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.DevNameAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用在横屏状态的PopupWindow*/  // Used in PopupWindow* in landscape state*/
public class Popup4LandscapeUtil {
    /**
     * These fields are static and shared by all callers. Each init call replaces the previous
     * window, and the window keeps the Handler and views it was built with.
     */
    public static PopupWindow mSwitchStreamTypeWindow;
    public static PopupWindow mSwitchSrceenWindow;
    public static PopupWindow mSwitchDevWindow;
    public static PopupWindow mDateChooseWindow;

    /**
     * 码流选择
     * @param context
     * @param handler
     */
    // Code chooses
    public static void initSwitchStreamTypeWindow(Context context, final Handler handler, int streamType) {
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // rather than from the layout root's parameters.
        final View contentview1 = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_zhenlv, null);
        // Width is four elevenths of the screen width with integer division. For example, 1920 px
        // gives 7680 / 11 = 698 px, and the height uses MATCH_PARENT.
        int srcenWidth = ScreenUtil.getSrceenWidth(context) * 4 / 11;
        mSwitchStreamTypeWindow = new PopupWindow(contentview1, srcenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the list receives input. With outside touch enabled and the background
        // drawable set further down, a tap outside closes the window.
        mSwitchStreamTypeWindow.setFocusable(true);
        mSwitchStreamTypeWindow.setOutsideTouchable(true);
        // List order fixes the positions: 0 is the standard stream and 1 the high stream.
        final List<String> framerateList = new ArrayList<String>();
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));//头码流//Head stream
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));//肩码流//Shoulder stream
        ListView framerateListView = (ListView) contentview1.findViewById(R.id.main_zhenlv_lv);
        StreamTypeAdapter mStreamTypeAdapter = new StreamTypeAdapter(framerateList, context, streamType);
        framerateListView.setAdapter(mStreamTypeAdapter);
        framerateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row does not close the window. It stays open until the root layout or
                // an area outside it is tapped.
                Message msg = new Message();
                Bundle data = new Bundle();
                // Sends the displayed label rather than the position, under key StreamType with
                // what 19, so the receiver gets the localized text of the row.
                data.putString("StreamType", framerateList.get(position));
                msg.setData(data);
                msg.what = 19;
                handler.sendMessage(msg);
            }
        });
        mSwitchStreamTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout ch_ly = (LinearLayout) contentview1.findViewById(R.id.main_zhenlv_ly);
        // A tap on the root layout, outside the list rows, dismisses the window.
        ch_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchStreamTypeWindow.dismiss();
            }
        });
    }

    public static void showSwitchStreamTypeWindow(View view) {
        // Placed at the right edge of the window holding view, with no offset.
        mSwitchStreamTypeWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
    }

    /**
     * 切换屏幕数量
     * @param context
     * @param handler
     */
    // Switch screen quantity
    public static void initSwitchSrceenWindow(Context context, final Handler handler) {
        //分屏选择
        // Screen selection
        final View contentview = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_land_chanch, null);
        // Same 4/11 width rule as the stream type window.
        int srcenWidth = ScreenUtil.getSrceenWidth(context) * 4 / 11;
        mSwitchSrceenWindow = new PopupWindow(contentview, srcenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwitchSrceenWindow.setFocusable(true);
        mSwitchSrceenWindow.setOutsideTouchable(true);
        mSwitchSrceenWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout ch_ly = (LinearLayout) contentview.findViewById(R.id.main_changech_ly);
        ch_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchSrceenWindow.dismiss();
            }
        });

        ImageView iv1, iv2, iv3, iv4;
        iv1 = (ImageView) contentview.findViewById(R.id.main_changech_iv1);
        iv2 = (ImageView) contentview.findViewById(R.id.main_changech_iv2);
        iv3 = (ImageView) contentview.findViewById(R.id.main_changech_iv3);
        iv4 = (ImageView) contentview.findViewById(R.id.main_changech_iv4);
        // Each of the four icons sends what 20 with ScreenNum set to its own position, 1 to 4. The
        // window stays open after the tap.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 1);
                msg.setData(data);
                msg.what = 20;
                handler.sendMessage(msg);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 2);
                msg.setData(data);
                msg.what = 20;
                handler.sendMessage(msg);
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 3);
                msg.setData(data);
                msg.what = 20;
                handler.sendMessage(msg);
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 4);
                msg.setData(data);
                msg.what = 20;
                handler.sendMessage(msg);
            }
        });
    }

    public static void showSwitchSrceenWindow(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Placed at the right edge of the window holding view, like the stream type popup.
        mSwitchSrceenWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
    }

    /**
     * Lists only the devices whose record state is 2 and reports the chosen device's uid. The list
     * is built once here, so database changes show only after the next init call.
     */
    public static void initSwitchDevWindow(Context context, final Handler handler, String devUid) {
        final List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();//新建一个List，需要动态添加。
        // Create a new List that needs to be added dynamically.
        ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();
        final View contentview = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_zhenlv, null);
        int srcenHeight = ScreenUtil.getSrceenHeightv2(context) * 4 / 11;
        // Width is a fixed 200 pixels rather than a fraction of the screen, as used by the other
        // windows.
        mSwitchDevWindow = new PopupWindow(contentview, 200, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwitchDevWindow.setFocusable(true);
        mSwitchDevWindow.setOutsideTouchable(true);
        ListView DevName_LV = (ListView) contentview.findViewById(R.id.main_zhenlv_lv);
        // A null or empty record list leaves deviceInfoList empty, so the popup shows no rows.
        if (deviceRecordList != null && deviceRecordList.size() > 0) {
            for (int i = 0; i < deviceRecordList.size(); i++) {
                // Because of this filtering, list positions no longer match record indexes, which
                // is why the click handler reads the uid from deviceInfoList.
                if (deviceRecordList.get(i).getDevState() == 2) {//将在线状态的摄像头显示出来
                    // The online camera is displayed
                    DeviceInfo mDeviceInfo = new DeviceInfo();
                    mDeviceInfo.setDevName(deviceRecordList.get(i).getDevName());
                    mDeviceInfo.setDevUid(deviceRecordList.get(i).getUid());
                    deviceInfoList.add(mDeviceInfo);
                }
            }
        }
        DevNameAdapter mDevNameAdapter = new DevNameAdapter(deviceInfoList, context, devUid);
        DevName_LV.setAdapter(mDevNameAdapter);
        DevName_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the filtered list are ignored, so such a tap sends nothing.
                if (deviceInfoList != null && position >= 0 && position < deviceInfoList.size()) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    // Sends what 21 with the uid under key DevUid. As with the other pickers, the
                    // window is left open.
                    data.putString("DevUid", deviceInfoList.get(position).getDevUid());
                    msg.setData(data);
                    msg.what = 21;
                    handler.sendMessage(msg);
                }
            }
        });
        mSwitchDevWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        LinearLayout ch_ly = (LinearLayout) contentview.findViewById(R.id.main_zhenlv_ly);
        ch_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchDevWindow.dismiss();
            }
        });
    }

    public static void showSwitchDevWindow(View view) {
        // Unlike the other popups, this one drops down below view instead of sitting at a screen
        // edge.
        mSwitchDevWindow.showAsDropDown(view);
    }

    /**
     * Builds a wheel picker over days with the entry at lastIndex selected, and reports each
     * selection with what 64.
     */
    public static void initDateChooseWindow(Context context, ArrayList<String> days, final Handler handler, int lastIndex) {
        final View contentview = ((LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pup_timepick, null);
        // Height is half the screen height minus the status bar, and width is three sevenths of
        // the screen width. For example, a 1080 px screen with a 63 px bar gives 540 - 63 = 477,
        // and a width of 1920 gives 5760 / 7 = 822.
        int srcenHeight = ScreenUtil.getSrceenHeightv2(context) * 1 / 2 - ScreenUtil.getStatusBarHeight(context);
        int srcenWidth = ScreenUtil.getSrceenWidth(context) * 3 / 7;
        mDateChooseWindow = new PopupWindow(contentview, srcenWidth, srcenHeight);
        // Not focusable and not closed by outside touches, so touches outside reach the activity
        // beneath. The window stays up until mDateChooseWindow.dismiss() is called.
        mDateChooseWindow.setFocusable(false);
        mDateChooseWindow.setOutsideTouchable(false);
        mDateChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        WheelView mWheelView = (WheelView) contentview.findViewById(R.id.replay_whv);
        // Both text colors are red, so the selected row differs from the others only by its larger
        // size, 20 versus 16.
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.selectedTextColor = Color.RED;
        wheelViewStyle.textColor = Color.RED;
        wheelViewStyle.selectedTextSize = 20;
        wheelViewStyle.textSize = 16;
        mWheelView.setStyle(wheelViewStyle);
        mWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
        mWheelView.setSkin(WheelView.Skin.Holo);
        mWheelView.setWheelData(days);
        // The data is set before the selection, so lastIndex is an index into days.
        mWheelView.setSelection(lastIndex);
        mWheelView.invalidate();
        final WheelView.OnWheelItemSelectedListener mySelectedListener = new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // arg1 carries the wheel position and obj the selected item from days, so the
                // handler can use either.
                Message msg = new Message();
                msg.what = 64;
                msg.arg1 = position;
                msg.obj = o;
                handler.sendMessage(msg);
            }
        };
        mWheelView.setOnWheelItemSelectedListener(mySelectedListener);
    }

    public static void showDateChooseWindow(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Placed at the left edge of the window holding view, opposite the right-side pickers.
        mDateChooseWindow.showAtLocation(view, Gravity.LEFT, 0, 0);
    }
}
