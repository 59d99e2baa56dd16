package com.ml.cloudEye4AIPlusEN.application;
import android.app.Application;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;
import java.util.ArrayList;
import java.util.List;

/**
 * Application class that holds a shared Gson and builds or resyncs the per-device alarm rule JSON
 * stored under a uid.
 */
public class CloudEyeAPP extends Application {
    /**
     * Shared pretty-printing Gson. onAddAlarmRule never uses it: it builds plain Gson instances,
     * so stored rule content is compact and has no non-executable prefix. Parsing stored content
     * with this instance instead could mismatch that format.
     */
    public static Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd")//时间转化为特定格式
            .disableInnerClassSerialization()//不序列化内部类
            .generateNonExecutableJson()//生成不可执行的Json（多了 )]}' 这4个字符）
            .disableHtmlEscaping()//禁用转义html标签
            .setPrettyPrinting()//格式化输出
            .create();

    /**
     * Makes the stored rule for uid match the device's current counts. Each alarm type is a list
     * of [number, state] pairs. Alarm inputs are sized by alarminNum, the two disk lists by
     * diskNum, and every other list by chanNum. An existing record is resized in place, keeping
     * earlier entries. With no record, a default one is built with every state 0. faceChannels is
     * only read when building a new record; on resync the face list is sized by chanNum like the
     * other channel lists. A count of zero or less leaves the matching list empty.
     */
    public static void onAddAlarmRule(String uid, int chanNum, int alarminNum, int diskNum, ArrayList<Integer> faceChannels) {
        // This branch keeps any settings the user already saved. Only list lengths change, and
        // surviving entries keep their state values.
        if (getAlarmRuleDB().checkAlarmRuleRecord(uid)) {
            // A local plain Gson is used both to read and to write the stored content, so both
            // sides share one format.
            Gson gson = new Gson();
            PullAlarmRuleRecord pullAlarmRecord = getAlarmRuleDB().getAlarmRuleRecord(uid);
            LogUtils.e("====pullAlarmRecord===" + gson.toJson(pullAlarmRecord));
            /*数据库里面已存在报警规则信息,进行同步*/
            String string4Content = pullAlarmRecord.getContent();
            // Fields absent from the stored JSON come back null. The null branches below rebuild
            // those lists from scratch.
            PushAlarmRuleParam pushAlarmRuleParam = gson.fromJson(string4Content, PushAlarmRuleParam.class);
            // Fields with no list handling here, such as the subscribe flag, pass through
            // unchanged from the parsed content.
            PushAlarmRuleParam.BodyBean bodyBean = pushAlarmRuleParam.getBody();
            List<List<Integer>> alarmInList = bodyBean.getAlarmIn();
            List<List<Integer>> diskFullList = bodyBean.getDiskFull();
            List<List<Integer>> diskErrorList = bodyBean.getDiskError();
            List<List<Integer>> videoMotionList = bodyBean.getVideoMotion();
            List<List<Integer>> videoLostList = bodyBean.getVideoLost();
            List<List<Integer>> videoMaskList = bodyBean.getVideoMask();
            List<List<Integer>> bodyInDuctionList = bodyBean.getBodyInDuction();
            List<List<Integer>> mediaDisconnectList = bodyBean.getMediaDisconnect();
            List<List<Integer>> countWireList = bodyBean.getCountWire();
            List<List<Integer>> detectWireList = bodyBean.getDetectWire();
            List<List<Integer>> detectRegionList = bodyBean.getDetectRegion();
            List<List<Integer>> objectRegionList = bodyBean.getObjectRegion();
            List<List<Integer>> soundAlarmList = bodyBean.getSoundAlarm();
            List<List<Integer>> platedetectAlarmList = bodyBean.getPlatedetectAlarm();
            List<List<Integer>> facedetectAlarmList = bodyBean.getFacedetectAlarm();
            List<List<Integer>> fireDetectAlarmList = bodyBean.getFireDetectAlarm();
            List<List<Integer>> videoDiagonseColorList = bodyBean.getVideoDiagonseColor();
            List<List<Integer>> videoDiagonseBrightList = bodyBean.getVideoDiagonseBright();
            List<List<Integer>> videoDiagonseBlurList = bodyBean.getVideoDiagonseBlur();
            List<List<Integer>> videoDiagonseDarkList = bodyBean.getVideoDiagonseDark();
            List<List<Integer>> videoDiagonseVILostList = bodyBean.getVideoDiagonseVILost();
            List<List<Integer>> motionDetectList = bodyBean.getMotionDetect();
            List<List<Integer>> tempHighList = bodyBean.getTempHigh();
            List<List<Integer>> tempLowList = bodyBean.getTempLow();
            List<List<Integer>> retrogradeList = bodyBean.getRetrograde();
            List<List<Integer>> absentList = bodyBean.getAbsent();
            List<List<Integer>> maskList = bodyBean.getMask();

            // Resize rule, repeated for every list below. If the list is longer than the count,
            // only the first count entries are kept. If it is shorter, it is padded with [n, 0]
            // entries, where n continues 1-based from the current size. If it is equal, it is left
            // untouched. Example: a stored size of 2 with alarminNum 4 appends [3,0] and [4,0]. A
            // stored size of 5 with alarminNum 3 keeps entries 1 to 3.
            if (alarmInList != null) {
                if (alarminNum < alarmInList.size()) {
                    // The kept entries are copied as references into a new list. Their inner [n,
                    // state] lists are not rebuilt, so saved states survive.
                    List<List<Integer>> alarminNum4Temp = new ArrayList<>();
                    for (int index = 0; index < alarminNum; index++) {
                        alarminNum4Temp.add(alarmInList.get(index));
                    }
                    // The old list is emptied only after its entries have been copied. The
                    // variable then points at the new list, which the setter below stores.
                    alarmInList.clear();
                    alarmInList = alarminNum4Temp;
                } else if (alarminNum > alarmInList.size()) {
                    int count = alarmInList.size();
                    for (int index = count; index < alarminNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        alarmInList.add(temp_list);
                    }
                }
            } else {
                // A missing list is rebuilt with every input off. alarminNum 2 gives
                // [[1,0],[2,0]].
                alarmInList = new ArrayList<>();
                for (int index = 0; index < alarminNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    alarmInList.add(temp_list);
                }
            }
            // Both disk lists are sized by diskNum, not chanNum.
            if (diskFullList != null) {
                if (diskNum < diskFullList.size()) {
                    List<List<Integer>> diskFullList4Temp = new ArrayList<>();
                    for (int index = 0; index < diskNum; index++) {
                        diskFullList4Temp.add(diskFullList.get(index));
                    }
                    diskFullList.clear();
                    diskFullList = diskFullList4Temp;
                } else if (diskNum > diskFullList.size()) {
                    int count = diskFullList.size();
                    for (int index = count; index < diskNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        diskFullList.add(temp_list);
                    }
                }
            } else {
                diskFullList = new ArrayList<>();
                for (int index = 0; index < diskNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    diskFullList.add(temp_list);
                }
            }
            // Same diskNum rule as the disk-full list, so the two disk lists always end with the
            // same length.
            if (diskErrorList != null) {
                if (diskNum < diskErrorList.size()) {
                    List<List<Integer>> diskErrorList4Temp = new ArrayList<>();
                    for (int index = 0; index < diskNum; index++) {
                        diskErrorList4Temp.add(diskErrorList.get(index));
                    }
                    diskErrorList.clear();
                    diskErrorList = diskErrorList4Temp;
                } else if (diskNum > diskErrorList.size()) {
                    int count = diskErrorList.size();
                    for (int index = count; index < diskNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        diskErrorList.add(temp_list);
                    }
                }
            } else {
                diskErrorList = new ArrayList<>();
                for (int index = 0; index < diskNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    diskErrorList.add(temp_list);
                }
            }
            // From here on, every list is sized by chanNum with the same truncate, pad and rebuild
            // rule.
            if (videoMotionList != null) {
                if (chanNum < videoMotionList.size()) {
                    List<List<Integer>> videoMotionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoMotionList4Temp.add(videoMotionList.get(index));
                    }
                    videoMotionList.clear();
                    videoMotionList = videoMotionList4Temp;
                } else if (chanNum > videoMotionList.size()) {
                    int count = videoMotionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoMotionList.add(temp_list);
                    }
                }
            } else {
                videoMotionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoMotionList.add(temp_list);
                }
            }
            if (videoLostList != null) {
                if (chanNum < videoLostList.size()) {
                    List<List<Integer>> videoLostList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoLostList4Temp.add(videoLostList.get(index));
                    }
                    videoLostList.clear();
                    videoLostList = videoLostList4Temp;
                } else if (chanNum > videoLostList.size()) {
                    int count = videoLostList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoLostList.add(temp_list);
                    }
                }
            } else {
                videoLostList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoLostList.add(temp_list);
                }
            }
            if (videoMaskList != null) {
                if (chanNum < videoMaskList.size()) {
                    List<List<Integer>> videoMaskList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoMaskList4Temp.add(videoMaskList.get(index));
                    }
                    videoMaskList.clear();
                    videoMaskList = videoMaskList4Temp;
                } else if (chanNum > videoMaskList.size()) {
                    int count = videoMaskList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoMaskList.add(temp_list);
                    }
                }
            } else {
                videoMaskList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoMaskList.add(temp_list);
                }
            }
            if (bodyInDuctionList != null) {
                if (chanNum < bodyInDuctionList.size()) {
                    List<List<Integer>> bodyInDuctionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        bodyInDuctionList4Temp.add(bodyInDuctionList.get(index));
                    }
                    bodyInDuctionList.clear();
                    bodyInDuctionList = bodyInDuctionList4Temp;
                } else if (chanNum > bodyInDuctionList.size()) {
                    int count = bodyInDuctionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        bodyInDuctionList.add(temp_list);
                    }
                }
            } else {
                bodyInDuctionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    bodyInDuctionList.add(temp_list);
                }
            }
            if (mediaDisconnectList != null) {
                if (chanNum < mediaDisconnectList.size()) {
                    List<List<Integer>> mediaDisconnectList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        mediaDisconnectList4Temp.add(mediaDisconnectList.get(index));
                    }
                    mediaDisconnectList.clear();
                    mediaDisconnectList = mediaDisconnectList4Temp;
                } else if (chanNum > mediaDisconnectList.size()) {
                    int count = mediaDisconnectList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        mediaDisconnectList.add(temp_list);
                    }
                }
            } else {
                mediaDisconnectList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    mediaDisconnectList.add(temp_list);
                }
            }
            if (countWireList != null) {
                if (chanNum < countWireList.size()) {
                    List<List<Integer>> countWireList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        countWireList4Temp.add(countWireList.get(index));
                    }
                    countWireList.clear();
                    countWireList = countWireList4Temp;
                } else if (chanNum > countWireList.size()) {
                    int count = countWireList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        countWireList.add(temp_list);
                    }
                }
            } else {
                countWireList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    countWireList.add(temp_list);
                }
            }
            if (detectWireList != null) {
                if (chanNum < detectWireList.size()) {
                    List<List<Integer>> detectWireList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        detectWireList4Temp.add(detectWireList.get(index));
                    }
                    detectWireList.clear();
                    detectWireList = detectWireList4Temp;
                } else if (chanNum > detectWireList.size()) {
                    int count = detectWireList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        detectWireList.add(temp_list);
                    }
                }
            } else {
                detectWireList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    detectWireList.add(temp_list);
                }
            }
            if (detectRegionList != null) {
                if (chanNum < detectRegionList.size()) {
                    List<List<Integer>> detectRegionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        detectRegionList4Temp.add(detectRegionList.get(index));
                    }
                    detectRegionList.clear();
                    detectRegionList = detectRegionList4Temp;
                } else if (chanNum > detectRegionList.size()) {
                    int count = detectRegionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        detectRegionList.add(temp_list);
                    }
                }
            } else {
                detectRegionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    detectRegionList.add(temp_list);
                }
            }
            if (objectRegionList != null) {
                if (chanNum < objectRegionList.size()) {
                    List<List<Integer>> objectRegionList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        objectRegionList4Temp.add(objectRegionList.get(index));
                    }
                    objectRegionList.clear();
                    objectRegionList = objectRegionList4Temp;
                } else if (chanNum > objectRegionList.size()) {
                    int count = objectRegionList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        objectRegionList.add(temp_list);
                    }
                }
            } else {
                objectRegionList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    objectRegionList.add(temp_list);
                }
            }
            if (soundAlarmList != null) {
                if (chanNum < soundAlarmList.size()) {
                    List<List<Integer>> soundAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        soundAlarmList4Temp.add(soundAlarmList.get(index));
                    }
                    soundAlarmList.clear();
                    soundAlarmList = soundAlarmList4Temp;
                } else if (chanNum > soundAlarmList.size()) {
                    int count = soundAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        soundAlarmList.add(temp_list);
                    }
                }
            } else {
                soundAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    soundAlarmList.add(temp_list);
                }
            }
            if (platedetectAlarmList != null) {
                if (chanNum < platedetectAlarmList.size()) {
                    List<List<Integer>> platedetectAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        platedetectAlarmList4Temp.add(platedetectAlarmList.get(index));
                    }
                    platedetectAlarmList.clear();
                    platedetectAlarmList = platedetectAlarmList4Temp;
                } else if (chanNum > platedetectAlarmList.size()) {
                    int count = platedetectAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        platedetectAlarmList.add(temp_list);
                    }
                }
            } else {
                platedetectAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    platedetectAlarmList.add(temp_list);
                }
            }
            // Logs the face masks next to the stored face list. On this path the masks play no
            // part in resizing.
            LogUtils.e("==faceChannels====" + gson.toJson(faceChannels) + "==facedetectAlarmList==" + gson.toJson(facedetectAlarmList));

            // On resync the face list is treated like any channel list. Its length becomes chanNum
            // even if the stored list held only face-enabled channels. Padding numbers follow its
            // size, not the channel numbers it already contains.
            if (facedetectAlarmList != null) {
                if (chanNum < facedetectAlarmList.size()) {
                    List<List<Integer>> facedetectAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        facedetectAlarmList4Temp.add(facedetectAlarmList.get(index));
                    }
                    facedetectAlarmList.clear();
                    facedetectAlarmList = facedetectAlarmList4Temp;
                } else if (chanNum > facedetectAlarmList.size()) {
                    int count = facedetectAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        facedetectAlarmList.add(temp_list);
                    }
                }
            } else {
                facedetectAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    facedetectAlarmList.add(temp_list);
                }
            }
            if (fireDetectAlarmList != null) {
                if (chanNum < fireDetectAlarmList.size()) {
                    List<List<Integer>> fireDetectAlarmList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        fireDetectAlarmList4Temp.add(fireDetectAlarmList.get(index));
                    }
                    fireDetectAlarmList.clear();
                    fireDetectAlarmList = fireDetectAlarmList4Temp;
                } else if (chanNum > fireDetectAlarmList.size()) {
                    int count = fireDetectAlarmList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        fireDetectAlarmList.add(temp_list);
                    }
                }
            } else {
                fireDetectAlarmList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    fireDetectAlarmList.add(temp_list);
                }
            }

            if (videoDiagonseColorList != null) {
                if (chanNum < videoDiagonseColorList.size()) {
                    List<List<Integer>> videoDiagonseColorList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseColorList4Temp.add(videoDiagonseColorList.get(index));
                    }
                    videoDiagonseColorList.clear();
                    videoDiagonseColorList = videoDiagonseColorList4Temp;
                } else if (chanNum > videoDiagonseColorList.size()) {
                    int count = videoDiagonseColorList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseColorList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseColorList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseColorList.add(temp_list);
                }
            }
            if (videoDiagonseBrightList != null) {
                if (chanNum < videoDiagonseBrightList.size()) {
                    List<List<Integer>> videoDiagonseBrightList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseBrightList4Temp.add(videoDiagonseBrightList.get(index));
                    }
                    videoDiagonseBrightList.clear();
                    videoDiagonseBrightList = videoDiagonseBrightList4Temp;
                } else if (chanNum > videoDiagonseBrightList.size()) {
                    int count = videoDiagonseBrightList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseBrightList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseBrightList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseBrightList.add(temp_list);
                }
            }
            if (videoDiagonseBlurList != null) {
                if (chanNum < videoDiagonseBlurList.size()) {
                    List<List<Integer>> videoDiagonseBlurList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseBlurList4Temp.add(videoDiagonseBlurList.get(index));
                    }
                    videoDiagonseBlurList.clear();
                    videoDiagonseBlurList = videoDiagonseBlurList4Temp;
                } else if (chanNum > videoDiagonseBlurList.size()) {
                    int count = videoDiagonseBlurList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseBlurList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseBlurList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseBlurList.add(temp_list);
                }
            }
            if (videoDiagonseDarkList != null) {
                if (chanNum < videoDiagonseDarkList.size()) {
                    List<List<Integer>> videoDiagonseDarkList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseDarkList4Temp.add(videoDiagonseDarkList.get(index));
                    }
                    videoDiagonseDarkList.clear();
                    videoDiagonseDarkList = videoDiagonseDarkList4Temp;
                } else if (chanNum > videoDiagonseDarkList.size()) {
                    int count = videoDiagonseDarkList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseDarkList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseDarkList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseDarkList.add(temp_list);
                }
            }
            if (videoDiagonseVILostList != null) {
                if (chanNum < videoDiagonseVILostList.size()) {
                    List<List<Integer>> videoDiagonseVILostList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        videoDiagonseVILostList4Temp.add(videoDiagonseVILostList.get(index));
                    }
                    videoDiagonseVILostList.clear();
                    videoDiagonseVILostList = videoDiagonseVILostList4Temp;
                } else if (chanNum > videoDiagonseVILostList.size()) {
                    int count = videoDiagonseVILostList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        videoDiagonseVILostList.add(temp_list);
                    }
                }
            } else {
                videoDiagonseVILostList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    videoDiagonseVILostList.add(temp_list);
                }
            }
            if (motionDetectList != null) {
                if (chanNum < motionDetectList.size()) {
                    List<List<Integer>> motionDetectList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        motionDetectList4Temp.add(motionDetectList.get(index));
                    }
                    motionDetectList.clear();
                    motionDetectList = motionDetectList4Temp;
                } else if (chanNum > motionDetectList.size()) {
                    int count = motionDetectList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        motionDetectList.add(temp_list);
                    }
                }
            } else {
                motionDetectList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    motionDetectList.add(temp_list);
                }
            }
            if (tempHighList != null) {
                if (chanNum < tempHighList.size()) {
                    List<List<Integer>> tempHighList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        tempHighList4Temp.add(tempHighList.get(index));
                    }
                    tempHighList.clear();
                    tempHighList = tempHighList4Temp;
                } else if (chanNum > tempHighList.size()) {
                    int count = tempHighList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        tempHighList.add(temp_list);
                    }
                }
            } else {
                tempHighList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    tempHighList.add(temp_list);
                }
            }
            if (tempLowList != null) {
                if (chanNum < tempLowList.size()) {
                    List<List<Integer>> tempLowList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        tempLowList4Temp.add(tempLowList.get(index));
                    }
                    tempLowList.clear();
                    tempLowList = tempLowList4Temp;
                } else if (chanNum > tempLowList.size()) {
                    int count = tempLowList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        tempLowList.add(temp_list);
                    }
                }
            } else {
                tempLowList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    tempLowList.add(temp_list);
                }
            }
            if (retrogradeList != null) {
                if (chanNum < retrogradeList.size()) {
                    List<List<Integer>> retrogradeList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        retrogradeList4Temp.add(retrogradeList.get(index));
                    }
                    retrogradeList.clear();
                    retrogradeList = retrogradeList4Temp;
                } else if (chanNum > retrogradeList.size()) {
                    int count = retrogradeList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        retrogradeList.add(temp_list);
                    }
                }
            } else {
                retrogradeList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    retrogradeList.add(temp_list);
                }
            }
            if (absentList != null) {
                if (chanNum < absentList.size()) {
                    List<List<Integer>> absentList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        absentList4Temp.add(absentList.get(index));
                    }
                    absentList.clear();
                    absentList = absentList4Temp;
                } else if (chanNum > absentList.size()) {
                    int count = absentList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        absentList.add(temp_list);
                    }
                }
            } else {
                absentList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    absentList.add(temp_list);
                }
            }
            if (maskList != null) {
                if (chanNum < maskList.size()) {
                    List<List<Integer>> maskList4Temp = new ArrayList<>();
                    for (int index = 0; index < chanNum; index++) {
                        maskList4Temp.add(maskList.get(index));
                    }
                    maskList.clear();
                    maskList = maskList4Temp;
                } else if (chanNum > maskList.size()) {
                    int count = maskList.size();
                    for (int index = count; index < chanNum; index++) {
                        List<Integer> temp_list = new ArrayList<>();
                        temp_list.add(index + 1);
                        temp_list.add(0);
                        maskList.add(temp_list);
                    }
                }
            } else {
                maskList = new ArrayList<>();
                for (int index = 0; index < chanNum; index++) {
                    List<Integer> temp_list = new ArrayList<>();
                    temp_list.add(index + 1);
                    temp_list.add(0);
                    maskList.add(temp_list);
                }
            }

            // Every list goes back through its setter, because truncation replaced some lists with
            // new objects that bodyBean would not otherwise see.
            bodyBean.setVideoMotion(videoMotionList);
            bodyBean.setVideoLost(videoLostList);
            bodyBean.setVideoMask(videoMaskList);
            bodyBean.setAlarmIn(alarmInList);
            bodyBean.setDiskFull(diskFullList);
            bodyBean.setDiskError(diskErrorList);
            bodyBean.setBodyInDuction(bodyInDuctionList);
            bodyBean.setMediaDisconnect(mediaDisconnectList);
            bodyBean.setCountWire(countWireList);
            bodyBean.setDetectWire(detectWireList);
            bodyBean.setDetectRegion(detectRegionList);
            bodyBean.setObjectRegion(objectRegionList);
            bodyBean.setSoundAlarm(soundAlarmList);
            bodyBean.setPlatedetectAlarm(platedetectAlarmList);
            bodyBean.setFacedetectAlarm(facedetectAlarmList);
            bodyBean.setFireDetectAlarm(fireDetectAlarmList);
            bodyBean.setVideoDiagonseColor(videoDiagonseColorList);
            bodyBean.setVideoDiagonseBright(videoDiagonseBrightList);
            bodyBean.setVideoDiagonseBlur(videoDiagonseBlurList);
            bodyBean.setVideoDiagonseDark(videoDiagonseDarkList);
            bodyBean.setVideoDiagonseVILost(videoDiagonseVILostList);
            bodyBean.setMotionDetect(motionDetectList);
            bodyBean.setTempHigh(tempHighList);
            bodyBean.setTempLow(tempLowList);
            bodyBean.setRetrograde(retrogradeList);
            bodyBean.setAbsent(absentList);
            bodyBean.setMask(maskList);

            pushAlarmRuleParam.setBody(bodyBean);
            // The JSON field order comes from Gson's view of the class, not from the order of the
            // setter calls.
            String string4PushAlarmRule = gson.toJson(pushAlarmRuleParam);
            // The record already exists on this branch, so it is updated rather than added.
            getAlarmRuleDB().updateAlarmRuleRecord(uid, string4PushAlarmRule);
        } else {
            /*数据库里面不存在报警规则信息,生成默认报警规则信息并存在数据库里面*/
            PushAlarmRuleParam pushAlarmRuleParam = new PushAlarmRuleParam();
            // Fields that are not set below keep the defaults of the newly created bean.
            PushAlarmRuleParam.BodyBean bodyBean = new PushAlarmRuleParam.BodyBean();

            List<Integer> list;
            // A single channelList instance is shared by every per-channel alarm type below, and
            // diskList by both disk types. This is harmless because the bean is only serialized;
            // any later change to one of these lists before serialization would show in all of
            // them.
            List<List<Integer>> channelList = new ArrayList<>();
            List<List<Integer>> alarmInList = new ArrayList<>();
            List<List<Integer>> diskList = new ArrayList<>();
            List<List<Integer>> faceList = new ArrayList<>();

            int index;
            // Default numbering is 1-based with state 0. chanNum 3 gives [[1,0],[2,0],[3,0]].
            for (index = 1; index <= chanNum; index++) {
                list = new ArrayList<>();
                list.add(index);
                list.add(0);
                channelList.add(list);
            }
            for (index = 1; index <= alarminNum; index++) {
                list = new ArrayList<>();
                list.add(index);
                list.add(0);
                alarmInList.add(list);
            }
            for (index = 1; index <= diskNum; index++) {
                list = new ArrayList<>();
                list.add(index);
                list.add(0);
                diskList.add(list);
            }
            // 每个faceChannels元素是32个通道的位掩码
            ArrayList<Integer> mChannelLists = new ArrayList<>();
            // 128 slots hold four 32-bit masks. Slot k stands for face channel k+1.
            for (int i = 0; i < 128; i++) {
                mChannelLists.add(0);
            }
            // A null or empty faceChannels leaves every slot 0, so the face list ends up empty.
            if ((faceChannels != null) && (faceChannels.size() > 0)) {
                for (int i = 0; i < faceChannels.size(); i++) {
                    // Only positive masks are expanded. A zero mask has no bits to set, and a mask
                    // with its top bit set is negative, so that whole group of 32 is skipped.
                    // Element i fills slots i*32 to i*32+31, so only the first four elements fit
                    // the 128 slots.
                    if (faceChannels.get(i) > 0) {
                        for (int j = 0; j < 32; j++) {
                            // Bit j of mask i marks channel i*32+j+1. Example: faceChannels [5]
                            // has bits 0 and 2 set, marking slots 0 and 2.
                            mChannelLists.set(i * 32 + j, faceChannels.get(i) >> j & 0x1);
                        }
                    }
                }
            }
            // Only enabled channels get an entry, so the face list is sparse. Continuing the
            // example, mask 5 gives [[1,0],[3,0]], and a second mask of 1 would add [33,0].
            for (int i = 0; i < mChannelLists.size(); i++) {
                if (mChannelLists.get(i) == 1) {
                    list = new ArrayList<>();
                    list.add(i + 1);
                    list.add(0);
                    faceList.add(list);
                }
            }

            // These four flags are set only when a new record is created. The resync branch keeps
            // whatever values were stored.
            bodyBean.setSubscribeFlag(0);//本地赋值
            bodyBean.setIllegeaccess(0);//本地赋值
            bodyBean.setNetDisconnect(0);//本地赋值
            bodyBean.setIPconflict(0);//本地赋值
            bodyBean.setVideoMotion(channelList);//本地赋值
            bodyBean.setVideoLost(channelList);//本地赋值
            bodyBean.setVideoMask(channelList);//本地赋值
            bodyBean.setAlarmIn(alarmInList);//本地赋值
            bodyBean.setDiskFull(diskList);//本地赋值
            bodyBean.setDiskError(diskList);//本地赋值
            bodyBean.setBodyInDuction(channelList);//本地赋值
            bodyBean.setMediaDisconnect(channelList);//本地赋值
            bodyBean.setCountWire(channelList);//本地赋值
            bodyBean.setDetectWire(channelList);//本地赋值
            bodyBean.setDetectRegion(channelList);//本地赋值
            bodyBean.setObjectRegion(channelList);//本地赋值
            bodyBean.setSoundAlarm(channelList);//本地赋值
            bodyBean.setPlatedetectAlarm(channelList);//本地赋值
            // The face list alone uses the bitmask result rather than chanNum.
            bodyBean.setFacedetectAlarm(faceList);//本地赋值
            bodyBean.setFireDetectAlarm(channelList);//本地赋值
            bodyBean.setVideoDiagonseColor(channelList);//本地赋值
            bodyBean.setVideoDiagonseBright(channelList);//本地赋值
            bodyBean.setVideoDiagonseBlur(channelList);//本地赋值
            bodyBean.setVideoDiagonseDark(channelList);//本地赋值
            bodyBean.setVideoDiagonseVILost(channelList);//本地赋值
            bodyBean.setMotionDetect(channelList);//本地赋值
            bodyBean.setTempHigh(channelList);//本地赋值
            bodyBean.setTempLow(channelList);//本地赋值
            bodyBean.setRetrograde(channelList);//本地赋值
            bodyBean.setAbsent(channelList);//本地赋值
            bodyBean.setMask(channelList);//本地赋值

            pushAlarmRuleParam.setBody(bodyBean);

            // The same plain Gson format as the resync branch, so later reads through fromJson can
            // parse this content.
            Gson gson = new Gson();
            String string4PushAlarmRule = gson.toJson(pushAlarmRuleParam);
            PullAlarmRuleRecord pullAlarmRecord = new PullAlarmRuleRecord();
            pullAlarmRecord.setUid(uid);
            pullAlarmRecord.setContent(string4PushAlarmRule);
            // A new record is added only on this branch, after the check above found none for uid.
            getAlarmRuleDB().addAlarmRuleRecord(pullAlarmRecord);
        }
    }
}
