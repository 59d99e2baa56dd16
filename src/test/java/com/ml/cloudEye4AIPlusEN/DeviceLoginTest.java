/*
 * Drives the login screen under Robolectric against simulated devices (SimDevices) in three flows:
 * devices saved in local mode logging in after the local-login button, logging out from the About
 * screen, and the LAN search popup. Each test starts from AppHost.freshWorld() and goes through
 * the start and agree screens. It then writes device records straight into the app's device
 * database with login mode 2 and clicks through the UI. Background login threads fill
 * CloudEyeAPP.mLoginMap and the database, so checks poll with AppHost.waitFor and read the shared
 * map under its own lock.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceLoginInfo;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.PullAlarmRuleRecord;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Saved devices log in by themselves, log out, and the LAN search of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    /**
     * Bare UID of the simulated camera; a record saved under it logs in by UID.
     */
    static final String IPC = "IPCA7F3C2B91D04E6";
    /**
     * Key of a recorder saved for direct login, in the form UID:ip:port; the part before the first
     * colon is the UID that SimDevices.setOnline takes below.
     */
    static final String NVR_DIRECT = "NVRB5E8D1A37C20F9:127.0.0.1:9100";

    @Before
    public void setUp() throws Exception {
        // Runs before every test so saved records, login entries and simulator sessions from the
        // previous test do not carry over.
        AppHost.freshWorld();
    }

    /** The login screen of a first start, with the given devices saved in local mode as an earlier session left them. */
    static MailLoginActivity loginScreenWithLocalDevices(String[]... devices) {
        // Launch and agree come first; the returned intent is the screen the start flow opens
        // next, checked to be the login screen before it is built.
        Intent next = StartTest.launchAndAgree();
        assertEquals(MailLoginActivity.class.getName(), next.getComponent().getClassName());
        // Clears the starts queued by the start flow, so the next getNextStartedActivity reads
        // only what the login screen starts.
        AccountTest.drainStarted();
        // Records are written before the screen is built, so they are already in the database when
        // it is created.
        saveLocalDevices(devices);
        // setup() runs create, start and resume, so the screen is live and its click listeners are
        // bound.
        return Robolectric.buildActivity(MailLoginActivity.class, next).setup().get();
    }

    /**
     * Writes one record per {uid, user, password} triple and sets login mode 2, which the
     * local-login path reads. The name is the first three characters of the key, e.g. "IPC" for
     * the camera. Type 255 and state 3 are written as saved; a successful login later brings the
     * state to 2.
     */
    static void saveLocalDevices(String[]... devices) {
        CloudEyeAPP.mLoginModel = 2;
        for (String[] device : devices) {
            DeviceRecord record = new DeviceRecord();
            record.setUid(device[0]);
            record.setDevName(device[0].substring(0, 3));
            record.setUserName(device[1]);
            record.setPassword(device[2]);
            record.setDevType(255);
            record.setDevState(3);
            CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        }
    }

    /**
     * Clicks local login and returns the first screen it started, or null if none.
     */
    static Intent localLogin(MailLoginActivity login) {
        login.findViewById(R.id.mail_login_local_rl).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Returns the device's login entry, or null when there is none; holding the map's lock keeps
     * the read from overlapping writers that lock it too.
     */
    static DeviceLoginInfo info(String uid) {
        synchronized (CloudEyeAPP.mLoginMap) {
            return CloudEyeAPP.mLoginMap.get(uid);
        }
    }

    /** Logged in, and the login thread got as far as writing the state into the database. */
    static boolean online(String uid) {
        // Checking both the map entry and the database record means the wait lasts until the login
        // thread has also stored the state, not only set it in memory.
        DeviceLoginInfo info = info(uid);
        DeviceRecord record = CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(uid);
        return info != null && info.getState() == 2 && record != null && record.getDevState() == 2;
    }

    @Test
    public void savedDevicesComeOnlineAndSubscribeAlarms() {
        // One device by UID and one by direct address, so both login paths run in the same
        // session.
        MailLoginActivity login = loginScreenWithLocalDevices(
                new String[]{IPC, "admin", "123456"}, new String[]{NVR_DIRECT, "admin", "admin888"});
        // a motion rule switched on for the camera, as the push-rule screen saves it
        PullAlarmRuleRecord rule = new PullAlarmRuleRecord();
        rule.setUid(IPC);
        rule.setContent("{\"Body\":{\"VideoMotion\":[[1,1]]}}");
        // The rule is stored before the login click, so it already exists when the devices log in.
        CloudEyeAPP.getAlarmRuleDB().addAlarmRuleRecord(rule);
        // With devices saved, local login opens the main screen rather than the add-device screen.
        assertEquals(MainActivity2.class.getName(), localLogin(login).getComponent().getClassName());

        // Both devices log in on background threads, so the test allows up to 20000 ms for the
        // pair.
        assertTrue(AppHost.waitFor(() -> online(IPC) && online(NVR_DIRECT), 20000));
        // A non-zero handle means the login opened a session; the login entry reports type 3, not
        // the 255 written into the record.
        assertNotEquals(0, info(IPC).getHandle());
        assertEquals(3, info(IPC).getDevType());
        // Exactly one session on the device; a second login for the same UID would raise this to
        // 2.
        assertEquals(1, SimDevices.sessionCount(IPC));
        // Any single broadcast with this action passes; all broadcasts sent since the test began
        // are searched.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "notify_update_device".equals(i.getAction())), 5000));
        // the device pushes a motion alarm only to logins that subscribed to it
        assertTrue(AppHost.waitFor(() -> SimDevices.raiseAlarm(IPC, 1, 1) == 1, 5000));
    }

    @Test
    public void wrongPasswordLeavesTheDeviceOfflineWithError29() {
        // The password differs from the simulator's, so the login fails with its password error.
        MailLoginActivity login = loginScreenWithLocalDevices(new String[]{IPC, "admin", "wrong1"});
        localLogin(login);

        // Checks that the entry exists first, since info returns null until the login thread adds
        // it.
        assertTrue(AppHost.waitFor(() -> info(IPC) != null && info(IPC).getErrorCode() == SimDevices.ERROR_PASSWORD, 20000));
        assertNotEquals(2, info(IPC).getState());
        // A failed login leaves handle 0 and no open session on the device.
        assertEquals(0, info(IPC).getHandle());
        assertEquals(0, SimDevices.sessionCount(IPC));
    }

    @Test
    public void logoutFromAboutLogsTheDevicesOut() {
        MailLoginActivity login = loginScreenWithLocalDevices(new String[]{IPC, "admin", "123456"});
        localLogin(login);
        // The device must be online first so logout has a session to close.
        assertTrue(AppHost.waitFor(() -> online(IPC), 20000));

        // Built without an intent, as a plain screen.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_exit).performClick();

        // Checked right after the click with no waiting, so closing the session and removing the
        // map entry happen on the click itself.
        assertEquals(0, SimDevices.sessionCount(IPC));
        assertNull(info(IPC));
        assertEquals(MailLoginActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lanSearchListsTheDevicesAndAPickOpensTheAddScreen() {
        MailLoginActivity login = loginScreenWithLocalDevices();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The popup lives in a static field that outlives a test; clearing it makes the wait below
        // see only this test's popup.
        Popup4PortraitUtil.mSerarchWindow = null; // an earlier test's list
        login.findViewById(R.id.mail_login_direct).performClick();
        // Tapping the direct button switches the login mode to 3.
        assertEquals(3, CloudEyeAPP.mLoginModel);
        // Polls until the popup exists and its list shows both simulated devices.
        assertTrue(AppHost.waitFor(() -> Popup4PortraitUtil.mSerarchWindow != null
                && ((ListView) Popup4PortraitUtil.mSerarchWindow.getContentView().findViewById(R.id.login_search_lv))
                .getAdapter().getCount() == 2, 5000));
        ListView list = Popup4PortraitUtil.mSerarchWindow.getContentView().findViewById(R.id.login_search_lv);
        // List items are the device UIDs, with the camera first.
        assertEquals(IPC, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // The start may come a little later, so this allows up to 2000 ms; the assertions below
        // then check what was started.
        AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 2000);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The pick carries UID, address and port as string extras, e.g. port "9000" rather than
        // the number 9000.
        assertEquals(IPC, next.getStringExtra("uid"));
        assertEquals("127.0.0.1", next.getStringExtra("ip"));
        assertEquals("9000", next.getStringExtra("port"));
        // Building the add screen from this intent checks that it opens from these extras without
        // throwing.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void lanSearchNeedsWifiAndSaysWhenNothingAnswers() {
        MailLoginActivity login = loginScreenWithLocalDevices();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile connection: the search is refused and the user is asked for Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        login.findViewById(R.id.mail_login_direct).performClick();
        assertEquals(login.getString(R.string.mail_string_open_wifi), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Both simulated devices go offline so no search reply can arrive; the recorder is named
        // by its bare UID.
        SimDevices.setOnline(IPC, false);
        SimDevices.setOnline("NVRB5E8D1A37C20F9", false);
        login.findViewById(R.id.mail_login_direct).performClick();
        // Advances the main looper clock by 3 s so the search's timeout runs and posts the
        // no-device toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(login.getString(R.string.mail_string_no_dev), ShadowToast.getTextOfLatestToast());
    }
}
