/*
 * Overlays the live video area with portrait and landscape control bars, turns taps, swipes,
 * pinches and drags on that area into commands, and shows a panel of connection timings. Most
 * button clicks and gestures become Message objects passed to the host MainActivity2's
 * handleMessage, while drawer, channel-selection and split-screen requests go to a parent
 * MainContentVideoFragment. The zoom and pan of the selected video view live in one shared
 * rectangle (newLeft/newTop/newRight/newBottom) plus scale and scaleMaxWidth/scaleMaxHeight.
 * Pinches grow or shrink that rectangle, one-finger drags shift it, and CLEAR_SCALE_DATA,
 * resetView or a completed tap reset it. Two handlers drive the timing: hand auto-hides the
 * portrait bar and refreshes the timing panel, and touchHandler delays each tap so a second tap
 * can be recognised as a double tap.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.Uid4Time;
import com.ml.cloudEye4AIPlusEN.presenter.MainActivityPersenter;
import com.ml.cloudEye4AIPlusEN.presenter.MainVideoOperationFragmentPersenter;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DoubleClick;
import com.ml.cloudEye4AIPlusEN.utils.InternalMessageTypeUtil;
import com.ml.cloudEye4AIPlusEN.utils.MainActivity2Utils;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;

/**
 * mActivity is cast to MainActivity2 in nearly every method, so this fragment only works when
 * hosted by that activity; any other host would fail with a ClassCastException on the first click
 * or touch.
 */
public class MainVideoOperationFragment extends BasePresenterFragment<MainVideoOperationFragmentPersenter>
                implements View.OnClickListener,View.OnTouchListener,DoubleClick.MyClickCallBack{

    private LinearLayout mPortraitOperationLayout;
    private ImageView mSwitchStreamType4Portrait,mColorAdjust4Portrait;
    private ImageView mCtrlPTZ4Portrait,mAlarmtrigger4Portrait;
    private ImageView mPortrait2Landscape;
    private int mView_width,mView_height;
    private RelativeLayout mVideoOperationFragmentLayout,mLandscapeOperationLayout;
    private ImageView mLandscape2Portrait;
    private ImageView mLandSc,mLandCf,mCaptureJpeg4Landscape,mLandDel;
    private ImageView mChannelWindow4landscape,mSwitchSrceen4Landscape;
    private ImageView mRecord4Landscape,mSound4Landscape,mTalk4Landscape;
    private ImageView mLandFb;
    private ImageView mCtrlPTZ4Landscape;
    private View rootView;
    /**
     * Touch modes used by onTouch: MODE_NULL means no gesture has been recognised yet, MODE_DRAG
     * is a one-finger pan of an already enlarged view, and MODE_ZOOM is a two-finger pinch.
     */
    private static final int MODE_NULL = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int POINTER_COUNT_ONE = 1;
    private static final int POINTER_COUNT_TOW = 2;
    /**
     * Finger spread captured when the second finger goes down. Pinch steps compare later spreads
     * against this starting value, and it is not updated after a step, so once the spread differs
     * by more than 300 px every further move event applies another step.
     */
    private double lastBetween;
    public static final String TAG = "MainVideoOperation";
    private ImageView mLandFace;
    private ImageView mSwitchStreamType4Landscape;
    private ImageView mEnterLandscapeReplay;

    private TextView mbeforelogin,mafterlogin,mbeforeserver,mafterserver;
    private TextView mbeforeopen,mafteropen;
    private TextView mrecivestream;

    private LinearLayout main_land_bottomlayout,main_land_zxlayout;

    private ImageView mOpenSmart4Portrait,mOpenSmart4Landscape,mLight4Portrait,mLight4Landscape;

    /**
     * Size of the enlarged rectangle after the last scale step. onTouchMove2 uses it to keep a
     * drag inside bounds, and -1 marks the not-zoomed state.
     */
    private int scaleMaxWidth,scaleMaxHeight;

    //控制操作界面隐藏和耗时信息刷新的handler
    Handler hand = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // LATENCY_HIDING_OPERATION_VIEW calls hideOperationView(false), which hides only the
            // portrait bar and leaves the landscape bar showing. UPDATA_SHOW_TIME redraws the
            // timing panel, and that refresh schedules the next one itself.
            switch (msg.what){
                case LATENCY_HIDING_OPERATION_VIEW:
                    hideOperationView(false);
                    break;
                case InternalMessageTypeUtil.UPDATA_SHOW_TIME:
                    showHideTime();
                    break;
            }
        }
    };
    /**
     * Records the refresh time in mShowTime, shows or hides the timing labels according to
     * CloudEyeAPP.mShowTimeFlag, and fills them from the current device's Uid4Time. While the flag
     * is set, it posts itself again after 5000 ms, so the panel polls every five seconds until the
     * flag is cleared or onPause removes the pending message.
     */
    void showHideTime(){
        mShowTime = System.currentTimeMillis();
        if(CloudEyeAPP.mShowTimeFlag){
            mbeforelogin.setVisibility(View.VISIBLE);
            mafterlogin.setVisibility(View.VISIBLE);
            mbeforeopen.setVisibility(View.VISIBLE);
            mafteropen.setVisibility(View.VISIBLE);
            mbeforeserver.setVisibility(View.VISIBLE);
            mafterserver.setVisibility(View.VISIBLE);
            mrecivestream.setVisibility(View.VISIBLE);
        }else{
            mbeforelogin.setVisibility(View.GONE);
            mafterlogin.setVisibility(View.GONE);
            mbeforeopen.setVisibility(View.GONE);
            mafteropen.setVisibility(View.GONE);
            mbeforeserver.setVisibility(View.GONE);
            mafterserver.setVisibility(View.GONE);
            mrecivestream.setVisibility(View.GONE);
        }
        // Timing values are millisecond stamps: they are subtracted from each other and divided by
        // 1000.0 to give seconds. A null record leaves every label's text unchanged, and each
        // label is set only when the stamps it needs are present.
        Uid4Time time = CloudEyeAPP.getUid4Time(((MainActivity2)mActivity).getCurDevUid());
        if(time != null){
            try {
            	if(time.getBeforelogin() != null){
	            	mbeforelogin.setText("loginbegin        :"+AppUtil.getTimedateV2(time.getBeforelogin())+"  "+"0s");

            	}
            	// Each end label shows the time elapsed since its matching begin stamp. For
            	// example, a begin of 1000 and an end of 3500 give 2500 ms, printed as 2.5s. A
            	// zero or negative gap prints 0s.
            	if(time.getAfterlogin() != null&&time.getBeforelogin() != null){
            		long really = time.getAfterlogin()-time.getBeforelogin();
	            	mafterlogin.setText("loginend            :"+AppUtil.getTimedateV2(time.getAfterlogin())+"  "+(really>0?really/1000.0+"s":"0s"));
            	}
            	if(time.getBeforeopen() != null){
	            	mbeforeopen.setText("previewbegin   :"+AppUtil.getTimedateV2(time.getBeforeopen())+"  "+"0s");

            	}
            	if(time.getAfteropen() != null&&time.getBeforeopen() != null){
            		long really = time.getAfteropen()-time.getBeforeopen();
	            	mafteropen.setText("previewend       :"+AppUtil.getTimedateV2(time.getAfteropen())+"  "+(really>0?really/1000.0+"s":"0s"));

            	}
            	if(time.getBeforeserver() != null){
	            	mbeforeserver.setText("getserverbegin:"+AppUtil.getTimedateV2(time.getBeforeserver())+"  "+"0s");
            	}
            	if(time.getAfterserver() != null&&time.getBeforeserver() != null){
            		long really = time.getAfterserver()-time.getBeforeserver();
	            	mafterserver.setText("getserverend   :"+AppUtil.getTimedateV2(time.getAfterserver())+"  "+(really>0?really/1000.0+"s":"0s"));

            	}
            	// Stream arrival is measured from the preview-open stamp rather than from login,
            	// so it needs both the receive and the begin-open stamps.
            	if(time.getRecivestream() != null&&time.getBeforeopen() != null){
            		long really = time.getRecivestream()-time.getBeforeopen();
	            	mrecivestream.setText("recivestream    :"+AppUtil.getTimedateV2(time.getRecivestream())+"  "+(really>0?really/1000.0+"s":"0s"));
            	}
            	
            	
            } catch (NullPointerException e) {
            }
        }
        if(CloudEyeAPP.mShowTimeFlag)hand.sendEmptyMessageDelayed(InternalMessageTypeUtil.UPDATA_SHOW_TIME,5000);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Removing any pending refresh first keeps a single polling chain alive. Without this,
        // each resume would start another chain of 5 s messages running side by side.
        hand.removeMessages(InternalMessageTypeUtil.UPDATA_SHOW_TIME);
      	hand.sendEmptyMessage(InternalMessageTypeUtil.UPDATA_SHOW_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timing poll while the fragment is not visible; onResume starts it again.
        hand.removeMessages(InternalMessageTypeUtil.UPDATA_SHOW_TIME);
    }

    @Override
    public MainVideoOperationFragmentPersenter creatPersenter() {
        return new MainVideoOperationFragmentPersenter();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // isAdded keeps these handlers from touching views or calling getString after the fragment
        // has been detached. The method always returns false, whichever message arrives.
        if(this.isAdded()){
            switch (msg.what){
                case InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE://切换码流
                    showSwitchStreamType();
                    break;
                // Syncs the sound and talk icons, then puts every piece of zoom state back to its
                // not-zoomed sentinel: a -1 rectangle and bounds, and a scale of 0. The next
                // ACTION_DOWN then reads a fresh rectangle from the current video view.
                case InternalMessageTypeUtil.CLEAR_SCALE_DATA://刷新界面
                    refreshView();
                    scale = 0;
                    setSingleCurVideoIsScale(false);
                    newLeft = -1;
                    newTop = -1;
                    newRight = -1;
                    newBottom = -1;
                    scaleMaxWidth = -1;
                    scaleMaxHeight = -1;
                    break;
                case InternalMessageTypeUtil.SET_SOUND_TALK_ICON://声音、对讲状态变化
                    // arg1 carries the sound state and arg2 the talk state, with 1 meaning on and
                    // -1 meaning off. Any other value leaves that icon as it is.
                    setSoundTalk(msg.arg1,msg.arg2);
                    break;
                case InternalMessageTypeUtil.SHOW_TIME_FIRST_STREAM://视频数据变化
                    // Exposed to callers through getShowTimeFirstStream; any arg1 other than 1
                    // clears the flag.
                    if (msg.arg1 == 1){
                        mFirstStream = true;
                    }else{
                        mFirstStream = false;
                    }
                    break;
            }
        }
        return false;
    }
    boolean mFirstStream = false;
    /**
     * Wall-clock time of the last timing-panel refresh, written by showHideTime.
     */
    public long mShowTime = 0;
    private void setSoundTalk(int sound,int talk) {
        if (sound == -1) {
            mSound4Landscape.setImageResource(R.mipmap.adjust_sound);
        }else if(sound == 1){
            mSound4Landscape.setImageResource(R.mipmap.audio_themecolor);
        }
        if (talk == -1) {
            mTalk4Landscape.setImageResource(R.mipmap.talkwhite);
        }else if(talk == 1){
            mTalk4Landscape.setImageResource(R.mipmap.talk_themecolor);
        }
    }

    /**
     * Reads the sound and talk state directly from the current VideoViewLayout instead of taking
     * it from message arguments. Does nothing when no current view exists.
     */
    public void refreshView(){
        VideoViewLayout  cur = ((MainActivity2)mActivity).getCurVideoViewLayout();
        if(cur != null){
            boolean soundFlag = cur.getPlayAudio();
            if(soundFlag){
                mSound4Landscape.setImageResource(R.mipmap.audio_themecolor);
            }else{
                mSound4Landscape.setImageResource(R.mipmap.adjust_sound);
            }
            boolean talkFlag = cur.getTalk();
            if(talkFlag){
                mTalk4Landscape.setImageResource(R.mipmap.talk_themecolor);
            }else{
                mTalk4Landscape.setImageResource(R.mipmap.talkwhite);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the XML root are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.main_video_operation_fragment_layout, null);
        mVideoOperationFragmentLayout = (RelativeLayout) rootView.findViewById(R.id.main_video_operation_fragment_layout);

        mPortraitOperationLayout = (LinearLayout) rootView.findViewById(R.id.main_video_portrait_operation_layout);
        mSwitchStreamType4Portrait = (ImageView) rootView.findViewById(R.id.main_switchstreamtype4portrait);
        mColorAdjust4Portrait = (ImageView) rootView.findViewById(R.id.main_coloradjust4portrait);
        mCtrlPTZ4Portrait = (ImageView) rootView.findViewById(R.id.main_ctrlptz4portrait);
        mAlarmtrigger4Portrait = (ImageView) rootView.findViewById(R.id.main_alarmtrigger4portrait);
        mPortrait2Landscape = (ImageView) rootView.findViewById(R.id.main_portrait2landscape);

        mLandscapeOperationLayout = (RelativeLayout) rootView.findViewById(R.id.main_video_landscape_operation_layout);
        mLandscape2Portrait = (ImageView) rootView.findViewById(R.id.main_landscape2portrait);
        mLandSc = (ImageView) rootView.findViewById(R.id.main_land_sc);
        mLandCf = (ImageView) rootView.findViewById(R.id.main_land_cf);
        mCaptureJpeg4Landscape = (ImageView) rootView.findViewById(R.id.main_capturejpeg4landscape);
        mLandDel = (ImageView) rootView.findViewById(R.id.main_land_del);
        mChannelWindow4landscape = (ImageView) rootView.findViewById(R.id.main_channelwindow4landscape);
        mSwitchSrceen4Landscape = (ImageView) rootView.findViewById(R.id.main_switchsrceen4landscape);
        mRecord4Landscape = (ImageView) rootView.findViewById(R.id.main_record4landscape);
        mSound4Landscape = (ImageView) rootView.findViewById(R.id.main_sound4landscape);
        mTalk4Landscape = (ImageView) rootView.findViewById(R.id.main_talk4landscape);

        mLandFace = (ImageView) rootView.findViewById(R.id.main_land_face);
        mSwitchStreamType4Landscape = (ImageView) rootView.findViewById(R.id.main_switchstreamtype4landscape);
        mLandFb = (ImageView) rootView.findViewById(R.id.main_land_fb);
        mCtrlPTZ4Landscape = (ImageView) rootView.findViewById(R.id.main_ctrlptz4landscape);
        mEnterLandscapeReplay = (ImageView) rootView.findViewById(R.id.enter_landscape_replay);

        mbeforelogin = (TextView) rootView.findViewById(R.id.main_login_b);
        mafterlogin = (TextView) rootView.findViewById(R.id.main_login_a);
        mbeforeopen = (TextView) rootView.findViewById(R.id.main_openliu_b);
        mafteropen = (TextView) rootView.findViewById(R.id.main_openliu_a);
        mbeforeserver = (TextView) rootView.findViewById(R.id.main_getserver_b);
        mafterserver = (TextView) rootView.findViewById(R.id.main_getserver_a);
        mrecivestream = (TextView) rootView.findViewById(R.id.main_streamcall);

        mOpenSmart4Portrait = (ImageView) rootView.findViewById(R.id.main_opensmart4portrait);
        mOpenSmart4Landscape = (ImageView) rootView.findViewById(R.id.main_opensmart4landscape);
        mLight4Portrait = (ImageView) rootView.findViewById(R.id.main_light4portrait);
        mLight4Landscape = (ImageView) rootView.findViewById(R.id.main_light4land);


        // The root receives every touch for gesture handling. Buttons still get their own clicks,
        // but a tap on the bare video area reaches onClick only through oneClick, which passes
        // rootView. The bars therefore toggle only if rootView carries the
        // main_video_operation_fragment_layout id.
        rootView.setOnTouchListener(this);
        // initView uses the views looked up above, so it must run after them. It also starts the
        // fragment with both bars hidden.
        initView();
        return rootView;
    }

    /**
     * Applies the same visibility switch as showHideTime without refreshing any text or scheduling
     * another refresh.
     */
    public void initTest(){
        if(CloudEyeAPP.mShowTimeFlag){
            mbeforelogin.setVisibility(View.VISIBLE);
            mafterlogin.setVisibility(View.VISIBLE);
            mbeforeopen.setVisibility(View.VISIBLE);
            mafteropen.setVisibility(View.VISIBLE);
            mbeforeserver.setVisibility(View.VISIBLE);
            mafterserver.setVisibility(View.VISIBLE);
            mrecivestream.setVisibility(View.VISIBLE);
        }else{
            mbeforelogin.setVisibility(View.GONE);
            mafterlogin.setVisibility(View.GONE);
            mbeforeopen.setVisibility(View.GONE);
            mafteropen.setVisibility(View.GONE);
            mbeforeserver.setVisibility(View.GONE);
            mafterserver.setVisibility(View.GONE);
            mrecivestream.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment as the click listener for every portrait and landscape button. Both
     * bars start hidden.
     */
    private void initView() {
        mSwitchStreamType4Portrait.setOnClickListener(this);
        mColorAdjust4Portrait.setOnClickListener(this);
        mCtrlPTZ4Portrait.setOnClickListener(this);
        mAlarmtrigger4Portrait.setOnClickListener(this);
        mPortrait2Landscape.setOnClickListener(this);

        mLandscape2Portrait.setOnClickListener(this);
        mLandSc.setOnClickListener(this);
        mLandCf.setOnClickListener(this);
        mCaptureJpeg4Landscape.setOnClickListener(this);
        mLandDel.setOnClickListener(this);
        mChannelWindow4landscape.setOnClickListener(this);

        mSwitchSrceen4Landscape.setOnClickListener(this);
        mRecord4Landscape.setOnClickListener(this);
        mSound4Landscape.setOnClickListener(this);
        mTalk4Landscape.setOnClickListener(this);

        mLandFace.setOnClickListener(this);
        mSwitchStreamType4Landscape.setOnClickListener(this);
        mLandFb.setOnClickListener(this);
        mCtrlPTZ4Landscape.setOnClickListener(this);
        mEnterLandscapeReplay.setOnClickListener(this);
        mOpenSmart4Portrait.setOnClickListener(this);
        mOpenSmart4Landscape.setOnClickListener(this);
        mLight4Portrait.setOnClickListener(this);
        mLight4Landscape.setOnClickListener(this);
        hideOperationView();

        // The two landscape sub-layouts are looked up here, after hideOperationView has run.
        // showHideOperationView animates them, so they must be assigned before the first landscape
        // tap.
        main_land_bottomlayout = (LinearLayout) rootView.findViewById(R.id.main_land_bottomlayout);
        main_land_zxlayout = (LinearLayout) rootView.findViewById(R.id.main_land_zxlayout);
    }

    @Override
    public void onClick(View v) {
        //设备列表抽屉关闭状态的时候才可以点击
        if (checkDrawerIsOpen()) return;
        // Most branches forward a message to the activity. A few call into the parent fragment or
        // act locally on the bars.
        switch (v.getId()) {
            case R.id.main_portrait2landscape://竖屏切横屏
            case R.id.main_landscape2portrait://横屏切竖屏
                ((MainActivity2)mActivity).orientationChange();
                break;
            case R.id.main_record4landscape://录像
            	((MainActivity2)mActivity).onRecord();
                break;
            case R.id.main_capturejpeg4landscape://抓拍
            	((MainActivity2)mActivity). onCaptureJpeg();
                break;
            case R.id.main_talk4landscape://对讲
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_TALK));
                break;
            case R.id.main_land_face:
            	//人脸识别
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_FACE_ACTIVITY));

            	break;
            case R.id.main_sound4landscape://声音
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.OPEN_CLOSE_SOUND));
                break;
            case R.id.main_land_del://关闭画面
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.CLOSE_SELECT_VIDEO_CHANNEL));
                break;
            case R.id.main_switchstreamtype4landscape:
            case R.id.main_switchstreamtype4portrait://切换码流
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_CHOOES_STREAM_TYPE));
                break;
            case R.id.main_land_fb:
            case R.id.main_coloradjust4portrait:
            	getColorRes();
                break;
            // Both PTZ buttons end in showPTZFragment; only the landscape one hides the bars
            // first.
            case R.id.main_ctrlptz4landscape:
            	hideOperationView();
            	//继续执行显示云台
            case R.id.main_ctrlptz4portrait:
            	showPTZFragment();
                break;
            case R.id.main_channelwindow4landscape:
            	showVideoChannelSelection();
                break;
            case R.id.main_switchsrceen4landscape:
            	showSrceenSpil();
                break;
        	case R.id.enter_landscape_replay://进入回放
        		((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.JUMP_TO_THE_RECORD_ACTIVITY));
        		break;
            case R.id.main_video_operation_fragment_layout:
                showHideOperationView();
                break;
            case R.id.main_opensmart4portrait:
                // Smart features need a single visible video, either through one-screen split mode
                // or through a double-click enlarged view. Otherwise a toast is shown and nothing
                // is sent.
                if(CloudEyeAPP.mSplitScreenNum!=1&&!((MainActivity2)mActivity).getDoubleClickSingleView()){
                    AppUtil.showToast(getString(R.string.please_change_to_one_screen));
                    return;
                }
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
                break;
            case R.id.main_light4portrait:
            case R.id.main_light4land:
                // The bars are hidden before the single-screen check, so they disappear even when
                // the request is refused.
                hideOperationView();
                if(CloudEyeAPP.mSplitScreenNum != 1&&!((MainActivity2)mActivity).getDoubleClickSingleView()){
                    AppUtil.showToast(getString(R.string.please_change_to_one_screen));
                    return;
                }
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, 38));
                break;
            // Unlike the portrait smart button, this one sends SHOW_SMART to the parent fragment
            // instead of the activity. Nothing happens if the parent is of any other type.
            case R.id.main_opensmart4landscape:
                if(CloudEyeAPP.mSplitScreenNum != 1&&!((MainActivity2)mActivity).getDoubleClickSingleView()){
                    AppUtil.showToast(getString(R.string.please_change_to_one_screen));
                    return;
                }
                Fragment f = getParentFragment();
                if (f instanceof MainContentVideoFragment){
                    ((MainContentVideoFragment)f).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SHOW_SMART));
                }
                break;
        }
    }

    private void getColorRes(){
    	//图像设置
    	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.SEND_GET_COLOR));
    }
	/**
	 * Looks up the current device's record. A device with one channel gets a toast instead of the
	 * split layout, and a missing record does nothing at all.
	 */
	private void showSrceenSpil() {
//		显示画面拆分布局
        DeviceRecord dr = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(((MainActivity2)mActivity).getCurDevUid());
        if(dr != null){
            if(dr.getChanNum()==1){
                AppUtil.showToast(getString(R.string.dev_channum_is_one_cannot_switch));
            }else{
                Fragment f = getParentFragment();
                if (f instanceof MainContentVideoFragment){
                    ((MainContentVideoFragment)f).showSrceenSpil();
                }
            }
        }
	}

    /**
     * Channel selection is owned by the parent fragment; with any other parent the click is
     * silently ignored.
     */
    private void showVideoChannelSelection() {//显示通道选择
        Fragment f = getParentFragment();
        if (f instanceof MainContentVideoFragment){
            ((MainContentVideoFragment)f).showVideoChannelSelection();
        }
    }

    private void showPTZFragment() {
        ((MainActivity2)mActivity).handleMessage(
                Message.obtain(null, InternalMessageTypeUtil.SHOW_CLOSE_PTZ_CONTROLLER_SETTING, 1, 0));
    }
    /**
     * Returns false when the parent is not a MainContentVideoFragment, so in that case clicks are
     * never blocked.
     */
    private boolean checkDrawerIsOpen() {
    	//判断左侧设备列表抽屉是否打开
        Fragment f = getParentFragment();
        if (f instanceof MainContentVideoFragment){
            return ((MainContentVideoFragment)f).checkDrawerIsOpen();
        }
        return false;
    }

    /**
     * The stream-type chooser opens as a drawer in the parent fragment. This is reached from
     * handleMessage after the activity bounces SHOW_CHOOES_STREAM_TYPE back.
     */
    private void showSwitchStreamType() {
    	//弹出码率切换的抽屉
        Fragment f = getParentFragment();
        if (f instanceof MainContentVideoFragment){
            ((MainContentVideoFragment)f).openDrawer(MainContentVideoFragment.SHOW_VIDEO_STREAM_TYPE_FRAGMENT);
        }
    }

    /*****************************操作界面显示与隐藏*********************************/
    private void hideOperationView() {
        // Hides both bars immediately.
        hideOperationView(true);
    }
    /**隐藏操作界面,包括横竖屏幕的操作界面*/
    private void hideOperationView(boolean dismissImediate) {
    	// When dismissImediate is false, only the portrait bar is hidden. The delayed auto-hide
    	// uses that form, so the landscape bar stays up until the user taps again.
    	if(dismissImediate && mLandscapeOperationLayout.getVisibility() == View.VISIBLE){
    		mLandscapeOperationLayout.setVisibility(View.GONE);
    		
    	}
        if (mPortraitOperationLayout.getVisibility() == View.VISIBLE) {
            mPortraitOperationLayout.setVisibility(View.GONE);
        }
    }


    /**显示隐藏操作层*/
    private void showHideOperationView() {
        // Toggles the bar for the current orientation and always hides the other one. The portrait
        // bar gets a 5 s auto-hide when shown, while the landscape bar has none and stays until
        // the next tap.
        int orientation = ((MainActivity2)mActivity).getScreenOrientation();
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            setViewShowHide(mLandscapeOperationLayout, View.GONE);
            if (mPortraitOperationLayout.getVisibility() == View.VISIBLE) {
                mPortraitOperationLayout.setVisibility(View.GONE);
                // Cancels the pending auto-hide so an old timer cannot hide a bar that is shown
                // again later.
                hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
            }else{
                // The portrait button set depends on the split mode, so it is chosen before the
                // bar becomes visible.
                setShowPortraitLayoutChildViewNum(((MainActivity2)mActivity).getmNowShowVideoNumModel());
                mPortraitOperationLayout.setVisibility(View.VISIBLE);
                hand.sendEmptyMessageDelayed(LATENCY_HIDING_OPERATION_VIEW, 5000);
            }
        }else{
            setViewShowHide(mPortraitOperationLayout, View.GONE);
            if (mLandscapeOperationLayout.getVisibility() == View.VISIBLE) {
                mLandscapeOperationLayout.setVisibility(View.GONE);
                // Leaving animations move the top button up, the bottom bar down and the side bar
                // right. The matching entry animations below reverse them.
                ShowLoadWindowUtil.viewLoadAnimation(mLandscape2Portrait, R.anim.element_to_top);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_bottomlayout, R.anim.element_to_bottom);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_zxlayout, R.anim.element_to_right);

                hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
            }else{
                mLandscapeOperationLayout.setVisibility(View.VISIBLE);
                ShowLoadWindowUtil.viewLoadAnimation(mLandscape2Portrait, R.anim.element_from_top);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_bottomlayout, R.anim.element_from_bottom);
                ShowLoadWindowUtil.viewLoadAnimation(main_land_zxlayout, R.anim.element_from_right);
            }
        }
    }
    
    /**根据分屏模式设置竖屏操作层按钮的显示*/
    private void setShowPortraitLayoutChildViewNum(MainActivityPersenter.SpliScreen splitScreen) {
        // Single-video modes, meaning one-screen or a double-click enlarged view, show the stream
        // switch, PTZ, smart and light buttons; multi-video mode hides them. Colour adjust is
        // hidden in both cases.
        if (splitScreen == MainActivityPersenter.SpliScreen.ONE_SCREEN ||((MainActivity2)mActivity).getDoubleClickSingleView()) {
            setViewShowHide(mSwitchStreamType4Portrait, View.VISIBLE);
            setViewShowHide(mColorAdjust4Portrait, View.GONE);
            setViewShowHide(mCtrlPTZ4Portrait, View.VISIBLE);
            //显示智能模块按钮
            setViewShowHide(mOpenSmart4Portrait,View.VISIBLE);
            setViewShowHide(mLight4Portrait,View.VISIBLE);

        } else {
            setViewShowHide(mSwitchStreamType4Portrait, View.GONE);
            setViewShowHide(mColorAdjust4Portrait, View.GONE);
            setViewShowHide(mCtrlPTZ4Portrait, View.GONE);
            //隐藏智能模块按钮
            setViewShowHide(mOpenSmart4Portrait,View.GONE);
            setViewShowHide(mLight4Portrait,View.GONE);
        }
    }

    /**
     * Only GONE and VISIBLE are applied. Other values such as INVISIBLE, and null views, are
     * ignored, and a visibility equal to the current one is not set again.
     */
    private void setViewShowHide(View v, int visibility) {
        if(v!=null&&(visibility == View.GONE||visibility==View.VISIBLE)){
            if(v.getVisibility()!=visibility) v.setVisibility(visibility);
        }
    }


    @Override
    public void onDestroyView() {
        // Drops pending tap runnables and the auto-hide so neither runs against a destroyed view.
        // The timing poll is already stopped in onPause.
        touchHandler.removeCallbacksAndMessages(null);
        hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
        super.onDestroyView();
    }

    /**
     * Message code for the delayed auto-hide of the portrait bar.
     */
    public static final int LATENCY_HIDING_OPERATION_VIEW = 1;
    public boolean getSingleCurVideoIsScale() {
        return mSingleCurVideoIsScale;
    }

    public void setSingleCurVideoIsScale(boolean b) {
        mSingleCurVideoIsScale = b;
    }

    /**
     * True while the current video is enlarged (scale above 0). It turns ACTION_DOWN into drag
     * mode.
     */
    boolean mSingleCurVideoIsScale = false;

    /**
     * Position of the first tap of a possible double tap. Zero means no tap is pending.
     */
    float mDownX = 0;
    float mDownY = 0;
    /**
     * Position of a second down that arrived within 400 ms of the previous one. Zero means the
     * gesture is a single tap.
     */
    float mDoubleDownX = 0;
    float mDoubleDownY = 0;
    /**
     * Time of the last ACTION_DOWN, used for the 400 ms double-tap window.
     */
    Long mDownTime = 0L;

    float mStartX = 0, mStartY = 0;
    private int nowEventModel = MODE_NULL;
    /**
     * Current rectangle of the selected video view, in root coordinates. All four at -1 means it
     * has not been captured from the view yet.
     */
    private int newLeft = -1, newTop = -1, newRight = -1 ,newBottom = -1;
    /**
     * Zoom step count, kept between 0 and 30. Each step adds or removes 10% of the root's width
     * and height.
     */
    int scale = 0;
    /**
     * Last finger position during a drag. -1 means the next move sets a new reference point
     * instead of moving.
     */
    private int dragMovexX = -1;
    private int dragMmoveY = -1;
    private int singlePoint = POINTER_COUNT_ONE;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true when the event was consumed: a drag, a pinch, a swipe, or a tap that was
        // scheduled for delayed handling.
        boolean ret = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //按下事件
            case MotionEvent.ACTION_DOWN:
                if(getSingleCurVideoIsScale()){//如果是已经是放大了的，那么就是拖动模式
                    nowEventModel = MODE_DRAG;
                }else{
                    nowEventModel = MODE_NULL;
                }
                mStartX = event.getX();
                mStartY = event.getY();
                //判断当前的流是否已经位移过，如果是的，那么拖动的时候就根据这四个坐标对其执行位移操作
                VideoViewLayout mCur = ((MainActivity2)mActivity).getCurVideoViewLayout();
                // The rectangle is read from the view only when all four values are -1, so zoom
                // state carries over between gestures until a reset.
                if(mCur != null && (newLeft == -1 && newTop == -1 && newRight == -1 && newBottom == -1)){
                    newLeft = mCur.getLeft();
                    newTop = mCur.getTop();
                    newRight = mCur.getRight();
                    newBottom = mCur.getBottom();
                }
                // A down within 400 ms of the previous down is stored as the double-tap position;
                // otherwise it starts a new first tap. For example, downs at 1000 ms and 1300 ms
                // make a double tap, while downs at 1000 ms and 1500 ms are two single taps.
                if(mDownTime != 0 && System.currentTimeMillis()-mDownTime <= 400){
                    mDoubleDownX = event.getX();
                    mDoubleDownY = event.getY();
                }else{
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mDoubleDownX = 0.0f;
                    mDoubleDownY = 0.0f;
                }
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if(singlePoint == POINTER_COUNT_ONE){
                	//如果两指缩放动作发生，那么在回去抬起动作的时候，会把切换视频通道的拖动事件解析为单指
                	//所以根据双指动作标识 给的点数为1的时候经行如下操作
                	dragMovexX = -1;
                	dragMmoveY = -1;
                }
                // End of a drag or pinch: cancels any pending tap and consumes the event, so a
                // zoom gesture is never also counted as a tap or a swipe.
                if(nowEventModel == MODE_ZOOM || nowEventModel == MODE_DRAG){
                    mDoubleDownY = 0.0f;
                    mDoubleDownX = 0.0f;
                    touchHandler.removeCallbacksAndMessages(null);
                    nowEventModel = MODE_NULL;
                    ret = true;
                    break;
                }
                nowEventModel = MODE_NULL;
                float mEndX = event.getX();
                // 判定用户手指的水平滑动幅度大于200才视为有效滑动
                if (mStartX - mEndX > 200) {
                    // Left swipe, where the finger ends more than 200 px left of its start: sends
                    // AFTER_GROUP_VIDEO_CHANNEL and drops any pending tap and double-tap position.
                    mDoubleDownY = 0.0f;
                    mDoubleDownX = 0.0f;
                    touchHandler.removeCallbacksAndMessages(null);
                	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.AFTER_GROUP_VIDEO_CHANNEL));
                    ret = true;
                    break;
                }
                // Right swipe of more than 200 px: sends BEFORE_GROUP_VIDEO_CHANNEL with the same
                // clean-up.
                if (mStartX - mEndX < -200) {
                    mDoubleDownY = 0.0f;
                    mDoubleDownX = 0.0f;
                    touchHandler.removeCallbacksAndMessages(null);
                	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.BEFORE_GROUP_VIDEO_CHANNEL));
                    ret = true;
                    break;
                }
                // Each tap is resolved 400 ms after the finger lifts. If a second down arrived in
                // the meantime, its coordinates are set and the runnable runs doubleClick;
                // otherwise it runs oneClick. A first tap at exactly x or y 0 is not handled.
                if(mDownX != 0 && mDownY != 0){
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing touchHandler first means that when both taps of a double
                            // tap have posted a runnable, only the earlier one runs. If the second
                            // lift comes after the runnable has run, mDownX is already 0 and
                            // nothing new is posted.
                            touchHandler.removeCallbacksAndMessages(null);
                            newLeft = -1;
                            newTop = -1;
                            newRight = -1;
                            newBottom = -1;
                            // Any completed tap also resets the rectangle to -1, so the next touch
                            // re-reads the view's real bounds.
                            if(mDoubleDownX != 0 && mDoubleDownY != 0){
                                doubleClick(rootView);
                                mDownX = 0;
                                mDownY = 0;
                                mDoubleDownX = 0;
                                mDoubleDownY = 0;
                            }else{
                                oneClick(rootView);
                                mDownX = 0;
                                mDownY = 0;
                                mDoubleDownX = 0;
                                mDoubleDownY = 0;
                            }
                        }
                    }, 400);
                    ret = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only with exactly two pointers and a single visible video: either
                // a double-click enlarged view, or one-screen mode with mSplitScreenNum equal to
                // 1. lastBetween is captured only when the current view reports local visibility.
                if((((MainActivity2)mActivity).getDoubleClickSingleView()||(((MainActivity2)mActivity).getmNowShowVideoNumModel() == MainActivityPersenter.SpliScreen.ONE_SCREEN&&CloudEyeAPP.mSplitScreenNum==1))&&event.getPointerCount()==2){//只有现在的拆分模式是单屏模式的情况才可以移动
	                nowEventModel = MODE_ZOOM;
	                if(((MainActivity2)mActivity).getCurVideoViewLayout() != null && ((MainActivity2)mActivity).getCurVideoViewLayout().getLocalVisible()){
	                    lastBetween = distanceBetweenFingers(event);
	                }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored in multi-video mode unless a view has been enlarged by double
                // click.
                if(!((MainActivity2)mActivity).getDoubleClickSingleView()&&((MainActivity2)mActivity).getmNowShowVideoNumModel() != MainActivityPersenter.SpliScreen.ONE_SCREEN){//只有单屏模式才可以移动
                    break;
                }
                    
                if (event.getPointerCount() ==  POINTER_COUNT_ONE && nowEventModel == MODE_DRAG) {
                    if (getSingleCurVideoIsScale()) {
                    	// The first move of a drag seeds the reference point, so the first call to
                    	// onTouchMove2 sees a zero delta and returns without moving.
                    	if(dragMmoveY == -1 && dragMovexX == -1){
                        	dragMmoveY = (int) event.getY();
                        	dragMovexX = (int) event.getX();
                        }
                        onTouchMove2(event);
                    }
                } else if (event.getPointerCount() == POINTER_COUNT_TOW && nowEventModel == MODE_ZOOM) {
                    if(((MainActivity2)mActivity).getCurVideoViewLayout() != null && ((MainActivity2)mActivity).getCurVideoViewLayout().getLocalVisible()){
                        double mBetween = distanceBetweenFingers(event);
                        // A step needs the spread to differ from the starting spread by more than
                        // 300 px. The requested step is capped at 30 when widening and floored at
                        // 0 when narrowing; for example, scale 29 widening asks for 30.
                        if (Math.abs(mBetween - lastBetween) > 300) {
                            if (mBetween > lastBetween) {
                                scaleVideoView(true, scale + 1 >= 30 ? 30 : scale + 1);
                            } else {
                                scaleVideoView(false, scale - 1 <= 0? 0 : scale - 1);
                            }
                        }
                        ret = true;
                    }
                }
                break;
        }
        return ret;
    }
    /**
     * 第二种的移动方式
     * 此处拖动的时候使用的坐标是scale图像的0 0点和软件界面的0 0点的距离（值负数）
     * 上下左右都可以移动，但是移动的时候会加上边限制
     */
    private void onTouchMove2(MotionEvent event) {
        // Moves the rectangle along only the dominant axis for each event, then clamps it so the
        // enlarged view still covers the root: the left edge is at most 0 and the right edge at
        // least the root width. For example, with a root 1000 wide, scaleMaxWidth 1400, left at
        // -300 and a move of +400, left becomes 100 and is clamped to 0, with right at 1400.
        // Relies on the rectangle and scaleMaxWidth/scaleMaxHeight set by earlier scale steps.
        final VideoViewLayout mCur = ((MainActivity2)mActivity).getCurVideoViewLayout();

        int point = (int) event.getY();
        int wpoint = (int) event.getX();
        int movex = wpoint - dragMovexX;
        int movey = point - dragMmoveY;

        //x y 轴只能沿着一条线移动，不能说两个方向都要移动
        if(Math.abs(movex) >= Math.abs(movey)){
        	//说明左右移动可能性更大
        	if(movex == 0)return;//没移动
        	newLeft+=movex;
        	newRight+=movex;
        	//左右的边的最大边界限制
            if(newLeft > 0){
            	newLeft = 0;
            	newRight = scaleMaxWidth;
            }
            if(newRight<rootView.getWidth()){
            	newRight = rootView.getWidth();
            	newLeft = newRight - scaleMaxWidth;
            }
           
        }else{
        	//上下移动可能性更大
        	if(movey == 0)return;//没移动
        	newBottom += movey;
        	newTop += movey;
            //上下的边的最大边界限制
            if(newTop > 0){
            	newTop = 0;
            	newBottom = scaleMaxHeight;
            }
            if(newBottom < rootView.getHeight()){
            	newBottom = rootView.getHeight();
            	newTop = newBottom - scaleMaxHeight;
            }
        }
        mCur.changeLayout(newLeft, newTop, newRight,newBottom);
        // Moving the reference point after each move means each call applies only the delta since
        // the previous event.
        dragMovexX = wpoint;
        dragMmoveY = point;
    }

	
	/**
	 * Grows or shrinks the rectangle by 10% of the root size per call, keeping it centred, as long
	 * as it stays between 1x and 3x the root in both dimensions. It then slides the rectangle back
	 * over the root and applies it to the current view. The direction comes from comparing the
	 * requested step with this.scale; zoomIn is not read.
	 */
	private void scaleVideoView(boolean zoomIn, int scale) {
        //参数：放大还是缩小 以及倍数
		//设置缩放标志
		boolean flag = false;
		int layoutWidth = (int) (rootView.getWidth()*0.1);
		int layoutHeight = (int) (rootView.getHeight()*0.1);
		
		// Growth example: on a 1000x600 root with a 0,0,1000,600 rectangle, the steps are 100 and
		// 60. Since 1100 is at most 3000 and 660 at most 1800, growth is allowed, and the
		// rectangle becomes -50,-30,1050,630.
		if(this.scale<scale){
			//放大
			if((newRight-newLeft+layoutWidth)<=rootView.getWidth()*3&&(newBottom-newTop+layoutHeight)<=rootView.getHeight()*3){
				flag = true;
			}
		}else{
			//缩小
			if(rootView.getWidth()<=(newRight-newLeft-layoutWidth)&&rootView.getHeight()<=(newBottom-newTop-layoutHeight)){
				// Shrinking is allowed only if the result still reaches the root size in both
				// dimensions. On a 1000x600 root, 1100x660 may shrink to 1000x600, but 1000x600
				// itself is refused.
				flag = true;
			}
		}
		final VideoViewLayout mCur = ((MainActivity2)mActivity).getCurVideoViewLayout();
        if(flag){
            // Half a step is applied on each side, so the centre stays fixed before the clamping
            // below.
            if(this.scale<scale){
            	//放大
                newLeft = newLeft-layoutWidth/2;
                newTop = newTop-layoutHeight/2;
                newRight = newRight+layoutWidth/2;
                newBottom = newBottom+layoutHeight/2;
                
            }else{
            	//缩小
            	newLeft = newLeft+layoutWidth/2;
            	newTop = newTop+layoutHeight/2;
            	newRight = newRight-layoutWidth/2;
            	newBottom = newBottom-layoutHeight/2;
            }
            this.scale = scale;
            if(scale>0){//不为0，需要经行move或缩放
                setSingleCurVideoIsScale(true);
            }else{
                setSingleCurVideoIsScale(false);
            }
            // After a centred shrink, an edge can land inside the root. These shifts slide the
            // rectangle back without changing its size. For example, a shrink from -10..1090 gives
            // 40..1040, which is moved to 0..1000.
            if(newLeft > 0){
                int width = newRight-newLeft;
            	newLeft = 0;
            	newRight = width;
            }
            if(newRight<rootView.getWidth()){
                int width = newRight-newLeft;
            	newRight = rootView.getWidth();
            	newLeft = newRight-width;
            }
            if(newTop > 0){
                int height = newBottom -newTop;
            	newTop = 0;
            	newBottom = height;
            }
            if(newBottom < rootView.getHeight()){
                int height = newBottom -newTop;
            	newBottom = rootView.getHeight();
            	newTop = newBottom-height;
            }
            scaleMaxWidth = newRight -newLeft;
            scaleMaxHeight = newBottom - newTop;
            mCur.changeLayout(newLeft, newTop, newRight,newBottom);
            LogUtils.e("scaleVideoView****newLeft="+newLeft+"**newRight="+newRight+"**newTop="+newTop+"**newBottom="+newBottom);
        }else{
            // A refused shrink resets the rectangle to exactly the root size and scale to 0, so
            // pinching in past the limit always ends at the unzoomed view. A refused growth is
            // simply ignored.
            if(this.scale > scale){
                //无法继续缩小，此时将布局全部恢复为初始值
                setSingleCurVideoIsScale(false);
            	newLeft = 0;
                newTop = 0;
                newRight =  rootView.getWidth();
                newBottom = rootView.getHeight();
                scaleMaxWidth = -1;
                scaleMaxHeight = -1;
                mCur.changeLayout(newLeft, newTop, newRight, newBottom);
                this.scale = 0;
            }
        }
    }
    //是否允许放大或者缩小
    private boolean checkIsAllowScale(boolean direction) {
    	//direction 是放大还是缩小
        int[] wh = ((MainActivity2)mActivity).getVideoViewLayoutWh();
        boolean b = false;
        if(wh!=null){
            int layout_width = rootView.getWidth();
            int layout_height = rootView.getHeight();
            boolean flag_width;
            boolean flag_height;
            if(direction){ //本次要经行放大操作，只需要判断当前的布局是否可以在放大层
                flag_width = layout_width <= wh[0]  && wh[0] < (layout_width *3);
                flag_height = layout_height <= wh[0]  && wh[1] < (layout_height *3);
            }else{ //本次要经行缩小操作，判断当前布局是否可以在缩小范围内
                flag_width = layout_width < wh[0]  && wh[0] <=(layout_width *3);
                flag_height = layout_height < wh[0]  && wh[1] <=(layout_height *3);
            }
            if(flag_width&&flag_height) b=true;
        }
        return b;
    }

    private float getDistance(float disX,float disY){
        return (float) Math.sqrt(disX * disX +disY *disY);
    }
    /**
     * Straight-line distance between pointers 0 and 1. Callers must make sure two pointers are
     * present, since getX(1) needs pointer index 1.
     */
    private double distanceBetweenFingers(MotionEvent event){
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0)-event.getY(1));
        return Math.sqrt(disX *disX+disY *disY);
    }

    private float[] centerPointBetweenFingers(MotionEvent event) {
        float xPoint0= event.getX(0);
        float yPoint0= event.getY(0);
        float xPoint1= event.getX(1);
        float yPoint1= event.getY(1);
        float centerPointX = (xPoint0+xPoint1)/2;
        float centerPointY = (yPoint0+yPoint1)/2;
        return new float[]{centerPointX,centerPointY};
    }

    /**初始化操作栏*/
    public void resetView(boolean b) {
    	// Unlike CLEAR_SCALE_DATA, this sets the rectangle to the full root size instead of the -1
    	// sentinel, so the next ACTION_DOWN keeps these values rather than reading the view. It
    	// also cancels the auto-hide and hides both bars.
    	hand.removeMessages(LATENCY_HIDING_OPERATION_VIEW);
        hideOperationView();
        setSingleCurVideoIsScale(false);
        newLeft = 0;
        newTop = 0;
        newRight = rootView.getWidth();
        newBottom = rootView.getHeight();
        scaleMaxWidth = -1;
        scaleMaxHeight = -1;
        scale = 0;
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }
    /**
     * Holds the delayed tap runnables. It is cleared when a drag, pinch or swipe ends, and when
     * the view is destroyed.
     */
    Handler touchHandler = new Handler();
	@Override
	public void oneClick(View v) {
        // While the device drawer or either bar is showing, a tap only goes to onClick, which
        // toggles the bars. Otherwise the tap both toggles the bars and selects the tapped cell.
        if(checkDrawerIsOpen() || mPortraitOperationLayout.getVisibility() == View.VISIBLE || mLandscapeOperationLayout.getVisibility() == View.VISIBLE){
            onClick(v);
            return;
		}else{
            onClick(v);//显示隐藏界面功能
            // The cell is selected only if it lies within 0 to 15 and differs from the currently
            // selected one.
            int index = getCorrespondingVideoViewLayout(mDownX,mDownY);
            int preVideo = ((MainActivity2)mActivity).getNowSelectVideoIndex()[1];
            if(index >= 0&&index < 16 && preVideo!=index){
            	((MainActivity2)mActivity).handleMessage(Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_SELECT_CHANGE_FROM_CLICK, index, 0));
            }
		}
	}
	
	/**
	 * Maps a point to a cell index. In single-video modes it returns the selected index; otherwise
	 * it returns -1 when the cell size is unknown, or computes a row-major index from the cell
	 * width and height.
	 */
	private int getCorrespondingVideoViewLayout(float x,float y) {
		int vPosition = -1;
        if(((MainActivity2)mActivity).getDoubleClickSingleView() || (((MainActivity2)mActivity).getmNowShowVideoNumModel() == MainActivityPersenter.SpliScreen.ONE_SCREEN)){
            vPosition = ((MainActivity2)mActivity).getNowSelectVideoIndex()[1];
        }else{
            int[] wh = ((MainActivity2)mActivity).getVideoViewLayoutWh();
            if(wh != null){
                int ranks = MainActivity2Utils.enumSpliScreenToRanksInt(((MainActivity2)mActivity).getmNowShowVideoNumModel());
                // Worked example: in a grid with ranks 2 and cells 500x300, a tap at (700,400)
                // gives mx = ceil(1.4) = 2 and my = ceil(1.33) = 2, so the index is (2-1)*2+(2-1)
                // = 3.
                int mx = (int) Math.ceil(x/wh[0]);
                int my = (int) Math.ceil(y/wh[1]);
                vPosition = (my-1)*(ranks)+(mx-1);
            }
        }
        return vPosition;
    }
	@Override
	public void doubleClick(View v) {
        //只有两次点击的区域都是最后一次选中的区域才响应双击
        int index = getCorrespondingVideoViewLayout(mDownX,mDownY);
        // Both taps must map to the same cell, and that cell must already be selected. A double
        // tap on an unselected cell does nothing, because the double-tap path never runs
        // oneClick's selection.
        int index2 = getCorrespondingVideoViewLayout(mDoubleDownX,mDoubleDownY);
        int preVideo = ((MainActivity2)mActivity).getNowSelectVideoIndex()[1];
        if(index == index2 && preVideo==index && index >= 0&&index < 16){
        	((MainActivity2)mActivity).handleMessage(
                        Message.obtain(null, InternalMessageTypeUtil.NOW_SHOW_VIDEO_ZOOM_IN_SINGLE, index, 0));
        }
	}
	public boolean getShowTimeFirstStream(){
	    return mFirstStream;
    }

	public boolean resetButton() {
		// Puts the sound and talk icons into their off state without checking the current view,
		// and always returns true.
		mSound4Landscape.setImageResource(R.mipmap.adjust_sound);
		mTalk4Landscape.setImageResource(R.mipmap.talkwhite);
		return true;
	}
}
