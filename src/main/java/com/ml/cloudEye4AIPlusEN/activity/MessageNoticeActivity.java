/*
 * Shows the alarm records stored in the local alarm database as a list, in the reverse of the
 * order the database returns them, with an unread count and a total count above it. The user can
 * open one record in a popup, mark every record read, or delete every record. onUpdate reloads the
 * list and both counters from the database: init calls it once, and a self-reposting runnable on
 * mMessageNoticeHandler calls it again after 30 seconds and then every 10 seconds. Every change to
 * the list, the counters and the adapter happens while mLock4AlarmContext is held, and the
 * matching database write runs either before taking the lock or after releasing it. An alarm push
 * payload carried in the launching intent is unpacked and shown in the same record popup one
 * second after creation.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.adapter.MessageNoticeAdapter;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmParam;
import com.ml.cloudEye4AIPlusEN.model.PushUnpack;
import com.ml.cloudEye4AIPlusEN.model.PushUnpack4System;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class MessageNoticeActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackImageView;
    TextView mCountTextView;
    TextView mReadCountTextView;
    RelativeLayout mReadRelativeLayout;
    RelativeLayout mDelRelativeLayout;
    ListView mMessageListView;
    /**
     * Unread count shown in mReadCountTextView. It is reloaded from the database by onUpdate and
     * kept at zero or above when decremented.
     */
    long mNoReadCounter = 0;
    /**
     * Total record count, shown in mCountTextView after a slash: 10 records with 3 unread display
     * as "3" and "/10".
     */
    long mAlarmRecordCounter = 0;
    /**
     * Null until the first onUpdate call inside init. Each later onUpdate replaces it with a fresh
     * list, so code holding an earlier reference keeps the old list.
     */
    ArrayList<AlarmRecord> mAlarmRecordList = null;
    MessageNoticeAdapter mMessageNoticeAdapter = null;
    /**
     * Created when the activity object is constructed. It runs the periodic refresh, the delayed
     * popups, and the 768/769/771 messages handled below.
     */
    MessageNoticeHandler mMessageNoticeHandler = new MessageNoticeHandler(this);
    PopupWindow mPopupWindow = null;
    /**
     * Constructed in fair mode, so waiting threads get the lock in arrival order. It guards
     * mAlarmRecordList, both counters and the adapter refresh.
     */
    ReentrantLock mLock4AlarmContext = new ReentrantLock(true);/*告警队列保护锁*/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);
        // init must run before showMsg4System, because that method's popup anchors on
        // mBackImageView, which init looks up.
        init();
        showMsg4System(getIntent());
    }

    public void init() {
        mBackImageView = (ImageView) findViewById(R.id.msg_back);
        mReadCountTextView = (TextView) findViewById(R.id.msg_num);
        mCountTextView = (TextView) findViewById(R.id.msg_txt);
        mDelRelativeLayout = (RelativeLayout) findViewById(R.id.msg_del);
        mReadRelativeLayout = (RelativeLayout) findViewById(R.id.msg_read);
        mMessageListView = (ListView) findViewById(R.id.msg_lv);

        // Runs after every view is found, since onUpdate sets the adapter on mMessageListView and
        // writes both counter views.
        onUpdate();

        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Places the popup at eleven twelfths of the screen width and five twelfths of the
                // height. On a 1080 by 1920 screen that gives 990 and 800; multiplying before the
                // integer division keeps the fraction.
                int alarmX = ScreenUtil.getSrceenWidth(MessageNoticeActivity.this) * 11 / 12;
                int alarmY = ScreenUtil.getSrceenHeightv2(MessageNoticeActivity.this) * 5 / 12;
                LogUtils.i("alarm record index[" + position + "]");

                // Reads the row under the lock because onUpdate may swap in a new list. The click
                // position indexes the same list the adapter was last refreshed with.
                mLock4AlarmContext.lock();
                AlarmRecord alarmRecord = mAlarmRecordList.get(position);
                mLock4AlarmContext.unlock();
                if (alarmRecord != null) {
                    // Passes the row position and record id with the handler, so a later 771
                    // delete message can check that the position still holds that id.
                    Popup4PortraitUtil.initMessageNoticeWindow(MessageNoticeActivity.this, mMessageNoticeHandler, alarmRecord, alarmX, alarmY, position, alarmRecord.getId());
                    // Acts as a toggle: a tap while the popup is already showing closes it instead
                    // of opening it again.
                    if (!Popup4PortraitUtil.mMessageNoticeWindow.isShowing()) {
                        Popup4PortraitUtil.showMessageNoticeWindow(mBackImageView);
                    } else {
                        Popup4PortraitUtil.mMessageNoticeWindow.dismiss();
                    }

                    // Only an unread record writes to the database and lowers the counter, so
                    // tapping the same record again leaves the count unchanged.
                    if (alarmRecord.getReadFlag() == 0) {
                        ArrayList<Integer> alarmIdList = new ArrayList<>();
                        alarmIdList.add(alarmRecord.getId());
                        CloudEyeAPP.getAlarmDataDB().updateReadFlags(alarmIdList);

                        mLock4AlarmContext.lock();
                        // Changes the flag and counter only if the row at this position still
                        // holds the record that was tapped. This check is needed because the list
                        // may have been replaced between the two locked sections.
                        if (alarmRecord.getId() == mAlarmRecordList.get(position).getId()) {
                            mAlarmRecordList.get(position).setReadFlag(1);
                            mNoReadCounter--;
                            // Keeps the count from going negative: a count of 0 becomes -1 and is
                            // set back to 0.
                            mNoReadCounter = (mNoReadCounter < 0) ? 0 : mNoReadCounter;
                            mMessageNoticeAdapter.refresh(mAlarmRecordList);
                            mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                            mCountTextView.setText("/" + String.valueOf(mAlarmRecordCounter));
                        }
                        mLock4AlarmContext.unlock();
                    }
                }
            }

        });


        mBackImageView.setOnClickListener(this);
        mDelRelativeLayout.setOnClickListener(this);
        mReadRelativeLayout.setOnClickListener(this);

        // After its first run, the runnable posts itself again every 10 seconds. That keeps
        // reloading the list and counters from the database for as long as the handler processes
        // messages.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onUpdate();
                mMessageNoticeHandler.postDelayed(this, 10000);
            }
        };
        mMessageNoticeHandler.postDelayed(runnable, 30 * 1000);

        // A null or empty mForce4Notice is treated as "0". When the value is "1", the cover window
        // opens 100 ms after init, and onKeyDown ignores every key.
        if (TextUtils.isEmpty(AboutActivity.mForce4Notice)) {
            AboutActivity.mForce4Notice = "0";
        }
        if (AboutActivity.mForce4Notice.equals("1")) {
            mMessageNoticeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Popup4PortraitUtil.initCoverWindow(MessageNoticeActivity.this);
                    if (!Popup4PortraitUtil.mCoverWindow.isShowing()) {
                        Popup4PortraitUtil.showCoverWindow(mBackImageView);
                    } else {
                        Popup4PortraitUtil.mCoverWindow.dismiss();
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the log each time the screen leaves the foreground.
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessageNoticeHandler.removeCallbacksAndMessages(null);
        // Closes any loading dialog left open, including the one shown when going back to
        // MainActivity2.
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msg_back:
                // Starts MainActivity2 with a slide animation and a loading dialog only when it is
                // not already in the activity stack. This screen finishes in both cases.
                if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
                    Intent intent = new Intent(this, MainActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                }
                finish();
                break;
            case R.id.msg_del:
                // Asks for confirmation first. Confirming removes the local alarm file and the
                // in-memory records, then deletes the matching database rows.
                ShowLoadWindowUtil.showMsgCS(this, R.mipmap.icon_notice_red, getString(R.string.prompt),
                        getString(R.string.clean_all_message_describe), true,
                        getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<Integer> alarmIdList = new ArrayList<>();
                                // The alarm file path is mRoot, then "/cloudeye", then
                                // ConstUtil.P2P_LOCAL_ALARM.
                                AppUtil.deleteFile(new File(CloudEyeAPP.mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM));
                                mLock4AlarmContext.lock();
                                // Collects the ids before clear() empties the list, because the
                                // database delete after unlocking needs them.
                                for (int i = 0; i < mAlarmRecordList.size(); i++) {
                                    alarmIdList.add(mAlarmRecordList.get(i).getId());
                                }
                                mNoReadCounter = 0;
                                mAlarmRecordCounter = 0;
                                mAlarmRecordList.clear();
                                mMessageNoticeAdapter.refresh(mAlarmRecordList);
                                mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                                mCountTextView.setText("/" + String.valueOf(mAlarmRecordCounter));
                                mLock4AlarmContext.unlock();
                                CloudEyeAPP.getAlarmDataDB().delAlarmRecords(alarmIdList);
                                ShowLoadWindowUtil.dismiss();
                            }
                        });
                break;
            case R.id.msg_read:
                // Marks every in-memory record read and sets the unread count to zero. The total
                // count is left unchanged.
                ArrayList<Integer> alarmIdList = new ArrayList<>();
                mLock4AlarmContext.lock();
                for (int i = 0; i < mAlarmRecordList.size(); i++) {
                    alarmIdList.add(mAlarmRecordList.get(i).getId());
                    mAlarmRecordList.get(i).setReadFlag(1);
                }
                mNoReadCounter = 0;
                mMessageNoticeAdapter.refresh(mAlarmRecordList);
                mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                mCountTextView.setText("/" + String.valueOf(mAlarmRecordCounter));
                mLock4AlarmContext.unlock();
                // Writes the read flags for the collected ids after the lock is released.
                CloudEyeAPP.getAlarmDataDB().updateReadFlags(alarmIdList);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In forced-notice mode this returns false without calling super.onKeyDown, so no key,
        // back included, gets this method's handling.
        if (AboutActivity.mForce4Notice.equals("1")) {
            return false;
        }
        // Back leaves flag false even though it finishes the screen; every other key returns the
        // result of super.onKeyDown.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!AppUtil.isExistActivity(MainActivity2.class, this)) {
                    Intent intent = new Intent(this, MainActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right_exit);
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, this, getString(R.string.string_destroy));
                }
                finish();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * 删除全部消息弹出框初始化
     *
     * @param context 当前activity上下文
     */
    public void initPopupWindow(final Context context) {
        // Sets up the same delete-all flow as the msg_del dialog, but in a PopupWindow inflated
        // with the application context. The width is three quarters of the screen, for example 810
        // on a 1080 screen. Being focusable and outside-touchable lets a tap outside close it.
        View popupWindow_view = LayoutInflater.from(CloudEyeAPP.getInstance()).inflate(R.layout.pup_delallnotice, null);
        int popupWidth = ScreenUtil.getSrceenWidth(context) * 3 / 4;
        mPopupWindow = new PopupWindow(popupWindow_view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        RelativeLayout ok_button = (RelativeLayout) popupWindow_view.findViewById(R.id.allnotice_btn1);
        RelativeLayout cancel_button = (RelativeLayout) popupWindow_view.findViewById(R.id.allnotice_btn2);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> alarmIdList = new ArrayList<>();
                AppUtil.deleteFile(new File(CloudEyeAPP.mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM));
                mLock4AlarmContext.lock();
                for (int i = 0; i < mAlarmRecordList.size(); i++) {
                    alarmIdList.add(mAlarmRecordList.get(i).getId());
                }
                mNoReadCounter = 0;
                mAlarmRecordCounter = 0;
                mAlarmRecordList.clear();
                mMessageNoticeAdapter.refresh(mAlarmRecordList);
                mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                mCountTextView.setText("/" + String.valueOf(mAlarmRecordCounter));
                mLock4AlarmContext.unlock();
                CloudEyeAPP.getAlarmDataDB().delAlarmRecords(alarmIdList);
                mPopupWindow.dismiss();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示删除全部消息弹出框
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // mPopupWindow is null until initPopupWindow runs, so that method must be called first.
        // The popup is centred in the parent's window.
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 刷新页面
     */
    public void onUpdate() {
        // Reads the unread count, the total count and the records one after another while holding
        // the lock, so the list and counters are replaced together.
        mLock4AlarmContext.lock();
        mNoReadCounter = CloudEyeAPP.getAlarmDataDB().getCount4NoRead();
        mAlarmRecordCounter = CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount();
        mAlarmRecordList = CloudEyeAPP.getAlarmDataDB().getAlarmRecords();
        Collections.reverse(mAlarmRecordList);
        // The adapter is created and attached only on the first call. Later calls hand the new
        // list to refresh.
        if (mMessageNoticeAdapter == null) {
            mMessageNoticeAdapter = new MessageNoticeAdapter(this, mAlarmRecordList);
            mMessageListView.setAdapter(mMessageNoticeAdapter);
        }
        mMessageNoticeAdapter.refresh(mAlarmRecordList);

        mReadCountTextView.setText(String.valueOf(mNoReadCounter));
        mCountTextView.setText("/" + String.valueOf(mAlarmRecordCounter));
        mLock4AlarmContext.unlock();
    }

    public void showMsg4System(Intent intent) {
        // Does nothing when the intent has no extras. Otherwise the "data" extra holds JSON, and
        // isFromOpen chooses which part of it holds the system envelope.
        if (intent != null && intent.getExtras() != null) {
            final String data = intent.getExtras().getString("data");
            final boolean isFromOpen = intent.getExtras().getBoolean("isFromOpen");
            LogUtils.e(AppUtil.getTopStackInfo() + "====data===" + data + "==isFromOpen==" + isFromOpen);
            /**延迟弹窗*/
            mMessageNoticeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // When isFromOpen is true, the whole data string is the envelope;
                        // otherwise the envelope is the "n_extras" field of the data object.
                        String n_extras = isFromOpen ? data : jsonObject.optString("n_extras");
                        PushUnpack4System pushUnpack4System = CloudEyeAPP.gson.fromJson(n_extras, PushUnpack4System.class);
                        if (pushUnpack4System != null) {
                            // msg_content holds JSON for PushUnpack. Its alarm_context is
                            // Base64-decoded into JSON for PullAlarmParam, and its uid selects the
                            // device record.
                            PushUnpack pushUnpack = CloudEyeAPP.gson.fromJson(pushUnpack4System.getMsg_content(), PushUnpack.class);
                            if (pushUnpack != null) {
                                String alarm_context = AppUtil.Base64Decode(pushUnpack.getAlarm_context());
                                String uid = pushUnpack.getUid();
                                PullAlarmParam pullAlarmParam = CloudEyeAPP.gson.fromJson(alarm_context, PullAlarmParam.class);
                                DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
                                if (pullAlarmParam != null) {
                                    List<PullAlarmParam.AlarmDataBean> pullAlarmParamList = pullAlarmParam.getAlarm_data();
                                    if (pullAlarmParamList != null) {
                                        AlarmRecord alarmRecord = new AlarmRecord();
                                        // Only the first alarm entry is used. The content joins
                                        // type, param, state, time, uid and the device name with
                                        // commas, in that order.
                                        alarmRecord.setContent(pullAlarmParamList.get(0).getType() + "," + pullAlarmParamList.get(0).getParam() + "," + pullAlarmParamList.get(0).getState() + "," + pullAlarmParamList.get(0).getTime() + "," + uid + "," + deviceRecord.getDevName());
                                        int alarmX = ScreenUtil.getSrceenWidth(MessageNoticeActivity.this) * 11 / 12;
                                        int alarmY = ScreenUtil.getSrceenHeightv2(MessageNoticeActivity.this) * 5 / 12;
                                        // Passes position 0 and id 0, because this record comes
                                        // from the push and is not in mAlarmRecordList.
                                        Popup4PortraitUtil.initMessageNoticeWindow(MessageNoticeActivity.this, mMessageNoticeHandler, alarmRecord, alarmX, alarmY, 0, 0);
                                        if (!Popup4PortraitUtil.mMessageNoticeWindow.isShowing()) {
                                            Popup4PortraitUtil.showMessageNoticeWindow(mBackImageView);
                                        } else {
                                            Popup4PortraitUtil.mMessageNoticeWindow.dismiss();
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while parsing or building the record is printed and the
                        // popup is skipped.
                        e.printStackTrace();
                    }
                }
            }, 1000);

        }

    }

    /**
     * Handles three message codes. 768 opens MainActivity2 and 769 opens ReplayActivity, each with
     * the uid and channel from the message data and with FromNotice set, then finishes this
     * screen. 771 deletes one record.
     */
    private class MessageNoticeHandler extends Handler {

        private final WeakReference<MessageNoticeActivity> messageNoticeActivity;

        public MessageNoticeHandler(MessageNoticeActivity activity) {
            messageNoticeActivity = new WeakReference<MessageNoticeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 768:
                    Bundle alarmBundle = msg.getData();
                    Intent alarmIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("DevUid", alarmBundle.getString("DevUid"));
                    bundle.putInt("ChanNo", alarmBundle.getInt("ChanNo"));
                    // FromNotice is set to true, so the receiving screen can tell it was opened
                    // from this list.
                    bundle.putBoolean("FromNotice", true);
                    alarmIntent.setClass(MessageNoticeActivity.this, MainActivity2.class);
                    alarmIntent.putExtras(bundle);
                    startActivity(alarmIntent);
                    finish();
                    break;
                case 769:
                    bundle = msg.getData();
                    Intent intent = new Intent();
                    Bundle bundleContext = new Bundle();
                    String startTime = "";
                    bundleContext.putBoolean("FromNotice", true);
                    bundleContext.putString("DevUid", bundle.getString("DevUid"));
                    bundleContext.putInt("ChanNo", bundle.getInt("ChanNo"));
                    // StartTime from the message data is passed on unchanged to ReplayActivity.
                    startTime = bundle.getString("StartTime");
                    bundleContext.putString("StartTime", startTime);
                    intent.setClass(MessageNoticeActivity.this, ReplayActivity.class);
                    intent.putExtras(bundleContext);
                    startActivity(intent);
                    finish();
                    break;
                case 771:
                    ArrayList<Integer> alarmIdList = new ArrayList<>();
                    // arg1 carries the row position and arg2 the record id. The database row is
                    // deleted first, even when the in-memory list is empty.
                    alarmIdList.add(msg.arg2);
                    CloudEyeAPP.getAlarmDataDB().delAlarmRecords(alarmIdList);

                    if (mAlarmRecordList == null || mAlarmRecordList.size() == 0) {
                        return;
                    }
                    mLock4AlarmContext.lock();
                    // The row leaves the in-memory list only if the position still holds that id;
                    // otherwise the list waits for the next onUpdate. The unread counter is not
                    // changed here.
                    if (msg.arg2 == mAlarmRecordList.get(msg.arg1).getId()) {
                        mAlarmRecordList.remove(msg.arg1);
                        mAlarmRecordCounter--;
                        // Keeps the total at zero or above, even if it was already 0 before the
                        // decrement.
                        mAlarmRecordCounter = (mAlarmRecordCounter <= 0) ? 0 : mAlarmRecordCounter;
                        mMessageNoticeAdapter.refresh(mAlarmRecordList);
                        mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                        mCountTextView.setText("/" + String.valueOf(mAlarmRecordCounter));
                    }
                    mLock4AlarmContext.unlock();

                    break;
            }
        }
    }

}
