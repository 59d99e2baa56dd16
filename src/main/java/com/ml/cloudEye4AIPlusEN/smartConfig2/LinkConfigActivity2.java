/*
 * Lets the user edit the linkage actions for one channel of one smart-detection setting: sound,
 * light, handling flags, alarm outputs, NVR preview, record and snapshot channels, and PTZ preset,
 * cruise or track. onCreate reads which setting (mFromSome 1 to 4) and which channel to edit, and
 * init builds the views. setView then copies the matching entry from one of four static maps
 * (DetectRegionActivity2, CounterWireActivity2, RetrogradeActivity2 or DetectAbsentActivity2) into
 * checkboxes, text views and the activity's lists. Dialogs and list pickers change those lists
 * directly or report back through LinkConfigHandler. save() writes everything back into the same
 * map entry before the screen closes.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.BaseActivity;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.smartconfig.ChannelCheck;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 联动配置
 */
public class LinkConfigActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Views bound in init. The ImageViews open the channel dialogs, the TextViews show the current
     * sound and PTZ choices, and the LinearLayouts are the rows that open the list pickers.
     */
    ImageView mBackView, mAlarmView, mPreviewView, mRecordView, mCaptureView;
    TextView mSaveView, mSoundTextView,mPTZChTextView,mPTZTextView,mPTZ2TextView;
    CheckBox mLightCheckBox, mMonitorCheckBox, mNVRSoundCheckBox, mCeterCheckBox, mEmailCheckBox, mAlarmCheckBox, mSoundCheckBox, mPreviewCheckBox, mRecordCheckBox, mCaptureCheckBox;
    LinearLayout mSoundLayout,mPTZChLayout,mPTZLayout,mPTZ2Layout;
    /**
     * Receives both the picker results and the row-toggle messages from MyAdapter. It is created
     * with the field, before onCreate, so it exists by the time any dialog or picker is opened.
     */
    LinkConfigHandler mLinkConfigHandler = new LinkConfigHandler(this);
    /**
     * Message codes sent by MyAdapter rows, one per channel dialog: alarm output, preview, record
     * and capture. Each dialog passes its own code so the handler can tell which list changed.
     */
    final static int MSG_NOTIFY = 200, MSG_NOTIFY_PREVIEW = 211, MSG_NOTIFY_RECORD = 212, MSG_NOTIFY_CAPTURE = 213;
    /**
     * The SET_ strings are bundle keys. LinkConfigHandler reads each picker's chosen text from the
     * message bundle under the matching key, so a key here must match the one handed to
     * Popup4PortraitUtil in onClick.
     */
    String mUid = "", SET_PTZ = "set_ptz", SET_Sound = "set_sound", SET_Ch = "set_ch", SET_PTZ2 = "set_ptz2";
    /**
     * mCurChannel is the key used to get and replace the entry in the selected static map.
     * mChanNum is filled only in the counter-wire branch of setView.
     */
    int mCurChannel = 0, mChanNum = 0;
    /**
     * Codes for the four list pickers opened in onClick. They must stay distinct from each other
     * and from the MSG_NOTIFY codes, because handleMessage switches on msg.what alone.
     */
    final int MSG_SET_PTZ = 111, MSG_SET_Sound = 112, MSG_SET_Ch = 113, MSG_SET_PTZ2 = 114;
    /**
     * Cover over the sound selection. It is shown while the sound checkbox is unchecked and hidden
     * while it is checked.
     */
    View mCover2Layout;
    /**
     * mPopupWindow is set only by initPopupWindow. mMyAdapter is replaced by every dialog or popup
     * that is built, so it always refers to the last list shown.
     */
    PopupWindow mPopupWindow = null;
    MyAdapter mMyAdapter = null;
    /**
     * mSoundLists holds the device's audio names in 1-based device order. mChLists holds the PTZ
     * channel labels "1".."n". mPTZLists holds the four PTZ kind labels, indexed 0 to 3.
     * mPTZ2Lists is the number list currently offered by the second PTZ picker; it is refilled
     * from mPTZ2PLists (1-255), mPTZ2CLists (1-32) or mPTZ2TLists (1-16).
     */
    List<String> mSoundLists = new ArrayList<String>(), mChLists = new ArrayList<String>(),mPTZLists = new ArrayList<String>(), mPTZ2Lists = new ArrayList<String>(),mPTZ2PLists = new ArrayList<String>(), mPTZ2CLists = new ArrayList<String>(),mPTZ2TLists = new ArrayList<String>();
    /**
     * One ChannelCheck per output or NVR channel, numbered from 1. Each flag is true when that
     * channel takes part in the linkage. The dialogs hand these same list objects to MyAdapter, so
     * ticking a row changes them in place.
     */
    List<ChannelCheck> mLists = new ArrayList<ChannelCheck>(), mPreViewLists = new ArrayList<ChannelCheck>(), mRecordLists = new ArrayList<ChannelCheck>(), mCaptureLists = new ArrayList<ChannelCheck>();
    /**
     * Preset, cruise and track entries are parallel lists, indexed by PTZ channel minus one. In
     * each PtzParam, channel holds the enable value (1 on, 0 off), point holds the number and type
     * holds 1, 2 or 3.
     */
    List<PtzParam> mPresetLists = new ArrayList<>();
    List<PtzParam> mCruiseLists = new ArrayList<>();
    List<PtzParam> mTrackLists = new ArrayList<>();
    /**
     * Selects the setting being edited: 1 region detection, 2 counter wire, 3 retrograde, 4 absent
     * detection. Any other value, including the 0 used when the extra is missing, leaves the
     * controls at their layout defaults.
     */
    int mFromSome = 0;
    /**
     * Holds the most recent channel dialog so its close row can dismiss it. Each call to
     * initPopupWindow2 overwrites it.
     */
    private Dialog dialog;

    /**
     * Reads the extras before setContentView and init, because setView, which init calls, depends
     * on mFromSome and mCurChannel to pick the map entry. Without extras, mFromSome and
     * mCurChannel stay 0 and mUid stays "".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // getInt returns 0 for a missing key, so an intent without FROM_SOME takes the default
            // branch in setView and save. getString returns null for a missing "Uid", which
            // replaces the "" default.
            mFromSome = bundle.getInt(SmartConfigActivity.FROM_SOME);
            mUid = bundle.getString("Uid");
            mCurChannel = bundle.getInt("channel");
        }
        // The layout must be set before init, because init looks up every view with findViewById
        // and would get null otherwise.
        setContentView(R.layout.activity_linkconfig2);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Binds views, installs listeners, fills the fixed PTZ lists and then calls setView. The
     * listeners are registered before setView on purpose: setView's setChecked calls fire them,
     * so, for example, checking the sound box also hides the cover, and checking a master box
     * marks every channel in its list.
     */
    public void init() {
        mBackView = (ImageView) findViewById(R.id.linkconfig_back);
        mSaveView = (TextView) findViewById(R.id.linkconfig_save);
        mAlarmView = (ImageView) findViewById(R.id.linkconfig_alarm_iv);
        mPreviewView = (ImageView) findViewById(R.id.linkconfig_preview_iv);
        mRecordView = (ImageView) findViewById(R.id.linkconfig_record_iv);
        mCaptureView = (ImageView) findViewById(R.id.linkconfig_capture_iv);

        mLightCheckBox = (CheckBox) findViewById(R.id.linkconfig_light_cb);
        mMonitorCheckBox = (CheckBox) findViewById(R.id.linkconfig_monitor_cb);
        mNVRSoundCheckBox = (CheckBox) findViewById(R.id.linkconfig_nvrvoice_cb);
        mCeterCheckBox = (CheckBox) findViewById(R.id.linkconfig_ceter_cb);
        mEmailCheckBox = (CheckBox) findViewById(R.id.linkconfig_email_cb);
        mAlarmCheckBox = (CheckBox) findViewById(R.id.linkconfig_alarm_cb);
        mSoundCheckBox = (CheckBox) findViewById(R.id.linkconfig_sound_cb);
        mPreviewCheckBox = (CheckBox) findViewById(R.id.linkconfig_preview_cb);
        mRecordCheckBox = (CheckBox) findViewById(R.id.linkconfig_record_cb);
        mCaptureCheckBox = (CheckBox) findViewById(R.id.linkconfig_capture_cb);

        mSoundTextView = (TextView) findViewById(R.id.linkconfig_sound_tv);
        mPTZChTextView = (TextView) findViewById(R.id.linkconfig_ptz_tv1);
        mPTZTextView = (TextView) findViewById(R.id.linkconfig_ptz_tv);
        mPTZ2TextView = (TextView) findViewById(R.id.linkconfig_ptz_tv2);

        mSoundLayout = (LinearLayout) findViewById(R.id.linkconfig_sound_ly);
        mPTZChLayout = (LinearLayout) findViewById(R.id.linkconfig_ptz_ly1);
        mPTZLayout = (LinearLayout) findViewById(R.id.linkconfig_ptz_ly);
        mPTZ2Layout = (LinearLayout) findViewById(R.id.linkconfig_ptz_ly2);

        mCover2Layout = findViewById(R.id.linkconfig_cover2);
        // Keeps the cover in step with the sound checkbox whenever it changes, whether the user
        // taps it or setView sets it.
        mSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCover2Layout.setVisibility(View.GONE);
                } else {
                    mCover2Layout.setVisibility(View.VISIBLE);
                    // On Android, setting a click listener, even a null one, makes the view
                    // clickable. The visible cover therefore takes the taps that land on it
                    // instead of letting them reach the views beneath.
                    mCover2Layout.setOnClickListener(null);
                }
            }
        });
        // All of these views share onClick, which tells them apart by view id.
        mBackView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mAlarmView.setOnClickListener(this);
        mPreviewView.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mCaptureView.setOnClickListener(this);
        mPTZLayout.setOnClickListener(this);
        mSoundLayout.setOnClickListener(this);
        mPTZChLayout.setOnClickListener(this);
        mPTZ2Layout.setOnClickListener(this);
        // A master checkbox: checking or unchecking it sets every alarm-output ChannelCheck to the
        // same state. When the list is empty, nothing changes. Ticking single rows in the dialog
        // does not update this box.
        mAlarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mLists.size(); i++) {
                        mLists.get(i).setFlag(true);
                    }
                }
            }
        });
        // Preview, record and capture use the same master pattern, each over its own list: a
        // change applies to every entry at once.
        mPreviewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mPreViewLists.size(); i++) {
                        mPreViewLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mPreViewLists.size(); i++) {
                        mPreViewLists.get(i).setFlag(true);
                    }
                }
            }
        });
        mRecordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mRecordLists.size(); i++) {
                        mRecordLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mRecordLists.size(); i++) {
                        mRecordLists.get(i).setFlag(true);
                    }
                }
            }
        });
        mCaptureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < mCaptureLists.size(); i++) {
                        mCaptureLists.get(i).setFlag(false);
                    }
                } else {
                    for (int i = 0; i < mCaptureLists.size(); i++) {
                        mCaptureLists.get(i).setFlag(true);
                    }
                }
            }
        });
        // Index order matters: index 0 is the label that turns PTZ off for the channel, and
        // indexes 1, 2 and 3 match the PtzParam types preset, cruise and track. setView, save and
        // the handler all rely on a label's index being equal to its type.
        mPTZLists.add(getString(R.string.smart_string_ptz0));
        mPTZLists.add(getString(R.string.smart_string_ptz1));
        mPTZLists.add(getString(R.string.smart_string_ptz2));
        mPTZLists.add(getString(R.string.smart_string_ptz3));

        // Number choices for the second PTZ picker, one list per kind: presets 1-255, cruises
        // 1-32, tracks 1-16. They are copied into mPTZ2Lists whenever the PTZ kind changes.
        for (int i=0;i<255;i++) {

            mPTZ2PLists.add(""+(i+1));
        }
        for (int i=0;i<32;i++) {

            mPTZ2CLists.add(""+(i+1));
        }
        for (int i=0;i<16;i++) {

            mPTZ2TLists.add(""+(i+1));
        }

        // Runs last, because it needs the views, the listeners and mPTZLists to be ready.
        setView();
    }

    /**
     * Copies one map entry into the screen. The case chosen by mFromSome reads the entry for
     * mCurChannel; if the entry or its data is null, the method returns with the controls
     * untouched. Only a successful load, or a mFromSome outside 1 to 4, reaches the code after the
     * switch, which fills mPTZ2Lists for the PTZ kind shown. Each case appends to the lists, so
     * the method is meant to run once per activity.
     */
    public void setView() {

        switch (mFromSome) {
            case 1:
                // The map value is read, not copied. Every later list and checkbox is built from
                // this one object, and save writes back into it.
                DetectRegionParam2 detectRegionParam= DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
                if (detectRegionParam!=null&&detectRegionParam.getData()!=null){
                    DetectRegionParam2.DataBean dataBean=detectRegionParam.getData();

                    // Audio names are added in device order. Position i holds device audio number
                    // i+1, which is how the current-audio value is both read here and written in
                    // save.
                    List<DetectRegionParam2.DataBean.AudioConfigBean> audioConfigList=dataBean.getAudioConfig();
                    if (audioConfigList!=null&&audioConfigList.size()>0) {
                        for (int i = 0; i < audioConfigList.size(); i++) {
                            mSoundLists.add(audioConfigList.get(i).getAudioName());
                        }
                    }

                    // Device value 1 means sound is on. Any other value unchecks the box and shows
                    // the cover.
                    if (dataBean.getAudioEnable()==1){
                        mSoundCheckBox.setChecked(true);
                        mCover2Layout.setVisibility(View.GONE);
                    }else {
                        mSoundCheckBox.setChecked(false);
                        mCover2Layout.setVisibility(View.VISIBLE);
                        mCover2Layout.setOnClickListener(null);
                    }

                    // getCurrentAudio is 1-based. For example, a value of 2 with three names shows
                    // mSoundLists.get(1). A value of 0, or one larger than the list size, fails
                    // the range check, and the text keeps its layout default.
                    if (mSoundLists!=null&&mSoundLists.size()>0&&(dataBean.getCurrentAudio()-1)>=0&&(dataBean.getCurrentAudio()-1)<mSoundLists.size()){
                        mSoundTextView.setText(mSoundLists.get(dataBean.getCurrentAudio()-1));
                    }
                    if (dataBean.getLightEnable()==1){
                        mLightCheckBox.setChecked(true);
                    }else {
                        mLightCheckBox.setChecked(false);
                    }

                    // handleType is a bit mask. Bit 0 is monitor, bit 1 NVR sound, bit 2 centre
                    // and bit 3 email. If the bean is null, these checkboxes and the alarm-output
                    // list are not touched.
                    DetectRegionParam2.DataBean.AreaDetHandleTypeBean areaDetHandleTypeBean=dataBean.getAreaDetHandleType();
                    if (areaDetHandleTypeBean!=null){
                        int handleType=areaDetHandleTypeBean.getHandleType();

                        // Worked example: handleType 9 is binary 1001, so monitor (9&1=1) and
                        // email ((9>>3)&1=1) are checked, while NVR sound ((9>>1)&1=0) and centre
                        // ((9>>2)&1=0) are not.
                        if ((handleType&1)==1){
                            mMonitorCheckBox.setChecked(true);
                        }else {
                            mMonitorCheckBox.setChecked(false);
                        }
                        if (((handleType>>1)&1)==1){
                            mNVRSoundCheckBox.setChecked(true);
                        }else {
                            mNVRSoundCheckBox.setChecked(false);
                        }
                        if (((handleType>>2)&1)==1){
                            mCeterCheckBox.setChecked(true);
                        }else {
                            mCeterCheckBox.setChecked(false);
                        }
                        if (((handleType>>3)&1)==1){
                            mEmailCheckBox.setChecked(true);
                        }else {
                            mEmailCheckBox.setChecked(false);
                        }

                        // Each list element becomes a ChannelCheck numbered i+1, and only the
                        // value 1 counts as on. For example, [1,0,1] gives channels 1, 2 and 3
                        // with flags true, false and true. isOk stays true only if every element
                        // is 1.
                        List<Integer> alarmoutList=areaDetHandleTypeBean.getRelAlarmOut();
                        if (alarmoutList!=null&&alarmoutList.size()>0) {
                            boolean isOk=true;
                            for (int i = 0; i < alarmoutList.size(); i++) {
                                ChannelCheck channelCheck = new ChannelCheck();
                                if (alarmoutList.get(i)==1) {
                                    channelCheck.setFlag(true);
                                }else {
                                    isOk=false;
                                    channelCheck.setFlag(false);
                                }
                                channelCheck.setChannel(i + 1);
                                mLists.add(channelCheck);
                            }
                            // The master box is only ever set to true here, and only when every
                            // output is on. With any output off, or an empty list, it keeps its
                            // layout state. Checking it fires the master listener, which sets
                            // every flag true again.
                            if (isOk){
                                mAlarmCheckBox.setChecked(true);
                            }
                        }
                    }

                    // NVR preview channels use the same 0/1 to ChannelCheck conversion and the
                    // same all-on rule for the master box, stored in mPreViewLists. Record and
                    // snapshot follow below with their own lists.
                    List<Integer> preList=dataBean.getRelPreviewChan();
                    if (preList!=null&&preList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < preList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (preList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mPreViewLists.add(channelCheck);
                        }
                        if (isOk){
                            mPreviewCheckBox.setChecked(true);
                        }
                    }

                    List<Integer> recordList=dataBean.getRelRecordChan();
                    if (recordList!=null&&recordList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < recordList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (recordList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mRecordLists.add(channelCheck);
                        }
                        if (isOk){
                            mRecordCheckBox.setChecked(true);
                        }

                    }

                    List<Integer> captureList=dataBean.getRelSnapChan();
                    if (captureList!=null&&captureList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < captureList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (captureList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mCaptureLists.add(channelCheck);
                        }
                        if (isOk){
                            mCaptureCheckBox.setChecked(true);
                        }
                    }

                    // PTZ data comes as three pairs of parallel lists: enable and number for
                    // preset, cruise and track. Each pair is merged by index into PtzParam entries
                    // whose type marks the kind. A null bean leaves the PTZ views at their layout
                    // text and mPTZ2Lists empty.
                    DetectRegionParam2.DataBean.PTZBean ptzBean=dataBean.getPTZ();
                    if (ptzBean!=null){

                        List<Integer> PresetList=ptzBean.getPresetEnable();
                        List<Integer> PresetNoList=ptzBean.getPresetNo();
                        // PresetNoList is read at the same index as PresetList, so the two must
                        // have the same length. The cruise and track pairs below are read the same
                        // way.
                        for (int i=0;i<PresetList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(PresetList.get(i));
                            ptzParam.setPoint(PresetNoList.get(i));
                            ptzParam.setType(1);
                            mPresetLists.add(ptzParam);
                            // The PTZ channel picker offers one label per preset entry. With three
                            // preset entries, mChLists becomes "1", "2", "3".
                            mChLists.add(""+(i+1));
                        }
                        List<Integer> CruiseList=ptzBean.getCruiseEnable();
                        List<Integer> CruiseNoList=ptzBean.getCruiseNo();
                        for (int i=0;i<CruiseList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(CruiseList.get(i));
                            ptzParam.setPoint(CruiseNoList.get(i));
                            ptzParam.setType(2);
                            mCruiseLists.add(ptzParam);
                        }
                        List<Integer> TrackList=ptzBean.getTrackEnable();
                        List<Integer> TrackNoList=ptzBean.getTrackNo();
                        for (int i=0;i<TrackList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(TrackList.get(i));
                            ptzParam.setPoint(TrackNoList.get(i));
                            ptzParam.setType(3);
                            mTrackLists.add(ptzParam);
                        }

                        // The screen starts on PTZ channel 1, so entry 0 of each list decides what
                        // is shown. The first enabled kind, checked in the order preset, cruise,
                        // track, is shown with its number. If none is enabled, the label at index
                        // 0 and the number "1" are shown.
                        mPTZChTextView.setText("1");
                        if (mPresetLists.get(0).getChannel()==1){
                            // The type stored in the entry (1, 2 or 3) is used directly as an
                            // index into mPTZLists, so preset shows label 1, cruise label 2 and
                            // track label 3.
                            mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                            mPTZ2TextView.setText(mPresetLists.get(0).getPoint()+"");
                        }else if (mCruiseLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                            mPTZ2TextView.setText(mCruiseLists.get(0).getPoint()+"");
                        }else if (mTrackLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                            mPTZ2TextView.setText(mTrackLists.get(0).getPoint()+"");
                        }else {
                            mPTZTextView.setText(mPTZLists.get(0));
                            mPTZ2TextView.setText("1");
                        }

                        // When the index-0 label is shown, the number row is tinted with the
                        // touming colour and made neither clickable nor focusable, so no number
                        // can be picked. Otherwise the background is cleared and the row works
                        // again.
                        if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                            mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                            mPTZ2Layout.setClickable(false);
                            mPTZ2Layout.setFocusable(false);
                        }else {
                            mPTZ2Layout.setBackground(null);
                            mPTZ2Layout.setClickable(true);
                            mPTZ2Layout.setFocusable(true);
                        }

                    }
                    // This break leaves the switch and runs the mPTZ2Lists fill below. The return
                    // after the if block ends setView when there was nothing to load.
                    break;
                }

                return;
            case 2:
      // Counter-wire entries from CounterWireActivity2.mCountWireMap follow the same loading steps
      // as case 1. Here the handling bits and alarm outputs come from CounterHandleTypeBean.
      CountWireParam2 countWireParam= CounterWireActivity2.mCountWireMap.get(mCurChannel);
      if (countWireParam!=null&&countWireParam.getData()!=null){
          CountWireParam2.DataBean dataBean=countWireParam.getData();

          List<CountWireParam2.DataBean.AudioConfigBean> audioConfigList=dataBean.getAudioConfig();
          if (audioConfigList!=null&&audioConfigList.size()>0) {
              for (int i = 0; i < audioConfigList.size(); i++) {
                  mSoundLists.add(audioConfigList.get(i).getAudioName());
              }
          }

          if (dataBean.getAudioEnable()==1){
              mSoundCheckBox.setChecked(true);
              mCover2Layout.setVisibility(View.GONE);
          }else {
              mSoundCheckBox.setChecked(false);
              mCover2Layout.setVisibility(View.VISIBLE);
              mCover2Layout.setOnClickListener(null);
          }

          if (mSoundLists!=null&&mSoundLists.size()>0&&(dataBean.getCurrentAudio()-1)>=0&&(dataBean.getCurrentAudio()-1)<mSoundLists.size()){
              mSoundTextView.setText(mSoundLists.get(dataBean.getCurrentAudio()-1));
          }
          if (dataBean.getLightEnable()==1){
              mLightCheckBox.setChecked(true);
          }else {
              mLightCheckBox.setChecked(false);
          }

          // Only this branch records the supported local channel count. It is stored in mChanNum
          // and not used to size any list here.
          mChanNum=dataBean.getSupportLocalChNum();

          // Same bit layout as case 1: handleType 5 (binary 0101) checks monitor and centre only.
          CountWireParam2.DataBean.CounterHandleTypeBean counterHandleTypeBean=dataBean.getCounterHandleType();
          if (counterHandleTypeBean!=null){
              int handleType=counterHandleTypeBean.getHandleType();

              if ((handleType&1)==1){
                  mMonitorCheckBox.setChecked(true);
              }else {
                  mMonitorCheckBox.setChecked(false);
              }
              if (((handleType>>1)&1)==1){
                  mNVRSoundCheckBox.setChecked(true);
              }else {
                  mNVRSoundCheckBox.setChecked(false);
              }
              if (((handleType>>2)&1)==1){
                  mCeterCheckBox.setChecked(true);
              }else {
                  mCeterCheckBox.setChecked(false);
              }
              if (((handleType>>3)&1)==1){
                  mEmailCheckBox.setChecked(true);
              }else {
                  mEmailCheckBox.setChecked(false);
              }

              List<Integer> alarmoutList=counterHandleTypeBean.getRelAlarmOut();
              if (alarmoutList!=null&&alarmoutList.size()>0) {
                  boolean isOk=true;
                  for (int i = 0; i < alarmoutList.size(); i++) {
                      ChannelCheck channelCheck = new ChannelCheck();
                      if (alarmoutList.get(i)==1) {
                          channelCheck.setFlag(true);
                      }else {
                          isOk=false;
                          channelCheck.setFlag(false);
                      }
                      channelCheck.setChannel(i + 1);
                      mLists.add(channelCheck);
                  }
                  if (isOk){
                      mAlarmCheckBox.setChecked(true);
                  }
              }
          }

          List<Integer> preList=dataBean.getRelPreviewChan();
          if (preList!=null&&preList.size()>0) {
              boolean isOk=true;
              for (int i = 0; i < preList.size(); i++) {
                  ChannelCheck channelCheck = new ChannelCheck();
                  if (preList.get(i)==1) {
                      channelCheck.setFlag(true);
                  }else {
                      isOk=false;
                      channelCheck.setFlag(false);
                  }
                  channelCheck.setChannel(i + 1);
                  mPreViewLists.add(channelCheck);
              }
              if (isOk){
                  mPreviewCheckBox.setChecked(true);
              }
          }

          List<Integer> recordList=dataBean.getRelRecordChan();
          if (recordList!=null&&recordList.size()>0) {
              boolean isOk=true;
              for (int i = 0; i < recordList.size(); i++) {
                  ChannelCheck channelCheck = new ChannelCheck();
                  if (recordList.get(i)==1) {
                      channelCheck.setFlag(true);
                  }else {
                      isOk=false;
                      channelCheck.setFlag(false);
                  }
                  channelCheck.setChannel(i + 1);
                  mRecordLists.add(channelCheck);
              }
              if (isOk){
                  mRecordCheckBox.setChecked(true);
              }

          }

          List<Integer> captureList=dataBean.getRelSnapChan();
          if (captureList!=null&&captureList.size()>0) {
              boolean isOk=true;
              for (int i = 0; i < captureList.size(); i++) {
                  ChannelCheck channelCheck = new ChannelCheck();
                  if (captureList.get(i)==1) {
                      channelCheck.setFlag(true);
                  }else {
                      isOk=false;
                      channelCheck.setFlag(false);
                  }
                  channelCheck.setChannel(i + 1);
                  mCaptureLists.add(channelCheck);
              }
              if (isOk){
                  mCaptureCheckBox.setChecked(true);
              }
          }

          CountWireParam2.DataBean.PTZBean ptzBean=dataBean.getPTZ();
          if (ptzBean!=null){

              List<Integer> PresetList=ptzBean.getPresetEnable();
              List<Integer> PresetNoList=ptzBean.getPresetNo();
              for (int i=0;i<PresetList.size();i++){
                  PtzParam ptzParam=new PtzParam();
                  ptzParam.setChannel(PresetList.get(i));
                  ptzParam.setPoint(PresetNoList.get(i));
                  ptzParam.setType(1);
                  mPresetLists.add(ptzParam);
                  mChLists.add(""+(i+1));
              }
              List<Integer> CruiseList=ptzBean.getCruiseEnable();
              List<Integer> CruiseNoList=ptzBean.getCruiseNo();
              for (int i=0;i<CruiseList.size();i++){
                  PtzParam ptzParam=new PtzParam();
                  ptzParam.setChannel(CruiseList.get(i));
                  ptzParam.setPoint(CruiseNoList.get(i));
                  ptzParam.setType(2);
                  mCruiseLists.add(ptzParam);
              }
              List<Integer> TrackList=ptzBean.getTrackEnable();
              List<Integer> TrackNoList=ptzBean.getTrackNo();
              for (int i=0;i<TrackList.size();i++){
                  PtzParam ptzParam=new PtzParam();
                  ptzParam.setChannel(TrackList.get(i));
                  ptzParam.setPoint(TrackNoList.get(i));
                  ptzParam.setType(3);
                  mTrackLists.add(ptzParam);
              }

              mPTZChTextView.setText("1");
              if (mPresetLists.get(0).getChannel()==1){
                  mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                  mPTZ2TextView.setText(mPresetLists.get(0).getPoint()+"");
              }else if (mCruiseLists.get(0).getChannel()==1){
                  mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                  mPTZ2TextView.setText(mCruiseLists.get(0).getPoint()+"");
              }else if (mTrackLists.get(0).getChannel()==1){
                  mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                  mPTZ2TextView.setText(mTrackLists.get(0).getPoint()+"");
              }else {
                  mPTZTextView.setText(mPTZLists.get(0));
                  mPTZ2TextView.setText("1");
              }

              if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                  mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                  mPTZ2Layout.setClickable(false);
                  mPTZ2Layout.setFocusable(false);
              }else {
                  mPTZ2Layout.setBackground(null);
                  mPTZ2Layout.setClickable(true);
                  mPTZ2Layout.setFocusable(true);
              }
          }
          break;
      }

                return;
            case 3:
                // Retrograde entries from RetrogradeActivity2.mRetrogradeMap load the same way.
                // The handling bits and alarm outputs come from RetrogradeDetHandleTypeBean.
                RetrogradeParam2 retrogradeParam= RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
                if (retrogradeParam!=null&&retrogradeParam.getData()!=null){
                    RetrogradeParam2.DataBean dataBean=retrogradeParam.getData();

                    List<RetrogradeParam2.DataBean.AudioConfigBean> audioConfigList=dataBean.getAudioConfig();
                    if (audioConfigList!=null&&audioConfigList.size()>0) {
                        for (int i = 0; i < audioConfigList.size(); i++) {
                            mSoundLists.add(audioConfigList.get(i).getAudioName());
                        }
                    }

                    if (dataBean.getAudioEnable()==1){
                        mSoundCheckBox.setChecked(true);
                        mCover2Layout.setVisibility(View.GONE);
                    }else {
                        mSoundCheckBox.setChecked(false);
                        mCover2Layout.setVisibility(View.VISIBLE);
                        mCover2Layout.setOnClickListener(null);
                    }

                    if (mSoundLists!=null&&mSoundLists.size()>0&&(dataBean.getCurrentAudio()-1)>=0&&(dataBean.getCurrentAudio()-1)<mSoundLists.size()){
                        mSoundTextView.setText(mSoundLists.get(dataBean.getCurrentAudio()-1));
                    }
                    if (dataBean.getLightEnable()==1){
                        mLightCheckBox.setChecked(true);
                    }else {
                        mLightCheckBox.setChecked(false);
                    }

                    // Bits are read as in case 1. For example, handleType 2 checks only the NVR
                    // sound box.
                    RetrogradeParam2.DataBean.RetrogradeDetHandleTypeBean retrogradeDetHandleTypeBean=dataBean.getRetrogradeDetHandleType();
                    if (retrogradeDetHandleTypeBean!=null){
                        int handleType=retrogradeDetHandleTypeBean.getHandleType();

                        if ((handleType&1)==1){
                            mMonitorCheckBox.setChecked(true);
                        }else {
                            mMonitorCheckBox.setChecked(false);
                        }
                        if (((handleType>>1)&1)==1){
                            mNVRSoundCheckBox.setChecked(true);
                        }else {
                            mNVRSoundCheckBox.setChecked(false);
                        }
                        if (((handleType>>2)&1)==1){
                            mCeterCheckBox.setChecked(true);
                        }else {
                            mCeterCheckBox.setChecked(false);
                        }
                        if (((handleType>>3)&1)==1){
                            mEmailCheckBox.setChecked(true);
                        }else {
                            mEmailCheckBox.setChecked(false);
                        }

                        List<Integer> alarmoutList=retrogradeDetHandleTypeBean.getRelAlarmOut();
                        if (alarmoutList!=null&&alarmoutList.size()>0) {
                            boolean isOk=true;
                            for (int i = 0; i < alarmoutList.size(); i++) {
                                ChannelCheck channelCheck = new ChannelCheck();
                                if (alarmoutList.get(i)==1) {
                                    channelCheck.setFlag(true);
                                }else {
                                    isOk=false;
                                    channelCheck.setFlag(false);
                                }
                                channelCheck.setChannel(i + 1);
                                mLists.add(channelCheck);
                            }
                            if (isOk){
                                mAlarmCheckBox.setChecked(true);
                            }

                        }
                    }

                    List<Integer> preList=dataBean.getRelPreviewChan();
                    if (preList!=null&&preList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < preList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (preList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mPreViewLists.add(channelCheck);
                        }
                        if (isOk){
                            mPreviewCheckBox.setChecked(true);
                        }
                    }

                    List<Integer> recordList=dataBean.getRelRecordChan();
                    if (recordList!=null&&recordList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < recordList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (recordList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mRecordLists.add(channelCheck);
                        }
                        if (isOk){
                            mRecordCheckBox.setChecked(true);
                        }

                    }

                    List<Integer> captureList=dataBean.getRelSnapChan();
                    if (captureList!=null&&captureList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < captureList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (captureList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mCaptureLists.add(channelCheck);
                        }
                        if (isOk){
                            mCaptureCheckBox.setChecked(true);
                        }
                    }

                    RetrogradeParam2.DataBean.PTZBean ptzBean=dataBean.getPTZ();
                    if (ptzBean!=null){

                        List<Integer> PresetList=ptzBean.getPresetEnable();
                        List<Integer> PresetNoList=ptzBean.getPresetNo();
                        for (int i=0;i<PresetList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(PresetList.get(i));
                            ptzParam.setPoint(PresetNoList.get(i));
                            ptzParam.setType(1);
                            mPresetLists.add(ptzParam);
                            mChLists.add(""+(i+1));
                        }
                        List<Integer> CruiseList=ptzBean.getCruiseEnable();
                        List<Integer> CruiseNoList=ptzBean.getCruiseNo();
                        for (int i=0;i<CruiseList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(CruiseList.get(i));
                            ptzParam.setPoint(CruiseNoList.get(i));
                            ptzParam.setType(2);
                            mCruiseLists.add(ptzParam);
                        }
                        List<Integer> TrackList=ptzBean.getTrackEnable();
                        List<Integer> TrackNoList=ptzBean.getTrackNo();
                        for (int i=0;i<TrackList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(TrackList.get(i));
                            ptzParam.setPoint(TrackNoList.get(i));
                            ptzParam.setType(3);
                            mTrackLists.add(ptzParam);
                        }

                        mPTZChTextView.setText("1");
                        if (mPresetLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                            mPTZ2TextView.setText(mPresetLists.get(0).getPoint()+"");
                        }else if (mCruiseLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                            mPTZ2TextView.setText(mCruiseLists.get(0).getPoint()+"");
                        }else if (mTrackLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                            mPTZ2TextView.setText(mTrackLists.get(0).getPoint()+"");
                        }else {
                            mPTZTextView.setText(mPTZLists.get(0));
                            mPTZ2TextView.setText("1");
                        }

                        if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                            mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                            mPTZ2Layout.setClickable(false);
                            mPTZ2Layout.setFocusable(false);
                        }else {
                            mPTZ2Layout.setBackground(null);
                            mPTZ2Layout.setClickable(true);
                            mPTZ2Layout.setFocusable(true);
                        }
                    }
                    break;
                }
                return;
            case 4:
                // Absent-detection entries from DetectAbsentActivity2.mDetectAbsentMap load the
                // same way. The handling bits and alarm outputs come from AbsentDetHandleTypeBean.
                DetectAbsentParam2 detectAbsentParam= DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
                if (detectAbsentParam!=null&&detectAbsentParam.getData()!=null){
                    DetectAbsentParam2.DataBean dataBean=detectAbsentParam.getData();

                    List<DetectAbsentParam2.DataBean.AudioConfigBean> audioConfigList=dataBean.getAudioConfig();
                    if (audioConfigList!=null&&audioConfigList.size()>0) {
                        for (int i = 0; i < audioConfigList.size(); i++) {
                            mSoundLists.add(audioConfigList.get(i).getAudioName());
                        }
                    }

                    if (dataBean.getAudioEnable()==1){
                        mSoundCheckBox.setChecked(true);
                        mCover2Layout.setVisibility(View.GONE);
                    }else {
                        mSoundCheckBox.setChecked(false);
                        mCover2Layout.setVisibility(View.VISIBLE);
                        mCover2Layout.setOnClickListener(null);
                    }

                    if (mSoundLists!=null&&mSoundLists.size()>0&&(dataBean.getCurrentAudio()-1)>=0&&(dataBean.getCurrentAudio()-1)<mSoundLists.size()){
                        mSoundTextView.setText(mSoundLists.get(dataBean.getCurrentAudio()-1));
                    }
                    if (dataBean.getLightEnable()==1){
                        mLightCheckBox.setChecked(true);
                    }else {
                        mLightCheckBox.setChecked(false);
                    }

                    // Bits are read as in case 1. For example, handleType 15 checks all four
                    // handling boxes.
                    DetectAbsentParam2.DataBean.AbsentDetHandleTypeBean absentDetHandleTypeBean=dataBean.getAbsentDetHandleType();
                    if (absentDetHandleTypeBean!=null){
                        int handleType=absentDetHandleTypeBean.getHandleType();

                        if ((handleType&1)==1){
                            mMonitorCheckBox.setChecked(true);
                        }else {
                            mMonitorCheckBox.setChecked(false);
                        }
                        if (((handleType>>1)&1)==1){
                            mNVRSoundCheckBox.setChecked(true);
                        }else {
                            mNVRSoundCheckBox.setChecked(false);
                        }
                        if (((handleType>>2)&1)==1){
                            mCeterCheckBox.setChecked(true);
                        }else {
                            mCeterCheckBox.setChecked(false);
                        }
                        if (((handleType>>3)&1)==1){
                            mEmailCheckBox.setChecked(true);
                        }else {
                            mEmailCheckBox.setChecked(false);
                        }

                        List<Integer> alarmoutList=absentDetHandleTypeBean.getRelAlarmOut();
                        if (alarmoutList!=null&&alarmoutList.size()>0) {
                            boolean isOk=true;
                            for (int i = 0; i < alarmoutList.size(); i++) {
                                ChannelCheck channelCheck = new ChannelCheck();
                                if (alarmoutList.get(i)==1) {
                                    channelCheck.setFlag(true);
                                }else {
                                    isOk=false;
                                    channelCheck.setFlag(false);
                                }
                                channelCheck.setChannel(i + 1);
                                mLists.add(channelCheck);
                            }
                            if (isOk){
                                mAlarmCheckBox.setChecked(true);
                            }
                        }
                    }

                    List<Integer> preList=dataBean.getRelPreviewChan();
                    if (preList!=null&&preList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < preList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (preList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mPreViewLists.add(channelCheck);
                        }
                        if (isOk){
                            mPreviewCheckBox.setChecked(true);
                        }
                    }

                    List<Integer> recordList=dataBean.getRelRecordChan();
                    if (recordList!=null&&recordList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < recordList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (recordList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mRecordLists.add(channelCheck);
                        }
                        if (isOk){
                            mRecordCheckBox.setChecked(true);
                        }

                    }

                    List<Integer> captureList=dataBean.getRelSnapChan();
                    if (captureList!=null&&captureList.size()>0) {
                        boolean isOk=true;
                        for (int i = 0; i < captureList.size(); i++) {
                            ChannelCheck channelCheck = new ChannelCheck();
                            if (captureList.get(i)==1) {
                                channelCheck.setFlag(true);
                            }else {
                                isOk=false;
                                channelCheck.setFlag(false);
                            }
                            channelCheck.setChannel(i + 1);
                            mCaptureLists.add(channelCheck);
                        }
                        if (isOk){
                            mCaptureCheckBox.setChecked(true);
                        }
                    }

                    DetectAbsentParam2.DataBean.PTZBean ptzBean=dataBean.getPTZ();
                    if (ptzBean!=null){

                        List<Integer> PresetList=ptzBean.getPresetEnable();
                        List<Integer> PresetNoList=ptzBean.getPresetNo();
                        for (int i=0;i<PresetList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(PresetList.get(i));
                            ptzParam.setPoint(PresetNoList.get(i));
                            ptzParam.setType(1);
                            mPresetLists.add(ptzParam);
                            mChLists.add(""+(i+1));
                        }
                        List<Integer> CruiseList=ptzBean.getCruiseEnable();
                        List<Integer> CruiseNoList=ptzBean.getCruiseNo();
                        for (int i=0;i<CruiseList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(CruiseList.get(i));
                            ptzParam.setPoint(CruiseNoList.get(i));
                            ptzParam.setType(2);
                            mCruiseLists.add(ptzParam);
                        }
                        List<Integer> TrackList=ptzBean.getTrackEnable();
                        List<Integer> TrackNoList=ptzBean.getTrackNo();
                        for (int i=0;i<TrackList.size();i++){
                            PtzParam ptzParam=new PtzParam();
                            ptzParam.setChannel(TrackList.get(i));
                            ptzParam.setPoint(TrackNoList.get(i));
                            ptzParam.setType(3);
                            mTrackLists.add(ptzParam);
                        }

                        mPTZChTextView.setText("1");
                        if (mPresetLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mPresetLists.get(0).getType()));
                            mPTZ2TextView.setText(mPresetLists.get(0).getPoint()+"");
                        }else if (mCruiseLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mCruiseLists.get(0).getType()));
                            mPTZ2TextView.setText(mCruiseLists.get(0).getPoint()+"");
                        }else if (mTrackLists.get(0).getChannel()==1){
                            mPTZTextView.setText(mPTZLists.get(mTrackLists.get(0).getType()));
                            mPTZ2TextView.setText(mTrackLists.get(0).getPoint()+"");
                        }else {
                            mPTZTextView.setText(mPTZLists.get(0));
                            mPTZ2TextView.setText("1");
                        }

                        if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                            mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                            mPTZ2Layout.setClickable(false);
                            mPTZ2Layout.setFocusable(false);
                        }else {
                            mPTZ2Layout.setBackground(null);
                            mPTZ2Layout.setClickable(true);
                            mPTZ2Layout.setFocusable(true);
                        }
                    }
                    break;
                }
                return;
            default:
                break;
        }

        // Finds the index of the shown PTZ label in mPTZLists. If no label matches, for instance
        // when the PTZ bean was null and the view kept its layout text, type stays 0 and
        // mPTZ2Lists stays empty.
        int type=0;
        for (int i=0;i<mPTZLists.size();i++){
            if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))){
                type=i;
                break;
            }
        }

        // Picks the number choices for the current kind: type 1 copies 1-255, type 2 copies 1-32,
        // type 3 copies 1-16. clear() comes first so the lists never pile up. Type 0 leaves
        // mPTZ2Lists as it is, which is harmless because the number row is disabled in that state.
        switch (type) {

            case 1:
                mPTZ2Lists.clear();
                mPTZ2Lists.addAll(mPTZ2PLists);

                break;
            case 2:
                mPTZ2Lists.clear();
                mPTZ2Lists.addAll(mPTZ2CLists);
                break;
            case 3:
                mPTZ2Lists.clear();
                mPTZ2Lists.addAll(mPTZ2TLists);
                break;
            default:

                break;
        }

    }

    /**
     * Writes the screen state back into the map entry that setView read, using the same encodings
     * in reverse. Enables become 1 or 0, handling flags are packed into a bit mask, channel flags
     * become 0/1 lists, and PTZ entries are split back into enable and number lists. The static
     * map then holds the edited values for the activity that owns it.
     */
    public void save() {

        switch (mFromSome) {
            case 1:
                DetectRegionParam2 detectRegionParam= DetectRegionActivity2.mDetectRegionMap.get(mCurChannel);
                // The entry is read again from the map instead of being cached. It is the same
                // object setView used, so the setters below change the stored configuration
                // directly.
                DetectRegionParam2.DataBean dataBean=detectRegionParam.getData();
                dataBean.setAudioEnable(mSoundCheckBox.isChecked()?1:0);
                // The current audio is matched by name. Position i is stored as i+1, so the second
                // name stores 2. If the shown text matches no name, the old value is kept.
                for (int i = 0; i < mSoundLists.size(); i++) {
                    if (mSoundTextView.getText().toString().equals(mSoundLists.get(i))) {
                        dataBean.setCurrentAudio(i+1);
                        break;
                    }
                }

                dataBean.setLightEnable(mLightCheckBox.isChecked()?1:0);
                DetectRegionParam2.DataBean.AreaDetHandleTypeBean areaDetHandleTypeBean=dataBean.getAreaDetHandleType();
                // Rebuilds the mask from the four boxes. Monitor adds 1, NVR sound 2, centre 4 and
                // email 8. Monitor and email checked give 1+8=9, the value that setView would
                // decode back into the same boxes.
                int handleType=(mMonitorCheckBox.isChecked()?1:0)+((mNVRSoundCheckBox.isChecked()?1:0)<<1)+((mCeterCheckBox.isChecked()?1:0)<<2)+((mEmailCheckBox.isChecked()?1:0)<<3);
                LogUtils.e("===="+"handleType======"+handleType);

                areaDetHandleTypeBean.setHandleType(handleType);
                // Each ChannelCheck becomes 1 or 0 in list order. The list comes out as long as
                // the one setView read, so the device's positions keep their meaning.
                List<Integer> alarmoutList=new ArrayList<>();
                for (int i=0;i<mLists.size();i++){
                    if (mLists.get(i).isFlag()){
                        alarmoutList.add(1);
                    }else {
                        alarmoutList.add(0);
                    }
                }
                areaDetHandleTypeBean.setRelAlarmOut(alarmoutList);

                dataBean.setAreaDetHandleType(areaDetHandleTypeBean);

                List<Integer> preList=new ArrayList<>();
                for (int i=0;i<mPreViewLists.size();i++){
                    if (mPreViewLists.get(i).isFlag()){
                        preList.add(1);
                    }else {
                        preList.add(0);
                    }
                }
                dataBean.setRelPreviewChan(preList);

                List<Integer> recordList=new ArrayList<>();
                for (int i=0;i<mRecordLists.size();i++){
                    if (mRecordLists.get(i).isFlag()){
                        recordList.add(1);
                    }else {
                        recordList.add(0);
                    }
                }
                dataBean.setRelRecordChan(recordList);

                List<Integer> captureList=new ArrayList<>();
                for (int i=0;i<mCaptureLists.size();i++){
                    if (mCaptureLists.get(i).isFlag()){
                        captureList.add(1);
                    }else {
                        captureList.add(0);
                    }
                }
                dataBean.setRelSnapChan(captureList);

                DetectRegionParam2.DataBean.PTZBean ptzBean=dataBean.getPTZ();
                // Each PTZ kind is split back into enable and number lists, kept in parallel by
                // index. A disabled entry writes enable 0 and number 1, whatever point it held.
                // For example, presets [(on,5),(off,0)] become PresetEnable [1,0] and PresetNo
                // [5,1].
                List<Integer> PresetList=new ArrayList<>();
                List<Integer> PresetNoList=new ArrayList<>();
                for (int i=0;i<mPresetLists.size();i++){
                    if (mPresetLists.get(i).getChannel()==1) {
                        PresetList.add(1);
                        PresetNoList.add(mPresetLists.get(i).getPoint());
                    }else {
                        PresetList.add(0);
                        PresetNoList.add(1);
                    }
                }
                List<Integer> CruiseList=new ArrayList<>();
                List<Integer> CruiseNoList=new ArrayList<>();
                for (int i=0;i<mCruiseLists.size();i++){
                    if (mCruiseLists.get(i).getChannel()==1) {
                        CruiseList.add(1);
                        CruiseNoList.add(mCruiseLists.get(i).getPoint());
                    }else {
                        CruiseList.add(0);
                        CruiseNoList.add(1);
                    }
                }
                List<Integer> TrackList=new ArrayList<>();
                List<Integer> TrackNoList=new ArrayList<>();
                for (int i=0;i<mTrackLists.size();i++){
                    if (mTrackLists.get(i).getChannel()==1) {
                        TrackList.add(1);
                        TrackNoList.add(mTrackLists.get(i).getPoint());
                    }else {
                        TrackList.add(0);
                        TrackNoList.add(1);
                    }
                }

                // The PTZ lists are written only if the entry already had a PTZ bean. Without one,
                // the PTZ edits are dropped.
                if (ptzBean!=null){
                ptzBean.setPresetEnable(PresetList);
                ptzBean.setPresetNo(PresetNoList);
                ptzBean.setCruiseEnable(CruiseList);
                ptzBean.setCruiseNo(CruiseNoList);
                ptzBean.setTrackEnable(TrackList);
                ptzBean.setTrackNo(TrackNoList);
                dataBean.setPTZ(ptzBean);
                }

                detectRegionParam.setData(dataBean);
                // Map.replace stores the value only if mCurChannel already has one. Here it puts
                // back the same object that was changed above.
                DetectRegionActivity2.mDetectRegionMap.replace(mCurChannel, detectRegionParam);

                break;
            case 2:
      // Counter-wire save: same conversions as case 1, written into the CountWireParam2 entry and
      // its CounterHandleTypeBean.
      CountWireParam2 countWireParam= CounterWireActivity2.mCountWireMap.get(mCurChannel);
      CountWireParam2.DataBean dataBean2=countWireParam.getData();
                dataBean2.setAudioEnable(mSoundCheckBox.isChecked()?1:0);
                for (int i = 0; i < mSoundLists.size(); i++) {
                    if (mSoundTextView.getText().toString().equals(mSoundLists.get(i))) {
                        dataBean2.setCurrentAudio(i+1);
                        break;
                    }
                }

                dataBean2.setLightEnable(mLightCheckBox.isChecked()?1:0);
                CountWireParam2.DataBean.CounterHandleTypeBean counterHandleTypeBean=dataBean2.getCounterHandleType();
                 // The locals declared in case 1 are in scope for the whole switch, so later cases
                 // assign to them instead of declaring new ones. Each case creates fresh lists
                 // before filling them.
                 handleType=(mMonitorCheckBox.isChecked()?1:0)+((mNVRSoundCheckBox.isChecked()?1:0)<<1)+((mCeterCheckBox.isChecked()?1:0)<<2)+((mEmailCheckBox.isChecked()?1:0)<<3);
                LogUtils.e("===="+"handleType======"+handleType);
                counterHandleTypeBean.setHandleType(handleType);
                 alarmoutList=new ArrayList<>();
                for (int i=0;i<mLists.size();i++){
                    if (mLists.get(i).isFlag()){
                        alarmoutList.add(1);
                    }else {
                        alarmoutList.add(0);
                    }
                }
                counterHandleTypeBean.setRelAlarmOut(alarmoutList);

                dataBean2.setCounterHandleType(counterHandleTypeBean);

                 preList=new ArrayList<>();
                for (int i=0;i<mPreViewLists.size();i++){
                    if (mPreViewLists.get(i).isFlag()){
                        preList.add(1);
                    }else {
                        preList.add(0);
                    }
                }
                dataBean2.setRelPreviewChan(preList);

                 recordList=new ArrayList<>();
                for (int i=0;i<mRecordLists.size();i++){
                    if (mRecordLists.get(i).isFlag()){
                        recordList.add(1);
                    }else {
                        recordList.add(0);
                    }
                }
                dataBean2.setRelRecordChan(recordList);

                 captureList=new ArrayList<>();
                for (int i=0;i<mCaptureLists.size();i++){
                    if (mCaptureLists.get(i).isFlag()){
                        captureList.add(1);
                    }else {
                        captureList.add(0);
                    }
                }
                dataBean2.setRelSnapChan(captureList);

                CountWireParam2.DataBean.PTZBean ptzBean2=dataBean2.getPTZ();
                 PresetList=new ArrayList<>();
                 PresetNoList=new ArrayList<>();
                for (int i=0;i<mPresetLists.size();i++){
                    if (mPresetLists.get(i).getChannel()==1) {
                        PresetList.add(1);
                        PresetNoList.add(mPresetLists.get(i).getPoint());
                    }else {
                        PresetList.add(0);
                        PresetNoList.add(1);
                    }
                }
                 CruiseList=new ArrayList<>();
                 CruiseNoList=new ArrayList<>();
                for (int i=0;i<mCruiseLists.size();i++){
                    if (mCruiseLists.get(i).getChannel()==1) {
                        CruiseList.add(1);
                        CruiseNoList.add(mCruiseLists.get(i).getPoint());
                    }else {
                        CruiseList.add(0);
                        CruiseNoList.add(1);
                    }
                }
                 TrackList=new ArrayList<>();
                 TrackNoList=new ArrayList<>();
                for (int i=0;i<mTrackLists.size();i++){
                    if (mTrackLists.get(i).getChannel()==1) {
                        TrackList.add(1);
                        TrackNoList.add(mTrackLists.get(i).getPoint());
                    }else {
                        TrackList.add(0);
                        TrackNoList.add(1);
                    }
                }

                if (ptzBean2!=null){
                ptzBean2.setPresetEnable(PresetList);
                ptzBean2.setPresetNo(PresetNoList);
                ptzBean2.setCruiseEnable(CruiseList);
                ptzBean2.setCruiseNo(CruiseNoList);
                ptzBean2.setTrackEnable(TrackList);
                ptzBean2.setTrackNo(TrackNoList);
                dataBean2.setPTZ(ptzBean2);
                }

                countWireParam.setData(dataBean2);
                CounterWireActivity2.mCountWireMap.replace(mCurChannel, countWireParam);

               break;
            case 3:
                // Retrograde save: same conversions, written into the RetrogradeParam2 entry and
                // its RetrogradeDetHandleTypeBean.
                RetrogradeParam2 retrogradeParam= RetrogradeActivity2.mRetrogradeMap.get(mCurChannel);
                RetrogradeParam2.DataBean dataBean3=retrogradeParam.getData();
                dataBean3.setAudioEnable(mSoundCheckBox.isChecked()?1:0);
                for (int i = 0; i < mSoundLists.size(); i++) {
                    if (mSoundTextView.getText().toString().equals(mSoundLists.get(i))) {
                        dataBean3.setCurrentAudio(i+1);
                        break;
                    }
                }

                dataBean3.setLightEnable(mLightCheckBox.isChecked()?1:0);
                RetrogradeParam2.DataBean.RetrogradeDetHandleTypeBean retrogradeDetHandleTypeBean=dataBean3.getRetrogradeDetHandleType();
                handleType=(mMonitorCheckBox.isChecked()?1:0)+((mNVRSoundCheckBox.isChecked()?1:0)<<1)+((mCeterCheckBox.isChecked()?1:0)<<2)+((mEmailCheckBox.isChecked()?1:0)<<3);
                LogUtils.e("===="+"handleType======"+handleType);

                retrogradeDetHandleTypeBean.setHandleType(handleType);
                 alarmoutList=new ArrayList<>();
                for (int i=0;i<mLists.size();i++){
                    if (mLists.get(i).isFlag()){
                        alarmoutList.add(1);
                    }else {
                        alarmoutList.add(0);
                    }
                }
                retrogradeDetHandleTypeBean.setRelAlarmOut(alarmoutList);

                dataBean3.setRetrogradeDetHandleType(retrogradeDetHandleTypeBean);

                 preList=new ArrayList<>();
                for (int i=0;i<mPreViewLists.size();i++){
                    if (mPreViewLists.get(i).isFlag()){
                        preList.add(1);
                    }else {
                        preList.add(0);
                    }
                }
                dataBean3.setRelPreviewChan(preList);

                recordList=new ArrayList<>();
                for (int i=0;i<mRecordLists.size();i++){
                    if (mRecordLists.get(i).isFlag()){
                        recordList.add(1);
                    }else {
                        recordList.add(0);
                    }
                }
                dataBean3.setRelRecordChan(recordList);

                captureList=new ArrayList<>();
                for (int i=0;i<mCaptureLists.size();i++){
                    if (mCaptureLists.get(i).isFlag()){
                        captureList.add(1);
                    }else {
                        captureList.add(0);
                    }
                }
                dataBean3.setRelSnapChan(captureList);

                RetrogradeParam2.DataBean.PTZBean ptzBean3=dataBean3.getPTZ();
                 PresetList=new ArrayList<>();
                 PresetNoList=new ArrayList<>();
                for (int i=0;i<mPresetLists.size();i++){
                    if (mPresetLists.get(i).getChannel()==1) {
                        PresetList.add(1);
                        PresetNoList.add(mPresetLists.get(i).getPoint());
                    }else {
                        PresetList.add(0);
                        PresetNoList.add(1);
                    }
                }
                 CruiseList=new ArrayList<>();
                 CruiseNoList=new ArrayList<>();
                for (int i=0;i<mCruiseLists.size();i++){
                    if (mCruiseLists.get(i).getChannel()==1) {
                        CruiseList.add(1);
                        CruiseNoList.add(mCruiseLists.get(i).getPoint());
                    }else {
                        CruiseList.add(0);
                        CruiseNoList.add(1);
                    }
                }
                 TrackList=new ArrayList<>();
                 TrackNoList=new ArrayList<>();
                for (int i=0;i<mTrackLists.size();i++){
                    if (mTrackLists.get(i).getChannel()==1) {
                        TrackList.add(1);
                        TrackNoList.add(mTrackLists.get(i).getPoint());
                    }else {
                        TrackList.add(0);
                        TrackNoList.add(1);
                    }
                }

                if (ptzBean3!=null){
                ptzBean3.setPresetEnable(PresetList);
                ptzBean3.setPresetNo(PresetNoList);
                ptzBean3.setCruiseEnable(CruiseList);
                ptzBean3.setCruiseNo(CruiseNoList);
                ptzBean3.setTrackEnable(TrackList);
                ptzBean3.setTrackNo(TrackNoList);
                dataBean3.setPTZ(ptzBean3);
                }

                retrogradeParam.setData(dataBean3);
                RetrogradeActivity2.mRetrogradeMap.replace(mCurChannel, retrogradeParam);

                break;
            case 4:
                // Absent-detection save: same conversions, written into the DetectAbsentParam2
                // entry and its AbsentDetHandleTypeBean.
                DetectAbsentParam2 detectAbsentParam= DetectAbsentActivity2.mDetectAbsentMap.get(mCurChannel);
                DetectAbsentParam2.DataBean dataBean4=detectAbsentParam.getData();
                dataBean4.setAudioEnable(mSoundCheckBox.isChecked()?1:0);
                for (int i = 0; i < mSoundLists.size(); i++) {
                    if (mSoundTextView.getText().toString().equals(mSoundLists.get(i))) {
                        dataBean4.setCurrentAudio(i+1);
                        break;
                    }
                }

                dataBean4.setLightEnable(mLightCheckBox.isChecked()?1:0);
                DetectAbsentParam2.DataBean.AbsentDetHandleTypeBean absentDetHandleTypeBean=dataBean4.getAbsentDetHandleType();
                handleType=(mMonitorCheckBox.isChecked()?1:0)+((mNVRSoundCheckBox.isChecked()?1:0)<<1)+((mCeterCheckBox.isChecked()?1:0)<<2)+((mEmailCheckBox.isChecked()?1:0)<<3);
                LogUtils.e("===="+"handleType======"+handleType);
                absentDetHandleTypeBean.setHandleType(handleType);
                 alarmoutList=new ArrayList<>();
                for (int i=0;i<mLists.size();i++){
                    if (mLists.get(i).isFlag()){
                        alarmoutList.add(1);
                    }else {
                        alarmoutList.add(0);
                    }
                }
                absentDetHandleTypeBean.setRelAlarmOut(alarmoutList);

                dataBean4.setAbsentDetHandleType(absentDetHandleTypeBean);

                 preList=new ArrayList<>();
                for (int i=0;i<mPreViewLists.size();i++){
                    if (mPreViewLists.get(i).isFlag()){
                        preList.add(1);
                    }else {
                        preList.add(0);
                    }
                }
                dataBean4.setRelPreviewChan(preList);

                 recordList=new ArrayList<>();
                for (int i=0;i<mRecordLists.size();i++){
                    if (mRecordLists.get(i).isFlag()){
                        recordList.add(1);
                    }else {
                        recordList.add(0);
                    }
                }
                dataBean4.setRelRecordChan(recordList);

                 captureList=new ArrayList<>();
                for (int i=0;i<mCaptureLists.size();i++){
                    if (mCaptureLists.get(i).isFlag()){
                        captureList.add(1);
                    }else {
                        captureList.add(0);
                    }
                }
                dataBean4.setRelSnapChan(captureList);

                DetectAbsentParam2.DataBean.PTZBean ptzBean4=dataBean4.getPTZ();
                 PresetList=new ArrayList<>();
                 PresetNoList=new ArrayList<>();
                for (int i=0;i<mPresetLists.size();i++){
                    if (mPresetLists.get(i).getChannel()==1) {
                        PresetList.add(1);
                        PresetNoList.add(mPresetLists.get(i).getPoint());
                    }else {
                        PresetList.add(0);
                        PresetNoList.add(1);
                    }
                }
                 CruiseList=new ArrayList<>();
                 CruiseNoList=new ArrayList<>();
                for (int i=0;i<mCruiseLists.size();i++){
                    if (mCruiseLists.get(i).getChannel()==1) {
                        CruiseList.add(1);
                        CruiseNoList.add(mCruiseLists.get(i).getPoint());
                    }else {
                        CruiseList.add(0);
                        CruiseNoList.add(1);
                    }
                }
                 TrackList=new ArrayList<>();
                 TrackNoList=new ArrayList<>();
                for (int i=0;i<mTrackLists.size();i++){
                    if (mTrackLists.get(i).getChannel()==1) {
                        TrackList.add(1);
                        TrackNoList.add(mTrackLists.get(i).getPoint());
                    }else {
                        TrackList.add(0);
                        TrackNoList.add(1);
                    }
                }

                if (ptzBean4!=null){
                ptzBean4.setPresetEnable(PresetList);
                ptzBean4.setPresetNo(PresetNoList);
                ptzBean4.setCruiseEnable(CruiseList);
                ptzBean4.setCruiseNo(CruiseNoList);
                ptzBean4.setTrackEnable(TrackList);
                ptzBean4.setTrackNo(TrackNoList);
                dataBean4.setPTZ(ptzBean4);
                }

                detectAbsentParam.setData(dataBean4);
                // Put back under mCurChannel with replace, which only updates a key that already
                // exists.
                DetectAbsentActivity2.mDetectAbsentMap.replace(mCurChannel,detectAbsentParam);

                break;
            default:
                break;
        }

    }

    /**
     * Routes each clickable view by id. Sizes are computed for every click and some branches
     * change them: the default is a third of the screen width and a third of the screen height.
     */
    @Override
    public void onClick(View v) {
        int width = ScreenUtil.getSrceenWidth(this) / 3;
        int height = ScreenUtil.getSrceenHeightv2(this) / 3;
        switch (v.getId()) {
            case R.id.linkconfig_back:
                finish();
                break;
            case R.id.linkconfig_save:
                // save runs before finish so the map entry is updated before the screen closes.
                // Back only finishes, leaving the map entry as setView found it, except for
                // changes already made in place.
                save();
                finish();
                break;
            case R.id.linkconfig_alarm_iv:
                // WRAP_CONTENT (a negative layout constant) replaces the third-of-screen height,
                // so the alarm dialog and the PTZ kind picker size to their content.
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                initPopupWindow2(this, mLists, height, MSG_NOTIFY, R.string.smart_string_linkalarm);
                break;
            case R.id.linkconfig_ptz_ly:
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Opens the PTZ kind picker over mPTZLists with the current label marked. The
                // choice comes back to mLinkConfigHandler as MSG_SET_PTZ, with the text under the
                // SET_PTZ key.
                Popup4PortraitUtil.initCommonListWindow(this, mLinkConfigHandler, mPTZLists, width, height, SET_PTZ, MSG_SET_PTZ, 0, mPTZTextView.getText().toString().trim());
                break;
            case R.id.linkconfig_sound_ly:
                // The sound picker is two thirds of the screen wide. It lists mSoundLists and
                // reports as MSG_SET_Sound under SET_Sound.
                width = ScreenUtil.getSrceenWidth(this) * 2 / 3;
                Popup4PortraitUtil.initCommonListWindow(this, mLinkConfigHandler, mSoundLists, width, height, SET_Sound, MSG_SET_Sound, R.string.smart_string_ipcvoice, "");
                break;
            case R.id.linkconfig_preview_iv:
                // The preview, record and capture dialogs use the third-of-screen height and pass
                // their own lists and codes. Ticks change those lists directly.
                initPopupWindow2(this, mPreViewLists, height, MSG_NOTIFY_PREVIEW, R.string.smart_string_nvrpreview);
                break;
            case R.id.linkconfig_record_iv:
                initPopupWindow2(this, mRecordLists, height, MSG_NOTIFY_RECORD, R.string.smart_string_nvrrecord);
                break;
            case R.id.linkconfig_capture_iv:
                initPopupWindow2(this, mCaptureLists, height, MSG_NOTIFY_CAPTURE, R.string.smart_string_nvrcapture);
                break;
            case R.id.linkconfig_ptz_ly1:
                // The PTZ channel picker offers mChLists. Its result, MSG_SET_Ch, moves the PTZ
                // views to another channel's entries.
                Popup4PortraitUtil.initCommonListWindow(this, mLinkConfigHandler, mChLists, width, height, SET_Ch, MSG_SET_Ch, R.string.smart_string_linkPTZ, mPTZChTextView.getText().toString().trim());
                break;
            case R.id.linkconfig_ptz_ly2:
                // The number picker shows mPTZ2Lists, which setView or MSG_SET_PTZ last filled for
                // the current kind. Its result, MSG_SET_PTZ2, enables that kind on the shown
                // channel.
                Popup4PortraitUtil.initCommonListWindow(this, mLinkConfigHandler, mPTZ2Lists, width, height, SET_PTZ2, MSG_SET_PTZ2, 0, mPTZ2TextView.getText().toString().trim());
                break;

            default:
                break;
        }
    }


    /**
     * Builds, but does not show, a half-screen-wide popup listing ChannelCheck rows. The popup is
     * focusable and closes on an outside touch. Row ticks go through MyAdapter to
     * mLinkConfigHandler with the given code.
     */
    public void initPopupWindow(Context context, List<ChannelCheck> alarm_rule_list, int height, int what) {
        LayoutInflater mLayoutInflater = (LayoutInflater) CloudEyeAPP.getInstance().getSystemService(CloudEyeAPP.getInstance().LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.pup_push_set, null);
        int width = ScreenUtil.getSrceenWidth(context) * 1 / 2;
        mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A popup needs a background drawable for outside-touch dismissal to work on older Android
        // versions, so a solid colour is set.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f1f3fc")));
        ListView listView = (ListView) view.findViewById(R.id.pup_push_set_lv);
        mMyAdapter = new MyAdapter(LinkConfigActivity2.this, alarm_rule_list, mLinkConfigHandler, what);
        listView.setAdapter(mMyAdapter);
        // 关闭
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pup_push_set_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Only works after initPopupWindow has set mPopupWindow; before that the field is null.
     */
    public void showPopupWindow(View parent) {
        // 距离左边和 上面 的距离
        int n = 50;
        // Shows the popup under parent, shifted 500 pixels to the left and 50 pixels down.
        mPopupWindow.showAsDropDown(parent, -500, n);
    }

    /**
     * Opens a dialog listing one checkbox row per ChannelCheck in alarm_rule_list, titled with the
     * string resource title. The dialog dims what is behind it to half and closes on an outside
     * tap or on its close row.
     */
    public void initPopupWindow2(Context context, List<ChannelCheck> alarm_rule_list, int height, int what, int title) {
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.main_zhenlv_popup, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.5f);

        TextView popup_aim = (TextView) view.findViewById(R.id.popup_aim);
        // A title of 0 means no string resource, so the title is left blank instead of calling
        // setText with an id of 0.
        if (title == 0) {
            popup_aim.setText("");
        } else {
            popup_aim.setText(title);
        }
        ListView listView = (ListView) view.findViewById(R.id.main_zhenlv_lv);
        // The adapter gets the caller's own list, not a copy, so a ticked row changes the
        // activity's list that save reads.
        mMyAdapter = new MyAdapter(LinkConfigActivity2.this, alarm_rule_list, mLinkConfigHandler, what);
        listView.setAdapter(mMyAdapter);
        // 关闭
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_zhenlv_ly);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Adapter for the channel dialogs. Each row shows a channel number and a checkbox bound to one
     * ChannelCheck. A toggle updates that object and posts the whole list to the handler with the
     * code given at construction.
     */
    public static class MyAdapter extends BaseAdapter {
        Context mContext = null;
        LayoutInflater mLayoutInflater = null;
        List<ChannelCheck> mList = null;
        int mWhat = 0;
        Handler mHandler;

        public MyAdapter(Context context, List<ChannelCheck> alarm_rule_list, Handler handler, int what) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
            mList = alarm_rule_list;
            mHandler = handler;
            mWhat = what;
        }

        @Override
        public int getCount() {
            // One row per ChannelCheck. An empty list gives an empty dialog.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a row for the ChannelCheck at position and wires its checkbox back to that same
         * object.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChannelCheck channelCheck = mList.get(position);
            // A new row is inflated on every call and convertView is ignored, so each row gets a
            // fresh checkbox with no earlier listener attached.
            convertView = mLayoutInflater.inflate(R.layout.item_push_set, parent, false);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.item_push_set_tv);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.item_push_set_cb);
            convertView.setTag(viewHolder);
            viewHolder.tv.setText(channelCheck.getChannel() + "");
            viewHolder.cb.setChecked(channelCheck.isFlag());
            // The listener is attached after setChecked, so showing the stored flag does not count
            // as a user toggle and sends no message.
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        channelCheck.setFlag(true);
                    } else {
                        channelCheck.setFlag(false);
                    }
                    // The ChannelCheck was already changed above. Setting it back at the same
                    // position puts the same object in place and leaves the list unchanged.
                    mList.set(position, channelCheck);
                    // Posts the shared list with this adapter's code. The handler runs on the main
                    // thread after the current event finishes.
                    Message msg = new Message();
                    msg.obj = mList;
                    msg.what = mWhat;
                    mHandler.sendMessage(msg);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tv;
            CheckBox cb;
        }
    }

    /**
     * Runs on the main thread and changes the activity's views and PTZ lists through the enclosing
     * instance. Picker results arrive as messages whose bundle holds the chosen text under one of
     * the SET_ keys.
     */
    public class LinkConfigHandler extends Handler {
        public final WeakReference<LinkConfigActivity2> linkConfigActivity;

        public LinkConfigHandler(LinkConfigActivity2 activity) {
            linkConfigActivity = new WeakReference<LinkConfigActivity2>(activity);
        }

        /**
         * Dispatches on msg.what. The MSG_NOTIFY codes come from MyAdapter. MSG_SET_Sound,
         * MSG_SET_PTZ, MSG_SET_Ch and MSG_SET_PTZ2 come from the list pickers.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {

                // By the time this arrives, MyAdapter has already written the flag into the shared
                // ChannelCheck. The loop only scans up to the first unchecked channel and changes
                // nothing, so the master box stays as it was.
                case MSG_NOTIFY:

                    List<ChannelCheck> lists = (List<ChannelCheck>) msg.obj;
                    for (int i = 0; i < lists.size(); i++) {
                        if (!lists.get(i).isFlag()) {
                            break;
                        }

                    }


                    break;
                case MSG_NOTIFY_PREVIEW:

                    List<ChannelCheck> preLists = (List<ChannelCheck>) msg.obj;
                    for (int i = 0; i < preLists.size(); i++) {
                        if (!preLists.get(i).isFlag()) {
                            break;
                        }

                    }


                    break;
                case MSG_NOTIFY_RECORD:

                    List<ChannelCheck> reLists = (List<ChannelCheck>) msg.obj;

                    for (int i = 0; i < reLists.size(); i++) {
                        if (!reLists.get(i).isFlag()) {
                            break;
                        }
                    }


                    break;
                case MSG_NOTIFY_CAPTURE:

                    List<ChannelCheck> capLists = (List<ChannelCheck>) msg.obj;

                    for (int i = 0; i < capLists.size(); i++) {
                        if (!capLists.get(i).isFlag()) {
                            break;
                        }
                    }


                    break;

                // Records a number pick for the shown PTZ channel. The chosen kind is stored as
                // enabled with that number, and the other two kinds at the same channel are
                // switched off, so one channel enables at most one kind.
                case MSG_SET_PTZ2:
                    bundle = msg.getData();
                    mPTZ2TextView.setText(bundle.getString(SET_PTZ2));
                    // Without a break, the last matching index wins. If the shown label matches
                    // nothing, type stays 0 and none of the PTZ lists change.
                    int type=0;
                    for (int i=0;i<mPTZLists.size();i++){
                        if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))){
                            type=i;
                        }
                    }
                    PtzParam ptzParam=new PtzParam();
                    ptzParam.setType(type);
                    // The number text comes from mPTZ2Lists, for example "12", and parses to 12.
                    // The entry's channel field is set to 1, which means enabled.
                    ptzParam.setPoint(Integer.valueOf(mPTZ2TextView.getText().toString()));
                    ptzParam.setChannel(1);
                    switch (type) {

                        case 1:
                            // The shown PTZ channel text is 1-based. Channel "2" replaces index 1
                            // in each parallel list.
                            mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,ptzParam);

                            // The other two kinds are reset with enable 0 and point 0. save then
                            // writes them as enable 0 and number 1.
                            PtzParam cruise=new PtzParam();
                            cruise.setType(2);
                            cruise.setPoint(0);
                            cruise.setChannel(0);
                            mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,cruise);

                            PtzParam track=new PtzParam();
                            track.setType(3);
                            track.setPoint(0);
                            track.setChannel(0);
                            mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,track);

                            break;
                        case 2:
                            mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,ptzParam);

                            PtzParam preset=new PtzParam();
                            preset.setType(1);
                            preset.setPoint(0);
                            preset.setChannel(0);
                            mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,preset);

                            PtzParam track2=new PtzParam();
                            track2.setType(3);
                            track2.setPoint(0);
                            track2.setChannel(0);
                            mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,track2);

                            break;
                        case 3:
                            mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,ptzParam);

                            PtzParam preset2=new PtzParam();
                            preset2.setType(1);
                            preset2.setPoint(0);
                            preset2.setChannel(0);
                            mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,preset2);

                            PtzParam cruise2=new PtzParam();
                            cruise2.setType(2);
                            cruise2.setPoint(0);
                            cruise2.setChannel(0);
                            mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,cruise2);

                            break;
                        default:
                            break;
                    }

                    break;

                // Shows the chosen audio name. save later finds its 1-based position by matching
                // this text against mSoundLists.
                case MSG_SET_Sound:
                    bundle = msg.getData();
                    mSoundTextView.setText(bundle.getString(SET_Sound));
                    break;
                // Handles a change of PTZ kind for the shown channel. Picking the index-0 label
                // disables the number row and switches off all three kinds at this channel.
                // Picking a real kind only re-enables the row; that kind is stored only after a
                // number is chosen through MSG_SET_PTZ2.
                case MSG_SET_PTZ:
                    bundle = msg.getData();
                    mPTZTextView.setText(bundle.getString(SET_PTZ));
                    if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                        mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                        // All three kinds are stored as disabled with point 1, matching what save
                        // writes for disabled entries. The number text returns to "1".
                        mPTZ2TextView.setText("1");

                        PtzParam ptzParam3=new PtzParam();
                        ptzParam3.setType(1);
                        ptzParam3.setPoint(1);
                        ptzParam3.setChannel(0);
                        mPresetLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,ptzParam3);

                        PtzParam cruise=new PtzParam();
                        cruise.setType(2);
                        cruise.setPoint(1);
                        cruise.setChannel(0);
                        mCruiseLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,cruise);

                        PtzParam track=new PtzParam();
                        track.setType(3);
                        track.setPoint(1);
                        track.setChannel(0);
                        mTrackLists.set(Integer.valueOf(mPTZChTextView.getText().toString())-1,track);

                    }else {
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }

                    // Refills mPTZ2Lists for the new kind, as at the end of setView: type 1 gives
                    // 1-255, 2 gives 1-32, 3 gives 1-16. Type 0 leaves the list as it is.
                    int type2=0;
                    for (int i=0;i<mPTZLists.size();i++){
                        if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))){
                            type2=i;
                            break;
                        }
                    }


                    switch (type2) {

                        case 1:
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2PLists);

                            break;
                        case 2:
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2CLists);
                            break;
                        case 3:
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2TLists);
                            break;
                        default:

                            break;
                    }

                    break;
                // Moves the PTZ views to another channel. It shows the first enabled kind there,
                // in the order preset, cruise, track, or the index-0 label with number "1" when
                // none is enabled. It then sets the number row state and the number choices to
                // match.
                case MSG_SET_Ch:
                    bundle = msg.getData();
                    mPTZChTextView.setText(bundle.getString(SET_Ch));

                    // The chosen text minus one is the index into the parallel lists. For example,
                    // "3" reads index 2 of mPresetLists, mCruiseLists and mTrackLists.
                    if (mPresetLists.get(Integer.valueOf(mPTZChTextView.getText().toString())-1).getChannel()==1){
                        mPTZTextView.setText(getString(R.string.smart_string_ptz1));
                        mPTZ2TextView.setText(mPresetLists.get(Integer.valueOf(mPTZChTextView.getText().toString())-1).getPoint()+"");
                    }else if (mCruiseLists.get(Integer.valueOf(mPTZChTextView.getText().toString())-1).getChannel()==1){
                        mPTZTextView.setText(getString(R.string.smart_string_ptz2));
                        mPTZ2TextView.setText(mCruiseLists.get(Integer.valueOf(mPTZChTextView.getText().toString())-1).getPoint()+"");
                    }else if (mTrackLists.get(Integer.valueOf(mPTZChTextView.getText().toString())-1).getChannel()==1){
                        mPTZTextView.setText(getString(R.string.smart_string_ptz3));
                        mPTZ2TextView.setText(mTrackLists.get(Integer.valueOf(mPTZChTextView.getText().toString())-1).getPoint()+"");
                    }else {
                        mPTZTextView.setText(getString(R.string.smart_string_ptz0));
                        mPTZ2TextView.setText("1");
                    }

                    // Uses the same rule as setView: the number row is disabled and tinted only
                    // when the index-0 label is shown.
                    if (mPTZTextView.getText().toString().equals(getString(R.string.smart_string_ptz0))){
                        mPTZ2Layout.setBackgroundColor(getResources().getColor(R.color.touming));
                        mPTZ2Layout.setClickable(false);
                        mPTZ2Layout.setFocusable(false);
                    }else {
                        mPTZ2Layout.setBackground(null);
                        mPTZ2Layout.setClickable(true);
                        mPTZ2Layout.setFocusable(true);
                    }

                    // Finds the index of the label just shown so the number choices below match
                    // the kind of the new channel.
                    int type3=0;
                    for (int i=0;i<mPTZLists.size();i++){
                        if (mPTZTextView.getText().toString().equals(mPTZLists.get(i))){
                            type3=i;
                            break;
                        }
                    }
                    switch (type3) {

                        case 1:
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2PLists);

                            break;
                        case 2:
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2CLists);
                            break;
                        case 3:
                            mPTZ2Lists.clear();
                            mPTZ2Lists.addAll(mPTZ2TLists);
                            break;
                        default:

                            break;
                    }

                    break;

                default:
                    break;
            }
        }
    }

}
