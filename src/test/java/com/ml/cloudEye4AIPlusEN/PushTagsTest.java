package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PushAlarmRuleParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** Push tags of a device's rule through the push service, their results, retries and the tag file. */
@RunWith(RobolectricTestRunner.class)
public class PushTagsTest {

    static final String SERIAL = AlarmsTest.IPC;

    /** Tags, tag files and tag requests of earlier tests are gone. */
    @Before
    public void setUp() {
        CloudEyeAPP.mAlarmRuleParamQueue.clear();
        CloudEyeAPP.mPushTagFlag = true;
        JPushInterface.setOnline(true);
        JPushInterface.cleanTags(CloudEyeAPP.getInstance(), 3);
        AppUtil.deletefileV3("/" + SERIAL + ".txt");
    }

    @After
    public void tearDown() {
        JPushInterface.setOnline(true);
    }

    /** A device kept under uid, with a rule whose body-induction alarms (type 10) are on or off. */
    private static void deviceWithRule(String uid, int bodyInduction) {
        DeviceRecord record = new DeviceRecord();
        record.setUid(uid);
        record.setDevName("IPCamera");
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        CloudEyeAPP.onAddAlarmRule(uid, 1, 1, 1, new ArrayList<>(Arrays.asList(1)));
        setBodyInduction(uid, bodyInduction);
    }

    private static void setBodyInduction(String uid, int flag) {
        Gson gson = new Gson();
        PushAlarmRuleParam rule = gson.fromJson(CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(uid).getContent(), PushAlarmRuleParam.class);
        rule.getBody().setBodyInDuction(Arrays.asList(Arrays.asList(1, flag)));
        CloudEyeAPP.getAlarmRuleDB().updateAlarmRuleRecord(uid, gson.toJson(rule));
    }

    @Test
    public void aFailedTagRegistrationIsRetriedUntilItGoesThrough() {
        CloudEyeAPP.mLoginModel = 2;
        deviceWithRule(SERIAL, 1);
        JPushInterface.setOnline(false);
        CloudEyeAPP.onSubcribeAlarm(1, SERIAL);
        assertTrue(AppHost.waitFor(() -> AppUtil.getFile("/" + SERIAL + ".txt").contains(SERIAL + "&&10"), 10000));
        assertFalse(JPushInterface.tags().contains(SERIAL + "&&10"));

        JPushInterface.setOnline(true);
        assertTrue(AppHost.waitFor(() -> JPushInterface.tags().contains(SERIAL + "&&10"), 10000));
    }

    /** The rule screen's save sends a delete of the old tags, then the new ones; a direct device is kept as serial:ip:port. */
    @Test
    public void turningARuleOffDeletesItsTagForADirectDevice() {
        CloudEyeAPP.mLoginModel = 3;
        String direct = SERIAL + ":127.0.0.1:9000";
        deviceWithRule(direct, 1);
        CloudEyeAPP.onSubcribeAlarm(1, direct);
        assertTrue(AppHost.waitFor(() -> JPushInterface.tags().contains(SERIAL + "&&10"), 10000));

        setBodyInduction(direct, 0);
        CloudEyeAPP.onSubcribeAlarm(2, direct);
        CloudEyeAPP.onSubcribeAlarm(1, direct);
        assertTrue(AppHost.waitFor(() -> !JPushInterface.tags().contains(SERIAL + "&&10")
                && CloudEyeAPP.mAlarmRuleParamQueue.isEmpty(), 10000));
    }
}
