/*
 * Runs a timed search for devices on the local network, lists what it finds, lets the user change
 * one device's port, and saves the selected devices. init schedules the search 100 ms after start
 * and stops it 3000 ms later. SearchDevCallBack parses each reply's JSON into an IP4Dev and keeps
 * it in mIP4UidMap. The first reply for a uid posts message 805, and the handler turns that entry
 * into a DeviceSearch row. mBackFlag becomes true when the search window ends, and back, OK and
 * modify all wait for it. saveAll writes the selected rows to the device database and to
 * CloudEyeAPP.mLoginMap, then leaves the screen.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.LoginActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.LocalNetSearchAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceSearch;
import com.ml.cloudEye4AIPlusEN.model.IP4Dev;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalNetSearchActivity extends BaseActivity implements View.OnClickListener {

    ImageView mBackView;
    ImageView mOKView;

    ListView mListView;
    LocalNetSearchAdapter mAdapter = null;
    /**
     * Handler() binds to the Looper of the thread that builds the activity, the main thread. So
     * both the 805 and 1281 messages and the two delayed search steps run there.
     */
    LocalNetSearchHandler mLocalNetSearchHandler = new LocalNetSearchHandler(this);
    /**
     * This same list instance is handed to the adapter, so adding a row and then calling
     * notifyDataSetChanged is enough to show it.
     */
    List<DeviceSearch> mDevLists = new ArrayList<DeviceSearch>();
    /**
     * Maps uid to the last parsed search reply. A repeated reply overwrites the entry but never
     * adds a second row.
     */
    ConcurrentHashMap<String, IP4Dev> mIP4UidMap = new ConcurrentHashMap<String, IP4Dev>();
    RadioButton mP2PRadioButton;
    RadioButton mDirectRadioButton;
    Gson mGson = new Gson();
    /**
     * Stays false until the 3000 ms stop step runs. Until then, back, OK and modify only show the
     * "is searching" toast.
     */
    boolean mBackFlag = false;
    /**
     * Read from the "FromDevManager" extra and only handed on to LoginActivity by the back button.
     */
    boolean mFromDeviceManagerFlag = false;
    /**
     * Read from the "FromMain" extra. True sends back and OK to MainActivity2; false sends them to
     * DeviceManageActivity.
     */
    boolean mFromMainActivityFlag = false;

    // 1: direct, 2: P2P
    int mLinkModel = 2;

    /**
     * Port-edit panel, filled by message 1281 and hidden by cancel or after any modify attempt.
     */
    LinearLayout mModifyPortView;
    TextView mUidView;
    TextView mIPView;
    TextView mDefaultPortView;
    EditText mPortView;
    RelativeLayout mCancleView;
    RelativeLayout mModifyView;

    /**
     * True only between StartSearch and StopSearch, so onPause stops only a search that is still
     * running.
     */
    boolean mSearchingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_net);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause mid-search stops it here. The pending 3000 ms Runnable still fires later, calls
        // StopSearch again and sets mBackFlag.
        if(mSearchingFlag){
            CloudEyeAPI.StopSearch();
            mSearchingFlag = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is never passed to super, so the default back handling does not run. result stays
        // false for it.
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!mBackFlag) {
                AppUtil.showToast(getString(R.string.string_is_searching));
            } else {
                // When opened from main, MainActivity2 is started only if AppUtil.isExistActivity
                // reports none; the activity finishes in either case.
                if (mFromMainActivityFlag) {
                    if (!AppUtil.isExistActivity(MainActivity2.class,LocalNetSearchActivity.this)) {
                        Intent intent = new Intent(LocalNetSearchActivity.this, MainActivity2.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    }
                } else {
                    Intent intent = new Intent(LocalNetSearchActivity.this, DeviceManageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }

                finish();
            }


        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Reads the caller's flags, binds views and listeners, sets the radio buttons from mLinkModel
     * and schedules the search.
     */
    public void init() {
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }

        // Without extras, both flags stay false, so back and OK go to DeviceManageActivity.
        if (bundle != null) {
            mFromDeviceManagerFlag = bundle.getBoolean("FromDevManager");
            mFromMainActivityFlag = bundle.getBoolean("FromMain");
        }

        mBackFlag = false;
        mBackView = (ImageView) findViewById(R.id.local_net_back);
        mOKView = (ImageView) findViewById(R.id.local_net_ok);
        mListView = (ListView) findViewById(R.id.local_net_lv);

        mBackView.setOnClickListener(this);
        mOKView.setOnClickListener(this);

        mP2PRadioButton = (RadioButton) findViewById(R.id.local_net_p2p);
        mDirectRadioButton = (RadioButton) findViewById(R.id.local_net_direct);
        // mLinkModel is still 2 at this point, so P2P starts checked. The default branch does the
        // same for any other value.
        switch (mLinkModel) {
            case 1:
                mP2PRadioButton.setChecked(false);
                mDirectRadioButton.setChecked(true);
                break;
            case 2:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                break;
            default:
                mP2PRadioButton.setChecked(true);
                mDirectRadioButton.setChecked(false);
                break;
        }

        // The two listeners keep the buttons opposite and mLinkModel in step. Checking Direct sets
        // 1 and unchecks P2P. P2P's listener then gets false and sets 1 again. Its own setChecked
        // calls change nothing, so no further callback fires.
        mP2PRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                } else {
                    mLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                }
            }
        });

        mDirectRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mLinkModel = 1;
                    mP2PRadioButton.setChecked(false);
                    mDirectRadioButton.setChecked(true);
                } else {
                    mLinkModel = 2;
                    mP2PRadioButton.setChecked(true);
                    mDirectRadioButton.setChecked(false);
                }
            }
        });

        mModifyPortView = (LinearLayout) findViewById(R.id.local_net_modify);
        mUidView = (TextView) findViewById(R.id.pup_modify_port_name);
        mIPView = (TextView) findViewById(R.id.pup_modify_port_ip);
        mDefaultPortView = (TextView) findViewById(R.id.pup_modify_port_defaltport);
        mPortView = (EditText) findViewById(R.id.pup_modify_port_port);
        mCancleView = (RelativeLayout) findViewById(R.id.pup_modify_port_cancle);
        mModifyView = (RelativeLayout) findViewById(R.id.pup_modify_port_modify);

        mCancleView.setOnClickListener(this);
        mModifyView.setOnClickListener(this);

        // Item clicks are ignored here; the port panel opens only through message 1281.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The first step waits 100 ms, shows the loading dialog and clears both collections so
        // rows from an earlier search don't remain. It then starts the search and schedules the
        // stop 3000 ms later.
        mLocalNetSearchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowLoadWindowUtil.showLoadDialogPB(0.5f, LocalNetSearchActivity.this, getString(R.string.string_loading));
                mDevLists.clear();
                mIP4UidMap.clear();
                // This activity is passed to StartSearch together with ConstUtil.SEARCH_PORT.
                CloudEyeAPI.StartSearch(ConstUtil.SEARCH_PORT, LocalNetSearchActivity.this);
                mSearchingFlag = true;
                mLocalNetSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloudEyeAPI.StopSearch();
                        // From here on, back, OK and modify act instead of showing the searching
                        // toast.
                        mBackFlag = true;
                        mSearchingFlag = false;
                        ShowLoadWindowUtil.dismiss();
                    }
                }, 3000);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_net_back:
                if (!mBackFlag) {
                    AppUtil.showToast(getString(R.string.string_is_searching));
                } else {
                    // The on-screen back button goes to LoginActivity and passes both flags on.
                    // The hardware back key instead goes to MainActivity2 or DeviceManageActivity.
                    Intent back = new Intent(LocalNetSearchActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FromDevManager", mFromDeviceManagerFlag);
                    bundle.putBoolean("FromMain", mFromMainActivityFlag);
                    back.putExtras(bundle);
                    startActivity(back);
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                }

                break;

            case R.id.local_net_ok:
                if (!mBackFlag) {
                    AppUtil.showToast(getString(R.string.string_is_searching));
                } else {
                    // saveAll starts the next screen and calls finish, yet the log line after it
                    // still runs.
                    saveAll(mDevLists);
                    LogUtils.e("====list==" + mDevLists.size());
                }

                break;

            case R.id.pup_modify_port_cancle:
                mModifyPortView.setVisibility(View.GONE);
                break;

            case R.id.pup_modify_port_modify:
                if (!mBackFlag) {
                    AppUtil.showToast(getString(R.string.string_is_searching));
                } else {
                    // Both the new port typed in the panel and the device's reported port must
                    // pass AppUtil.isInteger before anything is sent.
                    String destPort = mPortView.getText().toString();
                    if (TextUtils.isEmpty(destPort)) {
                        AppUtil.showToast(getString(R.string.login_port_can_not_null));
                    } else {
                        String srcPort = mDefaultPortView.getText().toString();
                        if (!AppUtil.isInteger(destPort) || TextUtils.isEmpty(srcPort) || !AppUtil.isInteger(srcPort)) {
                            AppUtil.showToast(getString(R.string.login_port_is_invialble));
                        } else {
                            Map<Object, Object> map = new HashMap<Object, Object>();
                            // The shown default port is checked above, so a device that reported
                            // no port gets the invalid-port message instead.
                            map.put("SrcPort", Integer.valueOf(srcPort));
                            map.put("DestPort", Integer.valueOf(destPort));
                            map.put("SerialNo", mUidView.getText().toString());

                            // Serialises the map to a JSON object with SrcPort, DestPort and
                            // SerialNo; key order follows HashMap. Moving from 80 to 8080 gives
                            // SrcPort 80 and DestPort 8080 plus the uid shown in the panel.
                            String inparam = mGson.toJson(map);
                            // Output buffers for ConfigureDevice. Only its return code is read
                            // afterwards.
                            byte[] outparam = new byte[1024];
                            int[] outparam_len = new int[2];
                            LogUtils.e("====inparam====" + inparam);

                            // Sent to the IP shown in the panel on ConstUtil.SEARCH_PORT, with 3 *
                            // 1000 = 3000 as the last argument.
                            int res = CloudEyeAPI.ConfigureDevice(mIPView.getText().toString(), ConstUtil.SEARCH_PORT, 40987, inparam, inparam.length(), outparam, outparam_len, 3 * 1000);

                            // 0 means success. Any other value shows the failure text followed by
                            // CloudEyeAPI.GetLastError().
                            if (res == 0) {
                                AppUtil.showToast(getString(R.string.alter_config_succ));
                            } else {
                                AppUtil.showToast(getString(R.string.smart_string_opt_failed) + CloudEyeAPI.GetLastError());
                            }

                            // The panel closes after success and after failure alike, but stays
                            // open on the validation toasts above.
                            mModifyPortView.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Inner class, so it reads the activity's fields directly.
     */
    private class LocalNetSearchHandler extends Handler {

        private final WeakReference<LocalNetSearchActivity> localNetSearchActivity;

        public LocalNetSearchHandler(LocalNetSearchActivity activity) {
            this.localNetSearchActivity = new WeakReference<LocalNetSearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 搜索到设备
                case 805:
                    // msg.obj carries the uid string that SearchDevCallBack put there.
                    String uid = (String) msg.obj;

                    // Uids rejected by AppUtil.filtrateDev are dropped and never listed.
                    if (!AppUtil.filtrateDev(uid)) {
                        break;
                    }

                    // The device is listed only if its IP4Dev entry is already in the map.
                    // SearchDevCallBack stores the entry before it posts this message, and posts
                    // it only the first time a uid is found.
                    if (mIP4UidMap.get(uid) != null) {
                        // 添加搜索到的设备
                        DeviceSearch deviceSearch = new DeviceSearch();
                        deviceSearch.setSelect(false);
                        deviceSearch.setUid(uid);

                        // TextUtils.isEmpty is true for null too, so missing IP, port, user name
                        // or password become "" in the row.
                        if (!TextUtils.isEmpty(mIP4UidMap.get(uid).getRemoteIP())) {
                            deviceSearch.setIp(mIP4UidMap.get(uid).getRemoteIP());
                        } else {
                            deviceSearch.setIp("");
                        }

                        if (!TextUtils.isEmpty(mIP4UidMap.get(uid).getDirectPort())) {
                            deviceSearch.setPort(mIP4UidMap.get(uid).getDirectPort());
                        } else {
                            deviceSearch.setPort("");
                        }

                        if (!TextUtils.isEmpty(mIP4UidMap.get(uid).getUserName())) {
                            deviceSearch.setUsername(mIP4UidMap.get(uid).getUserName());
                        } else {
                            deviceSearch.setUsername("");
                        }

                        if (!TextUtils.isEmpty(mIP4UidMap.get(uid).getPassword())) {
                            deviceSearch.setPassword(mIP4UidMap.get(uid).getPassword());
                        } else {
                            deviceSearch.setPassword("");
                        }

                        // The first row creates the adapter over mDevLists and hands it this
                        // handler; later rows only refresh it.
                        mDevLists.add(deviceSearch);
                        if (mAdapter == null) {
                            mAdapter = new LocalNetSearchAdapter(LocalNetSearchActivity.this, mDevLists, mLocalNetSearchHandler);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                // 修改端口
                case 1281:
                    // msg.arg1 is used as an index into mDevLists.
                    if (mDevLists != null && mDevLists.size() != 0) {
                        if (mDevLists.get(msg.arg1) != null) {
                            mModifyPortView.setVisibility(View.VISIBLE);

                            DeviceSearch deviceSearch = mDevLists.get(msg.arg1);
                            mUidView.setText(deviceSearch.getUid());
                            mIPView.setText(deviceSearch.getIp());
                            // The device's reported port is shown as the default, and the edit
                            // field is cleared for the new one.
                            mDefaultPortView.setText(deviceSearch.getPort());
                            mPortView.setText("");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Uid bytes are turned into a String with the platform charset, and the whole of buf is parsed
     * as JSON into an IP4Dev. put returns the previous entry, so only the first reply for a uid
     * posts 805. A later reply only refreshes the map entry, which an already-built row doesn't
     * read again.
     */
    public void SearchDevCallBack(byte[] Uid, byte[] buf, int bufsize, Object para2) {
        String uid = new String(Uid);
        IP4Dev previous = mIP4UidMap.put(uid, mGson.fromJson(new String(buf), IP4Dev.class));
        if (previous == null) {
            Message msg = mLocalNetSearchHandler.obtainMessage();
            msg.obj = uid;
            msg.what = 805;
            mLocalNetSearchHandler.sendMessage(msg);
        }
        // bufsize is only logged here; it plays no part in the parsing.
        LogUtils.i("call SearchDevCallBack UID=" + uid + " BufSize=" + bufsize);
    }

    /**
     * Adds each selected row that passes the checks below, then leaves to the same screen as the
     * back key. It does this even if nothing was added.
     */
    public void saveAll(List<DeviceSearch> lists) {
        for (int i = 0; i < lists.size(); i++) {
            DeviceSearch ds = lists.get(i);

            if (ds.isSelect()) {
                if (TextUtils.isEmpty(ds.getUsername())) {
                    // An empty user name is replaced by "admin" on the row itself before it is
                    // saved.
                    ds.setUsername("admin");
                }

                // The count is read again for every row, so adding stops once it passes 16. At 16
                // records one more row is still added, making 17, and every row after it is
                // skipped.
                if (CloudEyeAPP.getDeviceDB().getDeviceRecordCount() > 16) {
                    continue;
                }

                // Rows whose uid checkValidDeviceByKey accepts are skipped.
                if (!TextUtils.isEmpty(ds.getUid()) && CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(ds.getUid())) {
                    continue;
                }

                // The name starts at record count + 1 and climbs until checkDevReocrdByName finds
                // it free. With 3 records and DeviceName4 taken, the result is DeviceName5.
                int count = CloudEyeAPP.getDeviceDB().getDeviceRecordCount() + 1;
                String devName = "DeviceName" + count;
                while (CloudEyeAPP.getDeviceDB().checkDevReocrdByName(devName)) {
                    count++;
                    devName = "DeviceName" + count;
                }

                DeviceLoginInfo deviceLoginInfo = new DeviceLoginInfo();
                deviceLoginInfo.setHandle(0L);
                deviceLoginInfo.setState(3);
                deviceLoginInfo.setDevname(devName);
                deviceLoginInfo.setUsername(ds.getUsername());
                // The password is stored as AppUtil.decodePwd returns it, not as the search
                // reported it.
                deviceLoginInfo.setPassword(AppUtil.decodePwd(ds.getPassword()));
                deviceLoginInfo.setNatType(0);
                deviceLoginInfo.setDevType(0xff);
                deviceLoginInfo.setAlarmInNum(0);
                deviceLoginInfo.setDiskNum(0);
                deviceLoginInfo.setTryCount(0);
                deviceLoginInfo.setOnline(false);
                deviceLoginInfo.setErrorCode(0);
                deviceLoginInfo.setVersion(0);
                deviceLoginInfo.setBuildDate(0);
                deviceLoginInfo.setUpgrade(0);

                String uid = ds.getUid();
                String designatedUid = "";
                switch (mLinkModel) {
                    case 1:
                        designatedUid = uid + ":" + ds.getIp() + ":" + ds.getPort();
                        break;
                    case 2:
                        designatedUid = uid;
                        break;
                    default:
                        break;
                }

                DeviceRecord deviceRecord = new DeviceRecord();
                deviceRecord.setUid(designatedUid);
                deviceRecord.setDevName(deviceLoginInfo.getDevname());
                deviceRecord.setUserName(deviceLoginInfo.getUsername());
                deviceRecord.setPassword(deviceLoginInfo.getPassword());
                deviceRecord.setDevType(0xff);
                deviceRecord.setDevState(deviceLoginInfo.getState());

                // The same key goes to the database, to uploadDevice and to mLoginMap.
                CloudEyeAPP.getDeviceDB().addDeviceRecord(deviceRecord);
                CloudEyeAPP.uploadDevice("1", designatedUid);

                // 更新内存
                synchronized (CloudEyeAPP.mLoginMap) {
                    CloudEyeAPP.mLoginMap.put(designatedUid, deviceLoginInfo);
                }
            }
        }

        // Same navigation as the hardware back key.
        if (mFromMainActivityFlag) {
            if (!AppUtil.isExistActivity(MainActivity2.class,LocalNetSearchActivity.this)) {
                Intent intent = new Intent(LocalNetSearchActivity.this, MainActivity2.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
            }
        } else {
            Intent intent = new Intent(LocalNetSearchActivity.this, DeviceManageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
        }

        finish();
    }
}
