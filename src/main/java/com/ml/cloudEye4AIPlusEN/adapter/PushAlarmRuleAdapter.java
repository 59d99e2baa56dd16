/*
 * Lists devices for push-alarm setup, one row per DeviceRecord showing its name, whether alarm
 * push is on, and an online or offline icon. getView takes the device at the row's position and
 * passes its uid to getPushAlarmRule. That method reads the stored rule record from the app's
 * alarm rule database, parses its JSON with Gson and scans every alarm category for an enabled
 * entry. The 0 or 1 it returns picks the subscription text. The device list is the caller's own
 * object, held by reference and not copied, so the caller's edits show the next time rows are
 * bound.
 */
package com.ml.cloudEye4AIPlusEN.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;

import java.util.ArrayList;
import java.util.List;

public class PushAlarmRuleAdapter extends BaseAdapter
{
	Context mContext = null;
	LayoutInflater mLayoutInflater = null;
	/**
	 * Devices in display order. A null list makes getCount report zero rows, so getView is never
	 * called and cannot dereference it.
	 */
	ArrayList<DeviceRecord> mDeviceRecordList = null;

	/**
	 * The inflater is taken once here so that each getView call does not have to look it up again.
	 */
	public PushAlarmRuleAdapter(Context context, ArrayList<DeviceRecord> deviceRecordList)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mDeviceRecordList = deviceRecordList;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById. iv shows the connection
	 * icon, tv the device name and tv1 the subscription state.
	 */
	private class ViewHolder
	{
		ImageView iv;
		TextView tv;

		TextView tv1;
	}

	@Override
	public int getCount()
	{
		return mDeviceRecordList == null ? 0 : mDeviceRecordList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the DeviceRecord itself, not a copy. The position must be in range, or ArrayList
		// throws.
		return mDeviceRecordList == null ? null : mDeviceRecordList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so an id follows the slot and not the device when the list is
		// reordered.
		return mDeviceRecordList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		View view = null;
		// A new row is inflated and its views looked up only when the list view has none to
		// recycle. Otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.item_push_config, parent, false);// 读取一个layout
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) view.findViewById(R.id.item_push_tv);
			viewHolder.tv1 = (TextView) view.findViewById(R.id.item_push_tv1);
			viewHolder.iv = (ImageView) view.findViewById(R.id.item_push_iv);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.tv.setText(mDeviceRecordList.get(position).getDevName());
        // getPushAlarmRule only ever returns 0 or 1, so one of the two cases always sets tv1, and
        // a recycled row never keeps the previous device's text. Each bind repeats the database
        // lookup and the JSON parse for that row.
        switch (getPushAlarmRule(mDeviceRecordList.get(position).getUid()))
        {
            case 0:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.disable_subscribe));
                break;
            }
            case 1:
            {
                viewHolder.tv1.setText(CloudEyeAPP.getInstance().getString(R.string.enable_subscribe));
                break;
            }
            default:
                break;
        }
        // Only state 2 counts as online. Every other value, including 0 and unknown codes, shows
        // the offline icon. Both branches set the background, so a recycled row always gets the
        // right icon.
        switch (mDeviceRecordList.get(position).getDevState())
        {
            case 2:
            {
                viewHolder.iv.setBackgroundResource(R.mipmap.device_wifi_online);
                break;
            }
            default :
            {
                viewHolder.iv.setBackgroundResource(R.mipmap.device_wifi_offline);
                break;
            }
        }
		return view;
	}

	/**
	 * Returns 1 if any alarm type for the device has push enabled, and 0 otherwise. An empty uid,
	 * a missing record, empty content, JSON that Gson cannot parse, a missing body, or a body with
	 * nothing enabled all give 0.
	 */
	public int getPushAlarmRule(String string4DevUid) {
	    if (!TextUtils.isEmpty(string4DevUid)) {
            Gson gson = new Gson();
            // Looks the rule up by device uid. The record's content field holds the rule as JSON
            // text.
            PullAlarmRuleRecord pullAlarmRecord = CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(string4DevUid);
            if(pullAlarmRecord==null){
                return 0;
            }
            String string4Content = pullAlarmRecord.getContent();
            // A record can exist with empty content, and that counts as disabled.
            if(TextUtils.isEmpty(string4Content)){
                return 0;
            }
            // Every lookup that finds content is logged at error level, together with the full
            // JSON.
            LogUtils.e("====string4Content=="+string4Content);
            PushAlarmRuleParam pushAlarmRuleParam = null;
            // Any parse failure is caught and logged and leaves the param null, so the check below
            // returns 0 instead of crashing the row.
            try {
                pushAlarmRuleParam = gson.fromJson(string4Content,PushAlarmRuleParam.class);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e("====Exception=="+e);
                //字符串转实体类异常
            }
            if(pushAlarmRuleParam==null){
                return 0;
            }
            // A parsed object with no body field yields null here.
            PushAlarmRuleParam.BodyBean bodyBean = pushAlarmRuleParam.getBody();
            if(bodyBean==null){
                return 0;
            }

            // Each category is a list of entries, and the element at index 1 is the enabled flag.
            // The first flag equal to 1 returns 1 at once. For example, videoMotion [[1,0],[2,1]]
            // returns 1 at its second entry, and later categories are never read. A null or empty
            // category is skipped. Each entry must have at least two elements, or get(1) throws.
            List<List<Integer>> mVideoMotionList = bodyBean.getVideoMotion();
            if (mVideoMotionList!=null&&mVideoMotionList.size() > 0) {
                for (int i = 0; i < mVideoMotionList.size(); i++) {
                    if (mVideoMotionList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            // Same check for the video-lost category. The order of the categories does not change
            // the result, because any match gives 1.
            List<List<Integer>> mVideoLostList = bodyBean.getVideoLost();
            if (mVideoLostList!=null&&mVideoLostList.size() > 0) {
                for (int i = 0; i < mVideoLostList.size(); i++) {
                    if (mVideoLostList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mVideoMaskList = bodyBean.getVideoMask();
            if (mVideoMaskList!=null&&mVideoMaskList.size() > 0) {
                for (int i = 0; i < mVideoMaskList.size(); i++) {
                    if (mVideoMaskList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mAlarmInList = bodyBean.getAlarmIn();
            if (mAlarmInList!=null&&mAlarmInList.size() > 0) {
                for (int i = 0; i < mAlarmInList.size(); i++) {
                    if (mAlarmInList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            // The disk-full and disk-error categories use the same flag test.
            List<List<Integer>> mDiskFullList = bodyBean.getDiskFull();
            if (mDiskFullList!=null&&mDiskFullList.size() > 0) {
                for (int i = 0; i < mDiskFullList.size(); i++) {
                    if (mDiskFullList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mDiskErrorList = bodyBean.getDiskError();
            if (mDiskErrorList!=null&&mDiskErrorList.size() > 0) {
                for (int i = 0; i < mDiskErrorList.size(); i++) {
                    if (mDiskErrorList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            // Body induction, media disconnect, and the wire and region detections all follow the
            // same rule.
            List<List<Integer>> mBodyInDuctionList = bodyBean.getBodyInDuction();
            if (mBodyInDuctionList!=null&&mBodyInDuctionList.size() > 0) {
                for (int i = 0; i < mBodyInDuctionList.size(); i++) {
                    if (mBodyInDuctionList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mMediaDisconnectList = bodyBean.getMediaDisconnect();
            if (mMediaDisconnectList!=null&&mMediaDisconnectList.size() > 0) {
                for (int i = 0; i < mMediaDisconnectList.size(); i++) {
                    if (mMediaDisconnectList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mCountWireList = bodyBean.getCountWire();
            if (mCountWireList!=null&&mCountWireList.size() > 0) {
                for (int i = 0; i < mCountWireList.size(); i++) {
                    if (mCountWireList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mDetectWireList = bodyBean.getDetectWire();
            if (mDetectWireList!=null&&mDetectWireList.size() > 0) {
                for (int i = 0; i < mDetectWireList.size(); i++) {
                    if (mDetectWireList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mDetectRegionList = bodyBean.getDetectRegion();
            if (mDetectRegionList!=null&&mDetectRegionList.size() > 0) {
                for (int i = 0; i < mDetectRegionList.size(); i++) {
                    if (mDetectRegionList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mObjectRegionList = bodyBean.getObjectRegion();
            if (mObjectRegionList!=null&&mObjectRegionList.size() > 0) {
                for (int i = 0; i < mObjectRegionList.size(); i++) {
                    if (mObjectRegionList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            // The sound, plate, face and fire detection alarms use the same test on index 1.
            List<List<Integer>> mSoundAlarmList = bodyBean.getSoundAlarm();
            if (mSoundAlarmList!=null&&mSoundAlarmList.size() > 0) {
                for (int i = 0; i < mSoundAlarmList.size(); i++) {
                    if (mSoundAlarmList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mPlatedetectAlarmList = bodyBean.getPlatedetectAlarm();
            if (mPlatedetectAlarmList!=null&&mPlatedetectAlarmList.size() > 0) {
                for (int i = 0; i < mPlatedetectAlarmList.size(); i++) {
                    if (mPlatedetectAlarmList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mFacedetectAlarmList = bodyBean.getFacedetectAlarm();
            if (mFacedetectAlarmList!=null&&mFacedetectAlarmList.size() > 0) {
                for (int i = 0; i < mFacedetectAlarmList.size(); i++) {
                    if (mFacedetectAlarmList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mFireDetectAlarmList = bodyBean.getFireDetectAlarm();
            if (mFireDetectAlarmList!=null&&mFireDetectAlarmList.size() > 0) {
                for (int i = 0; i < mFireDetectAlarmList.size(); i++) {
                    if (mFireDetectAlarmList.get(i).get(1) == 1) {
                        return 1;
                    }
                }
            }
            // The four video-diagnose categories and VI loss follow the same pattern: a flag of 1
            // in any entry returns 1.
            List<List<Integer>> mVideoDiagonseColorList = bodyBean.getVideoDiagonseColor();
            if (mVideoDiagonseColorList!=null&&mVideoDiagonseColorList.size() > 0) {
                for (int i = 0; i < mVideoDiagonseColorList.size(); i++) {
                    if (mVideoDiagonseColorList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseBrightList = bodyBean.getVideoDiagonseBright();
            if (mVideoDiagonseBrightList!=null&&mVideoDiagonseBrightList.size() > 0) {
                for (int i = 0; i < mVideoDiagonseBrightList.size(); i++) {
                    if (mVideoDiagonseBrightList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseBlurList = bodyBean.getVideoDiagonseBlur();
            if (mVideoDiagonseBlurList!=null&&mVideoDiagonseBlurList.size() > 0) {
                for (int i = 0; i < mVideoDiagonseBlurList.size(); i++) {
                    if (mVideoDiagonseBlurList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseDarkList = bodyBean.getVideoDiagonseDark();
            if (mVideoDiagonseDarkList!=null&&mVideoDiagonseDarkList.size() > 0) {
                for (int i = 0; i < mVideoDiagonseDarkList.size(); i++) {
                    if (mVideoDiagonseDarkList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mVideoDiagonseVILostList = bodyBean.getVideoDiagonseVILost();
            if (mVideoDiagonseVILostList!=null&&mVideoDiagonseVILostList.size() > 0) {
                for (int i = 0; i < mVideoDiagonseVILostList.size(); i++) {
                    if (mVideoDiagonseVILostList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mMotionDetectList = bodyBean.getMotionDetect();
            if (mMotionDetectList!=null&&mMotionDetectList.size() > 0) {
                for (int i = 0; i < mMotionDetectList.size(); i++) {
                    if (mMotionDetectList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            // The high and low temperature alarms use the same flag test.
            List<List<Integer>> mTempHighList = bodyBean.getTempHigh();
            if (mTempHighList!=null&&mTempHighList.size() > 0) {
                for (int i = 0; i < mTempHighList.size(); i++) {
                    if (mTempHighList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mTempLowList = bodyBean.getTempLow();
            if (mTempLowList!=null&&mTempLowList.size() > 0) {
                for (int i = 0; i < mTempLowList.size(); i++) {
                    if (mTempLowList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            List<List<Integer>> mRetrogradeList = bodyBean.getRetrograde();
            if (mRetrogradeList!=null&&mRetrogradeList.size() > 0) {
                for (int i = 0; i < mRetrogradeList.size(); i++) {
                    if (mRetrogradeList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            // The list from getAbsent is checked the same way as the others.
            List<List<Integer>> mDetectabsentList = bodyBean.getAbsent();
            if (mDetectabsentList!=null&&mDetectabsentList.size() > 0) {
                for (int i = 0; i < mDetectabsentList.size(); i++) {
                    if (mDetectabsentList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            // Mask is the last list-type category checked before the scalar fields below.
            List<List<Integer>> mMaskList = bodyBean.getMask();
            if (mMaskList!=null&&mMaskList.size() > 0) {
                for (int i = 0; i < mMaskList.size(); i++) {
                    if (mMaskList.get(i).get(1)==1) {
                        return 1;
                    }
                }
            }
            // These three are single values, not lists. Only a value of exactly 1 enables push.
            // Any other value moves on to the next field.
            if (bodyBean.getIllegeaccess()==1) {
                return 1;
            }
            if (bodyBean.getNetDisconnect()==1) {
                return 1;
            }
            if (bodyBean.getIPconflict()==1) {
                return 1;
            }
        }
        // This return is also reached for an empty uid, which skips the database entirely.
        return 0;
    }


}
