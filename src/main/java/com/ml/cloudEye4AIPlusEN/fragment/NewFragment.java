/*
 * Drives the control bar shown over live video: each button click is routed to MainActivity2,
 * either by a direct call or by a Message passed to the activity's handleMessage. Replies from the
 * activity come back through this fragment's handleMessage, which refreshes icons or opens and
 * closes a panel. The panels (PTZ, color, light, smart and split screen) all share the single
 * container fragment_new_show_full, and most open actions toggle. A bottom hint TextView shows
 * status text, and it is hidden later through a Timer or through delayed messages on MyHandler.
 * Icon state is always read back from the activity's current VideoViewLayout, not kept here.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.GetColorRes;
import com.ml.cloudEye4AIPlusEN.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlusEN.presenter.NullPersenterFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.FragmentCheckUtil;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses NullPersenterFragmentPersenter as its presenter type; all device work is delegated to the
 * hosting MainActivity2, which every branch casts mActivity to.
 */
public class NewFragment extends BasePresenterFragment<NullPersenterFragmentPersenter> implements View.OnClickListener {
    public final static String TAG = "NewFragment";
    /**
     * Both this code and MSG_SHOW_MSG make MyHandler hide the hint text. This one is scheduled by
     * hideView.
     */
    public final static int MSG_HIDE_VIEW = 0x6f;
    /**
     * Posted from the Timer thread by showMessage once its 3500 ms delay expires.
     */
    public final static int MSG_SHOW_MSG = 0x1001;
    LinearLayout mPtzLayout,mColorLayout, mTolandLayout,mSmartLayout,mFaceCollectLayout,mLightLayout;
    ImageView mPullImageView,mTalkImageView,mAudioImageView ,mRecordImageView ,mSpitScreenImageView, mStreamTypeImageView;
    LinearLayout mRecordLayout, mCaptureLayout, mStreamTypeLayout,mSpitScreenLayout, mTalkLayout, mAudioLayout, mReplayLayout,mFaceCompareLayout;
    TextView mThostTextView, mStreamTypeTextView,mSpitScreenTextView;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the fragment, so the hide work in MyHandler runs there and not on the Timer
     * thread.
     */
    MyHandler mMyHandler = new MyHandler();
    /**
     * Holds the one pending hide task of showMessage. Replacing it cancels the previous task, so
     * only the latest message controls when the text disappears.
     */
    private Timer timer;
    /*fragments*/
    private NewPtzFragment mNewPtzFragment;
    private NewColorFragment mNewColorFragment;
    private NewLightFragment mNewLightFragment;
    private NewSmartFragment mNewSmartFragment;
    /**
     * The split-screen panel is created once and reused. The light, color and smart panels are
     * rebuilt each time they open.
     */
    private SpilScreenFragment mSpilScreenFragment;
    @Override
    public NullPersenterFragmentPersenter creatPersenter() {
        return new NullPersenterFragmentPersenter();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller; this fragment keeps no back stack of
        // its own.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the hint and calls removeListFragment on the shared container, so any open panel
        // is closed rather than shown again when the screen resumes.
        mThostTextView.setText("");
        removeListFragment(R.id.fragment_new_show_full);
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending Timer task and nulls the field, so a recreated view starts with
        // timer == null again. The two-step showMessage start-up in onCreateView depends on this.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Passing null drops every pending hide message, so no handler callback touches the old
        // TextView after the view is gone.
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view found here is used without a null check later on, so the layout must contain
        // every one of these ids.
        View view = inflater.inflate(R.layout.fragment_new, null);
        mPullImageView = view.findViewById(R.id.fragment_new_pull);
        mRecordLayout = view.findViewById(R.id.fragment_new_record);
        mCaptureLayout = view.findViewById(R.id.fragment_new_capture);
        mTalkLayout = view.findViewById(R.id.fragment_new_talk);
        mAudioLayout = view.findViewById(R.id.fragment_new_audio);
        mStreamTypeLayout = view.findViewById(R.id.fragment_new_streamtype);
        mSpitScreenLayout = view.findViewById(R.id.fragment_new_spitscreen);
        mReplayLayout = view.findViewById(R.id.fragment_new_replay);
        mPtzLayout = view.findViewById(R.id.fragment_new_ptz);
        mColorLayout = view.findViewById(R.id.fragment_new_color);
        mTolandLayout = view.findViewById(R.id.fragment_new_toland);
        mSmartLayout = view.findViewById(R.id.fragment_new_smart);
        mFaceCollectLayout = view.findViewById(R.id.fragment_new_facecollect);
        mLightLayout = view.findViewById(R.id.fragment_new_light);
        mThostTextView = view.findViewById(R.id.fragment_new_thost);
        mStreamTypeImageView = view.findViewById(R.id.fragment_new_streamtype_iv);
        mSpitScreenImageView = view.findViewById(R.id.fragment_new_spitscreen_iv);
        mStreamTypeTextView = view.findViewById(R.id.fragment_new_streamtype_tv);
        mSpitScreenTextView = view.findViewById(R.id.fragment_new_spitscreen_tv);
        mTalkImageView = view.findViewById(R.id.fragment_new_talk_iv);
        mAudioImageView = view.findViewById(R.id.fragment_new_audio_iv);
        mRecordImageView = view.findViewById(R.id.fragment_new_record_iv);
        mFaceCompareLayout=view.findViewById(R.id.fragment_new_facecompare);
        // One listener, this fragment, serves every button, and onClick tells them apart by view
        // id.
        mPullImageView.setOnClickListener(this);
        mRecordLayout.setOnClickListener(this);
        mCaptureLayout.setOnClickListener(this);
        mTalkLayout.setOnClickListener(this);
        mAudioLayout.setOnClickListener(this);
        mStreamTypeLayout.setOnClickListener(this);
        mSpitScreenLayout.setOnClickListener(this);
        mReplayLayout.setOnClickListener(this);
        mPtzLayout.setOnClickListener(this);
        mColorLayout.setOnClickListener(this);
        mTolandLayout.setOnClickListener(this);
        mSmartLayout.setOnClickListener(this);
        mFaceCollectLayout.setOnClickListener(this);
        mLightLayout.setOnClickListener(this);
        mFaceCompareLayout.setOnClickListener(this);
        // showMessage displays text only when a Timer already exists. This first call just creates
        // the Timer, so the second call actually shows the welcome text and schedules it to hide
        // 3500 ms later.
        showMessage("");//initial message
        showMessage(getString(R.string.string_welcome));
        // Sets the icons at once from the current video layout, so a view created mid-session
        // shows the real stream, audio, talk and record state.
        refreshView();
        return view;
    }

    @Override
    public void onClick(View view) {
        VideoViewLayout curVideoViewLayout;
        // Most branches first call hideView to restart the 3500 ms hide countdown. Device actions
        // then check getCurHandle(): 0 means no live connection, so only the offline hint is
        // shown.
        switch (view.getId()) {
            // pull
            case R.id.fragment_new_pull:
                // Only a MainContentFragment parent is told to add its operation fragment; under
                // any other parent the click does nothing.
                Fragment fragment=getParentFragment();
                if(fragment instanceof MainContentFragment){
                    ((MainContentFragment)fragment).addOperationFragment();
                }
                break;
            // record
            case R.id.fragment_new_record:
                hideView();
                // Recording needs a connected device. The flag is read before onRecord toggles it,
                // so the hint and icon describe the state after the toggle: a true flag means
                // recording will stop, so the idle icon new_record is set.
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    curVideoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
                    if (null != curVideoViewLayout) {//不为空
                        if (curVideoViewLayout.getRecordFlag()) {
                            showMessage2(getString(R.string.string_new_thost2));
                            mRecordImageView.setBackgroundResource(R.mipmap.new_record);
                        } else {
                            showMessage2(getString(R.string.string_new_thost1));
                            mRecordImageView.setBackgroundResource(R.mipmap.new_record2);
                        }
                        ((MainActivity2) mActivity).onRecord();
                    }
                }
                break;
            // capture
            case R.id.fragment_new_capture:
                hideView();
                // Capture gives no result here. The success or failure hint arrives later as
                // message 785 or 786 in handleMessage.
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    ((MainActivity2) mActivity).onCaptureJpeg();
                }
                break;
            // talk
            case R.id.fragment_new_talk:
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    curVideoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
                    if (null != curVideoViewLayout) {
                        // Same read-then-toggle pattern as recording. A true getTalk() means talk
                        // is being switched off, so the idle new_talk icon is shown before
                        // OPEN_CLOSE_TALK is sent.
                        if (curVideoViewLayout.getTalk()) {
                            showMessage2(getString(R.string.string_new_thost6));
                            mTalkImageView.setBackgroundResource(R.mipmap.new_talk);
                        } else {
                            showMessage2(getString(R.string.string_new_thost5));
                            mTalkImageView.setBackgroundResource(R.mipmap.new_talk2);
                        }
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_TALK));
                        // Calls refreshView again after the toggle message so that the icons show
                        // whatever state the activity now reports.
                        refreshView();
                    }
                }
                break;
            // sound
            case R.id.fragment_new_audio:
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    curVideoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
                    if (null != curVideoViewLayout) {
                        // getPlayAudio() true means sound is being muted, so new_audio, the icon
                        // for sound off, is set before OPEN_CLOSE_SOUND is sent.
                        if (curVideoViewLayout.getPlayAudio()) {
                            showMessage2(getString(R.string.string_new_thost8));
                            mAudioImageView.setBackgroundResource(R.mipmap.new_audio);
                        } else {
                            showMessage2(getString(R.string.string_new_thost7));
                            mAudioImageView.setBackgroundResource(R.mipmap.new_audio2);
                        }
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_SOUND));
                        refreshView();
                    }
                }
                break;
            // switch stream
            case R.id.fragment_new_streamtype:
                hideView();
                // Switching stream needs a connection. switchStreamType only sends a request for
                // stream types 1 and 2, and refreshView then redraws from the current type.
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    switchStreamType();
                    refreshView();
                }

                break;
            // split screen
            case R.id.fragment_new_spitscreen:
                hideView();
                // Split screen checks its own connection inside showSpilScreenV2, so that an open
                // panel can still be closed while offline.
                showSpilScreenV2();
                refreshView();
                break;
            // playback
            case R.id.fragment_new_replay:
                // Playback and the face screens skip the connection check and only post a
                // navigation message to the activity.
                hideView();
                // jump to playback page
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY));
                break;
            //ptz
            case R.id.fragment_new_ptz:
                hideView();
                // PTZ first asks the activity to show its controller (arg1 = 1), then
                // showPTZFragment applies its own checks before adding the panel.
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    showMessage2(getString(R.string.string_new_thost13));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING, 1, 0));
                    showPTZFragment();
                }
                break;
            // color
            case R.id.fragment_new_color:
                hideView();
                // The color panel is not opened here. The activity is asked for the current
                // values, and the reply arrives as OPEN_CLOSE_COLOR_SETTING carrying a
                // GetColorRes.
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    showMessage2(getString(R.string.string_new_thost14));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SEND_GET_COLOR));
                    // The loading dialog stays up until the color reply arrives. The OPEN_CLOSE_COLOR_SETTING case
                    // then builds the panel and dismisses it, or SET_COLOR_CLOSE_DIALOG closes it.
                    ShowLoadWindowUtil.showLoadDialogPB(0.5f, mActivity, getString(R.string.string_info_request));
                }
                break;
            // flip screen
            case R.id.fragment_new_toland:
                ((MainActivity2) mActivity).orientationChange();
                break;
            case R.id.fragment_new_smart://智能跟踪
                // Smart tracking sends SHOW_SMART to the activity. The panel itself is toggled
                // when SHOW_SMART comes back through this fragment's handleMessage.
                hideView();
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    showMessage2(getString(R.string.string_new_thost15));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
                }
                break;
            case R.id.fragment_new_facecollect://人脸采集
                // Face collection posts a navigation message only; no device handle is checked.
                hideView();
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY));
                break;
            case R.id.fragment_new_light://补光灯
                hideView();
                // The light action posts message code 38 to the activity when connected. The panel
                // opens only when OPEN_CLOSE_LIGHT_SETTING arrives with its bundle.
                if (((MainActivity2) mActivity).getCurHandle() == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    showMessage2(getString(R.string.string_new_thost16));
                    ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 38));
                }
                break;
            case R.id.fragment_new_facecompare:
                // Face compare is handled like face collection: it restarts the hide countdown and
                // posts a navigation message.
                hideView();
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACECOMPARE_ACTIVITY));
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are ignored, which avoids getString
        // and view access without a host. Every path returns false.
        if (isAdded()) {
            switch (msg.what) {
                // Code 882 carries a ready-made String in obj; it is shown as is, then the icons
                // are refreshed and the hide countdown restarts.
                case 882:
                    showMessage2((String) msg.obj);
                    refreshView();
                    hideView();
                    break;
                // Codes 785 and 786 report the capture result that was requested by the capture
                // button.
                case 785:
                    showMessage2(getString(R.string.capture_succeed));
                    break;
                case 786:
                    showMessage2(getString(R.string.capture_failed));
                    break;
                // Closes the loading dialog that the color button opened, when the activity ends
                // the request without sending color data.
                case InternalMessageTypeUtil.SET_COLOR_CLOSE_DIALOG:
                    ShowLoadWindowUtil.dismiss();
                    break;
                case InternalMessageTypeUtil.RESET_DEV_NAME:
                    refreshView();
                    break;
                // The activity's color reply; obj must be a GetColorRes or null, since it is cast
                // without a check.
                case InternalMessageTypeUtil.OPEN_CLOSE_COLOR_SETTING:
                    showColorFragment((GetColorRes) msg.obj);
                    break;
                // Refreshes the icons and calls removeListFragment on the shared container, so no
                // open panel is left over.
                case InternalMessageTypeUtil.CLEAR_SCALE_DATA:
                    refreshView();
                    removeListFragment(R.id.fragment_new_show_full);
                    break;
                // The light reply arrives in the Message bundle: "light" holds the current setting
                // string and "lightsupport" the supported options. Either may be missing, and
                // showLightFragment checks both.
                case InternalMessageTypeUtil.OPEN_CLOSE_LIGHT_SETTING:
                    Bundle bundle = msg.getData();
                    String lightdata=bundle.getString("light");
                    ArrayList<String> lists=bundle.getStringArrayList("lightsupport");
                    showLightFragment(lists,lightdata);
                    break;
                case InternalMessageTypeUtil.SHOW_SMART:
                    // Toggle: if the container already holds a NewSmartFragment it is removed with
                    // animation; otherwise a fresh instance is added under the tag
                    // "NewSmartFragment".
                    Fragment fragment=getFragment(R.id.fragment_new_show_full);
                    if (fragment instanceof NewSmartFragment) {
                        //如果fragment已经添加了
                        removeFragment_Anim(R.id.fragment_new_show_full);
                    } else {
                        mNewSmartFragment = new NewSmartFragment();
                        if (!mNewSmartFragment.isAdded()) {
                            addFragment_Anim(mNewSmartFragment, R.id.fragment_new_show_full,"NewSmartFragment");
                        }
                    }
                    break;
            }

        }
        // Returning false in all cases reports the message as not consumed.
        return false;
    }

    /**
     * method: hide TextView
     */
    public void hideView() {
        // Clearing every pending message first means repeated clicks restart the countdown. Clicks
        // at 0 s and 2 s hide the text at 5.5 s, not at 3.5 s.
        mMyHandler.removeCallbacksAndMessages(null);
        // showMessage2 never hides text by itself, so callers pair it with this call to get the
        // 3500 ms auto-hide.
        mMyHandler.sendEmptyMessageDelayed(MSG_HIDE_VIEW, 3500);
    }

    /**
     * return: TextView for information showing
     */
    public View getBottom1ImageView() {
        // Returns the bottom hint TextView itself, not an ImageView.
        return mThostTextView;
    }

    /**
     * method: refresh button icons from the current video state
     */
    public void refreshView() {
        // With no current video layout, only the stream label is reset to standard, and the audio,
        // talk and record icons keep their last state.
        VideoViewLayout curVideoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
        if (null != curVideoViewLayout) {//不为空
            //refresh stream type
            int curStreamType = curVideoViewLayout.getStreamType();
            // Stream type 1 maps to high and 2 to standard; any other value, for example 0, also
            // shows standard. switchStreamType uses the same mapping.
            if (curStreamType == 1) {
                mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype2);
                mStreamTypeTextView.setText(R.string.hight_stream);
            } else if (curStreamType == 2) {
                mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype);
                mStreamTypeTextView.setText(R.string.standard_stream);
            } else {
                mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype);
                mStreamTypeTextView.setText(R.string.standard_stream);
            }
            //refresh audio play status
            if (curVideoViewLayout.getPlayAudio()) {
                mAudioImageView.setBackgroundResource(R.mipmap.new_audio2);
            } else {
                mAudioImageView.setBackgroundResource(R.mipmap.new_audio);
            }
            //refresh talk status
            if (curVideoViewLayout.getTalk()) {
                mTalkImageView.setBackgroundResource(R.mipmap.new_talk2);
            } else {
                mTalkImageView.setBackgroundResource(R.mipmap.new_talk);
            }
            // refresh record status
            if (curVideoViewLayout.getRecordFlag()) {
                mRecordImageView.setBackgroundResource(R.mipmap.new_record2);
            } else {
                mRecordImageView.setBackgroundResource(R.mipmap.new_record);
            }
        } else {
            // Standard stream is the default display when there is no current layout.
            mStreamTypeImageView.setBackgroundResource(R.mipmap.new_streamtype);//默认标清流
            mStreamTypeTextView.setText(R.string.standard_stream);
        }
    }

    /**
     * method: split screen switching
     */
    public void showSpilScreen() {
        // The older split toggle: it flips between single and multi view by sending zoom messages
        // instead of opening SpilScreenFragment. onClick calls showSpilScreenV2.
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (deviceRecord != null) {
            // A device with exactly one channel has nothing to split, so only the hint is shown.
            if (deviceRecord.getChanNum() == 1) {
                showMessage2(getString(R.string.dev_channum_is_one_cannot_switch));
            } else {
                // mSplitScreenNum == 1 means single view. It records 2 as the previous split
                // count, marks double-click mode and selects the four-screen model before zooming.
                if (CloudEyeAPP.mSplitScreenNum == 1) {//如果是单屏，切换为多屏
                    showMessage2(getString(R.string.string_new_thost12));
                    CloudEyeAPP.mPreSplitScreenNum = 2;
                    ((MainActivity2) mActivity).setDoubleClick(true);
                    ((MainActivity2) mActivity).setOnlyNowShowVideoNumModel(MainActivityPersenter.SpliScreen.FOUR_SCREEN);
                    // 实现单屏和多屏转化
                    int[] nowSelectVideoIndex = ((MainActivity2) mActivity).getNowSelectVideoIndex();
                    // Index 1 of getNowSelectVideoIndex is used as the window index. Only 0 to 15
                    // are passed on as arg1, so for example 3 is sent and -1 or 16 sends nothing.
                    if (nowSelectVideoIndex[1] >= 0 && nowSelectVideoIndex[1] < 16) {
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE, nowSelectVideoIndex[1], 0));
                    }
                } else if (CloudEyeAPP.mSplitScreenNum == 2) {
                    // Already multi-screen: the selected window is zoomed the same way, without
                    // changing the split model.
                    showMessage2(getString(R.string.string_new_thost11));
                    int[] nowSelectVideoIndex = ((MainActivity2) mActivity).getNowSelectVideoIndex();
                    if (nowSelectVideoIndex[1] >= 0 && nowSelectVideoIndex[1] < 16) {
                        ((MainActivity2) mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE, nowSelectVideoIndex[1], 0));
                    }
                }
            }
        }
    }

    /**
     * method: new split screen frament
     */
    public void showSpilScreenV2() {
        // Nothing happens at all when the current UID has no device record.
        DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
        if (deviceRecord != null) {
            // An open split panel is closed even while the device is offline.
            if (((MainActivity2) mActivity).getCurHandle() == 0 && !(getFragment(R.id.fragment_new_show_full) instanceof SpilScreenFragment)) {
                showMessage2(getString(R.string.dev_offline_try_again_later));
            } else if (deviceRecord.getChanNum() == 1) {
                // One-channel devices cannot be split, even when the panel is closed.
                showMessage2(getString(R.string.dev_channum_is_one_cannot_switch));
            } else {
                showMessage2(getString(R.string.string_new_thost17));
                // Toggle on the shared container: a SpilScreenFragment already there is removed
                // with animation.
                Fragment fragment = getFragment(R.id.fragment_new_show_full);
                if (fragment instanceof SpilScreenFragment) {//如果fragment已经添加了
                    removeFragment_Anim(R.id.fragment_new_show_full);
                } else {
                    // Calls removeListFragment on the container before adding, so the split panel
                    // takes the place of any other open panel.
                    removeListFragment(R.id.fragment_new_show_full);
                    // Reuses the cached instance, and the isAdded check stops it from being added
                    // twice.
                    if (mSpilScreenFragment == null)
                        mSpilScreenFragment = new SpilScreenFragment();
                    if (!mSpilScreenFragment.isAdded())
                        addFragment_Anim(mSpilScreenFragment, R.id.fragment_new_show_full, "SpilScreenFragment");
                }
            }
        }

    }


    /**
     * method: switch stream
     */
    public void switchStreamType() {
        // Sends message code 16 with the label of the target stream as obj. Type 1 (high) asks for
        // standard and type 2 asks for high; any other type sends nothing.
        VideoViewLayout curVideoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
        if (null != curVideoViewLayout) {//不为空
            int curStreamType = curVideoViewLayout.getStreamType();
            if (curStreamType == 1) {
                showMessage2(getString(R.string.string_new_thost10));
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 16, getString(R.string.standard_stream)));
            } else if (curStreamType == 2) {
                showMessage2(getString(R.string.string_new_thost9));
                ((MainActivity2) mActivity).handleMessage(Message.obtain(null, 16, getString(R.string.hight_stream)));
            }
        }

    }

    /***
     * method:show PTZ fragment
     */
    public void showPTZFragment() {
        // The PTZ panel is created lazily and kept for the fragment's lifetime, and
        // closePTZFragment removes that same instance.
        if (mNewPtzFragment == null) {
            mNewPtzFragment = new NewPtzFragment();
        }
        // PTZ is allowed only in single-screen mode or while a single view is open by
        // double-click; otherwise please_change_to_one_screen is shown.
        if (CloudEyeAPP.mSplitScreenNum == 1 || ((MainActivity2) mActivity).getDoubleClickSingleView()) {
            VideoViewLayout mCurVideoViewLayout = ((MainActivity2) mActivity).getCurVideoViewLayout();
            // The checks run in order, and the first failure decides the hint: a null layout or
            // channel 0xFFFF, stream type 0, an empty device UID, then a user id of 0 from
            // CloudEyeAPP for that UID.
            if (null != mCurVideoViewLayout && mCurVideoViewLayout.getChannel() != 0xFFFF) {
                if (mCurVideoViewLayout.getStreamType() == 0) {
                    showMessage2(getString(R.string.invalid_streamtype));
                } else if (TextUtils.isEmpty(((MainActivity2) mActivity).getCurDevUid())) {
                    showMessage2(getString(R.string.dev_uid_cannot_null));
                } else if (CloudEyeAPP.getUserId(((MainActivity2) mActivity).getCurDevUid()) == 0) {
                    showMessage2(getString(R.string.dev_offline_try_again_later));
                } else {
                    //ptz control method
                    if (!mNewPtzFragment.isAdded()) {
                        addFragment(mNewPtzFragment, R.id.fragment_new_show_full, "NewPtzFragment", R.anim.slide_down_in, R.anim.slide_down_out);
                    }
                }
            } else {
                showMessage2(getString(R.string.invalid_channel));
            }

        } else {
            showMessage2(getString(R.string.please_change_to_one_screen));
        }
    }

    /**
     * method : close ptz operation fragment
     */
    public void closePTZFragment() {
        // Only removes the panel when checkFragmentIsAdd accepts the cached instance, and it uses
        // the same slide animations as showPTZFragment.
        if (FragmentCheckUtil.checkFragmentIsAdd(mNewPtzFragment)) {
            removeFragment(mNewPtzFragment, R.anim.slide_down_in, R.anim.slide_down_out);
        }
    }

    /**
     * method: show light setting fragment
     */
    private void showLightFragment(ArrayList<String> lists,String lightdata) {
        // Toggle: if the container already shows a NewLightFragment it is removed; otherwise a new
        // panel is built from the reply data.
        Fragment fragment = getFragment(R.id.fragment_new_show_full);
        if (fragment instanceof NewLightFragment) {//如果fragment为已添加
            removeFragment(R.id.fragment_new_show_full);
        } else {
            if (mNewLightFragment != null) {
                mNewLightFragment = null;

            }
            mNewLightFragment = new NewLightFragment();
            // The channel count passed to the panel is 0 when the device record cannot be found.
            int mChanNum = 0;
            DeviceRecord deviceRecord = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2) mActivity).getCurDevUid());
            if (deviceRecord != null) {
                mChanNum = deviceRecord.getChanNum();
            }
            // The panel is added only with both a non-null option list and a non-empty current
            // value; otherwise only the color_show_failed toast is shown.
            if(lists!=null&&!TextUtils.isEmpty(lightdata)) {
                mNewLightFragment.initData(lists, lightdata, mChanNum);
                if (!mNewLightFragment.isAdded())
                    addFragment(mNewLightFragment, R.id.fragment_new_show_full, "NewLightFragment", R.anim.slide_down_in, R.anim.slide_down_out);
            }
            else
            {
                AppUtil.showToast(getString(R.string.color_show_failed));
            }
        }
    }

    /**
     * method: close light setting
     */
    public void closeLightFragment() {
        // The cached light instance is checked the same way as PTZ before it is removed with the
        // slide animations.
        if (FragmentCheckUtil.checkFragmentIsAdd((mNewLightFragment))) {
            removeFragment(mNewLightFragment, R.anim.slide_down_in, R.anim.slide_down_out);
        }
    }

    /**
     * method: show color checking fragment
     */
    private void showColorFragment(GetColorRes colorRes) {
        // Toggle: receiving color data while a NewColorFragment is showing closes it and dismisses
        // any loading dialog.
        Fragment fragment = getFragment(R.id.fragment_new_show_full);
        if (fragment instanceof NewColorFragment) {//如果fragment为已添加
            removeFragment(mNewColorFragment,R.anim.slide_down_in, R.anim.slide_down_out);
            ShowLoadWindowUtil.dismiss();
        } else {
            if (mNewColorFragment != null) {
                mNewColorFragment = null;
            }
            // A new panel is built for every reply, so it always starts from the values in this
            // reply.
            mNewColorFragment = new NewColorFragment();
            // Brightness, contrast, saturation and hue come from the reply body. With a null reply
            // or body a toast is shown, but the panel is still added below without initArgument.
            if (null != colorRes && colorRes.getBody() != null) {
                mNewColorFragment.initArgument(colorRes.getBody().getBrightness(), colorRes.getBody().getContrast(),
                        colorRes.getBody().getSaturation(), colorRes.getBody().getHue());
            } else {
                AppUtil.showToast(getString(R.string.color_show_failed));
            }
            // The loading dialog opened by the color button is dismissed only once the panel is
            // added.
            if (!mNewColorFragment.isAdded()) {
                addFragment(mNewColorFragment, R.id.fragment_new_show_full, "NewColorFragment",
                        R.anim.slide_down_in, R.anim.slide_down_out);
                ShowLoadWindowUtil.dismiss();
            }
        }
    }

    /**
     * method: set information at the bottom of the screen
     *
     * @param msg
     */
    private void showMessage(String msg) {
        // With a previous Timer the old hide task is cancelled and the new text is shown with the
        // fade-in animation. With no Timer, as on the first call after onCreateView or
        // onDestroyView, the text is not displayed and only a hide task is scheduled.
        if (timer != null) {
            timer.cancel();//将原任务从队列中移除
            mThostTextView.setVisibility(View.VISIBLE);//显示文本
            mThostTextView.setText(msg);//传递过来的消息赋值给显示文本
            ShowLoadWindowUtil.viewLoadAnimation(mThostTextView, R.anim.anim_view_visible);
        }
        // A cancelled java.util.Timer cannot take new tasks, so a new Timer is created for each
        // message.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so it only posts MSG_SHOW_MSG
                // and leaves the view work to MyHandler.
                Message message = new Message();
                message.what = MSG_SHOW_MSG;
                mMyHandler.sendMessage(message);
            }
        }, 3500);//延迟3500毫秒后隐藏文本

    }


    /**
     * method: show information
     *
     * @param msg
     */
    private void showMessage2(String msg) {
        // Shows the text at once with the fade-in animation but schedules no hide; callers rely on
        // hideView or a later message to hide it.
        mThostTextView.setVisibility(View.VISIBLE);
        mThostTextView.setText(msg);
        ShowLoadWindowUtil.viewLoadAnimation(mThostTextView, R.anim.anim_view_visible);
    }

    /**
     * method: to hide view at the bottom
     */
    public class MyHandler extends Handler {
        /**
         * Runs on the handler's looper thread and is the only place where the hint is hidden: GONE
         * plus the fade-out animation, the same for both message codes.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_VIEW:
                    mThostTextView.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mThostTextView, R.anim.anim_view_gone);
                    break;
                case MSG_SHOW_MSG:
                    mThostTextView.setVisibility(View.GONE);
                    ShowLoadWindowUtil.viewLoadAnimation(mThostTextView, R.anim.anim_view_gone);
                    break;
            }
        }
    }

}
