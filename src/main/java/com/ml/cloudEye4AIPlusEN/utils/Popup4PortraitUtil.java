/*
 * Builds the app's popup selectors, notices and info panels, and sends each user choice back to
 * the calling screen as a Message on the caller's Handler. Most builders inflate a layout, wrap it
 * in a PopupWindow held in a static field, and bind list or button clicks that post a Message with
 * a fixed or caller-given `what` and Bundle key. A paired show method then displays that same
 * field, so the init call must come first. The Dialog-based variants show at once and share the
 * single static `dialog` field. The alarm notice popup parses comma-separated record content to
 * build its text and to drive preview, replay and delete actions.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.adapter.ChannelAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.DevNameAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.LocalConfigAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.StreamTypeAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchChannelAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchInterfaceAdapter;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchInterfaceAdapter2;
import com.ml.cloudEye4AIPlusEN.adapter.SwitchTimeZoneAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.ChannelInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * All state here is static, so each window field holds only the most recently built popup of its
 * kind, shared by every screen that calls in; building a popup again replaces the reference and
 * the old window object is no longer reachable from here.
 */
public class Popup4PortraitUtil {
    /**
     * Built by initSearchWindow and displayed under an anchor by showSearchWindow; stays null
     * until the first init call.
     */
    public static PopupWindow mSerarchWindow;//登录界面的服务器下拉搜索列表
    //主界面
    public static PopupWindow mSwitchDevWindow;//切换设备
    /**
     * Built by initSwitchChanWindow with a width of a quarter of the screen and a height of half
     * the screen, then shown as a dropdown.
     */
    public static PopupWindow mSwitchChanWindow;//切换通道
    /**
     * Built by initSwitchStreamTypeWindow; its list has exactly two fixed rows, and a pick does
     * not close it.
     */
    public static PopupWindow mSwitchStreamTypeWindow;//切换流类型
    /**
     * Built by initSwitchSrceenWindow; its four image buttons post what 17, and none of them
     * closes the window.
     */
    public static PopupWindow mSwitchSrceenWindow;//切换屏幕
    //回放界面
    public static PopupWindow mDateChooseWindow;//选择日期
    /**
     * Built by initTextWindow and centred on the parent's window by showTextWindow.
     */
    public static PopupWindow mTextWindow;//弹框显示通知
    /**
     * Built by initReplayChanNumWindow with a GridView of channel numbers; centred when shown.
     */
    public static PopupWindow mReplayChanNumWindow;//回放通道选择
    //设置界面
    public static PopupWindow mSwitchInterfaceWindow;//切换通道/设备
    //本地设置界面
    public static PopupWindow mSwitchResolutionWindow;//切换通道/设备分辨率
    /**
     * Built by initSwitchPTZTypeWindow; picks post what 515 with the 0-based row index.
     */
    public static PopupWindow mSwitchPTZTypeWindow;//切换通道/设备PTZ型号
    /**
     * Built by initSwitchTimeWindow, which serves several pickers through the caller-given key and
     * `what`.
     */
    public static PopupWindow mSwitchTimeWindow;//切换通道时间日期格式
    /**
     * Built by initSwitchTimeZoneWindow; it differs from the time picker only in using
     * SwitchTimeZoneAdapter.
     */
    public static PopupWindow mSwitchTimeZoneWindow;//切换时区
    /**
     * Built by initSwitchEncodeWindow and shown as a dropdown rather than centred.
     */
    public static PopupWindow mSwitchEncodeWindow;//切换编码模式
    /**
     * Built by initSwitchRecordWindow and shown as a dropdown under the anchor.
     */
    public static PopupWindow mSwitchRecordWindow;//切换前端录像存储
    //设备点子界面
    public static PopupWindow mLocalConfigWindow;//弹框选择
    /**
     * Built by initMailWindow; it is not focusable, and it sends the chosen string itself rather
     * than its index.
     */
    public static PopupWindow mMailWindow;//邮件配置
    /**
     * Built by initSwitchPTZWindow; it sends the chosen list string under the caller's key.
     */
    public static PopupWindow mSwitchPTZPsetWindow;//PTZ存储点选择
    //消息界面
    public static PopupWindow mMessageNoticeWindow;

    //人脸界面
    public static PopupWindow mShowEWMWindow;//显示二维码
    /**
     * Built by initShowFaceWindow, which loads one or two images with Glide depending on whether a
     * template path is given.
     */
    public static PopupWindow mShowFaceWindow;//显示人脸比对结果
    /**
     * Built by initShowHumanWindow; it loads one capture image only when the path is non-empty.
     */
    public static PopupWindow mShowHumanWindow;//显示人体比对结果

    /**
     * Shared by every Dialog-based builder. The click listeners read this field when the click
     * happens, not a captured local, so they act on whichever dialog was assigned last.
     */
    public static Dialog dialog;

    /**
     * Full-screen, non-focusable and not dismissed by outside touches; nothing in this class
     * dismisses it, so the caller must call dismiss on this field.
     */
    public static PopupWindow mCoverWindow;//遮盖照片

    /**
     * Full-screen privacy page with agree and disagree areas that record the choice under the
     * "privacy_show" preference before closing.
     */
    public static PopupWindow mShowPrivacy;//显示隐私政策
    /**
     * Narrower privacy prompt whose confirm area starts JPush and records agreement before
     * closing.
     */
    public static PopupWindow mShowPrivacy2;//显示隐私政策v2

    /**
     * Notice popup whose title, body and two optional button labels come from the caller; only its
     * confirm area closes it.
     */
    public static PopupWindow mShowFind;//显示消息推送

    //显示第二代搜索
    public static void initSearchWindow(Context context, final List<String> lists, final Handler handler) {
        // The inflater comes from the application instance, not from `context`, so the view is
        // inflated against the application context; `context` is used only to build the adapter.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.login_search, null);
        // Spans the full parent width and wraps its content in height, so the dropdown grows with
        // the number of search results.
        mSerarchWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // a tap outside the window or the back key close it.
        mSerarchWindow.setFocusable(true);
        mSerarchWindow.setOutsideTouchable(true);

        //设置背景颜色
        mSerarchWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        // Taps on the root layout that the list does not consume close the window without sending
        // anything.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.login_search);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSerarchWindow.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.login_search_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long itemId) {
                // The chosen string travels in `obj` with what 806, not in a Bundle, so the
                // handler must read `msg.obj`; for example tapping index 2 sends `lists.get(2)`.
                // The window then closes.
                Message msg = new Message();
                msg.obj = lists.get(index);
                msg.what = 806;
                handler.sendMessage(msg);
                mSerarchWindow.dismiss();
            }
        });
    }

    //显示第二代搜索的列表
    public static void showSearchWindow(View parent) {
        // Throws NullPointerException if initSearchWindow has not been called first, because the
        // field starts null.
        mSerarchWindow.showAsDropDown(parent);
    }

    //显示第二代主界面的选择主副码流的弹框
    public static void initSwitchStreamTypeWindow(Context context, final Handler handler, int default_stream) {
        // This WindowManager lookup is not used by the rest of the method.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(CloudEyeAPP.getInstance().WINDOW_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        // Height is five twelfths of the value from ScreenUtil.getSrceenHeightv2, in integer
        // arithmetic: a height of 1920 gives 5*1920/12 = 800 pixels.
        int height = 5 * ScreenUtil.getSrceenHeightv2(context) / 12;
        mSwitchStreamTypeWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, height);
        mSwitchStreamTypeWindow.setFocusable(true);
        mSwitchStreamTypeWindow.setOutsideTouchable(true);

        // Row order is fixed: the standard stream label is row 0 and the high stream label is row
        // 1. `default_stream` goes to StreamTypeAdapter along with these rows.
        final List<String> framerateList = new ArrayList<>();
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.standard_stream));
        framerateList.add(CloudEyeAPP.getInstance().getString(R.string.hight_stream));

        ListView framerate_lv = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        StreamTypeAdapter frameradapter = new StreamTypeAdapter(framerateList, context, default_stream);
        framerate_lv.setAdapter(frameradapter);
        framerate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the localized label text, not an index, under "StreamType" with what 16,
                // so the handler compares against the same string resources. No dismiss follows,
                // so the window stays open after a pick.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("StreamType", framerateList.get(position));
                msg.setData(data);
                msg.what = 16;
                handler.sendMessage(msg);
            }
        });
        //设置背景颜色
        mSwitchStreamTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        // The root layout acts as the close area; a tap there dismisses without posting a message.
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchStreamTypeWindow.dismiss();
            }
        });
    }

    //显示第二代主界面的选择主副码流的弹框列表
    public static void showSwitchStreamTypeWindow(View parent) {
        mSwitchStreamTypeWindow.showAsDropDown(parent);
    }

    //显示第二代主界面的选择切换屏幕列表
    public static void initSwitchSrceenWindow(Context context, final Handler handler) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_changech, null);
        // Height is four twelfths (one third) of the screen height: 1920 gives 640 pixels.
        int height = 4 * ScreenUtil.getSrceenHeightv2(context) / 12;
        mSwitchSrceenWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, height);
        mSwitchSrceenWindow.setFocusable(true);
        mSwitchSrceenWindow.setOutsideTouchable(true);

        //设置背景颜色
        mSwitchSrceenWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_changech_ly = (LinearLayout) view.findViewById(R.id.main_changech_ly);
        main_changech_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchSrceenWindow.dismiss();
            }
        });

        // The four image views map to ScreenNum values 1, 2, 3 and 4 by their order, not to a
        // count of panes, so the handler must translate these ordinals into its own layouts.
        ImageView one_screen = (ImageView) view.findViewById(R.id.main_changech_iv1);
        ImageView four_screen = (ImageView) view.findViewById(R.id.main_changech_iv2);
        ImageView nine_screen = (ImageView) view.findViewById(R.id.main_changech_iv3);
        ImageView sixteen_screen = (ImageView) view.findViewById(R.id.main_changech_iv4);

        one_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sends only a Bundle int under "ScreenNum" with what 17. None of the
                // four closes the window, so it stays open until the root area or an outside tap
                // closes it.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 1);
                msg.setData(data);
                msg.what = 17;
                handler.sendMessage(msg);
            }
        });
        four_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 2);
                msg.setData(data);
                msg.what = 17;
                handler.sendMessage(msg);
            }
        });
        nine_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 3);
                msg.setData(data);
                msg.what = 17;
                handler.sendMessage(msg);
            }
        });
        sixteen_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ScreenNum", 4);
                msg.setData(data);
                msg.what = 17;
                handler.sendMessage(msg);
            }
        });
    }

    //显示第二代主界面的选择切换屏幕列表
    public static void showSwitchSrceenWindow(View parent) {
        mSwitchSrceenWindow.showAsDropDown(parent);
    }

    /**
     * 显示第二代主界面的的切换设备列表框
     *
     * @param context
     * @param handler
     * @param current_dev
     */
    public static void initSwitchDevWindow(Context context, final Handler handler, String current_dev) {
        // Filled below and captured by the item-click listener, so the list that is clicked is
        // exactly the one the adapter shows.
        List<DeviceInfo> devInfoList = new ArrayList<>();
        // Reads every stored device record from the app database when the popup is built; later
        // state changes do not update this list.
        ArrayList<DeviceRecord> deviceRecordList = CloudEyeAPP.getDeviceDB().getDeviceRecords();

        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        int height = 4 * ScreenUtil.getSrceenHeightv2(context) / 12;
        mSwitchDevWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, height);
        mSwitchDevWindow.setFocusable(true);
        mSwitchDevWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);

        //在线设备才显示
        if (deviceRecordList != null && deviceRecordList.size() > 0) {
            for (int position = 0; position < deviceRecordList.size(); position++) {
                if (deviceRecordList.get(position).getDevState() == 2) {
                    DeviceInfo devInfo = new DeviceInfo();
                    devInfo.setDevName(deviceRecordList.get(position).getDevName());
                    devInfo.setDevUid(deviceRecordList.get(position).getUid());
                    devInfoList.add(devInfo);
                }
            }
        }
        // `current_dev` goes to DevNameAdapter along with the filtered list.
        DevNameAdapter devadapter = new DevNameAdapter(devInfoList, context, current_dev);
        listView.setAdapter(devadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the filtered list are ignored. A valid pick sends the uid
                // under "DevUid" with what 18 and leaves the window open.
                if (devInfoList != null && position >= 0 && position < devInfoList.size()) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("DevUid", devInfoList.get(position).getDevUid());
                    msg.setData(data);
                    msg.what = 18;
                    handler.sendMessage(msg);
                }
            }
        });
        //设置背景颜色
        mSwitchDevWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        // Reuses the main_zhenlv layout, so the same root id serves as the close area for the
        // device list.
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchDevWindow.dismiss();
            }
        });
    }

    //显示第二代主界面的的切换设备列表表
    public static void showSwitchDevWindow(View parent) {
        // Throws NullPointerException if initSwitchDevWindow has not run, since the field is only
        // assigned there.
        mSwitchDevWindow.showAsDropDown(parent);
    }

    //回放选择日期界面
    public static void initDateChooseWindow(Context context, ArrayList<String> optionsItems, final Handler handler, int index) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.pup_timepick, null);
        // One quarter of the screen height less the status bar: with a height of 1920 and a
        // 72-pixel bar, 3*1920/12 - 72 = 408 pixels.
        int height = 3 * ScreenUtil.getSrceenHeightv2(context) / 12 - ScreenUtil.getStatusBarHeight(context);
        mDateChooseWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, height);
        // Neither focusable nor outside-touchable, and no close handler is bound here, so the
        // wheel stays up until the caller dismisses mDateChooseWindow.
        mDateChooseWindow.setFocusable(false);
        mDateChooseWindow.setOutsideTouchable(false);

        //设置背景颜色
        mDateChooseWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

        // The wheel's style is set before its adapter and data, and the same red colour is used
        // for selected and unselected rows.
        WheelView mWheelView = (WheelView) view.findViewById(R.id.replay_whv);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        //设置字体颜色
        style.selectedTextColor = Color.RED;
        style.textColor = Color.RED;
        //设置字体大小
        style.selectedTextSize = 20;
        style.textSize = 16;
        mWheelView.setStyle(style);
        // The adapter and skin are set before the data, and setSelection comes last, so `index`
        // refers to a row of the loaded `optionsItems`.
        mWheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        mWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
        mWheelView.setWheelData(optionsItems);  // 数据集合
        mWheelView.setSelection(index);
        // Each selection the wheel reports posts what 64 with the row index in arg1 and the item
        // object in obj; the window is not closed here.
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Message msg = new Message();
                msg.what = 64;
                msg.arg1 = position;
                msg.obj = o;
                handler.sendMessage(msg);
            }
        });
    }

    //回放界面
    public static void showDateChooseWindow(View parent) {
        // Drops the wheel below the anchor; mDateChooseWindow must already have been built by
        // initDateChooseWindow.
        mDateChooseWindow.showAsDropDown(parent);
    }

    //主界面的切换通道弹框
    public static void initSwitchChanWindow(Context context, final Handler handler, int ChannelCount) {
        // Channel numbers are 1-based: ChannelCount 4 gives [1, 2, 3, 4], and ChannelCount 0 or
        // less gives an empty list.
        List<Integer> lists = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        // Half the screen height by a quarter of the screen width: on 1920 by 1080 the window is
        // 270 wide and 960 high.
        int height = 1 * ScreenUtil.getSrceenHeightv2(context) / 2;
        int width = 1 * ScreenUtil.getSrceenWidth(context) / 4;
        mSwitchChanWindow = new PopupWindow(view, width, height);
        mSwitchChanWindow.setFocusable(true);
        mSwitchChanWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        for (int i = 0; i < ChannelCount; i++) {
            lists.add(i + 1);
        }
        SwitchChannelAdapter adapter = new SwitchChannelAdapter(context, lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // Sends the 1-based channel, so row 2 posts ChanNo 3, with what 512, then closes
                // the window.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ChanNo", position + 1);
                msg.setData(data);
                msg.what = 512;
                handler.sendMessage(msg);
                mSwitchChanWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchChanWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchChanWindow.dismiss();
            }
        });
    }

    //主界面的切换通道弹框
    public static void showSwitchChanWindow(View parent) {
        // Needs initSwitchChanWindow to have been called first so that mSwitchChanWindow is
        // non-null.
        mSwitchChanWindow.showAsDropDown(parent);
    }

    /**
     * 显示第二代设置界面的通道选择框
     *
     * @param context
     * @param handler
     * @param ChannelCount
     * @param title
     * @param chooseItem
     */
    public static void initSwitchChanWindow2(Context context, final Handler handler, int ChannelCount, int title, String chooseItem) {
        // Row labels are the decimal strings "1" to ChannelCount, so `chooseItem` must use the
        // same form to match a row in SwitchInterfaceAdapter2.
        List<String> lists = new ArrayList<>();
        // The Dialog is shown at once, so there is no separate show method, and its reference
        // replaces whatever the shared `dialog` field held.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Dims the screen behind the dialog to half strength.
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        // `title` is a string resource id passed to TextView.setText(int), which resolves it to
        // the text.
        popup_aim.setText(title);

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        for (int i = 0; i < ChannelCount; i++) {
            lists.add(String.valueOf(i + 1));
        }
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, lists, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // Uses the same what 512 and 1-based ChanNo as initSwitchChanWindow, so one
                // handler case serves both the popup and the dialog.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ChanNo", position + 1);
                msg.setData(data);
                msg.what = 512;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置第二代设置界面的切换通道/设备的选择框
     * @param context
     * @param handler
     * @param IfDescribeNameList
     */
    public static void initSwitchInterfaceWindow(Context context, final Handler handler, final List<String> IfDescribeNameList) {
        // Unlike the channel pickers, this one sends the 0-based row index under "ChanNo" with
        // what 513; tapping the first row sends 0.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        int width = 1 * ScreenUtil.getSrceenWidth(context) / 4;
        // A quarter of the screen width with a height that wraps the list, so a long list grows
        // the window.
        mSwitchInterfaceWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSwitchInterfaceWindow.setFocusable(true);
        mSwitchInterfaceWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, IfDescribeNameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ChanNo", position);
                msg.setData(data);
                msg.what = 513;
                handler.sendMessage(msg);
                mSwitchInterfaceWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchInterfaceWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchInterfaceWindow.dismiss();
            }
        });
    }

    //设置第二代设置界面的切换通道/设备的选择框
    public static void showSwitchInterfaceWindow(View parent) {
        // Shown as a dropdown under the anchor; it requires initSwitchInterfaceWindow first.
        mSwitchInterfaceWindow.showAsDropDown(parent);
    }

    //设置第二代设置界面的切换通道/设备的选择框
    public static void initSwitchInterfaceWindow2(Context context, final Handler handler, final List<String> IfDescribeNameList, int title, String chooseItem) {
        // Dialog form of the interface picker. It posts the same 0-based "ChanNo" with what 513,
        // and `chooseItem` is handed to SwitchInterfaceAdapter2.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        // Resolves `title` as a resource id through setText(int).
        popup_aim.setText(title);

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, IfDescribeNameList, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ChanNo", position);
                msg.setData(data);
                msg.what = 513;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //用于弹框显示警告
    public static void initTextWindow(Context context, String title, String content) {
        // One third of the screen height by three quarters of the width: 640 by 810 on a 1920 by
        // 1080 screen.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_showinfo, null);
        int height = 1 * ScreenUtil.getSrceenHeightv2(context) / 3;
        int width = 3 * ScreenUtil.getSrceenWidth(context) / 4;
        mTextWindow = new PopupWindow(view, width, height);
        mTextWindow.setFocusable(true);
        mTextWindow.setOutsideTouchable(true);
        //设置背景颜色
        mTextWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        TextView tv1 = (TextView) view.findViewById(R.id.pup_showinfo_tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.pup_showinfo_tv2);
        tv1.setText(title);
        tv2.setText(content);

        // The whole root RelativeLayout closes the notice on tap; there is no separate button.
        RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.pup_showinfo_rl);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextWindow.dismiss();
            }
        });
    }

    //用于弹框显示警告
    public static void showTextWindow(View parent) {
        // Gravity.CENTER with zero offsets centres the window in the parent's window; the parent
        // only supplies the window token.
        mTextWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    //用于弹框显示警告
    public static void initTextWindow2(Context context, String title, String content, String confirm) {
        // Dialog variant of the warning; it shows at once and stores itself in the shared `dialog`
        // field.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view2 = LayoutInflater.from(context).inflate(R.layout.pup_showinfo2, null);
        dialog.setContentView(view2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        TextView pup_showinfo_tv1 = (TextView) view2.findViewById(R.id.pup_showinfo_tv1);
        pup_showinfo_tv1.setText(title);

        TextView pup_showinfo_tv2 = (TextView) view2.findViewById(R.id.pup_showinfo_tv2);
        pup_showinfo_tv2.setText(content);

        TextView pup_showinfo_tv3 = (TextView) view2.findViewById(R.id.pup_showinfo_tv3);
        // The button label comes from R.string.confirm.
        pup_showinfo_tv3.setText(CloudEyeAPP.getInstance().getString(R.string.confirm));

        // Tapping anywhere on the root closes the dialog.
        RelativeLayout pup_showinfo_rl = (RelativeLayout) view2.findViewById(R.id.pup_showinfo_rl);
        pup_showinfo_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示第二代设置界面的分辨率的选择框
     * @param context
     * @param handler
     * @param ResolutionList
     */
    public static void initSwitchResolutionWindow(Context context, final Handler handler, final List<String> ResolutionList) {
        // Uses the main_zhenlv_popup layout and three fifths of the screen width: 1080 gives 648
        // pixels.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv_popup, null);
        int width = 3 * ScreenUtil.getSrceenWidth(context) / 5;
        mSwitchResolutionWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSwitchResolutionWindow.setFocusable(true);
        mSwitchResolutionWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, ResolutionList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                // The 0-based resolution index is sent under the key "ChanNo" with what 514, so
                // the handler reads the resolution choice from that key.
                data.putInt("ChanNo", position);
                msg.setData(data);
                msg.what = 514;
                handler.sendMessage(msg);
                mSwitchResolutionWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchResolutionWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchResolutionWindow.dismiss();
            }
        });
    }

    //显示第二代设置界面的分辨率的选择框
    public static void showSwitchResolutionWindow(View parent) {
        // Centred on the parent's window rather than dropped under the anchor.
        mSwitchResolutionWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示第二代设置界面的分辨率的选择框
     * @param context
     * @param handler
     * @param ResolutionList
     */
    public static void initSwitchResolutionWindow2(Context context, final Handler handler, final List<String> ResolutionList, String chooseItem, int title) {
        // Dialog form of the resolution picker. Here `title` is resolved with getString, which
        // throws Resources.NotFoundException for an id that does not exist, such as 0.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        popup_aim.setText(CloudEyeAPP.getInstance().getString(title));

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, ResolutionList, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ChanNo", position);
                msg.setData(data);
                // Posts the same what 514 and 0-based "ChanNo" as initSwitchResolutionWindow.
                msg.what = 514;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //显示第二代设置界面的PTZ型号的选择框
    public static void initSwitchPTZTypeWindow(Context context, final Handler handler, final List<String> PTZList) {
        // Same structure as the resolution picker but on the main_zhenlv layout, posting what 515.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        int width = 3 * ScreenUtil.getSrceenWidth(context) / 5;
        mSwitchPTZTypeWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSwitchPTZTypeWindow.setFocusable(true);
        mSwitchPTZTypeWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, PTZList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ChanNo", position);
                msg.setData(data);
                msg.what = 515;
                handler.sendMessage(msg);
                mSwitchPTZTypeWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchPTZTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPTZTypeWindow.dismiss();
            }
        });
    }

    //显示第二代设置界面的PTZ型号的选择框
    public static void showSwitchPTZTypeWindow(View parent) {
        // Centred on screen; requires initSwitchPTZTypeWindow to have been called.
        mSwitchPTZTypeWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示第二代设置界面的PTZ型号的选择框
     */
    public static void initSwitchPTZTypeWindow2(Context context, final Handler handler, final List<String> PTZList, String chooseItem, int title) {
        // Dialog form of the PTZ type picker; it posts what 515 with the 0-based index under
        // "ChanNo".
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        popup_aim.setText(CloudEyeAPP.getInstance().getString(title));

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, PTZList, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("ChanNo", position);
                msg.setData(data);
                msg.what = 515;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示第二代设置界面的时间日期格式或校时模式或夏令时模式
     */
    public static void initSwitchTimeWindow(Context context, final Handler handler, final List<String> TimeFormatList, int width, int hight, final String key, final int msgwhat) {
        // One method serves several settings pickers: the caller passes the list, the window size,
        // the Bundle key and the `what` code, and a pick posts the 0-based index under that key.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        // Width and height are used as given, so the caller can pass pixel sizes or LayoutParams
        // constants such as WRAP_CONTENT.
        mSwitchTimeWindow = new PopupWindow(view, width, hight);
        mSwitchTimeWindow.setFocusable(true);
        mSwitchTimeWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, TimeFormatList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mSwitchTimeWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchTimeWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchTimeWindow.dismiss();
            }
        });
    }

    //显示第二代设置界面的时间日期格式或校时模式或夏令时模式
    public static void showSwitchTimeWindow(View parent) {
        // Centred on the parent's window; mSwitchTimeWindow must already be built.
        mSwitchTimeWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    /**
     * 显示第二代设置界面的，校时模式，夏令时模式模式选择框
     */
    public static void initSwitchTimeWindow2(Context context, final Handler handler, final List<String> TimeFormatList, int width, int hight, final String key, final int msgwhat, int title, String chooseItem) {
        // Dialog form of the time pickers. It posts the 0-based index under the caller's key and
        // `what`, and the title is resolved through getString.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        popup_aim.setText(CloudEyeAPP.getInstance().getString(title));

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, TimeFormatList, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same as initSwitchTimeWindow except that rows are rendered by SwitchTimeZoneAdapter; a pick
     * posts the 0-based index under `key` with `msgwhat` and closes the window.
     */
    public static void initSwitchTimeZoneWindow(Context context, final Handler handler, final List<String> TimeZoneList, int width, int hight, final String key, final int msgwhat) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        mSwitchTimeZoneWindow = new PopupWindow(view, width, hight);
        mSwitchTimeZoneWindow.setFocusable(true);
        mSwitchTimeZoneWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchTimeZoneAdapter adapter = new SwitchTimeZoneAdapter(context, TimeZoneList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mSwitchTimeZoneWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchTimeZoneWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchTimeZoneWindow.dismiss();
            }
        });
    }

    //显示第二代设置界面的时区选择框
    public static void showSwitchTimeZoneWindow(View parent) {
        mSwitchTimeZoneWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示第二代设置界面的,时区选择框
     */
    public static void initSwitchTimeZoneWindow2(Context context, final Handler handler, final List<String> TimeZoneList, int width, int hight, final String key, final int msgwhat, int title, String chooseItem) {
        // Dialog form of the time zone picker; it additionally widens the dialog window as shown
        // below.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);
        // 消除外部边界距离
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//横向占满父元素
        dialogWindow.setAttributes(lp);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        popup_aim.setText(CloudEyeAPP.getInstance().getString(title));

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, TimeZoneList, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //显示第二代设置界面的编码模式的选择框
    public static void initSwitchEncodeWindow(Context context, final Handler handler, final List<String> EncodeTypeList, int width, int hight, final String key, final int msgwhat) {
        // Same list-picker pattern for encode modes, posting the 0-based index under the caller's
        // key and `what`.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        mSwitchEncodeWindow = new PopupWindow(view, width, hight);
        mSwitchEncodeWindow.setFocusable(true);
        mSwitchEncodeWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, EncodeTypeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mSwitchEncodeWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchEncodeWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchEncodeWindow.dismiss();
            }
        });
    }

    //显示第二代设置界面的编码模式的选择框
    public static void showSwitchEncodeWindow(View parent) {
        // Unlike the time and time zone pickers, this one is dropped under the anchor.
        mSwitchEncodeWindow.showAsDropDown(parent);
    }

    /**
     * 显示第二代设置界面的,编码模式选择框
     */
    public static void initSwitchEncodeWindow2(Context context, final Handler handler, final List<String> EncodeTypeList, int width, int hight, final String key, final int msgwhat, int title, String chooseItem) {
        // Dialog form of the encode mode picker, with the title resolved through getString.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        popup_aim.setText(CloudEyeAPP.getInstance().getString(title));

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, EncodeTypeList, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //显示第二代设置界面的前端录像存储的选择框
    public static void initSwitchRecordWindow(Context context, final Handler handler, final List<String> RecordTypeList, int width, int hight, final String key, final int msgwhat) {
        // Same list-picker pattern for recording storage options; a pick posts the 0-based index
        // and closes the window.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        mSwitchRecordWindow = new PopupWindow(view, width, hight);
        mSwitchRecordWindow.setFocusable(true);
        mSwitchRecordWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, RecordTypeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mSwitchRecordWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchRecordWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchRecordWindow.dismiss();
            }
        });
    }

    //显示第二代设置界面的前端录像存储的选择框
    public static void showSwitchRecordWindow(View parent) {
        // Shown as a dropdown; requires initSwitchRecordWindow to have been called first.
        mSwitchRecordWindow.showAsDropDown(parent);
    }

    /**
     * 显示第二代设置界面的,前端录像存储选择框
     */
    public static void initSwitchRecordWindow2(Context context, final Handler handler, final List<String> RecordTypeList, int width, int hight, final String key, final int msgwhat, int title, String chooseItem) {
        // Dialog form of the recording storage picker, posting under the caller's key and `what`.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        popup_aim.setText(CloudEyeAPP.getInstance().getString(title));

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, RecordTypeList, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 消息界面popup
     *
     * @param context
     * @param handler
     * @param msgrecord
     * @param width
     * @param hight
     */
    public static void initMessageNoticeWindow(Context context, final Handler handler, final AlarmRecord msgrecord, int width, int hight, int index, int id) {
        // Builds the alarm detail popup: the title and body come from the record's content fields,
        // and four icons post preview, replay, alarm-list and delete messages to `handler`.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_msg_notice, null);
        mMessageNoticeWindow = new PopupWindow(view, width, hight);
        mMessageNoticeWindow.setFocusable(true);
        mMessageNoticeWindow.setOutsideTouchable(true);

        TextView title = (TextView) view.findViewById(R.id.pup_msg_tv1);
        TextView content = (TextView) view.findViewById(R.id.pup_msg_tv2);
        TextView date = (TextView) view.findViewById(R.id.pup_msg_tv3);

        // 内容字段: [0]类型 [1]通道 [3]时间 [4]设备UID [5]设备名称, 其后为各类型的附加信息
        final String[] string4Contents = msgrecord.getContent().split(",");
        // The time field is shown verbatim as the date line.
        date.setText(string4Contents[3]);

        // Integer.valueOf throws NumberFormatException if the type field is not numeric. Types not
        // listed below fall through with the title and body left as the layout defines them.
        switch (Integer.valueOf(string4Contents[0])) {
            // Motion alarm text: device name [5] "Gate" with channel "03" renders "Gate IPCamera3
            // " followed by the happen and motion labels; Integer.valueOf drops the leading zero.
            case 1:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_videomotion_type)
                );
                break;
            // Alarm-input text puts the alarm-in label before the input number instead of using
            // "IPCamera".
            case 2:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type));
                content.setText(string4Contents[5] + " " + CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type)
                        + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_alarmin_type)
                );
                break;
            case 3:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_videolost_type)
                );
                break;
            case 4:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_videomask_type)
                );
                break;
            // Disk alarms use the disk label plus the number from field 1, so that field holds a
            // disk number here, not a camera channel.
            case 5:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type));
                content.setText(string4Contents[5] + " "
                        + CloudEyeAPP.getInstance().getString(R.string.disk_name)
                        + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_disk_full_type)
                );
                break;
            case 6:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type));
                content.setText(string4Contents[5] + " "
                        + CloudEyeAPP.getInstance().getString(R.string.disk_name)
                        + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.alarm_disk_error_type)
                );
                break;
            // Device-wide alarms (types 7, 8 and 9) omit the channel and show only the device name
            // and the alarm label.
            case 7:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type));
                content.setText(string4Contents[5] + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " +
                        CloudEyeAPP.getInstance().getString(R.string.alarm_illegeaaccess_type)
                );
                break;
            case 8:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type));
                content.setText(string4Contents[5] + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " +
                        CloudEyeAPP.getInstance().getString(R.string.alarm_netdisconnect_type)
                );
                break;
            case 9:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ipconflict_type));
                content.setText(string4Contents[5] + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " " +
                        CloudEyeAPP.getInstance().getString(
                                R.string.alarm_ipconflict_type)
                );
                break;
            case 10:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_bodyinduction_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_bodyinduction_type)
                );
                break;
            case 11:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_mediadisconnect_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_mediadisconnect_type)
                );
                break;
            case 20:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_countwire_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_countwire_type)
                );
                break;
            case 21:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectwire_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_detectwire_type)
                );
                break;
            case 22:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_detectregion_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_detectregion_type)
                );
                break;
            case 23:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_objectregion_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_objectregion_type)
                );
                break;
            case 24:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_soundalarm_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_soundalarm_type)
                );
                break;
            case 25:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_platedetectalarm_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_platedetectalarm_type)
                );
                break;
            // Face alarms with at least nine fields add the face name [6], the library [7] and a
            // group label from [8]; shorter content falls back to the plain channel text.
            case 26:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_facedetectalarm_type));
                if (string4Contents.length >= 9) {
                    String grouptype;
                    // The isInteger check comes first so that && skips Integer.valueOf on
                    // non-numeric text. "1" gives the white list label, and any other value,
                    // numeric or not, gives the black list label.
                    if (AppUtil.isInteger(string4Contents[8]) && Integer.valueOf(string4Contents[8]) == 1) {
                        grouptype = CloudEyeAPP.getInstance().getString(
                                R.string.face_white_list);
                    } else {
                        grouptype = CloudEyeAPP.getInstance().getString(
                                R.string.face_black_list);
                    }
                    content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.face_name)
                            + " " + string4Contents[6] + " "
                            + CloudEyeAPP.getInstance().getString(R.string.face_library)
                            + " " + string4Contents[7] + " " + grouptype + " "
                            + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                            + CloudEyeAPP.getInstance().getString(
                            R.string.alarm_ivs_facedetectalarm_type)
                    );
                } else {
                    content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                            + CloudEyeAPP.getInstance().getString(
                            R.string.alarm_ivs_facedetectalarm_type)
                    );
                }
                break;
            case 27:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_firedetectalarm_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_firedetectalarm_type)
                );
                break;
            case 28:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_videodiagonsecolor_type)
                );
                break;
            case 29:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_videodiagonsebright_type)
                );
                break;
            case 30:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_videodiagonseblur_type)
                );
                break;
            case 31:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_videodiagonsedark_type)
                );
                break;
            case 32:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_videodiagonsevilost_type)
                );
                break;
            case 33:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_motiondetect_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_motiondetect_type)
                );
                break;
            case 34:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_temphigh_type));
                // High-temperature alarms with at least eight fields append field 7 in parentheses
                // before the alarm word; with seven or fewer fields the parentheses are left out.
                if (string4Contents.length >= 8) {
                    content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                            + CloudEyeAPP.getInstance().getString(
                            R.string.alarm_ivs_temphigh_type) + "(" + string4Contents[7] + ")"
                            + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm)
                    );
                } else {
                    content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                            + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                            + CloudEyeAPP.getInstance().getString(
                            R.string.alarm_ivs_temphigh_type)
                            + CloudEyeAPP.getInstance().getString(R.string.alarm_string_alarm)
                    );
                }
                break;
            case 35:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_templow_type));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_templow_type)
                );
                break;
            case 36:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_retrograde));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_retrograde)
                );
                break;
            case 37:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_absent));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_absent)
                );
                break;
            case 38:
                title.setText(CloudEyeAPP.getInstance().getString(R.string.alarm_ivs_mask));
                content.setText(string4Contents[5] + " IPCamera" + Integer.valueOf(string4Contents[1]) + " "
                        + CloudEyeAPP.getInstance().getString(R.string.happen_name) + " "
                        + CloudEyeAPP.getInstance().getString(
                        R.string.alarm_ivs_mask)
                );
                break;
        }

        // The preview icon checks the device only when tapped, so the result reflects the database
        // at click time, not when the popup was built.
        ImageView iconRealPreview = (ImageView) view.findViewById(R.id.pup_msg_iv1);
        //设备在线则预览
        iconRealPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field 4 is the device uid; a missing record or a state other than 2 shows a
                // toast and leaves the popup open.
                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(string4Contents[4]);
                if (deviceRecord == null) {
                    AppUtil.showToast(context.getString(R.string.dev_is_no_exist));
                } else {
                    if (deviceRecord.getDevState() != 2) {
                        AppUtil.showToast(context.getString(R.string.dev_offline_try_again_later));
                    } else {
                        //跳转预览
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("DevUid", deviceRecord.getUid());
                        // Channel 0 is mapped to 1 so that preview always gets a 1-based channel.
                        // The message carries "DevUid" and "ChanNo" with what 768 and closes the
                        // popup.
                        if (Integer.valueOf(string4Contents[1]) == 0) {
                            data.putInt("ChanNo", 1);
                        } else {
                            data.putInt("ChanNo", Integer.valueOf(string4Contents[1]));
                        }
                        msg.setData(data);
                        msg.what = 768;
                        handler.sendMessage(msg);
                        mMessageNoticeWindow.dismiss();
                    }
                }
            }
        });

        // The replay icon runs the same device checks as preview, then asks for playback starting
        // a configured time before the alarm.
        ImageView iconReplay = (ImageView) view.findViewById(R.id.pup_msg_iv2);
        iconReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(string4Contents[4]);
                if (deviceRecord == null) {
                    AppUtil.showToast(context.getString(R.string.dev_is_no_exist));
                } else {
                    if (deviceRecord.getDevState() != 2) {
                        AppUtil.showToast(context.getString(R.string.dev_offline_try_again_later));
                    } else {
                        Bundle data = new Bundle();
                        Message msg = new Message();
                        data.putString("DevUid", deviceRecord.getUid());

                        //设置通道
                        if (Integer.valueOf(string4Contents[1]) == 0) {
                            data.putInt("ChanNo", 1);
                        } else {
                            data.putInt("ChanNo", Integer.valueOf(string4Contents[1]));
                        }
                        //设置回放提前时间
                        CloudEyeAPP.mLock4LocalConfigParam.lock();
                        int replay_sec = CloudEyeAPP.mLocalConfigParam.getReplay4Sec();
                        CloudEyeAPP.mLock4LocalConfigParam.unlock();
                        // The alarm time string is converted to epoch milliseconds and moved back
                        // by the lead time: a lead of 10 seconds subtracts 10000 ms, and the
                        // result is formatted as "yyyy-MM-dd HH:mm:ss" for "StartTime" with what
                        // 769.
                        long longtime = AppUtil.getMillisFromDate(string4Contents[3]);

                        String Time = AppUtil.timeStamp2Date(longtime - replay_sec * 1000, "yyyy-MM-dd HH:mm:ss");
                        data.putString("StartTime", Time);
                        msg.what = 769;
                        msg.setData(data);
                        handler.sendMessage(msg);
                        //关闭Popup
                        mMessageNoticeWindow.dismiss();
                    }
                }
            }
        });

        // The alarm icon only posts what 770 with no data and closes the popup; the handler
        // decides what to open.
        ImageView iconAlarm = (ImageView) view.findViewById(R.id.pup_msg_iv3);
        iconAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 770;
                handler.sendMessage(msg);
                mMessageNoticeWindow.dismiss();
            }
        });

        // The delete icon removes the record's image files first, then posts what 771 so that the
        // handler removes the record itself.
        ImageView imageDelete = (ImageView) view.findViewById(R.id.pup_msg_iv4);
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String picfile = "";
                String tempfile = "";
                // Types 10, 34 and 38 keep their capture path in field 6 when present. Face alarms
                // (26) keep the capture in field 9 and a template in field 11. Other types delete
                // no files.
                switch (Integer.valueOf(string4Contents[0])) {
                    case 10:
                    case 34:
                    case 38:
                        if (string4Contents.length >= 7) {
                            picfile = string4Contents[6];
                        }
                        break;
                    case 26:
                        if (string4Contents.length >= 10) {
                            picfile = string4Contents[9];
                        }
                        if (string4Contents.length >= 12) {
                            tempfile = string4Contents[11];
                        }
                        break;
                }
                //删除图片
                if (!TextUtils.isEmpty(picfile) && picfile.contains("capture")) {
                    AppUtil.deletefile(picfile);
                }
                if (!TextUtils.isEmpty(tempfile) && tempfile.contains("template")) {
                    AppUtil.deletefile(tempfile);
                }
                // arg1 carries the row index and arg2 the record id that the caller passed in, for
                // the handler to update its list and storage.
                Message msg = new Message();
                msg.arg1 = index;
                msg.arg2 = id;
                msg.what = 771;
                handler.sendMessage(msg);
                mMessageNoticeWindow.dismiss();
            }
        });

        //设置背景颜色
        mMessageNoticeWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
    }

    //显示消息提醒
    public static void showMessageNoticeWindow(View parent) {
        // Centres the alarm popup; initMessageNoticeWindow must run first for the same record.
        mMessageNoticeWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    //显示第二代二维码图片
    public static void initmShowEWMWindow(Context context, int width, int hight, Bitmap imageMap) {
        // Shows a caller-supplied bitmap at the given size; tapping the root layout closes it.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_show_ewm, null);
        mShowEWMWindow = new PopupWindow(view, width, hight);
        mShowEWMWindow.setFocusable(true);
        mShowEWMWindow.setOutsideTouchable(true);
        //设置背景颜色
        mShowEWMWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        ImageView qrImageView = (ImageView) view.findViewById(R.id.pup_showewm_iv);
        qrImageView.setImageBitmap(imageMap);

        LinearLayout ewm_ly = (LinearLayout) view.findViewById(R.id.pup_showewm_ly);
        ewm_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowEWMWindow.dismiss();
            }
        });
    }

    //显示第二代二维码图片
    public static void showEWMWindow(View parent) {
        // Centred on the parent's window; requires initmShowEWMWindow first.
        mShowEWMWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    //弹界面显示本地设置选择框
    public static void initLocalConfigWindow(Context context, final Handler handler, List<String> lists, String selname, String title,
                                             int width, int hight, final String key, final int msgwhat) {
        // The title is a plain string here, and LocalConfigAdapter receives `selname` along with
        // the list.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_localconfig_show, null);
        mLocalConfigWindow = new PopupWindow(view, width, hight);
        mLocalConfigWindow.setFocusable(true);
        mLocalConfigWindow.setOutsideTouchable(true);
        TextView title_tv = (TextView) view.findViewById(R.id.pup_localconfig_show_tv1);
        title_tv.setText(title);
        ListView showListView = (ListView) view.findViewById(R.id.pup_localconfig_show_lv);
        LocalConfigAdapter adapter = new LocalConfigAdapter(context, lists, selname);
        showListView.setAdapter(adapter);
        showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = new Message();
                Bundle data = new Bundle();
                // Posts the 0-based row index under the caller's key and `what`, then closes the
                // window.
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mLocalConfigWindow.dismiss();
            }
        });
        //设置背景颜色
        mLocalConfigWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout showly = (LinearLayout) view.findViewById(R.id.pup_localconfig_show_ly);
        showly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocalConfigWindow.dismiss();
            }
        });

    }

    //显示第二弹界面的显示本地设置选择框
    public static void showLocalConfigWindow(View parent) {
        // Centres the local settings chooser; mLocalConfigWindow must already be built.
        mLocalConfigWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    //弹界面显示本地设置选择框
    public static void initLocalConfigWindow2(Context context, final Handler handler, List<String> lists, String selname, int width,
                                              int hight, final String key, final int msgwhat, int title, String chooseItem) {
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        // A title id of 0 gives an empty title instead of calling getString(0), which would throw
        // Resources.NotFoundException.
        if (title == 0) {
            popup_aim.setText("");
        } else {
            popup_aim.setText(CloudEyeAPP.getInstance().getString(title));
        }

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, lists, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt(key, position);
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //设置第三轴向的存储点选择
    public static void initSwitchPTZWindow(Context context, final Handler handler, final List<String> lists, int width, int hight, final String key, final int msgwhat) {
        // Preset picker that sends the chosen string itself, via lists.get(position), under the
        // caller's key, not the index.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        mSwitchPTZPsetWindow = new PopupWindow(view, width, hight);
        mSwitchPTZPsetWindow.setFocusable(true);
        mSwitchPTZPsetWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter adapter = new SwitchInterfaceAdapter(context, lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString(key, lists.get(position));
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mSwitchPTZPsetWindow.dismiss();
            }
        });
        //设置背景颜色
        mSwitchPTZPsetWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchPTZPsetWindow.dismiss();
            }
        });
    }

    //设置第三轴向的存储点选择
    public static void showSwitchPTZWindow(View parent) {
        // Dropped under the anchor; requires initSwitchPTZWindow first.
        mSwitchPTZPsetWindow.showAsDropDown(parent);
    }

    //显示第二代主界面的人脸比对结果
    public static void initShowFaceWindow(Context context, int width, int hight,
                                          String piccappath, String pictemppath,
                                          String similarity, String face_id, String face_name, String identify_card,
                                          String channel_num, String face_library_type, String capture_time) {
        // Face comparison result. The caller supplies all text values and one or two image paths,
        // and the layout switches between one wide image and two side-by-side images.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_show_face, null);
        mShowFaceWindow = new PopupWindow(view, width, hight);
        mShowFaceWindow.setFocusable(true);
        mShowFaceWindow.setOutsideTouchable(true);
        //设置背景颜色
        mShowFaceWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        ImageView iv = (ImageView) view.findViewById(R.id.pup_show_face_iv);
        ImageView iv1 = (ImageView) view.findViewById(R.id.pup_show_face_iv1);
        ImageView iv2 = (ImageView) view.findViewById(R.id.pup_show_face_iv2);

        LinearLayout ly1 = (LinearLayout) view.findViewById(R.id.pup_show_face_ly1);
        // With no template path, only the full-width capture row is visible; with a template path,
        // the capture and the template are shown side by side in the second row.
        if (TextUtils.isEmpty(pictemppath)) {
            //第一行
            iv.setVisibility(View.VISIBLE);
            //第二行
            ly1.setVisibility(View.GONE);
            // Targets the full screen width by half that width, so 1080 gives 1080 by 540. Memory
            // cache is skipped and disk caching is off, so each opening reloads the file from its
            // path.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .override(ScreenUtil.getSrceenWidth(context), ScreenUtil.getSrceenWidth(context) / 2)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // Loads into a SimpleTarget that sets the drawable on the ImageView once the resource
            // is ready.
            Glide.with(context)
                    .load(piccappath)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource,
                                                    Transition<? super Drawable> transition) {
                            iv.setImageDrawable(resource);
                        }
                    });
        } else {
            //第一行
            iv.setVisibility(View.GONE);

            //第二行
            ly1.setVisibility(View.VISIBLE);
            // Each image gets half the width by a quarter of the width: on a 1080-wide screen that
            // is 540 by 270.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .override(ScreenUtil.getSrceenWidth(context) / 2, ScreenUtil.getSrceenWidth(context) / 2 / 2)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context)
                    .load(piccappath)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource,
                                                    Transition<? super Drawable> transition) {
                            iv1.setImageDrawable(resource);
                        }
                    });
            // The template image reuses the same request options, so both images load at the same
            // size and with the same caching settings.
            Glide.with(context)
                    .load(pictemppath)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource,
                                                    Transition<? super Drawable> transition) {
                            iv2.setImageDrawable(resource);
                        }
                    });
        }
        TextView simi = (TextView) view.findViewById(R.id.pup_show_face_simi);
        TextView face_id_tv = (TextView) view.findViewById(R.id.pup_show_face_bianhao);

        TextView name_tv = (TextView) view.findViewById(R.id.pup_show_face_name);
        TextView identify_card_tv = (TextView) view.findViewById(R.id.pup_show_face_describe);

        TextView channel = (TextView) view.findViewById(R.id.pup_show_face_td);
        TextView grouptype = (TextView) view.findViewById(R.id.pup_show_face_type);

        TextView time = (TextView) view.findViewById(R.id.pup_show_face_time);

        // All result fields are shown as given, with no formatting applied here.
        simi.setText(similarity);
        face_id_tv.setText(face_id);
        name_tv.setText(face_name);
        identify_card_tv.setText(identify_card);
        channel.setText(channel_num);
        grouptype.setText(face_library_type);
        time.setText(capture_time);

        LinearLayout face_ly = (LinearLayout) view.findViewById(R.id.pup_show_face_ly);
        face_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowFaceWindow.dismiss();
            }
        });
    }

    //显示第二代主界面的人脸比对结果
    public static void showFaceWindow(View parent) {
        mShowFaceWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    //显示网络链接中断界面
    public static void initCoverWindow(Context context) {
        // Covers the whole parent; it is neither focusable nor dismissed by outside touches.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_cover, null);
        mCoverWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mCoverWindow.setFocusable(false);
        mCoverWindow.setOutsideTouchable(false);
    }

    //显示网络链接中断界面
    public static void showCoverWindow(View parent) {
        mCoverWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 用于选择回放通道
     *
     * @param context
     * @param handler
     * @param width
     * @param hight
     * @param ChannelCount
     * @param chan
     * @param key
     * @param msgwhat
     */
    public static void initReplayChanNumWindow(Context context, final Handler handler, int width, int hight,
                                               int ChannelCount, int chan, final String key, final int msgwhat) {
        // Replay channel grid that marks the current channel and sends the tapped channel number
        // under the caller's key.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_replay_td, null);
        mReplayChanNumWindow = new PopupWindow(view, width, hight);
        mReplayChanNumWindow.setFocusable(true);
        mReplayChanNumWindow.setOutsideTouchable(true);

        // Builds channels 1 to ChannelCount, all unselected, then passes `chan` as the single
        // selected channel through refresh after the adapter is set on the grid.
        List<ChannelInfo> channelList = new ArrayList<>();
        for (int i = 0; i < ChannelCount; i++) {
            ChannelInfo channel = new ChannelInfo();
            channel.setChannel(i + 1);
            channel.setSelect(false);
            channelList.add(channel);
        }
        List<Integer> selectedChannels = new ArrayList<>();
        selectedChannels.add(chan);

        GridView channelGrid = (GridView) view.findViewById(R.id.replay_td);
        ChannelAdapter adapter = new ChannelAdapter(context, channelList);
        channelGrid.setAdapter(adapter);
        adapter.refresh(selectedChannels);
        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = new Message();
                Bundle data = new Bundle();
                // Sends the ChannelInfo's channel number, which is position + 1, so tapping the
                // third cell sends 3.
                data.putInt(key, channelList.get(position).getChannel());
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mReplayChanNumWindow.dismiss();
            }
        });
        //设置背景颜色
        mReplayChanNumWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.replay_td_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplayChanNumWindow.dismiss();
            }
        });
    }

    //用于选择回放通道
    public static void showReplayChanNumWindow(View parent) {
        // Centred on the parent's window; requires initReplayChanNumWindow first.
        mReplayChanNumWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 用于邮件配置安全策略选择
     *
     * @param context
     * @param handler
     * @param width
     * @param hight
     * @param key
     * @param msgwhat
     */
    public static void initMailWindow(Context context, final Handler handler, final List<String> sceurity, int width, int hight, final String key, final int msgwhat) {
        // The mail security picker is not focusable but does close on outside touches, and it
        // renders rows with SwitchTimeZoneAdapter.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_zhenlv, null);
        mMailWindow = new PopupWindow(view, width, hight);
        mMailWindow.setFocusable(false);
        mMailWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchTimeZoneAdapter adapter = new SwitchTimeZoneAdapter(context, sceurity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                // Sends the chosen option text, not its index, under the caller's key.
                data.putString(key, sceurity.get(position));
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                mMailWindow.dismiss();
            }
        });
        //设置背景颜色
        mMailWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMailWindow.dismiss();
            }
        });
    }

    //显示第二代主界面的邮件配置安全策略选择框
    public static void showMailWindow(View parent) {
        // Shown as a dropdown under the anchor; requires initMailWindow first.
        mMailWindow.showAsDropDown(parent);
    }

    //显示第二代人体比对结果
    public static void initShowHumanWindow(Context context, int width, int hight,
                                           String piccappath) {
        // Shows a single capture image. Unlike the face window, the memory cache is not skipped
        // here, only disk caching is turned off.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_show_human, null);
        mShowHumanWindow = new PopupWindow(view, width, hight);
        mShowHumanWindow.setFocusable(true);
        mShowHumanWindow.setOutsideTouchable(true);
        //设置背景颜色
        mShowHumanWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        ImageView iv = (ImageView) view.findViewById(R.id.pup_show_human_iv);

        // An empty or null path skips loading, leaving the ImageView as the layout defines it.
        if (!TextUtils.isEmpty(piccappath)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher)
                    .override(ScreenUtil.getSrceenWidth(context), ScreenUtil.getSrceenWidth(context) / 2)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context)
                    .load(piccappath)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource,
                                                    Transition<? super Drawable> transition) {
                            iv.setImageDrawable(resource);
                        }
                    });
        }
        LinearLayout face_ly = (LinearLayout) view.findViewById(R.id.pup_show_human_ly);
        face_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowHumanWindow.dismiss();
            }
        });
    }

    //显示第二代主界面的人体比对结果
    public static void showHumanWindow(View parent) {
        // Centres the human result window; mShowHumanWindow must already be built.
        mShowHumanWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    //显示第隐私政策界面
    public static void initShowPrivacyWindow(final Activity activity) {
        // Full-screen privacy page that is not focusable and ignores outside touches, so the user
        // must use one of its areas to close it.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_show_privacy, null);
        mShowPrivacy = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mShowPrivacy.setFocusable(false);
        mShowPrivacy.setOutsideTouchable(false);
        //设置背景颜色
        mShowPrivacy.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));

        RelativeLayout agreeRl = (RelativeLayout) view.findViewById(R.id.pup_show_privacy_agree);
        agreeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing stores "1" under "privacy_show" and disagreeing stores "0"; both close
                // the window, and the stored value is left for other code to read.
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show", "1");
                mShowPrivacy.dismiss();
            }
        });

        RelativeLayout disagreeRl = (RelativeLayout) view.findViewById(R.id.pup_show_privacy_dis);
        disagreeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show", "0");
                mShowPrivacy.dismiss();
            }
        });


        // The WebView runs JavaScript, may open windows from script, and prefers cached content
        // before the network.
        WebView mWebView = (WebView) view.findViewById(R.id.pup_show_privacy_wv);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true); //支持js
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
        mWebSettings.setAppCacheEnabled(true);//设置启用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存模式
        // 设置可以支持缩放
        mWebSettings.setSupportZoom(true);

        // Wide viewport together with overview mode below makes the page fit the screen width.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 显示缩放控件
        mWebSettings.setDisplayZoomControls(true);

        if (ScreenUtil.isHUAWEI()) {
            mWebSettings.setDefaultFontSize(12);                        // 值为1-72
        } else {
            mWebSettings.setDefaultFontSize(12);                        // 值为1-72
        }

        // 设置自适应屏幕，两者合用
        mWebSettings.setLoadWithOverviewMode(true); //  缩放至屏幕的大小
        // 加载需要显示的网页
        mWebView.loadUrl("http://203.0.113.10:8102/privacy_en.htm");

        // Tapping the root layout closes the page without writing "privacy_show", so the previous
        // value stays.
        LinearLayout privacyRl = (LinearLayout) view.findViewById(R.id.pup_show_privacy_ly);
        privacyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPrivacy.dismiss();
            }
        });
    }

    //显示第隐私政策界面
    public static void showPrivacyWindow(View parent) {
        mShowPrivacy.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    //显示第隐私政策界面v2
    public static void initShowPrivacyWindow2(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_show_privacy2, null);
        // Width is the screen width minus 200 pixels, so a 1080-wide screen gives an 880-pixel
        // prompt that wraps its height.
        mShowPrivacy2 = new PopupWindow(view, ScreenUtil.getSrceenWidth(activity) - 200, LinearLayout.LayoutParams.WRAP_CONTENT);
        mShowPrivacy2.setFocusable(false);
        mShowPrivacy2.setOutsideTouchable(true);

        RelativeLayout agreeRl = (RelativeLayout) view.findViewById(R.id.privacy2_read);
        agreeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JPush is initialized only when the user confirms, before agreement is recorded
                // under "privacy_show".
                JPushInterface.init(CloudEyeAPP.getInstance());
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "privacy_show", "1");
                mShowPrivacy2.dismiss();
            }
        });

        TextView mPrivacyTextView = (TextView) view.findViewById(R.id.privacy2_text);
        // The whole text of the view becomes one clickable span, so a tap anywhere in the text
        // opens the document through an ACTION_VIEW intent started from `activity`.
        SpannableString spannable = new SpannableString(mPrivacyTextView.getText().toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("http://docs.example:8001/static/html/app_file.htm");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in R.color.lan and underlined.
                ds.setColor(CloudEyeAPP.getInstance().getResources().getColor(R.color.lan));
                ds.setUnderlineText(true);
            }
        };
        spannable.setSpan(clickableSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without it the span
        // would not react.
        mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyTextView.setText(spannable);
    }

    public static void showPrivacyWindow2(View parent) {
        mShowPrivacy2.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    //展示发现信息弹框
    public static void initShowFindWindow(Activity activity, String title, String content, String btn1, String btn2) {
        // Screen width minus 200 pixels, height wrapping the content; it is not focusable but
        // closes on outside touches.
        LayoutInflater inflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pup_show_find, null);
        mShowFind = new PopupWindow(view, ScreenUtil.getSrceenWidth(activity) - 200, LinearLayout.LayoutParams.WRAP_CONTENT);
        mShowFind.setFocusable(false);
        mShowFind.setOutsideTouchable(true);

        RelativeLayout agreeRl = (RelativeLayout) view.findViewById(R.id.find_read);
        agreeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowFind.dismiss();
            }
        });

        TextView mTitleTextView = (TextView) view.findViewById(R.id.find_title);
        TextView mContentTextView = (TextView) view.findViewById(R.id.find_content);
        TextView mBtn1TextView = (TextView) view.findViewById(R.id.find_text1);
        TextView mBtn2TextView = (TextView) view.findViewById(R.id.find_text2);

        mTitleTextView.setText(title);
        mContentTextView.setText(content);
        // An empty or null label hides that button view; a non-empty one shows it with the text.
        // Neither button has a click handler here.
        if (TextUtils.isEmpty(btn1)) {
            mBtn1TextView.setVisibility(View.GONE);
        } else {
            mBtn1TextView.setVisibility(View.VISIBLE);
            mBtn1TextView.setText(btn1);
        }

        if (TextUtils.isEmpty(btn2)) {
            mBtn2TextView.setVisibility(View.GONE);
        } else {
            mBtn2TextView.setVisibility(View.VISIBLE);
            mBtn2TextView.setText(btn2);
        }
    }

    public static void showFindWindow(View parent) {
        // Centred on the parent's window; mShowFind must be built first.
        mShowFind.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 弹出 公用的列表选择框
     */
    public static void initCommonListWindow(Context context, final Handler handler, List<String> lists,
                                            int width, int hight, final String key, final int msgwhat,
                                            int title, String chooseItem) {
        // General dialog list that sends the chosen string itself, not its index, under the
        // caller's key and `what`.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        // A title of 0 leaves the heading empty, avoiding getString(0).
        if (title == 0) {
            popup_aim.setText("");
        } else {
            popup_aim.setText(CloudEyeAPP.getInstance().getString(title));
        }

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, lists, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString(key, lists.get(position));
                msg.setData(data);
                msg.what = msgwhat;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 弹出 公用的列表选择框有 当前项
     */
    public static void initCommonListWindow2(Context context, final Handler handler, final List<String> lists,
                                             int width, int hight, final String key, final int msgwhat,
                                             final int curCh,
                                             int title, String chooseItem) {
        // Like initCommonListWindow, but a pick that matches the current item sends nothing. The
        // title is resolved without the 0 guard.
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        //显示标题
        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        popup_aim.setText(CloudEyeAPP.getInstance().getString(title));

        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        SwitchInterfaceAdapter2 adapter = new SwitchInterfaceAdapter2(context, lists, chooseItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {

                // Compares the row text with `curCh` as a decimal string: with curCh 3 and rows
                // ["1", "2", "3"], tapping "3" sends nothing, while tapping "2" sends "2". The
                // dialog closes in both cases.
                if (!lists.get(position).equals("" + curCh)) {
                    //当前选择项不是当前项才更新

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString(key, lists.get(position));
                    msg.setData(data);
                    msg.what = msgwhat;
                    handler.sendMessage(msg);

                }
                dialog.dismiss();
            }
        });

        LinearLayout main_save_ly = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        main_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
