/*
 * Robolectric tests that drive the about screen and the local settings screen through the tap,
 * menu and open helpers inherited from AppScreens. The backend is a CloudServer instance obtained
 * from AppHost. Each test opens screens from the menu and taps views. It then waits with
 * AppHost.waitFor for the asynchronous work, such as update checks, downloads, logins or alarms.
 * Finally it checks the popups shown, the intents started, toasts, saved preferences and the
 * device and alarm databases. Settings tests change one local value through setLocal or a switch,
 * then check its effect on the replay, face compare, notification or live view screen.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceCompareActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.activity.PushAlarmRuleActivity;
import com.ml.cloudEye4AIPlusEN.activity.PushAlarmRuleSettingActivity;
import com.ml.cloudEye4AIPlusEN.activity.ReplayActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import cn.jiguang.share.android.api.JShareInterface;
import standin.CloudServer;

/**
 * The about screen: log out, share today's log, find a device password, forced update, MD5 check of the download.
 * Local settings: what a change on the local settings screen does on the screens that read it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppScreens {

    /**
     * Menu entry 7 opens the about screen.
     */
    private AboutActivity about() {
        return menu(7, AboutActivity.class);
    }

    private static PopupWindow latestPopup() {
        // Robolectric records the last popup the application showed; this is null until one
        // appears.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The update check on the about screen against the stand-in offering that version; returns the popup it shows. */
    private PopupWindow offerUpdate(String force, String md5) throws Exception {
        // The server from freshWorld offers version 1.0.1 with the given force flag and MD5.
        CloudServer server = AppHost.freshWorld();
        server.appVersion = "1.0.1";
        server.appForce = force;
        server.appMd5 = md5;
        // The app root points at external storage, so the downloaded cloudeye.apk is looked for
        // there.
        CloudEyeAPP.mRoot = "" + Environment.getExternalStorageDirectory();
        AboutActivity about = about();
        tap(about.findViewById(R.id.about_checkversion));
        idleFor(100);
        // The check runs asynchronously, so the helper waits up to 8 s for a showing popup and
        // returns it.
        assertTrue(AppHost.waitFor(() -> latestPopup() != null && latestPopup().isShowing(), 8000));
        return latestPopup();
    }

    private static void touch(View view) {
        // A raw down/up pair at (1,1) goes through the view's own touch handling rather than
        // performClick, then the main looper is drained.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void forcedUpdatePopupCannotBeCancelledOrTouchedAway() throws Exception {
        // Force flag "1": tapping apk_btn2 leaves the popup showing. The popup ignores outside
        // touches, takes no focus, and mDownFlag is set.
        PopupWindow popup = offerUpdate("1", null);
        touch(popup.getContentView().findViewById(R.id.apk_btn2));
        assertTrue(popup.isShowing());
        assertFalse(popup.isOutsideTouchable());
        assertFalse(popup.isFocusable());
        assertTrue(AboutActivity.mDownFlag);
    }

    @Test
    public void downloadWithAnotherMd5IsNotInstalled() throws Exception {
        // With an MD5 other than the downloaded file's, the download still ends within 10 s and
        // leaves the file. No ACTION_VIEW install intent may be started.
        PopupWindow popup = offerUpdate("0", "0123456789abcdef0123456789abcdef");
        tap(popup.getContentView().findViewById(R.id.apk_btn1));
        File apk = new File(CloudEyeAPP.mRoot, "cloudeye.apk");
        assertTrue("download not ended", AppHost.waitFor(() -> !AboutActivity.mDownFlag, 10000));
        assertTrue(apk.isFile());
        Intent started;
        // Every started activity is drained, so any install intent fails the test, not only the
        // latest one.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse("install started", Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void shareLogHandsTodaysLogFileToTheShareService() throws Exception {
        AboutActivity about = about();
        // Today's log is <root>/cloudeye/yyyyMMdd.txt. The test writes one, so sharing has a file
        // to pass on.
        File log = new File(CloudEyeAPP.mRoot + "/cloudeye/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "today's log\n".getBytes(StandardCharsets.UTF_8));
        JShareInterface.lastShared = null;
        tap(about.findViewById(R.id.about_share_log));
        PopupWindow board = latestPopup();
        assertTrue(board.isShowing());
        // Tapping the first cell of the share board's grid must record a share with the log's path
        // and type 7.
        tapRow((GridView) ((ViewGroup) board.getContentView()).getChildAt(0), 0);
        assertNotNull(JShareInterface.lastShared);
        assertEquals(log.getPath(), JShareInterface.lastShared.getFilePath());
        assertEquals(7, JShareInterface.lastShared.getShareType());
        // the stand-in has no platform client: the flow ends with the failure toast
        assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(str(R.string.share_failed) + "Wechat is not available"), 5000));
    }

    @Test
    public void findPasswordSendsTheScannedAccountToTheServerAndShowsItsAnswer() {
        AboutActivity about = about();
        // Find password starts CaptureActivity for a result. The test then delivers a scan result
        // itself instead of scanning.
        tap(about.findViewById(R.id.about_find_psw));
        ShadowActivity.IntentForResult scan = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The QR payload is JSON with Base64-encoded email and temp_password values; the server's
        // reply is expected as a toast.
        JsonObject qr = new JsonObject();
        qr.addProperty("email", Base64.getEncoder().encodeToString("owner@example.com".getBytes(StandardCharsets.UTF_8)));
        qr.addProperty("temp_password", Base64.getEncoder().encodeToString("8765".getBytes(StandardCharsets.UTF_8)));
        shadowOf(about).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("QRScanResult", qr.toString()));
        assertTrue(AppHost.waitFor(() -> "The temporary password was sent to owner@example.com".equals(ShadowToast.getTextOfLatestToast()), 8000));

        // a code naming neither phone nor e-mail
        qr.remove("email");
        // The same payload without the email field must bring up the QR error toast.
        shadowOf(about).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("QRScanResult", qr.toString()));
        assertTrue(toastShows(R.string.string_ewm_error));
    }

    /** Local mode: log out goes straight back to login, devices kept; account mode: confirm, then the saved login and the account's devices go. */
    @Test
    public void logOutReturnsToLoginAndAnAccountLogoutClearsItsSavedLogin() throws Exception {
        // In local mode, log out opens the login screen at once with NEW_TASK and CLEAR_TASK, and
        // the local device stays in the database.
        tap(about().findViewById(R.id.about_exit));
        MailLoginActivity login = open(MailLoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNotNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC));

        // A server account holding the same device is created and added under the server's lock.
        CloudServer server = AppHost.freshWorld();
        CloudServer.Account account = new CloudServer.Account();
        account.password = "secret1";
        account.isoCode = "EN";
        JsonObject camera = new JsonObject();
        camera.addProperty("uid", IPC);
        camera.addProperty("name", "admin");
        camera.addProperty("devname", "Lobby camera");
        camera.addProperty("password", "123456");
        camera.addProperty("linkmode", "1");
        camera.addProperty("alarmrule", "");
        account.devices.put(IPC, camera);
        synchronized (server) {
            server.accounts.put("user@example.com", account);
        }
        ((EditText) login.findViewById(R.id.mail_login_user)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.mail_login_psw)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.mail_login_zidong)).setChecked(true);
        // Login with auto-login checked must switch to account mode 1 and store self_login as "1".
        // Within 20 s the device must get a non-zero user id.
        tap(login.findViewById(R.id.mail_login_login));
        open(MainActivity2.class);
        ActivityController<? extends Activity> main = mScreens.peek();
        assertEquals(1, CloudEyeAPP.mLoginModel);
        assertEquals("1", SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "self_login", ""));
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0, 20000));

        AboutActivity about = about();
        // In account mode, log out asks first: no screen opens before confirm. Afterwards the
        // login screen opens on a cleared task, and password, rem_psw, self_login and the
        // account's device are gone.
        tap(about.findViewById(R.id.about_exit));
        noScreenOpens();
        confirm();
        MailLoginActivity again = open(MailLoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                again.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        for (String key : new String[]{"password", "rem_psw", "self_login"}) {
            assertFalse(key, SharedPreferencesUtil.contains(RuntimeEnvironment.getApplication(), key));
        }
        assertNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC));
        // the second main screen leaves the message bus
        main.pause().stop().destroy();
    }

    /** Local settings (menu entry 1): picks a row of a value's chooser, then leaves the screen. */
    private void setLocal(int row, int choice) {
        // Menu entry 1 opens local settings. Tapping the row opens its chooser popup, and the
        // given list row is tapped.
        LocalConfigActivity local = menu(1, LocalConfigActivity.class);
        tap(local.findViewById(row));
        tapRow(Popup4PortraitUtil.mLocalConfigWindow.getContentView().findViewById(R.id.pup_localconfig_show_lv), choice);
        // The looper is drained, so the choice is applied before back() leaves the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        back();
    }

    @Test
    public void alarmReplayStartsTheSetSecondsBeforeTheAlarm() {
        // Waits until the device record reports state 2 before the replay lead is set to its fifth
        // choice.
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 2, 10000));
        setLocal(R.id.local_config_replay_ly, 4);  // 30 s
        AlarmRecord alarm = new AlarmRecord();
        // The alarm content is a comma-separated record naming the device and the alarm time.
        // Opening it from the message list and tapping pup_msg_iv2 must start ReplayActivity with
        // a StartTime 30 seconds before that time.
        alarm.setContent("10,1,1,2026-03-05 11:00:00," + IPC + ",Lobby camera");
        CloudEyeAPP.getAlarmDataDB().addAlarmRecord(new AlarmRecord[]{alarm});
        MessageNoticeActivity notice = menu(5, MessageNoticeActivity.class);
        tapRow((ListView) notice.findViewById(R.id.msg_lv), 0);
        tap(Popup4PortraitUtil.mMessageNoticeWindow.getContentView().findViewById(R.id.pup_msg_iv2));
        Intent[] replay = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled.
        assertTrue(AppHost.waitFor(() -> (replay[0] = nextScreen()) != null, 5000));
        assertEquals(ReplayActivity.class.getName(), replay[0].getComponent().getClassName());
        assertEquals("2026-03-05 10:59:30", replay[0].getStringExtra("StartTime"));
    }

    @Test
    public void faceMatchReplayStartsTheSetSecondsBeforeTheCapture() {
        // With the first choice (5 s), opening the second face match result must start a replay on
        // today's date at the time checked below.
        setLocal(R.id.local_config_replay_ly, 0);  // 5 s
        tap(top().findViewById(R.id.fragment_new_facecompare));
        FaceCompareActivity compare = open(FaceCompareActivity.class);
        // The first search type is picked, and the search must return exactly two results before
        // one is opened.
        FaceTest.pick(compare, R.id.face_compare_ly_bytype, R.id.pup_sqltype_lv, 0);
        tap(compare.findViewById(R.id.face_compare_rl_typesearch));
        GridView results = compare.findViewById(R.id.face_compare_lv);
        assertTrue(AppHost.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2, 10000));
        results.performItemClick(null, 1, 0);
        Intent replay = nextScreen();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 10:40:46", replay.getStringExtra("StartTime"));
    }

    @Test
    public void deviceAlarmsAreNotifiedOnlyOnceNotificationsAreSwitchedOn() {
        // The device's row is found by uid in the alarm rules list, then push_set_cb10 is toggled
        // and saved.
        PushAlarmRuleActivity rules = menu(4, PushAlarmRuleActivity.class);
        ListView devices = rules.findViewById(R.id.push_lv);
        int row = 0;
        while (!IPC.equals(((DeviceRecord) devices.getAdapter().getItem(row)).getUid())) {
            row++;
        }
        tapRow(devices, row);
        PushAlarmRuleSettingActivity rule = open(PushAlarmRuleSettingActivity.class);
        tap(rule.findViewById(R.id.push_set_cb10));
        tap(rule.findViewById(R.id.push_set_save));
        back();
        back();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // raiseAlarm is retried until it returns 1. The alarm must be stored while notifications
        // are off, so none is posted.
        assertTrue(AppHost.waitFor(() -> SimDevices.raiseAlarm(IPC, 10, 1) == 1, 5000));
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount() == 1, 15000));
        assertEquals(0, shadowOf(notifications).size());

        LocalConfigActivity local = menu(1, LocalConfigActivity.class);
        // Turning the notice switch on in local settings makes the next alarm both stored and
        // posted as one notification.
        local.findViewById(R.id.local_config_notice_sw).performClick();
        back();
        assertEquals(1, SimDevices.raiseAlarm(IPC, 10, 1));
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount() == 2, 15000));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void closeAllClosesOnlyTheSelectedWindowWhenSwitchedOff() throws Exception {
        // The closeall switch is turned off, and four channels of NVR are opened in split view.
        // Closing must then stop only the selected window, leaving three live streams, and the
        // selected layout's channel must become 65535.
        MainActivity2 main = (MainActivity2) top();
        LocalConfigActivity local = menu(1, LocalConfigActivity.class);
        local.findViewById(R.id.local_config_closeall_sw).performClick();
        back();
        LiveTest.surfacesUp(main);
        // the recorder, four windows
        LiveTest.pull(main);
        LiveTest.click(main, R.id.main_switchdev4portrait);
        ListView list = main.findViewById(R.id.main_zhenlv_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // getDevUid is called by reflection, so the list item's class need not be known here.
            if (NVR.equals(item.getClass().getMethod("getDevUid").invoke(item))) {
                list.performItemClick(null, i, i);
            }
        }
        LiveTest.click(main, R.id.fragment_new_spitscreen);
        LiveTest.click(main, R.id.main_changech_iv2);
        // All four recorder streams must be live before closeall is tapped.
        assertTrue("live " + LiveTest.live(NVR).keySet(), LiveTest.waitFor(() -> LiveTest.live(NVR).size() == 4, 8000));
        LiveTest.click(main, R.id.main_closeall);
        assertTrue("live " + LiveTest.live(NVR).keySet(), LiveTest.waitFor(() -> LiveTest.live(NVR).size() == 3, 5000));
        assertEquals(65535, main.getCurVideoViewLayout().getChannel());
    }
}
