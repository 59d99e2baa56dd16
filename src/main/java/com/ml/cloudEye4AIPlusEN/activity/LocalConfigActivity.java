/*
 * Edits the local settings screen. Three list choices and three switches are written into
 * CloudEyeAPP.mLocalConfigParam, always while holding mLock4LocalConfigParam. The show-time and
 * close-all switches go to SharedPreferences instead. onCreate fills the views from the current
 * values before any listener is attached. Tapping a list row opens a Popup4PortraitUtil window,
 * which returns the chosen index to LocalConfigHandler as a message. The handler maps that index
 * through the matching array, stores the value and refreshes the screen. Switch changes are
 * written as soon as they happen.
 */
package com.ml.cloudEye4AIPlusEN.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地设置页面
 * 录像分段时长、循环录像、磁盘预留空间、报警通知、报警回放提前时间、屏幕旋转写入 CloudEyeAPP.mLocalConfigParam
 * （AlarmRecordThread 检测到改变后存到 /localconfig.dat）；显示时间、关闭全部窗口写入 SharedPreferences（"showtime"、"closeall"）。
 */
public class LocalConfigActivity extends BaseActivity implements View.OnClickListener {

    //可选的录像分段时长（分钟）
    private static final int[] RECORD_SEGMENTS = {1, 3, 5, 10, 15, 30};
    //可选的磁盘预留空间（MB）
    private static final int[] DISK_RESERVATIONS = {256, 512, 1024, 2048, 4096};
    //可选的报警回放提前时间（秒）
    private static final int[] REPLAY_SECONDS = {5, 10, 15, 20, 30, 60};

    /**
     * The bundle key under which the popup returns the selected index, and the message codes that
     * say which setting the index belongs to. showSelectWindow passes both to Popup4PortraitUtil.
     */
    private static final String KEY_LOCAL_CONFIG = "local_config_sel";
    private static final int MSG_SET_SEGMENT = 901;
    private static final int MSG_SET_DISK = 902;
    private static final int MSG_SET_REPLAY = 903;

    ImageView mBackImageView;
    TextView mTitleTextView;
    LinearLayout mMainLayout;
    LinearLayout mSegmentLayout;
    LinearLayout mDiskLayout;
    LinearLayout mReplayLayout;
    TextView mSegmentTextView;
    TextView mDiskTextView;
    TextView mReplayTextView;
    SwitchButton mLoopSwitch;
    SwitchButton mNoticeSwitch;
    SwitchButton mRotateSwitch;
    SwitchButton mShowTimeSwitch;
    SwitchButton mCloseAllSwitch;

    /**
     * Receives the popup's selections on the main thread. It holds the activity only weakly, so a
     * pending message does not keep a closed page alive.
     */
    LocalConfigHandler mLocalConfigHandler = new LocalConfigHandler(this);

    private static class LocalConfigHandler extends Handler {
        private final WeakReference<LocalConfigActivity> mActivity;

        LocalConfigHandler(LocalConfigActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalConfigActivity activity = mActivity.get();
            // A missing bundle changes nothing. The index defaults to -1, which fails every range
            // check below.
            if (activity == null || msg.getData() == null) {
                return;
            }
            int position = msg.getData().getInt(KEY_LOCAL_CONFIG, -1);
            switch (msg.what) {
                case MSG_SET_SEGMENT:
                    // The index is a position in the list that onClick builds from the same array.
                    // For example, position 2 of the segment list is 5 minutes.
                    if (position >= 0 && position < RECORD_SEGMENTS.length) {
                        // Each write is done while holding mLock4LocalConfigParam, the same lock
                        // under which showConfig reads.
                        CloudEyeAPP.mLock4LocalConfigParam.lock();
                        CloudEyeAPP.mLocalConfigParam.setRecordSegment(RECORD_SEGMENTS[position]);
                        CloudEyeAPP.mLock4LocalConfigParam.unlock();
                    }
                    break;
                case MSG_SET_DISK:
                    if (position >= 0 && position < DISK_RESERVATIONS.length) {
                        CloudEyeAPP.mLock4LocalConfigParam.lock();
                        CloudEyeAPP.mLocalConfigParam.setDiskReservation(DISK_RESERVATIONS[position]);
                        CloudEyeAPP.mLock4LocalConfigParam.unlock();
                    }
                    break;
                case MSG_SET_REPLAY:
                    if (position >= 0 && position < REPLAY_SECONDS.length) {
                        CloudEyeAPP.mLock4LocalConfigParam.lock();
                        CloudEyeAPP.mLocalConfigParam.setReplay4Sec(REPLAY_SECONDS[position]);
                        CloudEyeAPP.mLock4LocalConfigParam.unlock();
                    }
                    break;
                default:
                    return;
            }
            // Reached only for the three known codes. The screen refreshes even when the index was
            // out of range and nothing was stored.
            activity.showConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_config);
        initView();
        showConfig();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.local_config_back);
        mTitleTextView = (TextView) findViewById(R.id.local_config_title);
        mMainLayout = (LinearLayout) findViewById(R.id.local_config_main);
        mSegmentLayout = (LinearLayout) findViewById(R.id.local_config_segment_ly);
        mDiskLayout = (LinearLayout) findViewById(R.id.local_config_disk_ly);
        mReplayLayout = (LinearLayout) findViewById(R.id.local_config_replay_ly);
        mSegmentTextView = (TextView) findViewById(R.id.local_config_segment_tv);
        mDiskTextView = (TextView) findViewById(R.id.local_config_disk_tv);
        mReplayTextView = (TextView) findViewById(R.id.local_config_replay_tv);
        mLoopSwitch = (SwitchButton) findViewById(R.id.local_config_loop_sw);
        mNoticeSwitch = (SwitchButton) findViewById(R.id.local_config_notice_sw);
        mRotateSwitch = (SwitchButton) findViewById(R.id.local_config_rotate_sw);
        mShowTimeSwitch = (SwitchButton) findViewById(R.id.local_config_showtime_sw);
        mCloseAllSwitch = (SwitchButton) findViewById(R.id.local_config_closeall_sw);

        mTitleTextView.setText(getString(R.string.local_config_describe));
    }

    /**
     * 按当前参数刷新界面，开关的监听在此之后才设置，避免刷新时触发写入
     */
    private void showConfig() {
        // All six values are copied while the lock is held once, so the screen shows one
        // consistent snapshot. The views are updated after unlocking.
        CloudEyeAPP.mLock4LocalConfigParam.lock();
        int nRecordSegment = CloudEyeAPP.mLocalConfigParam.getRecordSegment();
        int nDiskReservation = CloudEyeAPP.mLocalConfigParam.getDiskReservation();
        int nReplay4Sec = CloudEyeAPP.mLocalConfigParam.getReplay4Sec();
        int nVideoLoop = CloudEyeAPP.mLocalConfigParam.getVideoLoop();
        int nNoticeModel = CloudEyeAPP.mLocalConfigParam.getNoticeModel();
        int nScreenRotate = CloudEyeAPP.mLocalConfigParam.getScreenRotate();
        CloudEyeAPP.mLock4LocalConfigParam.unlock();

        // The text is built from the stored number, so a value that is not in the arrays still
        // shows; for example, 7 shows as "7 min".
        mSegmentTextView.setText(segmentName(nRecordSegment));
        mDiskTextView.setText(diskName(nDiskReservation));
        mReplayTextView.setText(replayName(nReplay4Sec));
        mLoopSwitch.setChecked(nVideoLoop == 1);
        // 1 为报警时弹出通知并响铃
        mNoticeSwitch.setChecked(nNoticeModel == 1);
        mRotateSwitch.setChecked(nScreenRotate == 1);

        // Show time uses the stored preference when one exists, and otherwise falls back to
        // CloudEyeAPP.mShowTimeFlag.
        boolean showTime = CloudEyeAPP.mShowTimeFlag;
        if (SharedPreferencesUtil.contains(CloudEyeAPP.getInstance(), "showtime")) {
            showTime = (boolean) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "showtime", ConstUtil.SHARE_BOOLEAN);
        }
        mShowTimeSwitch.setChecked(showTime);

        // 未设置或 "0" 为关闭全部窗口，其他值只关闭选中的窗口
        String closeall_flag = (String) SharedPreferencesUtil.get(CloudEyeAPP.getInstance(), "closeall", "");
        mCloseAllSwitch.setChecked(TextUtils.isEmpty(closeall_flag) || closeall_flag.equals("0"));
    }

    private void initListener() {
        mBackImageView.setOnClickListener(this);
        mSegmentLayout.setOnClickListener(this);
        mDiskLayout.setOnClickListener(this);
        mReplayLayout.setOnClickListener(this);
        // The lock row is looked up here only to attach its click listener, because no field holds
        // it.
        findViewById(R.id.local_config_lock_ly).setOnClickListener(this);

        mLoopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                // Loop recording is stored as 1 for on and 0 for off.
                CloudEyeAPP.mLocalConfigParam.setVideoLoop(isChecked ? 1 : 0);
                CloudEyeAPP.mLock4LocalConfigParam.unlock();
            }
        });
        mNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                // Notification off is stored as 2, not 0. showConfig treats any value other than 1
                // as off.
                CloudEyeAPP.mLocalConfigParam.setNoticeModel(isChecked ? 1 : 2);
                CloudEyeAPP.mLock4LocalConfigParam.unlock();
            }
        });
        mRotateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CloudEyeAPP.mLock4LocalConfigParam.lock();
                CloudEyeAPP.mLocalConfigParam.setScreenRotate(isChecked ? 1 : 0);
                CloudEyeAPP.mLock4LocalConfigParam.unlock();
            }
        });
        mShowTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets both the in-memory flag and the preference, so that showConfig and any
                // other reader of the flag agree.
                CloudEyeAPP.mShowTimeFlag = isChecked;
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "showtime", isChecked);
            }
        });
        mCloseAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // "0" is written for on and "1" for off, which matches how showConfig reads the
                // preference back.
                SharedPreferencesUtil.put(CloudEyeAPP.getInstance(), "closeall", isChecked ? "0" : "1");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The popup is two thirds of the screen width and half of getSrceenHeightv2. For example,
        // 720 by 1280 gives 480 by 640.
        int width = ScreenUtil.getSrceenWidth(this) * 2 / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 2;
        switch (v.getId()) {
            case R.id.local_config_back:
                finish();
                break;
            case R.id.local_config_segment_ly: {
                List<String> lists = new ArrayList<>();
                for (int segment : RECORD_SEGMENTS) {
                    lists.add(segmentName(segment));
                }
                // The row's current text is passed as the selected name. It matches a list entry,
                // because both come from segmentName.
                showSelectWindow(lists, mSegmentTextView.getText().toString(), "Record segment length", width, height, MSG_SET_SEGMENT);
                break;
            }
            case R.id.local_config_disk_ly: {
                List<String> lists = new ArrayList<>();
                for (int disk : DISK_RESERVATIONS) {
                    lists.add(diskName(disk));
                }
                showSelectWindow(lists, mDiskTextView.getText().toString(), "Disk space reservation", width, height, MSG_SET_DISK);
                break;
            }
            case R.id.local_config_replay_ly: {
                List<String> lists = new ArrayList<>();
                for (int sec : REPLAY_SECONDS) {
                    lists.add(replayName(sec));
                }
                showSelectWindow(lists, mReplayTextView.getText().toString(), "Alarm replay in advance", width, height, MSG_SET_REPLAY);
                break;
            }
            case R.id.local_config_lock_ly:
                //滑动密码
                startActivity(new Intent(this, GestureLockActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Any exception while the popup is being built or shown is logged, and the screen stays as it
     * was.
     */
    private void showSelectWindow(List<String> lists, String selname, String title, int width, int height, int msgwhat) {
        try {
            Popup4PortraitUtil.initLocalConfigWindow(this, mLocalConfigHandler, lists, selname, title, width, height, KEY_LOCAL_CONFIG, msgwhat);
            Popup4PortraitUtil.showLocalConfigWindow(mMainLayout);
        } catch (Exception e) {
            LogUtils.e(AppUtil.getTopStackInfo() + " showSelectWindow " + e.getMessage());
        }
    }

    /**
     * Shared by the row text and the popup entries, so the two strings stay identical.
     */
    private static String segmentName(int minute) {
        return minute + " min";
    }

    private static String diskName(int mb) {
        return mb + " MB";
    }

    private static String replayName(int sec) {
        return sec + " s";
    }
}
