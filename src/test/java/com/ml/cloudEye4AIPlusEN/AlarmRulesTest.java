/*
 * Checks how CloudEyeAPP.pushAlarmRecord filters device alarms against a push rule that the test
 * edits by hand. The test stores the device locally and lets onAddAlarmRule create its rule
 * record. It rewrites that rule per alarm type and channel, then feeds one pulled message of
 * eleven alarms through pushAlarmRecord while holding the record-queue lock. That way the queued
 * records can be read before the record thread stores them. It then checks which five survive and
 * the comma-separated content built for each.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmParam;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rule filter that keeps or drops a device alarm and the CSV content it stores per alarm type. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    /**
     * Shares the camera uid with AlarmsTest, so both tests name the same device.
     */
    static final String IPC = AlarmsTest.IPC;

    @Test
    public void theRuleKeepsEnabledChannelsAndTypesAndTheContentFollowsTheType() throws Exception {
        AppHost.freshWorld();
        // Mode 2 is the local login, the same value the other tests set before logging in locally.
        CloudEyeAPP.mLoginModel = 2;
        CloudEyeAPP.mLocalConfigParam.setNoticeModel(2);
        DeviceRecord record = new DeviceRecord();
        record.setUid(IPC);
        record.setDevName("IPCamera");
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        CloudEyeAPP.onAddAlarmRule(IPC, 2, 1, 1, new ArrayList<>(Arrays.asList(1)));
        Gson gson = new Gson();
        // The rule record holds the rule as JSON. The test parses it, edits the body and writes it
        // back, so pushAlarmRecord filters against the edited rule.
        PushAlarmRuleParam rule = gson.fromJson(CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(IPC).getContent(), PushAlarmRuleParam.class);
        // Each pair is a channel and a flag. For type 1, channel 1 is on and channel 2 is off, so
        // alarm(1, 1) is kept and alarm(1, 2) is dropped. alarm(1, 3) has no entry and is dropped
        // too.
        rule.getBody().setVideoMotion(Arrays.asList(Arrays.asList(1, 1), Arrays.asList(2, 0)));
        rule.getBody().setBodyInDuction(Arrays.asList(Arrays.asList(1, 1), Arrays.asList(2, 1)));
        // Channel 1 is off and channel 2 is on, so of the two type 34 alarms only param 2 is kept.
        rule.getBody().setTempHigh(Arrays.asList(Arrays.asList(1, 0), Arrays.asList(2, 1)));
        rule.getBody().setFacedetectAlarm(Arrays.asList(Arrays.asList(1, 1)));
        rule.getBody().setIllegeaccess(1);
        CloudEyeAPP.getAlarmRuleDB().updateAlarmRuleRecord(IPC, gson.toJson(rule));

        String capture = "http://capture.example/capture/";
        String alarms = "{\"uid\":\"" + IPC + "\",\"alarm_data\":["
                + alarm(1, 1, null) + "," + alarm(1, 2, null) + "," + alarm(1, 3, null) + "," + alarm(3, 1, null) + ","
                + alarm(7, 0, null) + "," + alarm(8, 0, null) + "," + alarm(12, 1, null) + ","
                + alarm(10, 2, "{\"uri4capture\":\"" + capture + "b10.jpg\"}") + ","
                + alarm(34, 1, "{\"uri4capture\":\"" + capture + "t34.jpg\",\"temperature\":\"41.5\"}") + ","
                + alarm(34, 2, "{\"uri4capture\":\"" + capture + "t34.jpg\",\"temperature\":\"41.5\"}") + ","
                + alarm(26, 1, "{\"uri4capture\":\"" + capture + "f26.jpg\",\"uri4template\":\"" + capture + "template26.jpg\","
                        + "\"name\":\"Li, Lei\",\"engineName\":\"staff\",\"engineType\":1,\"describe\":\"\",\"faceSimilarity\":87,\"faceId\":\"42\"}")
                + "]}";

        List<AlarmRecord> kept = new ArrayList<>();
        // the record thread stores queued records every 5 s; holding its lock keeps them here to look at
        CloudEyeAPP.mLock4AlarmRecordQueue.lock();
        try {
            // The queue is emptied first so only this call's records are counted, and again after
            // copying so the record thread never stores them.
            CloudEyeAPP.mAlarmRecordQueue.clear();
            CloudEyeAPP.getInstance().pushAlarmRecord(gson, gson.fromJson(alarms, PullAlarmParam.class), IPC);
            kept.addAll(CloudEyeAPP.mAlarmRecordQueue);
            CloudEyeAPP.mAlarmRecordQueue.clear();
        } finally {
            CloudEyeAPP.mLock4AlarmRecordQueue.unlock();
        }

        String head = ",2026-03-05 10:00:00," + IPC + ",IPCamera";
        String dir = CloudEyeAPP.mRoot + "/cloudeye/localalarm/";
        // Of the eleven alarms, five pass, in the order sent: 1/1, 7/0, 10/2, 34/2 and 26/1.
        assertEquals(5, kept.size());
        // The content starts with type, param and 1, then the alarm time, the uid and the stored
        // device name.
        assertEquals("1,1,1" + head, kept.get(0).getContent());
        assertEquals("7,0,1" + head, kept.get(1).getContent());
        // The capture URL is replaced by a path under mRoot/cloudeye/localalarm/ with the same
        // file name, and the image is downloaded to that path.
        assertEquals("10,2,1" + head + "," + dir + "b10.jpg", kept.get(2).getContent());
        // The temperature from the context is appended with a degree Celsius sign.
        assertEquals("34,2,1" + head + "," + dir + "t34.jpg,41.5℃", kept.get(3).getContent());
        // The comma in the name Li, Lei becomes a full stop, so splitting the content on commas
        // still gives one field per value.
        assertEquals("26,1,1" + head + ",Li. Lei,staff,1," + dir + "f26.jpg,default," + dir + "template26.jpg,87,42", kept.get(4).getContent());
        assertTrue(new File(dir + "b10.jpg").length() > 0);
        assertTrue(new File(dir + "template26.jpg").length() > 0);
        for (AlarmRecord alarm : kept) {
            // Records fresh from the filter are unread.
            assertEquals(0, alarm.getReadFlag());
        }
    }

    /**
     * Builds one alarm entry with state 1 and the time that the expected head carries; the context
     * key is left out when context is null.
     */
    private static String alarm(int type, int param, String context) {
        return "{\"type\":" + type + ",\"param\":" + param + ",\"state\":1,\"time\":\"2026-03-05 10:00:00\""
                + (context == null ? "" : ",\"context\":" + context) + "}";
    }
}
