package com.ml.cloudEye4AIPlusEN.utils;

public class InternalMessageTypeUtil {
    /**
     * These codes are Handler message "what" values. Each must differ from every other code sent
     * to the same handler, so check for clashes before adding one.
     */
    public static final int BEFORE_GROUP_VIDEO_CHANNEL = 0x70006 - 1;
    public static final int AFTER_GROUP_VIDEO_CHANNEL = 0x70006;
    public static final int JUMP_TO_THE_RECORD_ACTIVITY = 0x70006 - 2;
    public static final int JUMP_TO_THE_SCAN_SCREEN_ACTIVITY = 0x70006 - 3;
    // 根据选择的视图模式来显示通道
    //Show channels based on selected view mode
    public static final int NOW_SHOW_VIDEO_NUMMODEL_CHANGE = 0x70006 - 5;
    // 根据点击的通道来更改正在显示的视图模式
    //Change the view mode being displayed according to the clicked channel
    public static final int NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_GRID = 0x70006 - 4;
    /**
     * Values counted up from 0x70008 are not in order of declaration. The offsets 34 to 39 are not
     * used here, so the next free one after 33 is 34.
     */
    public static final int NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK = 0x70008 + 2;
    public static final int NOW_SHOW_VIDEO_ZOOM_IN_SINGLE = 0x70008 + 3;
    //重置摄像头的名字
    //Resetting the camera name
    public static final int RESET_DEV_NAME = 0x70008 + 4;
    //显示该摄像头的添加到的空闲插口
    //Displays the free jacks to which the camera is added
    public static final int CLEAR_CHANNEL_NUMBER = 0x70008 + 5;

    public static final int DEV_CHOOSE_FRAGMENT = 0x70008 + 6;
    public static final int JUMP_TO_THE_FACE_ACTIVITY = 0x70008 + 8;
    //切换的横向排列的摄像头的 uid,前提是横向模式
    //The uid of the switched horizontal camera, provided that it is the horizontal mode
    public static final int MSG_SWITCH_DEV_LAND = 0x70008 + 7;

    /**
     * 切换码流类型
     */
    public static final int SHOW_CHOOES_STREAM_TYPE = 0x70008 + 9;
    /**
     * Any new code must stay clear of the 0x70006-based block below 0x70008. For example 0x70006 -
     * 1 is 0x70005, which lies below 0x70008 - 1 = 0x70007.
     */
    public static final int REMOVE_STREAM_TYPE_FRAGMENT = 0x70008 + 10;
    /**
     * 刷新频道
     */
    public static final int REFRESH_CHANNEL_DATA = 0x70008 + 1;
    /**
     * 刷新频道数据源
     */
    public static final int INIT_CHANNEL_DATA = 0x70008 + 11;
    /**
     * 关闭当前选中频道
     */
    public static final int CLOSE_SELECT_VIDEO_CHANNEL = 0x70008;
    /**
     * 所选通道更改时
     */
    public static final int NOW_SHOW_VIDEO_CHANNEL_CHANGE = 0x70008 - 1;


    public static final int SEND_GET_COLOR = 0x70008 + 12;

    public static final int OPEN_CLOSE_COLOR_SETTING = 0x70008 + 13;

    /**
     * Open or close the preset point
     * Open or close the cruise
     * Close cruise
     * Close trace
     */
    public static final int PTZ_CONTROL_SIGNALING = 0x70008 + 15;

    public static final int SHOW_CLOSE_PTZ_CONTROLLER_SETTING = 0x70008 + 14;

    public static final int SET_SOUND_TALK_ICON = 0x70008 + 16;

    public static final int OPEN_CLOSE_SOUND = 0x70008 + 17;

    public static final int OPEN_CLOSE_TALK = 0x70008 + 18;

    public static final int CLEAR_SCALE_DATA = 0x70008 + 19;

    public static final int DOWN_NEW_APK = 0x70008 + 21;

    public static final int SHOW_UPDATA_APK = 0x70008 + 20;

    public static final int SEND_GET_NATIVE_RESPONSE = 0x70008 + 22;


    public static final int PREVIEW_THE_RECONNECTION = 0x70008 + 23;

    public static final int TAUTOLOGY_STOPREALPLAY = 0x70008 + 24;

    public static final int SHOW_TIME_FIRST_STREAM = 0x70008 + 25;

    public static final int UPDATA_SHOW_TIME = 0x70008 + 26;

    /**
     * 点击智能规则设置
     */
    public static final int SHOW_SMART_RULE = 0x70008 + 27;

    public static final int SHOW_SMART_RESULT = 0x70008 + 28;

    public static final int SHOW_SMART = 0x70008 + 29;

    public static final int MAIN2_ONPAUSE = 0x70008 + 30;

    public static final int OPEN_CLOSE_LIGHT_SETTING = 0x70008 + 31;

    public static final int REMOTECONTROLVIEW_CONTROL = 0x70008 + 32;


    public static final int  JUMP_TO_THE_FACECOMPARE_ACTIVITY = 0x70008 +33;

    public static final int SET_ALRAM_ONOFF = 0x70008 + 40;

    public static final int SET_COLOR_CLOSE_DIALOG = 0x70008 + 41;

}
