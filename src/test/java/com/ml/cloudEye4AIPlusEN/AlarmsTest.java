package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.activity.PushAlarmRuleActivity;
import com.ml.cloudEye4AIPlusEN.activity.PushAlarmRuleSettingActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteFunctionActivity;
import com.ml.cloudEye4AIPlusEN.activity.SetPushActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.views.SwitchButton;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import cn.jpush.android.api.JPushInterface;
import standin.CloudServer;

/** Device alarms (stored, notified and listed; a tapped push; the push rule) and the device push switches, from the app's start (account login or local login). */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * This uid must match a device in the simulated devices' data file, since
     * SimDevices.raiseAlarm is called with it.
     */
    static final String IPC = "IPCA7F3C2B91D04E6";

    /**
     * freshWorld starts the server once per JVM and only clears its maps, so every test gets the
     * same object back.
     */
    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        // The server's accounts and codes are cleared and the simulated devices reloaded before
        // each test.
        mServer = AppHost.freshWorld();
        // alarms an earlier test raised wait in the app's static queues
        CloudEyeAPP.mMessageParam4MQTTQueue.clear();
        CloudEyeAPP.mAlarmRecordQueue.clear();
        CloudEyeAPP.mAlarmRuleParamQueue.clear();
    }

    /** Start, agree, local login with the IPC kept on the phone; returns once the app has logged it in. */
    static void localLoginWithIpc() {
        // The intent the start screen hands on is used to build the login screen.
        Intent next = StartTest.launchAndAgree();
        CloudEyeAPP.mLoginModel = 2;
        DeviceRecord record = new DeviceRecord();
        record.setUid(IPC);
        record.setDevName("IPCamera");
        record.setUserName("admin");
        record.setPassword("123456");
        record.setChanNum(1);
        record.setDevType(3);
        record.setLinkModel(2);
        // The device is stored before the login screen is built, so the local login finds it.
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        MailLoginActivity login = Robolectric.buildActivity(MailLoginActivity.class, next).setup().get();
        login.findViewById(R.id.mail_login_local_rl).performClick();
        // started consumes the start intents up to the main screen, so a later call only sees
        // later starts.
        assertNotNull(started(login, MainActivity2.class));
        // All three conditions must hold within 20 s: a nonzero user id, a stored rule record and
        // device state 2.
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0
                && CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(IPC) != null
                && CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 2, 20000));
    }

    /** Push-rule list → the device's rule screen → tick body-induction alarms (type 10) and save. */
    static void enableBodyInductionRule() {
        PushAlarmRuleActivity list = Robolectric.buildActivity(PushAlarmRuleActivity.class).setup().get();
        ListView devices = list.findViewById(R.id.push_lv);
        // Exactly one row, since only the IPC was stored.
        assertEquals(1, devices.getAdapter().getCount());
        // A row view is inflated from the adapter because Robolectric lays nothing out on its own.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        Intent open = started(list, PushAlarmRuleSettingActivity.class);
        assertEquals(IPC, open.getStringExtra("DevUid"));
        PushAlarmRuleSettingActivity rules = Robolectric.buildActivity(PushAlarmRuleSettingActivity.class, open).setup().get();
        // push_set_cb10 is the type 10 checkbox. After saving, the stored rule contains
        // "BodyInDuction":[[1,1]], as the first test checks.
        rules.findViewById(R.id.push_set_cb10).performClick();
        rules.findViewById(R.id.push_set_save).performClick();
    }

    /** Account login to an account holding the IPC, which the phone keeps from an earlier session; returns once the app has logged it in. */
    private void accountLoginWithIpc() {
        // The account's device entry carries an empty alarmrule, so any rule found there later was
        // uploaded by the app.
        CloudServer.Account account = new CloudServer.Account();
        account.password = "secret1";
        account.isoCode = "EN";
        JsonObject kept = new JsonObject();
        kept.addProperty("uid", IPC);
        kept.addProperty("name", "admin");
        kept.addProperty("devname", "IPCamera");
        kept.addProperty("password", "123456");
        kept.addProperty("linkmode", "1");
        kept.addProperty("alarmrule", "");
        account.devices.put(IPC, kept);
        // The server's maps are changed under the server's own lock, as freshWorld does when it
        // clears them.
        synchronized (mServer) {
            mServer.accounts.put("user@example.com", account);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The saved email and password sit in the app's shared preferences, the place the app
        // reads them from.
        SharedPreferencesUtil.put(app, "email", "user@example.com");
        SharedPreferencesUtil.put(app, "password", "secret1");
        // Mode 1 is the account login; mode 2 is the local one.
        CloudEyeAPP.mLoginModel = 1;
        DeviceRecord record = new DeviceRecord();
        record.setUid(IPC);
        record.setDevName("IPCamera");
        record.setUserName("admin");
        record.setPassword("123456");
        record.setChanNum(1);
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);

        MailLoginActivity login = Robolectric.buildActivity(MailLoginActivity.class, StartTest.launchAndAgree()).setup().get();
        ((EditText) login.findViewById(R.id.mail_login_user)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.mail_login_psw)).setText("secret1");
        login.findViewById(R.id.mail_login_login).performClick();
        // Account login goes through the server on a background thread, so the main screen's start
        // is polled for up to 10 s.
        assertTrue(AppHost.waitFor(() -> started(login, MainActivity2.class) != null, 10000));
        CloudEyeAPP.downDeviceList();  // what MainActivity2 does on creation: the account's devices go to the login threads
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0
                && CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(IPC) != null
                && CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 2, 20000));
    }

    /** The next started screen of that class; other starts (a permission request) are passed over. */
    static Intent started(Activity activity, Class<?> screen) {
        // Each call to getNextStartedActivity removes one intent, so intents skipped here are gone
        // for later callers.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as permission requests, never match and are passed
            // over.
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private String accountRule() {
        synchronized (mServer) {
            JsonObject device = mServer.accounts.get("user@example.com").devices.get(IPC);
            // Returns "" while the device entry is missing, so a waitFor poll keeps trying instead
            // of failing.
            return device == null ? "" : device.get("alarmrule").getAsString();
        }
    }

    @Test
    public void savingAPushRuleStoresItSubscribesTheDeviceTagsItAndUploadsIt() {
        accountLoginWithIpc();
        // Before the rule is saved, the simulated device refuses a type 10 alarm and returns 0.
        assertEquals(0, SimDevices.raiseAlarm(IPC, 10, 1));
        enableBodyInductionRule();

        assertTrue(CloudEyeAPP.getAlarmRuleDB().getAlarmRuleRecord(IPC).getContent().contains("\"BodyInDuction\":[[1,1]]"));
        // The saved rule must also reach the account's device entry on the server.
        assertTrue(AppHost.waitFor(() -> accountRule().contains("\"BodyInDuction\":[[1,1]]"), 5000));
        // Once the rule has reached the device, raising the same alarm returns 1.
        assertTrue(AppHost.waitFor(() -> SimDevices.raiseAlarm(IPC, 10, 1) == 1, 5000));
        // The app writes a file named after the uid, and it must record the uid and type 10 joined
        // by &&.
        assertTrue(AppHost.waitFor(() -> AppUtil.getFile("/" + IPC + ".txt").contains(IPC + "&&10"), 10000));
        // the alarm goes through before the test ends, so it reaches no later test
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount() == 1, 15000));
    }

    @Test
    public void aDeviceAlarmIsStoredWithItsCaptureNotifiedAndListedNewestFirst() {
        localLoginWithIpc();
        enableBodyInductionRule();
        // The notice mode is set before any alarm arrives, so both alarms are handled with it.
        CloudEyeAPP.mLocalConfigParam.setNoticeModel(1);
        assertTrue(AppHost.waitFor(() -> SimDevices.raiseAlarm(IPC, 10, 1) == 1, 5000));
        // Type 1 is not ticked in the rule, so exactly one of these two calls is accepted. With
        // the alarm accepted in the wait above, that makes two stored alarms.
        assertEquals(1, SimDevices.raiseAlarm(IPC, 1, 1) + SimDevices.raiseAlarm(IPC, 10, 1));

        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount() == 2, 15000));
        ArrayList<AlarmRecord> stored = CloudEyeAPP.getAlarmDataDB().getAlarmRecords();
        // Index 1 is the newer alarm. The content splits as type, param, state, time, uid, name,
        // capture path; for example "10,1,1,<time>,IPCA7F3C2B91D04E6,IPCamera,<path>", since the
        // time holds a space and no comma.
        String[] fields = stored.get(1).getContent().split(",");
        assertEquals("10", fields[0]);
        assertEquals("1", fields[1]);
        assertEquals(IPC, fields[4]);
        assertEquals("IPCamera", fields[5]);
        assertTrue(new File(fields[6]).length() > 0);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted per stored alarm.
        assertEquals(2, shadowOf(notifications).size());

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Inflating the notification's RemoteViews lets the test check the view it shows.
        View content = shown.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, content.findViewById(R.id.new_notification_iv).getVisibility());
        // The tap intent is the one saved in the notification's PendingIntent, so the screen is
        // built exactly as a tap would open it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MessageNoticeActivity notice = Robolectric.buildActivity(MessageNoticeActivity.class, tap).setup().get();
        ListView rows = notice.findViewById(R.id.msg_lv);
        assertEquals(2, rows.getAdapter().getCount());
        // The list shows newest first, so row 0 is the record stored at index 1.
        assertEquals(stored.get(1).getId(), ((AlarmRecord) rows.getAdapter().getItem(0)).getId());
        // Both counters follow the two stored alarms.
        assertEquals("2", ((TextView) notice.findViewById(R.id.msg_num)).getText().toString());
        assertEquals("/2", ((TextView) notice.findViewById(R.id.msg_txt)).getText().toString());
    }

    /** A tapped push starts the app with the push extras; the alarm list opens and shows that alarm. */
    @Test
    public void aPushLaunchOpensItsAlarm() throws Exception {
        CloudEyeAPP.mLoginModel = 2;
        DeviceRecord record = new DeviceRecord();
        record.setUid(IPC);
        record.setDevName("Gate");
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        String alarm = "{\"alarm_data\":[{\"type\":1,\"param\":2,\"state\":1,\"time\":\"2026-03-05 10:00:00\"}]}";
        JsonObject unpack = new JsonObject();
        // The alarm JSON travels Base64-encoded in alarm_context, inside the JSON string
        // msg_content, inside the push extra, mirroring the layers the app unpacks.
        unpack.addProperty("alarm_context", Base64.getEncoder().encodeToString(alarm.getBytes(StandardCharsets.UTF_8)));
        unpack.addProperty("uid", IPC);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("msg_content", unpack.toString());
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), BeautyBootActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, envelope.toString());

        BeautyBootActivity boot = Robolectric.buildActivity(BeautyBootActivity.class, launch).setup().get();
        // Tapping privacy2_read agrees to the privacy terms, after which the start screen asks for
        // permissions.
        boot.findViewById(R.id.privacy2_read).performClick();
        String[] asked = shadowOf(boot).getLastRequestedPermission().requestedPermissions;
        shadowOf(boot.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        boot.onRequestPermissionsResult(shadowOf(boot).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        // Two seconds of looper time let the start screen's delayed steps run until it starts the
        // alarm list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = started(boot, MessageNoticeActivity.class);
        assertTrue(next.getBooleanExtra("isFromOpen", false));

        MessageNoticeActivity notice = Robolectric.buildActivity(MessageNoticeActivity.class, next).setup().get();
        // The popup for the pushed alarm appears only after queued main-looper work, so 1.5 s of
        // looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(Popup4PortraitUtil.mMessageNoticeWindow.isShowing());
        View popup = Popup4PortraitUtil.mMessageNoticeWindow.getContentView();
        assertEquals(notice.getString(R.string.alarm_videomotion_type), ((TextView) popup.findViewById(R.id.pup_msg_tv1)).getText().toString());
        // The second line starts with the stored device name Gate, not the name the device
        // reports.
        assertTrue(((TextView) popup.findViewById(R.id.pup_msg_tv2)).getText().toString().startsWith("Gate IPCamera2 "));
        assertEquals("2026-03-05 10:00:00", ((TextView) popup.findViewById(R.id.pup_msg_tv3)).getText().toString());
    }

    /** The device's push switches: remote functions → push row (cmd 4609) → SetPushActivity → save (cmd 4610). */
    @Test
    public void thePushSwitchesAreReadFromAndSavedOnTheDevice() {
        localLoginWithIpc();
        SwitchButton system = openPushSwitches();
        assertTrue(system.isChecked());
        // The system switch starts checked; one click turns it off before saving.
        system.performClick();
        mPush.get().findViewById(R.id.setpush_save).performClick();
        assertTrue(AppHost.waitFor(() -> mPush.get().getString(R.string.notice_config_set_succeed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The push screen is stopped so its reply reader does not take the replies meant for the
        // reopened screens.
        mPush.pause().stop();

        // The screens are opened afresh and the switch is read from the device again, so an
        // unchecked switch shows the setting was kept on the device.
        assertFalse(openPushSwitches().isChecked());
    }

    /**
     * Held so the test can reach the push screen's save button and stop that screen after the
     * helper returns.
     */
    private ActivityController<SetPushActivity> mPush;

    private SwitchButton openPushSwitches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteFunctionActivity.class)
                .putExtra("DevUid", IPC).putExtra("ChanNum", 1)
                .putIntegerArrayListExtra("FuncValue", new ArrayList<>(Arrays.asList(8)));
        ActivityController<RemoteFunctionActivity> functions = Robolectric.buildActivity(RemoteFunctionActivity.class, intent).setup();
        ListView rows = functions.get().findViewById(R.id.function_lv);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent[] open = new Intent[1];
        // SetPushActivity starts only after background work, so the started intents are polled for
        // up to 5 s.
        assertTrue(AppHost.waitFor(() -> (open[0] = started(functions.get(), SetPushActivity.class)) != null, 5000));
        // The function screen stops before the push screen is built, as the phone would pause and
        // stop it.
        functions.pause().stop();
        mPush = Robolectric.buildActivity(SetPushActivity.class, open[0]).setup();
        return mPush.get().findViewById(R.id.setpush_sys);
    }
}
