/*
 * Builds the side menu as a grid of eight entries and turns a tap into navigation to settings,
 * files, device management, push rules, messages, help or about screens. Icons and labels sit in
 * two parallel arrays, so entry i pairs icno[i] with name[i], and the switch positions in both
 * click handlers follow that same order. Taps arrive either through the GridView item listener or
 * through the MenuAdapter.Click callback. The two handlers differ: only the item listener opens
 * FileManagerActivity2, and they start activities through the activity and through the fragment
 * respectively. Choosing messages pauses MainActivity2 via the bus and finishes the host activity.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.FileManagerActivity;
import com.ml.cloudEye4AIPlusEN.activity.FileManagerActivity2;
import com.ml.cloudEye4AIPlusEN.activity.HelpActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.activity.PushAlarmRuleActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.MenuAdapter;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMenuFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements AdapterView.OnItemClickListener, MenuAdapter.Click {

    public static final String TAG = "MainMenuFragment";
    private GridView mLeftMenuGridView;
    /**
     * Rows for the grid adapter; filled in initView and cleared in onDestroyView, so it is
     * non-null only after onCreateView has run.
     */
    private List<Map<String, Object>> menuFunctionList;

    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }



    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The menu reacts to no internal messages.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_left,null);
        mLeftMenuGridView = (GridView) view.findViewById(R.id.main_left_gv);
        initView();
        return view;
    }

    /**
     * 初始化界面
     */
    private void initView(){
        //第一步：创建图标列表的数组
        int icno[] = {
                R.mipmap.liveview_remoteset,
                R.mipmap.liveview_localset,
                R.mipmap.liveview_file,
                R.mipmap.liveview_devicemanager,
                R.mipmap.liveview_pushset,
                R.mipmap.liveview_message,
                R.mipmap.liveview_help,
                R.mipmap.liveview_about
        };
        //第二步：创建图标描述的数组
        String name[] = {
                getString(R.string.remote_config_describe),
                getString(R.string.local_config_describe),
                getString(R.string.file_mamager_describe),
                getString(R.string.device_manager_describe),
                getString(R.string.message_pull_config_describe),
                getString(R.string.message_manager_describe),
                getString(R.string.help_describe),
                getString(R.string.about_describe)
        };
        //第三步：创建一个数组列表对象，用来存储图标和名称
        menuFunctionList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;

        //第四步：通过for循环，把图标和名称存入到menuFunctionList 这个数组列表对象里面
        for (int i = 0; i < icno.length; i++) {
            //创建一个 Map对象，存储每一个图标和名称到该对象
            map = new HashMap<String, Object>();
            // These keys must match the from array below, which binds "img" to the image view and
            // "text" to the label by array position.
            map.put("img", icno[i]);
            map.put("text", name[i]);
            //然后将这个名称和图标存入到数组列表对象
            menuFunctionList.add(map);
        }
        //第五步：创建适配器，把数组列表对象和相应的XML 布局文件连接起来
        String[] from = new String[]{"img", "text"};
        // The adapter keeps a reference to menuFunctionList, so clearing that list in
        // onDestroyView also empties the adapter's data.
        SimpleAdapter functionSimpleAdapter =
                new SimpleAdapter(mActivity, menuFunctionList,
                        R.layout.item_main_left, from, new int[]{R.id.main_left_img, R.id.main_left_text});
        //第六步：将适配器通过setAdapter方法添加到 GridView对象中
        mLeftMenuGridView.setAdapter(functionSimpleAdapter);
        // Item clicks are routed to onItemClick, whose position matches the index in the icon and
        // label arrays.
        mLeftMenuGridView.setOnItemClickListener(this);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Child views are removed and the field released so the destroyed view hierarchy is not
        // kept alive by this fragment.
        mLeftMenuGridView.removeAllViewsInLayout();
        mLeftMenuGridView = null;
        menuFunctionList.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 3 delegates to the activity instead of starting an intent here; every other
        // position opens its own screen.
        switch (position) {
            case 0:
                //远程拉置
                Intent remoteConfig = new Intent(mActivity, RemoteConfigActivity.class);
                mActivity.startActivity(remoteConfig);
                break;
            case 1:
                //本地拉配置
                Intent localConfig = new Intent(mActivity, LocalConfigActivity.class);
                mActivity.startActivity(localConfig);
                break;
            case 2:
                //文件管理
                Intent fileManager = new Intent(mActivity, FileManagerActivity2.class);
                mActivity.startActivity(fileManager);
                break;
            case 3:
                //设备管理
                ((MainActivity2)mActivity).toDeviceManageActivity();
                break;
            case 4:
                //推送警报开关
                Intent alarmConfig = new Intent(mActivity, PushAlarmRuleActivity.class);
                mActivity.startActivity(alarmConfig);
                break;
            case 5:
                //消息管理
                //创建Intent对象，从当前类跳到另一个类。
                LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
                Intent messageManager = new Intent(mActivity, MessageNoticeActivity.class);
                //启动Activity
                startActivity(messageManager);
                mActivity.finish();
                break;
            case 6:
                //使用说明
                Intent help = new Intent(mActivity, HelpActivity.class);
                mActivity.startActivity(help);
                break;
            case 7:
                //关于
                Intent intent = new Intent(mActivity, AboutActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(int position) {
        // Same mapping as onItemClick, except that position 2 opens FileManagerActivity and every
        // intent is started through the fragment.
        switch (position) {
            case 0:
                //远程拉置
                Intent remoteConfig = new Intent(mActivity, RemoteConfigActivity.class);
                startActivity(remoteConfig);
                break;
            case 1:
                //本地拉配置
                Intent localConfig = new Intent(mActivity, LocalConfigActivity.class);
                startActivity(localConfig);
                break;
            case 2:
                //文件管理
                Intent fileManager = new Intent(mActivity, FileManagerActivity.class);
                startActivity(fileManager);
                break;
            case 3:
                //设备管理
                ((MainActivity2)mActivity).toDeviceManageActivity();
                break;
            case 4:
                //推送警报开关
                Intent alarmConfig = new Intent(mActivity, PushAlarmRuleActivity.class);
                startActivity(alarmConfig);
                break;
            case 5:
                //消息管理
                //创建Intent对象，从当前类跳到另一个类。
                LiveDataBusController.getInstance().sendBusMessage("MainActivity2", Message.obtain(null, InternalMessageTypeUtil.MAIN2_ONPAUSE));
                Intent messageManager = new Intent(mActivity, MessageNoticeActivity.class);
                //启动Activity
                startActivity(messageManager);
                mActivity.finish();
                break;
            case 6:
                //使用说明
                Intent help = new Intent(mActivity, HelpActivity.class);
                startActivity(help);
                break;
            case 7:
                //关于
                Intent intent = new Intent(mActivity, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
}
