/*
 * Checks that the account's device list on CloudServer and the phone's device database reconcile
 * after account login. Each test starts from AppHost.freshWorld with one registered account. It
 * seeds devices on the server with serverDevice and on the phone with keptDevice, logs in through
 * the mail login screen, and then polls with AppHost.waitFor for downloads, uploads and device
 * logins to show up. The account's device map is touched only inside synchronized(mServer) blocks.
 * The main activity is destroyed after each test so it leaves the app-wide bus.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CloudServer;

/** The device list of the account follows the phone's. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Shared with DeviceLoginTest, whose online check the tests call with these uids.
     */
    static final String IPC = DeviceLoginTest.IPC;
    static final String NVR_DIRECT = DeviceLoginTest.NVR_DIRECT;

    CloudServer mServer;
    /**
     * Set only by accountLogin; tearDown destroys it, and it stays null when a test never logs in.
     */
    ActivityController<MainActivity2> mMain;

    @Before
    public void setUp() throws Exception {
        mServer = AppHost.freshWorld();
        // a new process: the main screen downloads the list once
        CloudEyeAPP.mDownDeviceFlag = false;
        AccountTest.addAccount(mServer, AccountTest.MAIL, AccountTest.PSW);
    }

    @After
    public void tearDown() {
        // the main screen registers itself on the app-wide message bus until it is destroyed
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
    }

    int serverDevices() {
        // Reads under the same lock that serverDevice and serverField use for the account's device
        // map.
        synchronized (mServer) {
            return mServer.accounts.get(AccountTest.MAIL).devices.size();
        }
    }

    boolean serverHas(String uid) {
        synchronized (mServer) {
            return mServer.accounts.get(AccountTest.MAIL).devices.containsKey(uid);
        }
    }

    /** Account login, then the main screen built from the intent the login screen starts. */
    MainActivity2 accountLogin() {
        MailLoginActivity login = AccountTest.loginScreen();
        // AccountTest.login returns the intent the login screen started, not a running activity,
        // so the main screen is built from it here and kept in mMain for tearDown.
        Intent main = AccountTest.login(login, AccountTest.MAIL, AccountTest.PSW);
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        mMain = Robolectric.buildActivity(MainActivity2.class, main).setup();
        return mMain.get();
    }

    /**
     * Puts a device straight into the account on the server, keyed by uid; the empty alarmrule
     * lets the first test see when the app uploads one.
     */
    void serverDevice(String uid, String devname, String password) {
        JsonObject dev = new JsonObject();
        dev.addProperty("uid", uid);
        dev.addProperty("name", "admin");
        dev.addProperty("devname", devname);
        dev.addProperty("password", password);
        dev.addProperty("linkmode", "1");
        dev.addProperty("superserver", "superserver.example");
        dev.addProperty("p2pserver", "p2pserver.example");
        dev.addProperty("alarmrule", "");
        synchronized (mServer) {
            mServer.accounts.get(AccountTest.MAIL).devices.put(uid, dev);
        }
    }

    String serverField(String uid, String key) {
        synchronized (mServer) {
            // Throws NullPointerException if the account has no device with that uid or the device
            // lacks the key.
            return mServer.accounts.get(AccountTest.MAIL).devices.get(uid).get(key).getAsString();
        }
    }

    /** A device this phone kept for the account from an earlier session. */
    static void keptDevice(String uid, String devname, String password) {
        CloudEyeAPP.mLoginModel = 1;
        DeviceRecord kept = new DeviceRecord();
        kept.setUid(uid);
        kept.setDevName(devname);
        kept.setUserName("admin");
        kept.setPassword(password);
        kept.setDevType(255);
        kept.setDevState(3);
        // Written directly to the phone's database, so the device exists before login and the main
        // screen finds one the server may lack.
        CloudEyeAPP.getDeviceDB().addDeviceRecord(kept);
    }

    @Test
    public void mainScreenDownloadsTheListAndUploadsWhenTheyDiffer() {
        serverDevice(IPC, "Camera", "123456");
        // the server does not know this one
        keptDevice(NVR_DIRECT, "Recorder", "admin888");

        accountLogin();

        // Download first: the server's camera appears on the phone under the server's name.
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC) != null, 5000));
        assertEquals("Camera", CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevName());
        // Then upload: the phone-only recorder reaches the account, which must then hold exactly
        // two devices.
        assertTrue(AppHost.waitFor(() -> serverHas(NVR_DIRECT) && serverDevices() == 2, 5000));
        // the downloaded device logs in by itself and its alarm rule, made at login, goes to the account
        assertTrue(AppHost.waitFor(() -> DeviceLoginTest.online(IPC), 20000));
        assertTrue(AppHost.waitFor(() -> !serverField(IPC, "alarmrule").isEmpty(), 5000));
    }

    @Test
    public void addingAndDeletingADeviceGoesToTheAccount() {
        serverDevice(NVR_DIRECT, "Recorder", "admin888");
        keptDevice(NVR_DIRECT, "Recorder", "admin888");
        MainActivity2 main = accountLogin();
        Bundle extras = new Bundle();
        extras.putBoolean("FromMain", true);
        // The FromMain extra opens the add screen as reached from the main screen; the form is
        // then filled and the checkbox ticked before saving.
        LoginActivity add = Robolectric.buildActivity(LoginActivity.class, new Intent(main, LoginActivity.class).putExtras(extras))
                .setup().get();
        ((EditText) add.findViewById(R.id.devuid)).setText(IPC);
        ((EditText) add.findViewById(R.id.devname)).setText("Camera");
        ((EditText) add.findViewById(R.id.username)).setText("admin");
        ((EditText) add.findViewById(R.id.password)).setText("123456");
        ((android.widget.CheckBox) add.findViewById(R.id.mail_rgs_checkbox)).setChecked(true);
        add.findViewById(R.id.search_save).performClick();
        assertTrue(AppHost.waitFor(() -> serverHas(IPC), 5000));
        assertTrue(AppHost.waitFor(() -> DeviceLoginTest.online(NVR_DIRECT), 20000));
        DeviceManageActivity2 manager = Robolectric.buildActivity(DeviceManageActivity2.class).setup().get();
        ListView list = manager.findViewById(R.id.devmg_lv);
        // A ListView creates its row views only when measured and laid out, so this is what makes
        // getChildAt(0) return a row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // the direct recorder, first in the list
        list.getChildAt(0).findViewById(R.id.item_devmg_delete).performClick();
        // The delete confirmation is read from ShowLoadWindowUtil's static dialog field, not from
        // Robolectric's dialog shadows.
        Dialog confirm = ShowLoadWindowUtil.dialog;
        assertNotNull(confirm);
        confirm.findViewById(R.id.load_msg_cs_sure).performClick();

        // Deleting must remove only the recorder from the account, keep the added camera, and drop
        // the recorder from the phone's database.
        assertTrue(AppHost.waitFor(() -> !serverHas(NVR_DIRECT), 5000));
        assertTrue(serverHas(IPC));
        // and the background logout thread logs the deleted device out
        assertTrue(AppHost.waitFor(() -> SimDevices.sessionCount("NVRB5E8D1A37C20F9") == 0, 5000));
        assertFalse(CloudEyeAPP.getDeviceDB().checkValidDeviceByKey(NVR_DIRECT));
    }
}
