package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;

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

/** M3 about: log out, share today's log, find a device password, forced update, MD5 check of the download. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppScreens {

    private AboutActivity about() {
        return menu(7, AboutActivity.class);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The update check on the about screen against the stand-in offering that version; returns the popup it shows. */
    private PopupWindow offerUpdate(String force, String md5) throws Exception {
        CloudServer server = AppHost.freshWorld();
        server.appVersion = "1.0.1";
        server.appForce = force;
        server.appMd5 = md5;
        CloudEyeAPP.mRoot = "" + Environment.getExternalStorageDirectory();
        AboutActivity about = about();
        tap(about.findViewById(R.id.about_checkversion));
        idleFor(100);
        assertTrue(AppHost.waitFor(() -> latestPopup() != null && latestPopup().isShowing(), 8000));
        return latestPopup();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void forcedUpdatePopupCannotBeCancelledOrTouchedAway() throws Exception {
        PopupWindow popup = offerUpdate("1", null);
        touch(popup.getContentView().findViewById(R.id.apk_btn2));
        assertTrue(popup.isShowing());
        assertFalse(popup.isOutsideTouchable());
        assertFalse(popup.isFocusable());
        assertTrue(AboutActivity.mDownFlag);
    }

    @Test
    public void downloadWithAnotherMd5IsNotInstalled() throws Exception {
        PopupWindow popup = offerUpdate("0", "0123456789abcdef0123456789abcdef");
        tap(popup.getContentView().findViewById(R.id.apk_btn1));
        File apk = new File(CloudEyeAPP.mRoot, "cloudeye.apk");
        assertTrue("download not ended", AppHost.waitFor(() -> !AboutActivity.mDownFlag, 10000));
        assertTrue(apk.isFile());
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse("install started", Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void shareLogHandsTodaysLogFileToTheShareService() throws Exception {
        AboutActivity about = about();
        File log = new File(CloudEyeAPP.mRoot + "/cloudeye/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "today's log\n".getBytes(StandardCharsets.UTF_8));
        JShareInterface.lastShared = null;
        tap(about.findViewById(R.id.about_share_log));
        PopupWindow board = latestPopup();
        assertTrue(board.isShowing());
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
        tap(about.findViewById(R.id.about_find_psw));
        ShadowActivity.IntentForResult scan = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        JsonObject qr = new JsonObject();
        qr.addProperty("email", Base64.getEncoder().encodeToString("owner@example.com".getBytes(StandardCharsets.UTF_8)));
        qr.addProperty("temp_password", Base64.getEncoder().encodeToString("8765".getBytes(StandardCharsets.UTF_8)));
        shadowOf(about).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("QRScanResult", qr.toString()));
        assertTrue(AppHost.waitFor(() -> "The temporary password was sent to owner@example.com".equals(ShadowToast.getTextOfLatestToast()), 8000));

        // a code naming neither phone nor e-mail
        qr.remove("email");
        shadowOf(about).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("QRScanResult", qr.toString()));
        assertTrue(toastShows(R.string.string_ewm_error));
    }

    /** Local mode: log out goes straight back to login, devices kept; account mode: confirm, then the saved login and the account's devices go. */
    @Test
    public void logOutReturnsToLoginAndAnAccountLogoutClearsItsSavedLogin() throws Exception {
        tap(about().findViewById(R.id.about_exit));
        MailLoginActivity login = open(MailLoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNotNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC));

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
        tap(login.findViewById(R.id.mail_login_login));
        open(MainActivity2.class);
        ActivityController<? extends Activity> main = mScreens.peek();
        assertEquals(1, CloudEyeAPP.mLoginModel);
        assertEquals("1", SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "self_login", ""));
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0, 20000));

        AboutActivity about = about();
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
}
