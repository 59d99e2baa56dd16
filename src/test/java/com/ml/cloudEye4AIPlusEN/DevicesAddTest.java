/*
 * Covers the ways the add-device screen (LoginActivity) saves a device, plus the input checks that
 * refuse a save. A device can be added by UID, by IP and port, or by scanned QR code. It can also
 * be picked from the form's search list, the login screen's direct-login popup or the LAN search
 * screen. Helpers set up the two starting points: a local login with no saved devices, and an
 * account login against CloudServer. DeviceManageTest reuses these helpers along with the
 * constants and small readers such as record, state and type. Saved records are read from
 * CloudEyeAPP's device database and login progress from CloudEyeAPP.mLoginMap, and asynchronous
 * logins are awaited with AppHost.waitFor.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ml.cloudEye4AIPlusEN.activity.LocalNetSearchActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;


/** Adding a device on the add-device screen (LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class DevicesAddTest {

    /**
     * The simulated camera's UID, also imported by DeviceManageTest.
     */
    static final String IPC = "IPCA7F3C2B91D04E6";

    /** Start → Agree → local login with no devices saved → the add-device screen. */
    static LoginActivity addScreenFromLocalLogin() throws Exception {
        // Resets the world itself, so callers need no @Before.
        AppHost.freshWorld();
        Intent next = StartTest.launchAndAgree();
        MailLoginActivity mail = Robolectric.buildActivity(MailLoginActivity.class, next).setup().get();
        // With no devices saved, local login opens the add-device screen rather than the main
        // screen, as the next assertion checks. The privacy box is left unticked.
        mail.findViewById(R.id.mail_login_local_rl).performClick();
        Intent add = shadowOf(mail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, add).setup().get();
    }

    /**
     * Sets the text directly with no key events; the id must belong to an EditText, otherwise the
     * cast throws.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Linear search by exact, case-sensitive key, returning null when no record matches. The QR
     * tests look up lowercased UIDs because those are the keys saved there.
     */
    static DeviceRecord record(String uid) {
        for (DeviceRecord record : CloudEyeAPP.getDeviceDB().getDeviceRecords()) {
            if (record.getUid().equals(uid)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the key has no login entry, a value distinct from the login states these
     * tests wait for.
     */
    static int state(String uid) {
        synchronized (CloudEyeAPP.mLoginMap) {
            DeviceLoginInfo info = CloudEyeAPP.mLoginMap.get(uid);
            return info == null ? -1 : info.getState();
        }
    }

    @Test
    public void addByUidSavesThenComesOnline() throws Exception {
        LoginActivity add = addScreenFromLocalLogin();
        // A save needs the privacy box ticked.
        add.findViewById(R.id.mail_rgs_checkbox).performClick();
        type(add, R.id.devuid, IPC);
        type(add, R.id.devname, "Door");
        type(add, R.id.username, "admin");
        type(add, R.id.password, "123456");
        add.findViewById(R.id.search_save).performClick();

        // Saving from an add screen reached by local login opens the main screen.
        assertEquals(MainActivity2.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        DeviceRecord saved = record(IPC);
        assertNotNull(saved);
        assertEquals("Door", saved.getDevName());
        // The record is saved with state 3; the login entry reaches 2 later, on the login thread.
        assertEquals(3, saved.getDevState());
        assertTrue(AppHost.waitFor(() -> state(IPC) == 2, 20000));
    }

    /**
     * The simulated recorder's UID.
     */
    static final String NVR = "NVRB5E8D1A37C20F9";
    /**
     * The credentials the account is created with, and also what the login form is filled with.
     */
    static final String ACCOUNT = "owner@mail.example";
    static final String ACCOUNT_PSW = "secret12";

    /** Start → Agree → account login against the stand-in server (login mode 1) → the main screen. */
    static CloudServer accountLogin() throws Exception {
        // freshWorld returns the server, which is kept and returned so callers can inspect the
        // account.
        CloudServer server = AppHost.freshWorld();
        CloudServer.Account account = new CloudServer.Account();
        account.password = ACCOUNT_PSW;
        account.isoCode = "EN";
        // Written under the server's lock, matching the locked reads in uploaded and
        // DeviceManageTest.cloudDevice.
        synchronized (server) {
            // Registered before the app launches, so the login request finds the account.
            server.accounts.put(ACCOUNT, account);
        }
        Intent next = StartTest.launchAndAgree();
        MailLoginActivity mail = Robolectric.buildActivity(MailLoginActivity.class, next).setup().get();
        type(mail, R.id.mail_login_user, ACCOUNT);
        type(mail, R.id.mail_login_psw, ACCOUNT_PSW);
        mail.findViewById(R.id.mail_login_login).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] main = new Intent[1];
        // The main screen may be started after other screens; started() skips past those.
        assertTrue(AppHost.waitFor(() -> (main[0] = started(MainActivity2.class)) != null, 10000));
        return server;
    }

    /** The next screen of the given class that the app started (other starts before it are passed over). */
    static Intent started(Class<?> screen) {
        // Drains the application's queue of starts, so intents passed over are consumed and lost.
        // Returns null when the queue runs out with no match.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The add-device screen as the main screen opens it (MainActivity2.JumpScanScreen). */
    static LoginActivity addScreenFromMain() {
        // Built the way the main screen builds it; the FromMain extra marks where it came from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("FromMain", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void fillDirect(LoginActivity add, String ip, String port, String name, String user, String psw) {
        // Clicking direct first switches the form to address mode, so the ip and port fields are
        // the ones used.
        add.findViewById(R.id.login_direct).performClick();
        type(add, R.id.login_ip, ip);
        type(add, R.id.login_port, port);
        type(add, R.id.devname, name);
        type(add, R.id.username, user);
        type(add, R.id.password, psw);
    }

    /**
     * Same reset, click and idle steps as DeviceManageTest.toastAfterClick, applied to a save
     * button on any screen. Returns null when no toast was shown.
     */
    static String toastAfterSave(Activity screen, int saveId) {
        ShadowToast.reset();
        screen.findViewById(saveId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The account must exist, as it does after accountLogin.
     */
    static boolean uploaded(CloudServer server, String uid) {
        synchronized (server) {
            return server.accounts.get(ACCOUNT).devices.containsKey(uid);
        }
    }

    @Test
    public void addByIpPortLogsInAndUploadsToAccount() throws Exception {
        CloudServer server = accountLogin();
        LoginActivity add = addScreenFromMain();
        add.findViewById(R.id.mail_rgs_checkbox).performClick();
        // No UID is typed; the camera is reached by address alone.
        fillDirect(add, "127.0.0.1", "9000", "Gate", "admin", "123456");
        add.findViewById(R.id.search_save).performClick();

        String key = IPC + ":127.0.0.1:9000";
        DeviceRecord saved = record(key);
        assertNotNull(saved);
        // A direct add logs in during the save click itself, so state 2 in both the record and the
        // login map is checked without waiting. Only the upload to the account is awaited.
        assertEquals(2, saved.getDevState());
        assertEquals(1, saved.getChanNum());
        assertEquals(2, state(key));
        assertTrue(add.isFinishing());
        assertTrue(AppHost.waitFor(() -> uploaded(server, key), 10000));
    }

    @Test
    public void addChecksRefuseBadInput() throws Exception {
        LoginActivity add = addScreenFromLocalLogin();
        fillDirect(add, "127.0.0.1", "9000", "Gate", "admin", "123456");
        // Each check blocks the save, in this order: privacy box, empty name, port, then the
        // device's answer to the password and address.
        assertEquals(add.getString(R.string.mail_login_please_agree_privacy), toastAfterSave(add, R.id.search_save));

        add.findViewById(R.id.mail_rgs_checkbox).performClick();
        type(add, R.id.devname, "");
        assertEquals(add.getString(R.string.dev_name_cannot_null), toastAfterSave(add, R.id.search_save));
        type(add, R.id.devname, "Gate");
        // Both 1024 and 65535 are refused, while 9000 passes.
        type(add, R.id.login_port, "1024");
        assertEquals(add.getString(R.string.login_port_is_invialble), toastAfterSave(add, R.id.search_save));
        type(add, R.id.login_port, "65535");
        assertEquals(add.getString(R.string.login_port_is_invialble), toastAfterSave(add, R.id.search_save));
        type(add, R.id.login_port, "9000");
        // A wrong password is only found by logging in to the device, which answers with its
        // error.
        type(add, R.id.password, "wrong");
        assertEquals(add.getString(R.string.dev_password_error), toastAfterSave(add, R.id.search_save));
        type(add, R.id.password, "123456");
        // No device answers on port 9001, so the save reports a network error.
        type(add, R.id.login_port, "9001");
        assertEquals(add.getString(R.string.string_uid_net_error), toastAfterSave(add, R.id.search_save));
        // None of the refused saves wrote a record or closed the screen.
        assertEquals(0, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        assertFalse(add.isFinishing());

        // the same camera again, once by direct address and once by UID
        type(add, R.id.login_port, "9000");
        // A valid save closes the screen.
        add.findViewById(R.id.search_save).performClick();
        assertTrue(add.isFinishing());
        LoginActivity again = addScreenFromMain();
        fillDirect(again, "127.0.0.1", "9000", "Gate2", "admin", "123456");
        // The same camera added again by address is refused as a duplicate.
        assertEquals(again.getString(R.string.dev_is_already_exist), toastAfterSave(again, R.id.search_save));
        again.findViewById(R.id.login_p2p).performClick();
        type(again, R.id.devuid, IPC);
        // Adding it by bare UID is refused too, even though the first record is keyed UID:ip:port,
        // so the check matches the device across both key forms.
        assertEquals(again.getString(R.string.dev_is_already_exist), toastAfterSave(again, R.id.search_save));
        assertEquals(1, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
    }

    /** A QR code as the camera would see it: the luminance plane of an NV21 preview frame. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is requested at two thirds of the frame height on each side. Example for a
        // 640x480 preview: the request is 320x320, and the frame is 640*480*3/2 = 460800 bytes, a
        // 307200-byte luminance plane followed by half-size interleaved chroma. A 320-wide matrix
        // is then centred at left 160, top 80.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height * 2 / 3, height * 2 / 3);
        byte[] frame = new byte[width * height * 3 / 2];
        // A light value fills the whole frame, chroma bytes included.
        java.util.Arrays.fill(frame, (byte) 0xE0);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Dark modules are written into the luminance plane only, at row offset (top +
                    // y) * width.
                    frame[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        return frame;
    }

    /** The scanner opened with the given intent, shown a preview frame holding the QR code of text. */
    static CaptureActivity scan(Intent intent, String text) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // Robolectric's fake surface holder exposes the callbacks the activity registered.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Calls surfaceCreated on each registered callback, as a real surface does when it
            // appears; the activity's camera is checked right after.
            callback.surfaceCreated(holder);
        }
        // The camera sits in a private field and is read by reflection to reach its shadow.
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        assertNotNull(camera);
        // The frame is sized from the preview size the camera reports, so its byte count matches
        // that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers one frame to the preview callback; the test then waits up to 10000 ms for the
        // scanner to finish.
        shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
        assertTrue(AppHost.waitFor(capture::isFinishing, 10000));
        return capture;
    }

    @Test
    public void addByQrCodeScannedFromMainScreen() throws Exception {
        // The return value is unused; only the state it leaves behind, a local login with no
        // devices, matters.
        addScreenFromLocalLogin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("FromMain", true);
        // The QR text joins UID, user name and password with "&".
        scan(intent, IPC + "&admin&123456");
        // A scanner opened from the main screen starts the add form itself, marked FromCapture.
        Intent form = started(LoginActivity.class);
        assertTrue(form.getBooleanExtra("FromCapture", false));
        Robolectric.buildActivity(LoginActivity.class, form).setup();
        // The form saves on its own once built; one second of main looper time lets that posted
        // save run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        // The saved key is the lowercased UID.
        String uid = IPC.toLowerCase();
        assertNotNull(record(uid));
        assertTrue(AppHost.waitFor(() -> state(uid) == 2, 20000));
    }

    @Test
    public void addByQrCodeScansAndSaves() throws Exception {
        LoginActivity add = addScreenFromLocalLogin();
        add.findViewById(R.id.mail_rgs_checkbox).performClick();
        add.findViewById(R.id.search_qrcode).performClick();
        // From the add screen, the scanner is started for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = scan(scan.intent, NVR + "&admin&admin888");

        // The scanner's result code and intent are handed back to the add screen explicitly.
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        String uid = NVR.toLowerCase();
        // Nothing is saved yet; the save runs only after the main looper advances 1000 ms.
        assertNull(record(uid));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertNotNull(record(uid));
        assertEquals("admin888", record(uid).getPassword());
        assertTrue(add.isFinishing());
        assertTrue(AppHost.waitFor(() -> state(uid) == 2, 20000));
    }

    @Test
    public void addFromSearchListFillsForm() throws Exception {
        LoginActivity add = addScreenFromLocalLogin();
        add.findViewById(R.id.mail_rgs_checkbox).performClick();
        // Opens the form's own search list.
        add.findViewById(R.id.search_push).performClick();
        ListView list = add.findViewById(R.id.login_search_lv);
        // Both simulated devices must be listed before a row is clicked.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        // Row 1 is the recorder; the click fills the form with its UID and its password.
        list.performItemClick(null, 1, 1);

        assertEquals(NVR, ((EditText) add.findViewById(R.id.devuid)).getText().toString());
        assertEquals("admin888", ((EditText) add.findViewById(R.id.password)).getText().toString());
        add.findViewById(R.id.search_save).performClick();
        assertNotNull(record(NVR));
        assertTrue(AppHost.waitFor(() -> state(NVR) == 2, 20000));
    }

    @Test
    public void directLoginFromStartLandsOnWorkingForm() throws Exception {
        AppHost.freshWorld();
        Intent next = StartTest.launchAndAgree();
        // The direct button needs Wi-Fi (see
        // DeviceLoginTest.lanSearchNeedsWifiAndSaysWhenNothingAnswers), so the active network is
        // set to Wi-Fi first.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MailLoginActivity mail = Robolectric.buildActivity(MailLoginActivity.class, next).setup().get();
        com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil.mSerarchWindow = null; // an earlier test's list
        mail.findViewById(R.id.mail_login_direct).performClick();
        assertTrue(AppHost.waitFor(() -> com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil.mSerarchWindow != null, 5000));
        ListView list = com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil.mSerarchWindow.getContentView().findViewById(R.id.login_search_lv);
        list.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent form = shadowOf(mail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());

        LoginActivity add = Robolectric.buildActivity(LoginActivity.class, form).setup().get();
        // The form arrives with the address and port filled in from the pick.
        assertEquals("127.0.0.1", ((EditText) add.findViewById(R.id.login_ip)).getText().toString());
        assertEquals("9000", ((EditText) add.findViewById(R.id.login_port)).getText().toString());
        add.findViewById(R.id.mail_rgs_checkbox).performClick();
        // Only the privacy tick and the password remain to fill in.
        type(add, R.id.password, "123456");
        add.findViewById(R.id.search_save).performClick();
        String key = IPC + ":127.0.0.1:9000";
        // The device logged in during the save, so no wait is needed.
        assertEquals(2, state(key));
        assertEquals(MainActivity2.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addFromLanSearchScreenAndChangePort() throws Exception {
        LoginActivity add = addScreenFromLocalLogin();
        // Opens the separate LAN search screen.
        add.findViewById(R.id.search_local_net).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(LocalNetSearchActivity.class.getName(), intent.getComponent().getClassName());
        LocalNetSearchActivity search = Robolectric.buildActivity(LocalNetSearchActivity.class, intent).setup().get();
        // A short idle lets the screen's posted work run before the list is polled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ListView list = search.findViewById(R.id.local_net_lv);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));

        // port of the camera: 9000 → 9050 on the device itself
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the camera; its modify button opens the port panel.
        row.findViewById(R.id.item_local_net_modify).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.local_net_modify).getVisibility());
        // An empty port is refused first.
        assertEquals(search.getString(R.string.login_port_can_not_null), toastAfterSave(search, R.id.pup_modify_port_modify));
        type(search, R.id.pup_modify_port_port, "9050");
        // Port 9050 is written to the device itself, not only stored in the app.
        assertEquals(search.getString(R.string.alter_config_succ), toastAfterSave(search, R.id.pup_modify_port_modify));
        // Login4Direct returns 0 at the old port and a non-zero value at the new one, showing the
        // device moved.
        assertEquals(0, com.p2p.cloudclientsdk.CloudEyeAPI.Login4Direct("127.0.0.1", 9000, "admin", "123456", new byte[1024], 5000));
        assertTrue(com.p2p.cloudclientsdk.CloudEyeAPI.Login4Direct("127.0.0.1", 9050, "admin", "123456", new byte[1024], 5000) != 0);

        // a ticked row's view reused for the other device shows that device's own (empty) tick
        View ticked = list.getAdapter().getView(0, null, list);
        ((android.widget.CheckBox) ticked.findViewById(R.id.item_local_net_cb)).setChecked(true);
        // getView with row 0's view as convertView rebinds that view for row 1; its checkbox must
        // show row 1's own state, unticked, not the tick left on the reused view.
        assertFalse(((android.widget.CheckBox) list.getAdapter().getView(1, ticked, list).findViewById(R.id.item_local_net_cb)).isChecked());
        // Uses fresh views per row to tick both devices.
        for (int i = 0; i < 2; i++) {
            ((android.widget.CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_local_net_cb)).setChecked(true);
        }
        // OK saves every ticked device and closes the screen.
        search.findViewById(R.id.local_net_ok).performClick();
        assertNotNull(record(IPC));
        // The camera is saved with password 123456, the one its login accepts.
        assertEquals("123456", record(IPC).getPassword());
        assertNotNull(record(NVR));
        assertTrue(search.isFinishing());
        // Both saved devices then log in.
        assertTrue(AppHost.waitFor(() -> state(IPC) == 2 && state(NVR) == 2, 20000));
    }
}
