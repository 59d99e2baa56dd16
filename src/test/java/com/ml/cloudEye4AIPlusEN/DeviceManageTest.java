/*
 * Exercises the device manager screens after an account login with two devices, a camera added by
 * address and a recorder added by UID. twoDevices prepares that state. Tests then build
 * DeviceManageActivity2 or the older DeviceManageActivity through manager() and click buttons on
 * rows built from the list adapter. They check the device database, CloudEyeAPP.mLoginMap, the
 * account kept by CloudServer and the SimDevices sessions. Every manager built is kept so @After
 * can pause it. Background work such as logins, cloud sync and firmware progress is awaited by
 * polling or by advancing the main looper.
 */
package com.ml.cloudEye4AIPlusEN;

import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.IPC;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.NVR;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.record;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.state;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.toastAfterSave;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlusEN.activity.DeviceInfoActivity;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlusEN.activity.DeviceModifyActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;

/** The device manager (list, live view, edit, delete, info, firmware upgrade). */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    static final String IPC_KEY = IPC + ":127.0.0.1:9000";

    /**
     * Set by twoDevices and read by cloudDevice, so cloudDevice must only be called after
     * twoDevices.
     */
    CloudServer mServer;

    /** Account login, then the camera added by address and the recorder by UID with the given password. */
    void twoDevices(String nvrPassword) throws Exception {
        // The camera is added first and the recorder second, and the tests rely on that order: row
        // 0 is the camera, row 1 the recorder. nvrPassword "bad" gives a recorder that fails to
        // log in; "admin888" gives one that logs in.
        mServer = DevicesAddTest.accountLogin();
        LoginActivity add = DevicesAddTest.addScreenFromMain();
        // Ticks the privacy box, which a save requires.
        add.findViewById(R.id.mail_rgs_checkbox).performClick();
        DevicesAddTest.fillDirect(add, "127.0.0.1", "9000", "Camera", "admin", "123456");
        // A direct add logs in during the save, so the camera is online before the recorder is
        // added.
        add.findViewById(R.id.search_save).performClick();
        LoginActivity add2 = DevicesAddTest.addScreenFromMain();
        type(add2, R.id.devuid, NVR);
        type(add2, R.id.devname, "Recorder");
        type(add2, R.id.username, "admin");
        type(add2, R.id.password, nvrPassword);
        add2.findViewById(R.id.search_save).performClick();
        assertEquals(2, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        // Drops the starts from the add flow so later getNextStartedActivity calls see only what
        // the manager starts.
        shadowOf(CloudEyeAPP.getInstance()).clearNextStartedActivities();
    }

    /**
     * Holds every controller made by manager(), so leaveScreens can pause each one.
     */
    final List<ActivityController<?>> mManagers = new ArrayList<>();

    /** The manager as MainActivity2.toDeviceManageActivity opens it. */
    <T extends Activity> T manager(Class<T> type) {
        // Launched with an explicit intent that carries no extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(CloudEyeAPP.getInstance(), type)).setup();
        mManagers.add(controller);
        return controller.get();
    }

    /** Leaving the screens stops their reply threads, which would otherwise read the next test's replies. */
    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : mManagers) {
            controller.pause();
        }
    }

    /**
     * Builds a fresh row with no view to reuse, so it reflects the adapter's current data, and its
     * buttons carry the adapter's click listeners.
     */
    static View row(Activity manager, int position) {
        ListView list = manager.findViewById(R.id.devmg_lv);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Resetting first keeps a toast from an earlier step from being read as this one; idling the
     * main looper runs toasts that were posted rather than shown at once. Returns null if no toast
     * appeared.
     */
    static String toastAfterClick(View button) {
        ShadowToast.reset();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Assumes the uid already has a login entry; otherwise get returns null and the call throws
     * NullPointerException.
     */
    static int errorCode(String uid) {
        synchronized (CloudEyeAPP.mLoginMap) {
            return CloudEyeAPP.mLoginMap.get(uid).getErrorCode();
        }
    }

    /**
     * The account's devices as the server stores them, keyed by UID; null until the app uploads
     * that device.
     */
    JsonObject cloudDevice(String uid) {
        synchronized (mServer) {
            return mServer.accounts.get(DevicesAddTest.ACCOUNT).devices.get(uid);
        }
    }

    @Test
    public void listOpensLiveViewAndRefusesWrongPassword() throws Exception {
        twoDevices("bad");
        // The recorder must have failed before the manager opens, so its row shows offline.
        assertTrue(AppHost.waitFor(() -> errorCode(NVR) == SimDevices.ERROR_PASSWORD, 20000));
        DeviceManageActivity2 manager = manager(DeviceManageActivity2.class);
        assertEquals("Camera", ((TextView) row(manager, 0).findViewById(R.id.item_devmg_name)).getText().toString());
        assertEquals(manager.getString(R.string.online), ((TextView) row(manager, 0).findViewById(R.id.item_devmg_state)).getText().toString());
        assertEquals(manager.getString(R.string.offline), ((TextView) row(manager, 1).findViewById(R.id.item_devmg_state)).getText().toString());

        // An offline device with a password error shows a toast instead of opening live view.
        assertEquals(manager.getString(R.string.dev_password_error), toastAfterClick(row(manager, 1).findViewById(R.id.item_devmg_play)));
        row(manager, 0).findViewById(R.id.item_devmg_play).performClick();
        Intent live = shadowOf(manager).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), live.getComponent().getClassName());
        // Live view receives the camera's full key, not only its UID.
        assertEquals(IPC_KEY, live.getStringExtra("DevUid"));
        assertTrue(live.getBooleanExtra("FromDevManager", false));
    }

    @Test
    public void editFixesPasswordThenSwitchesToDirect() throws Exception {
        twoDevices("bad");
        assertTrue(AppHost.waitFor(() -> errorCode(NVR) == SimDevices.ERROR_PASSWORD, 20000));
        DeviceManageActivity2 manager = manager(DeviceManageActivity2.class);
        // Row 1 is the recorder.
        row(manager, 1).findViewById(R.id.item_devmg_modify).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        DeviceModifyActivity modify = Robolectric.buildActivity(DeviceModifyActivity.class, intent).setup().get();
        // The edit screen shows the bare UID the recorder is stored under.
        assertEquals(NVR, ((TextView) modify.findViewById(R.id.modifydev_uid)).getText().toString());

        // An empty name is refused before anything is saved.
        type(modify, R.id.modifydev_name, "");
        assertEquals(modify.getString(R.string.dev_name_cannot_null), toastAfterSave(modify, R.id.modifydev_save));
        type(modify, R.id.modifydev_name, "Hall");
        type(modify, R.id.modifydev_password, "admin888");
        // The record takes the new name at once. The recorder then logs in again with the new
        // password, and the name reaches the account on the server; both are awaited below.
        modify.findViewById(R.id.modifydev_save).performClick();
        assertEquals("Hall", record(NVR).getDevName());
        assertTrue(modify.isFinishing());
        assertTrue(AppHost.waitFor(() -> state(NVR) == 2, 20000));
        assertTrue(AppHost.waitFor(() -> cloudDevice(NVR) != null && "Hall".equals(cloudDevice(NVR).get("devname").getAsString()), 10000));

        // P2P → direct, with a bad port first
        DeviceModifyActivity direct = Robolectric.buildActivity(DeviceModifyActivity.class, intentFor(NVR)).setup().get();
        // Switches the edit screen from P2P to a direct address.
        direct.findViewById(R.id.modifydev_direct).performClick();
        type(direct, R.id.modifydev_ip, "127.0.0.1");
        type(direct, R.id.modifydev_port, "65535");
        // Port 65535 is refused here, as it is on the add screen.
        assertEquals(direct.getString(R.string.login_port_is_invialble), toastAfterSave(direct, R.id.modifydev_save));
        type(direct, R.id.modifydev_port, "9100");
        direct.findViewById(R.id.modifydev_save).performClick();
        String key = NVR + ":127.0.0.1:9100";
        assertNull(record(NVR));
        assertNotNull(record(key));
        assertTrue(AppHost.waitFor(() -> state(key) == 2, 20000));
    }

    /** The edit screen's intent as the manager builds it for the device. */
    Intent intentFor(String uid) {
        // Opens a new manager so the rows reflect the database after earlier edits, and finds the
        // row by its UID text rather than by position. Throws AssertionError when no row shows the
        // UID.
        DeviceManageActivity2 manager = manager(DeviceManageActivity2.class);
        ListView list = manager.findViewById(R.id.devmg_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (uid.equals(((TextView) row.findViewById(R.id.item_devmg_uid)).getText().toString())) {
                row.findViewById(R.id.item_devmg_modify).performClick();
                return shadowOf(manager).getNextStartedActivity();
            }
        }
        throw new AssertionError(uid + " not listed");
    }

    @Test
    public void deleteAfterConfirmRemovesEverywhere() throws Exception {
        twoDevices("admin888");
        // Waits for a live session on the recorder so the delete has one to close.
        assertTrue(AppHost.waitFor(() -> state(NVR) == 2 && SimDevices.sessionCount(NVR) == 1, 20000));
        // Also waits until the recorder is on the server, so its removal there can be checked.
        assertTrue(AppHost.waitFor(() -> cloudDevice(NVR) != null, 10000));
        DeviceManageActivity2 manager = manager(DeviceManageActivity2.class);
        row(manager, 1).findViewById(R.id.item_devmg_delete).performClick();
        // The delete button only shows a confirm dialog, held in ShowLoadWindowUtil.dialog;
        // nothing is removed until its confirm button is clicked.
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();

        // The record, the login entry (state -1 means no entry) and the list row are gone at once.
        // The server copy and the device session go later, hence the waits below.
        assertNull(record(NVR));
        assertEquals(-1, state(NVR));
        assertEquals(1, ((ListView) manager.findViewById(R.id.devmg_lv)).getAdapter().getCount());
        assertTrue(AppHost.waitFor(() -> cloudDevice(NVR) == null, 10000));
        assertTrue(AppHost.waitFor(() -> SimDevices.sessionCount(NVR) == 0, 10000));
    }

    @Test
    public void infoButtonOpensDeviceInfo() throws Exception {
        twoDevices("admin888");
        DeviceManageActivity2 manager = manager(DeviceManageActivity2.class);
        row(manager, 0).findViewById(R.id.item_devmg_info).performClick();
        // The info screen is not started on the click itself, so the test allows up to 15000 ms
        // for any start.
        assertTrue(AppHost.waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null, 15000));
        // Picks the DeviceInfoActivity start, skipping any others queued before it.
        Intent info = DevicesAddTest.started(DeviceInfoActivity.class);
        assertNotNull(info);
        assertEquals(IPC_KEY, info.getStringExtra("DevUid"));
        assertTrue(info.getIntegerArrayListExtra("FuncValue").contains(4097));
    }

    @Test
    public void firmwareNoNewVersionAndUpgradeToTheEnd() throws Exception {
        twoDevices("admin888");
        assertTrue(AppHost.waitFor(() -> state(NVR) == 2, 20000));
        DeviceManageActivity2 manager = manager(DeviceManageActivity2.class);

        // the recorder reports no upgrade at login: its own version is shown
        row(manager, 1).findViewById(R.id.item_devmg_update).performClick();
        // With no upgrade pending, the no-version panel opens at once and shows the device's own
        // firmware version string.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.devmg_update_noversion).getVisibility());
        assertEquals("v4.1.0.20231120", ((TextView) manager.findViewById(R.id.pup_devmg_update_noversion_version)).getText().toString());
        manager.findViewById(R.id.pup_devmg_update_noversion_ok).performClick();

        // the camera has one: firmware check, update now, progress until the final state
        row(manager, 0).findViewById(R.id.item_devmg_update).performClick();
        // The camera's firmware check answers asynchronously; the changelog panel appears when it
        // does.
        assertTrue(AppHost.waitFor(() -> manager.findViewById(R.id.devmg_update_log).getVisibility() == View.VISIBLE, 10000));
        manager.findViewById(R.id.devmg_update_log_downnow).performClick();
        assertTrue(AppHost.waitFor(() -> manager.findViewById(R.id.devmg_update_view).getVisibility() == View.VISIBLE, 10000));
        TextView status = manager.findViewById(R.id.devmg_update_status);
        String done = manager.getString(R.string.string_dev_update_status7);
        // Up to 10 rounds. Each round advances the main looper by 3 s to run posted progress
        // updates, then waits on a condition that never holds, so waitFor acts as a 300 ms pause
        // for background threads. The loop ends early once the status shows the final text, giving
        // at most about 30 s of looper time.
        for (int i = 0; i < 10 && !done.contentEquals(status.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            AppHost.waitFor(() -> false, 300);
        }
        assertEquals(done, status.getText().toString());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.devmg_update_confirm_ly).getVisibility());
        // A finished upgrade shows 100% together with the confirm row.
        assertEquals("100%", ((TextView) manager.findViewById(R.id.devmg_update_gress)).getText().toString());
    }

    @Test
    public void olderManagerListsAndAdds() throws Exception {
        twoDevices("admin888");
        // The older manager reads the same database, so both devices are listed.
        DeviceManageActivity manager = manager(DeviceManageActivity.class);
        assertEquals(2, ((ListView) manager.findViewById(R.id.devmg_lv)).getAdapter().getCount());
        manager.findViewById(R.id.devmg_add).performClick();
        Intent add = shadowOf(manager).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is told that the manager opened it.
        assertTrue(add.getBooleanExtra("FromDevManager", false));
    }
}
