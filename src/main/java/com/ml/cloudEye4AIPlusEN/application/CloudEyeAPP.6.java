package com.ml.cloudEye4AIPlusEN.application;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmParam;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import java.io.IOException;
import java.util.List;
import okhttp3.Response;

public class CloudEyeAPP extends Application {
	/**
	 * SDCard根目录
	 */
	public static String mRoot = Environment.getExternalStorageDirectory() + "";

	/**
	 * 将报警条目转化为报警记录并将报警记录放入到队列中去
	 *
	 * @param mGson            Gson解析器
	 * @param mPullAlarmParam2 拉取到的报警条目
	 * @param uid              设备ID
	 */
	public void pushAlarmRecord(Gson mGson, PullAlarmParam mPullAlarmParam2, String uid) {
		// Both the saved alarm rule and the device record are required. If either is missing for
		// this uid, nothing is queued and no error is raised.
		PullAlarmRuleRecord mPullAlarmRuleRecord = getAlarmRuleDB().getAlarmRuleRecord(uid);
		DeviceRecord mDeviceRecord = getDeviceDB().getDeviceRecordByUid(uid);
		if (mPullAlarmRuleRecord == null || mDeviceRecord == null) {
			return;
		}
		String mString = mPullAlarmRuleRecord.getContent();
		// The stored rule content is JSON; it is parsed on every call to decide which alarm types
		// and channels are enabled.
		PushAlarmRuleParam mPushAlarmRuleParam = mGson.fromJson(mString, PushAlarmRuleParam.class);
		PushAlarmRuleParam.BodyBean mBodyBean = mPushAlarmRuleParam.getBody();
		List<PullAlarmParam.AlarmDataBean> mPullAlarmParamList = mPullAlarmParam2.getAlarm_data();

		// A null or empty alarm list ends the call without queuing anything.
		if (mPullAlarmParamList == null || mPullAlarmParamList.size() <= 0) {
			return;
		}
		for (int i = 0; i < mPullAlarmParamList.size(); i++) {
			List<List<Integer>> mListAlarm = null;
			// Type codes map one-to-one to rule lists in the rule body. Codes not listed, such as
			// 12 to 19, fall to default and are dropped.
			switch (mPullAlarmParamList.get(i).getType()) {
				case 1:
					mListAlarm = mBodyBean.getVideoMotion();
					// A missing rule list for this type means the type is not configured, so the
					// alarm is skipped.
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						// Each rule entry is a pair. Index 0 is the channel or parameter number
						// and is compared with the alarm's param; index 1 is the switch, and only
						// the value 1 produces a record.
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						// The loop stops after the first matching enabled entry, so one pulled
						// alarm yields at most one record here, even if the rule list repeats the
						// channel.
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							// Plain content layout is type,param,state,time,uid,devName, six
							// fields. For example, type 1 on channel 2 with state 1 gives
							// "1,2,1,<time>,<uid>,<devName>". Cases with a snapshot append more
							// fields after these six.
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							// Every new record starts as unread (0).
							mAlarmRecord.setReadFlag(0);
							// Title layout is type name + alarm word + two spaces + time.
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_videomotion_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							// In messages, the channel number follows "IPCamera" with no space
							// between them. For example, channel 2 reads "... IPCamera2 ...".
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_videomotion_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 2:
					mListAlarm = mBodyBean.getAlarmIn();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_alarmin_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							// Alarm input messages use the alarm-input type name as the prefix
							// before the param number.
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.alarm_alarmin_type) + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name)+ " " + getInstance().getString(R.string.alarm_alarmin_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 3:
					mListAlarm = mBodyBean.getVideoLost();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_videolost_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_videolost_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 4:
					mListAlarm = mBodyBean.getVideoMask();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_videomask_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_videomask_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 5:
					mListAlarm = mBodyBean.getDiskFull();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_disk_full_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							// Disk alarms use the disk label instead of "IPCamera" before the
							// param number.
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.disk_name) + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_disk_full_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 6:
					mListAlarm = mBodyBean.getDiskError();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_disk_error_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.disk_name) + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_disk_error_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 7:
					// Types 7, 8 and 9 are controlled by a single device-wide flag rather than a
					// per-channel list, so param is not matched. Their message also leaves out the
					// channel number.
					if (mBodyBean.getIllegeaccess() == 1) {
						AlarmRecord mAlarmRecord = new AlarmRecord();
						mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
						mAlarmRecord.setReadFlag(0);
						mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_illegeaaccess_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
						mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_illegeaaccess_type) + getInstance().getString(R.string.alarm_string_alarm));
						addAlarmRecord2Queue(mAlarmRecord);
					}
					break;
				case 8:
					if (mBodyBean.getNetDisconnect() == 1) {
						AlarmRecord mAlarmRecord = new AlarmRecord();
						mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
						mAlarmRecord.setReadFlag(0);
						mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_netdisconnect_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
						mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_netdisconnect_type) + getInstance().getString(R.string.alarm_string_alarm));
						addAlarmRecord2Queue(mAlarmRecord);
					}
					break;
				case 9:
					if (mBodyBean.getIPconflict() == 1) {
						AlarmRecord mAlarmRecord = new AlarmRecord();
						mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
						mAlarmRecord.setReadFlag(0);
						mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ipconflict_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
						mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ipconflict_type) + getInstance().getString(R.string.alarm_string_alarm));
						addAlarmRecord2Queue(mAlarmRecord);
					}
					break;
				case 10:
					mListAlarm = mBodyBean.getBodyInDuction();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							// Only when the alarm carries a context is a capture picture looked
							// for. Otherwise the record keeps the plain six fields.
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String pic1 = "";
								// Only a URI that is non-empty and contains "http" is fetched.
								// execute() is a blocking call, so this method stalls the calling
								// thread for the whole download and must be run off the Android
								// main thread.
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											// The file name is the last path segment of the URI,
											// placed under mRoot + "/cloudeye" + P2P_LOCAL_ALARM.
											// For example, ".../snap/42.jpg" is saved as "42.jpg"
											// in that folder. Two alarms whose URIs end in the
											// same name write to the same file.
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											// pic1 is set before the body is read and saved. If
											// bytes() throws, the record still carries this path
											// even though no file was written.
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// With a context present, a seventh field holds the local snapshot
								// path. It is an empty string when no URI was usable or the
								// request threw, so the field count stays at seven.
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName() + "," + pic1);
							} else {
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_bodyinduction_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_bodyinduction_type) + getInstance().getString(R.string.alarm_string_alarm));
							// This branch has no break, unlike most other cases. Every enabled
							// rule entry whose channel matches adds its own record and repeats the
							// capture download.
							addAlarmRecord2Queue(mAlarmRecord);
						}
					}
					break;
				case 11:
					mListAlarm = mBodyBean.getMediaDisconnect();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_mediadisconnect_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_mediadisconnect_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;

				case 20:
					mListAlarm = mBodyBean.getCountWire();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_countwire_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_countwire_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 21:
					mListAlarm = mBodyBean.getDetectWire();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_detectwire_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_detectwire_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 22:
					mListAlarm = mBodyBean.getDetectRegion();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_detectregion_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_detectregion_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 23:
					mListAlarm = mBodyBean.getObjectRegion();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_objectregion_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_objectregion_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 24:
					mListAlarm = mBodyBean.getSoundAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_soundalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_soundalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 25:
					mListAlarm = mBodyBean.getPlatedetectAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_platedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_platedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 26:
					mListAlarm = mBodyBean.getFacedetectAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							String pic1 = "";
							String pic2 = "";
							// Similarity defaults to "1" and keeps that value when the context
							// carries no faceSimilarity.
							String strDesc = "1";
							// describe, uri_pic and uri_template_pic are read only from a context.
							// When the context is null, both pictures stay empty strings.
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String describe = mPullAlarmParamList.get(i).getContext().getDescribe();
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String uri_template_pic = mPullAlarmParamList.get(i).getContext().getUri4template();
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// The template picture is fetched in the same way as the capture,
								// and saved to the same folder under its own last path segment.
								if (!TextUtils.isEmpty(uri_template_pic) && uri_template_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_template_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_template_pic.substring(uri_template_pic.lastIndexOf("/") + 1);
											pic2 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// An empty description is replaced with "default" so that field 11
								// is never blank.
								if (TextUtils.isEmpty(describe)) {
									describe = "default";
								}
								/**相似度**/
								if (mPullAlarmParamList.get(i).getContext().getFaceSimilarity() != null) {
									strDesc = mPullAlarmParamList.get(i).getContext().getFaceSimilarity() + "";
								}
								/**名单类型**/
								String strLibraryType = "";
								// Engine type 1 is shown as the white list. Any other value,
								// including 0, is shown as the black list.
								if (mPullAlarmParamList.get(i).getContext().getEngineType() == 1) {
									strLibraryType = getString(R.string.face_white_list);
								} else {
									strLibraryType = getString(R.string.face_black_list);
								}
								// name, engine name and faceId come straight from the context and
								// are used without substitution. Only describe gets a default
								// value.
								String name = mPullAlarmParamList.get(i).getContext().getName();
								String engineNmae = mPullAlarmParamList.get(i).getContext().getEngineName();
								String faceId = mPullAlarmParamList.get(i).getContext().getFaceId();
								String deviceName = mDeviceRecord.getDevName();
								// Content is a comma-separated record read back by position.
								// Commas inside free-text fields are turned into dots so the face
								// record always splits into exactly 14 fields. For example, a name
								// "Li,Wei" is stored as "Li.Wei".
								name = name.replace(",", ".");
								engineNmae = engineNmae.replace(",", ".");
								faceId = faceId.replace(",", ".");
								describe = describe.replace(",", ".");
								deviceName = deviceName.replace(",", ".");
								/**1:type | 2,param | 3:state | 4:time | 5:uid | 6:deviceName | 7:name | 8:engineName | 9:engineType | 10:SD卡上的对应图片 |
								 11:describe | 12:SD卡上的模板图片 | 13:faceSimilarity | 14:faceId**/
								StringBuilder faceStringBuilder = new StringBuilder();
								faceStringBuilder.append(mPullAlarmParamList.get(i).getType());//1
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getParam());//2
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getState());//3
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getTime());//4
								faceStringBuilder.append(",");
								faceStringBuilder.append(uid);//5
								faceStringBuilder.append(",");
								faceStringBuilder.append(deviceName);//6
								faceStringBuilder.append(",");
								faceStringBuilder.append(name);
								faceStringBuilder.append(",");
								faceStringBuilder.append(engineNmae);
								faceStringBuilder.append(",");
								faceStringBuilder.append(mPullAlarmParamList.get(i).getContext().getEngineType());
								faceStringBuilder.append(",");
								// pic1 and pic2 may be empty strings. Their separators are still
								// written so later fields keep their positions.
								faceStringBuilder.append(pic1);
								faceStringBuilder.append(",");
								faceStringBuilder.append(describe);
								faceStringBuilder.append(",");
								faceStringBuilder.append(pic2);
								faceStringBuilder.append(",");
								faceStringBuilder.append(strDesc);
								faceStringBuilder.append(",");
								faceStringBuilder.append(faceId);
								mAlarmRecord.setContent(faceStringBuilder.toString());
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getString(R.string.face_name) + " "
										+ mPullAlarmParamList.get(i).getContext().getName() + " "
										+ getString(R.string.face_library) + " "
										+ mPullAlarmParamList.get(i).getContext().getEngineName() + " "
										+ strLibraryType + " "
										+ getInstance().getString(R.string.happen_name) + " "
										+ getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							} else {
								// Without a context, a face alarm falls back to the plain
								// six-field content and a message without name, library or list
								// type.
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_facedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 27:
					mListAlarm = mBodyBean.getFireDetectAlarm();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_firedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_firedetectalarm_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 28:
					mListAlarm = mBodyBean.getVideoDiagonseColor();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsecolor_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 29:
					mListAlarm = mBodyBean.getVideoDiagonseBright();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsebright_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 30:
					mListAlarm = mBodyBean.getVideoDiagonseBlur();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonseblur_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 31:
					mListAlarm = mBodyBean.getVideoDiagonseDark();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsedark_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 32:
					mListAlarm = mBodyBean.getVideoDiagonseVILost();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_videodiagonsevilost_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 33:
					mListAlarm = mBodyBean.getMotionDetect();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_motiondetect_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_motiondetect_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 34:
					mListAlarm = mBodyBean.getTempHigh();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							// Only the high-temperature case reads the temperature, and only when
							// a context is present.
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String pic1 = "";
								// Temperature is stored with a "℃" suffix. When there is no
								// capture URI it is forced to "0℃", regardless of the reported
								// value.
								String uri_tmp = "" + mPullAlarmParamList.get(i).getContext().getTemperature() + "℃";
								if (TextUtils.isEmpty(uri_pic)) {
									uri_tmp = "0℃";
								}
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// The high-temperature record has eight fields: the six common
								// ones, then the snapshot path (possibly empty) and the
								// temperature text.
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + ","
										+ mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + ","
										+ uid + "," + mDeviceRecord.getDevName() + "," + pic1 + "," + uri_tmp);
								// The temperature appears in parentheses in the message. For
								// example, a reading of 38.5 shows as "(38.5℃)" before the alarm
								// word.
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " "
										+ getInstance().getString(R.string.alarm_ivs_temphigh_type) + "(" + uri_tmp + ")" + getInstance().getString(R.string.alarm_string_alarm));
							} else {
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
								mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_temphigh_type) + getInstance().getString(R.string.alarm_string_alarm));
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_temphigh_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 35:
					mListAlarm = mBodyBean.getTempLow();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_templow_type) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_templow_type) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 36:
					mListAlarm = mBodyBean.getRetrograde();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_retrograde) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_retrograde) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 37:
					mListAlarm = mBodyBean.getAbsent();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_absent) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_absent) + getInstance().getString(R.string.alarm_string_alarm));
							addAlarmRecord2Queue(mAlarmRecord);
							break;
						}
					}
					break;
				case 38:
					mListAlarm = mBodyBean.getMask();
					if (mListAlarm == null) {
						break;
					}
					for (int j = 0; j < mListAlarm.size(); j++) {
						if (mListAlarm.get(j).get(0) != mPullAlarmParamList.get(i).getParam()) {
							continue;
						}
						if (mListAlarm.get(j).get(1) == 1) {
							AlarmRecord mAlarmRecord = new AlarmRecord();
							// The mask alarm stores a snapshot path as field 7 in the same way as
							// type 10.
							if (mPullAlarmParamList.get(i).getContext() != null) {
								String uri_pic = mPullAlarmParamList.get(i).getContext().getUri4capture();
								String pic1 = "";
								if (!TextUtils.isEmpty(uri_pic) && uri_pic.contains("http")) {
									Response response = null;
									try {
										response = OkHttpUtils.get().url(uri_pic).build().execute();

										if (response != null) {
											String path = mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM + uri_pic.substring(uri_pic.lastIndexOf("/") + 1);
											pic1 = path;
											byte[] mBytes = response.body().bytes();
											AppUtil.saveFile4Bytes(mBytes, mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM, path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," +
										mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," +
										uid + "," + mDeviceRecord.getDevName() + "," + pic1);
							} else {
								mAlarmRecord.setContent(mPullAlarmParamList.get(i).getType() + "," + mPullAlarmParamList.get(i).getParam() + "," + mPullAlarmParamList.get(i).getState() + "," + mPullAlarmParamList.get(i).getTime() + "," + uid + "," + mDeviceRecord.getDevName());
							}
							mAlarmRecord.setReadFlag(0);
							mAlarmRecord.setTitle(getInstance().getString(R.string.alarm_ivs_mask) + getInstance().getString(R.string.alarm_string_alarm) + "  " + mPullAlarmParamList.get(i).getTime());
							mAlarmRecord.setMessage(mDeviceRecord.getDevName() + " IPCamera" + mPullAlarmParamList.get(i).getParam() + " " + getInstance().getString(R.string.happen_name) + " " + getInstance().getString(R.string.alarm_ivs_mask) + getInstance().getString(R.string.alarm_string_alarm));
							// This branch also has no break, so each matching enabled rule entry
							// enqueues a separate record.
							addAlarmRecord2Queue(mAlarmRecord);
						}
					}
					break;
				default:
					break;
			}
		}
	}

}
