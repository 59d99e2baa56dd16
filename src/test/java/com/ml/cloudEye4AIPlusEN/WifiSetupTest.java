/*
 * Walks the Wi-Fi setup wizard and the older one-screen configuration. onWifi fakes the phone's
 * current network through the connectivity and Wi-Fi shadows. Each wizard step is an activity
 * built from the intent the previous step started, read with DevicesAddTest.started. Tests clear
 * CloudServer.stationSsid first so they can see the app set it when it sends the home network to
 * the camera. A search for the camera binds local UDP port 6666, so a test that leaves a search
 * running waits for it to end.
 */
package com.ml.cloudEye4AIPlusEN;

import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.IPC;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.started;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.toastAfterSave;
import static com.ml.cloudEye4AIPlusEN.DevicesAddTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.ml.cloudEye4AIPlusEN.activity.DevWifiConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.DevWifiSearchActivity;
import com.ml.cloudEye4AIPlusEN.activity.NewWifi1Activity;
import com.ml.cloudEye4AIPlusEN.activity.NewWifi2Activity;
import com.ml.cloudEye4AIPlusEN.activity.NewWifi3Activity;
import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import standin.CloudServer;

/** The Wi-Fi setup wizard (NewWifi1 → NewWifi2 → NewWifi3) against the camera's access point stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

    /** The phone on a Wi-Fi network with the given SSID (Robolectric's radio shadows). */
    static void onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi; the SSID comes separately from the WifiInfo
        // set on the Wi-Fi manager's shadow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The wizard's access-point step with the camera's open access point typed in, nothing tapped. */
    static NewWifi2Activity accessPointForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWifi2Activity.class);
        // The ssid and psw extras carry the home network that step one passes on, as
        // homeNetworkStepChecksAndPassesOn checks.
        intent.putExtra("ssid", "Home");
        intent.putExtra("psw", "homepass1");
        intent.putExtra("type", 6);
        NewWifi2Activity step = Robolectric.buildActivity(NewWifi2Activity.class, intent).setup().get();
        type(step, R.id.newwifi2_ssid, "IPC-AP");
        return step;
    }

    /**
     * The same form, then the phone is put on the access point and Next is tapped; setWifiState
     * reports the connection to the step directly so it carries on.
     */
    static NewWifi2Activity accessPointStep() {
        NewWifi2Activity step = accessPointForm();
        onWifi("IPC-AP");
        step.findViewById(R.id.newwifi2_next).performClick();
        step.setWifiState(NetworkInfo.DetailedState.CONNECTED);
        return step;
    }

    @Test
    public void homeNetworkStepChecksAndPassesOn() throws Exception {
        onWifi("Home");
        LoginActivity add = DevicesAddTest.addScreenFromLocalLogin();
        add.findViewById(R.id.search_devwificonfig).performClick();
        Intent first = started(NewWifi1Activity.class);
        assertNotNull(first);
        NewWifi1Activity step = Robolectric.buildActivity(NewWifi1Activity.class, first).setup().get();

        // An empty SSID and a seven-character password are each refused with their own toast; Next
        // starts step two only with homepass1.
        type(step, R.id.newwifi1_ssid, "");
        assertEquals(step.getString(R.string.dev_wifi_config_wifi_ssid), toastAfterSave(step, R.id.newwifi1_next));
        type(step, R.id.newwifi1_ssid, "Home");
        type(step, R.id.newwifi1_psw, "1234567");
        assertEquals(step.getString(R.string.string_new_wifi_help10), toastAfterSave(step, R.id.newwifi1_next));
        type(step, R.id.newwifi1_psw, "homepass1");
        step.findViewById(R.id.newwifi1_next).performClick();
        Intent second = started(NewWifi2Activity.class);
        assertEquals("Home", second.getStringExtra("ssid"));
        assertEquals("homepass1", second.getStringExtra("psw"));
    }

    @Test
    public void accessPointGivesUidTakesStationThenDiscoveryFindsCamera() throws Exception {
        CloudServer server = AppHost.freshWorld();
        // Cleared so the later check shows that the app itself told the camera which station
        // network to join.
        server.stationSsid = null;
        NewWifi2Activity step2 = accessPointStep();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The step must have spoken its help prompt among the recorded speech.
        assertTrue(LongTextTtsController.spoken().contains(step2.getString(R.string.string_new_wifi_help3)));

        Intent[] third = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        assertTrue(AppHost.waitFor(() -> (third[0] = started(NewWifi3Activity.class)) != null, 10000));
        assertEquals(IPC, third[0].getStringExtra("DevUid"));
        assertEquals("Home", server.stationSsid);

        onWifi("Home");
        NewWifi3Activity step3 = Robolectric.buildActivity(NewWifi3Activity.class, third[0]).setup().get();
        step3.findViewById(R.id.newwifi3_saom).performClick();
        EditText ip = step3.findViewById(R.id.newwifi3_ip);
        // Discovery runs off the main thread, so the test polls until the address field shows the
        // camera found at 127.0.0.1.
        assertTrue(AppHost.waitFor(() -> "127.0.0.1".equals(ip.getText().toString()), 10000));
        step3.findViewById(R.id.newwifi3_wanc).performClick();
        Intent form = started(LoginActivity.class);
        // The last step hands the uid and address to the add screen, flagged fromWifi, which fills
        // in both fields.
        assertTrue(form.getBooleanExtra("fromWifi", false));
        LoginActivity add = Robolectric.buildActivity(LoginActivity.class, form).setup().get();
        assertEquals(IPC, ((EditText) add.findViewById(R.id.devuid)).getText().toString());
        assertEquals("127.0.0.1", ((EditText) add.findViewById(R.id.login_ip)).getText().toString());
    }

    @Test
    public void openAccessPointIsJoinedWithoutAPassword() throws Exception {
        AppHost.freshWorld();
        NewWifi2Activity step = accessPointForm();
        // Without onWifi the phone is not on the access point, so the app has to add the network
        // itself; configured SSIDs are stored in quotes. No alert dialog means no password prompt
        // was shown.
        step.findViewById(R.id.newwifi2_next).performClick();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        assertTrue("open access point not joined", AppHost.waitFor(() -> wifi.getConfiguredNetworks().stream()
                .anyMatch(c -> "\"IPC-AP\"".equals(c.SSID)), 10000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void openHomeNetworkIsJoinedWithoutAPassword() throws Exception {
        AppHost.freshWorld();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        // Capabilities without WPA or WEP mark the scan result as an open network.
        cafe.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(cafe));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWifi3Activity.class);
        intent.putExtra("DevUid", IPC);
        intent.putExtra("ssid", "Cafe");
        Robolectric.buildActivity(NewWifi3Activity.class, intent).setup();
        assertTrue("open home network not joined", AppHost.waitFor(() -> wifi.getConfiguredNetworks().stream()
                .anyMatch(c -> "\"Cafe\"".equals(c.SSID)), 30000, 100));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void searchingAgainWhileTheLastSearchStillRunsShowsTheFailure() throws Exception {
        CloudServer server = AppHost.freshWorld();
        server.stationSsid = null;
        onWifi("Home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWifi3Activity.class);
        intent.putExtra("DevUid", IPC);
        intent.putExtra("ssid", "Home");
        NewWifi3Activity first = Robolectric.buildActivity(NewWifi3Activity.class, intent).setup().get();
        first.findViewById(R.id.newwifi3_saom).performClick();
        try {
            // The first search is left running until it holds port 6666; going back and searching
            // again on a new screen must then show the failure text.
            assertTrue(AppHost.waitFor(WifiSetupTest::searchPortTaken, 5000));
            first.findViewById(R.id.newwifi3_back).performClick();
            NewWifi3Activity again = Robolectric.buildActivity(NewWifi3Activity.class, intent).setup().get();
            again.findViewById(R.id.newwifi3_saom).performClick();
            android.widget.TextView shown = again.findViewById(R.id.newwifi3_port);
            String failed = again.getString(R.string.dev_wifi_config_config_failed_try_again);
            assertTrue(AppHost.waitFor(() -> failed.equals(shown.getText().toString()), 5000));
        } finally {
            // Restoring stationSsid and waiting for the port to free keeps the lingering search
            // from blocking later tests.
            server.stationSsid = "Home";
            assertTrue(AppHost.waitFor(() -> !searchPortTaken(), 10000));
        }
    }

    /** Whether a search holds the fixed local port that DeviceSearcher binds. */
    private static boolean searchPortTaken() {
        // Binding succeeds only if no other socket holds the port; the probe closes itself, and
        // any IOException counts as taken.
        try (java.net.DatagramSocket probe = new java.net.DatagramSocket(6666)) {
            return false;
        } catch (java.io.IOException e) {
            return true;
        }
    }

    @Test
    public void cameraNotAnsweringShowsFailure() throws Exception {
        CloudServer server = AppHost.freshWorld();
        server.stationSsid = null;
        // The old setting is put back in finally; the HTTP client is pointed at an address where
        // the test expects the camera request to fail.
        String setting = System.getProperty(OkHttpUtils.SERVER_PROPERTY);
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, "127.0.0.1:1");
        try {
            ShadowToast.reset();
            accessPointStep();
            String failed = RuntimeEnvironment.getApplication().getString(R.string.dev_wifi_config_wifi_get_failed);
            assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(failed), 10000));
            // The failure must stop the wizard: no third step is started and no station SSID is
            // sent.
            assertNull(started(NewWifi3Activity.class));
            assertNull(server.stationSsid);
        } finally {
            System.setProperty(OkHttpUtils.SERVER_PROPERTY, setting);
        }
    }

    @Test
    public void olderOneScreenFlowWithStaticAddress() throws Exception {
        CloudServer server = AppHost.freshWorld();
        server.stationSsid = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        DevWifiConfigActivity config = Robolectric.buildActivity(DevWifiConfigActivity.class).setup().get();
        // Drops intents started during setup, so the next one read is the QR scan.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent qr = new Intent();
        // The scan text carries the access point's SSID and password, which the form puts in its
        // two device fields.
        qr.putExtra("QRScanResult", "S:IPC-AP;P:apsecret1");
        config.findViewById(R.id.devwifi_qrcode).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(config).receiveResult(scan.intent, android.app.Activity.RESULT_OK, qr);
        assertEquals("IPC-AP", ((EditText) config.findViewById(R.id.devwifi_devssid)).getText().toString());
        assertEquals("apsecret1", ((EditText) config.findViewById(R.id.devwifi_devpsw)).getText().toString());

        type(config, R.id.devwifi_ssid, "Home");
        type(config, R.id.devwifi_psw, "homepass1");
        ((android.widget.CheckBox) config.findViewById(R.id.devwifi_dhcp)).setChecked(false);
        // With DHCP off, saving without an IP is refused with a toast; a static address, mask and
        // gateway are filled in next.
        assertEquals(config.getString(R.string.dev_wifi_config_wifi_ip), toastAfterSave(config, R.id.devwifi_config));
        type(config, R.id.devwifi_ip, "10.1.2.20");
        type(config, R.id.devwifi_mask, "255.255.255.0");
        type(config, R.id.devwifi_gateway, "10.1.2.1");

        onWifi("IPC-AP");
        config.findViewById(R.id.devwifi_config).performClick();
        // First connection report, with the phone on the access point: the screen sends the home
        // network and static address to the camera, and the test waits for mWifiConnectFrom to
        // reach 2 before checking what the server received.
        config.setWifiState(NetworkInfo.DetailedState.CONNECTED);
        assertTrue(AppHost.waitFor(() -> config.mWifiConnectFrom == 2, 10000));
        assertEquals("Home", server.stationSsid);
        // Dhcp 0 and the typed IP show that the static settings reached the camera.
        assertEquals(0, server.stationAddress.get("Dhcp").getAsInt());
        assertEquals("10.1.2.20", server.stationAddress.get("IP").getAsString());

        onWifi("Home");
        // A second report, now on the home network, moves on to the search screen for the
        // configured uid.
        config.setWifiState(NetworkInfo.DetailedState.CONNECTED);
        Intent next = started(DevWifiSearchActivity.class);
        assertEquals(IPC, next.getStringExtra("DevUid"));
        DevWifiSearchActivity search = Robolectric.buildActivity(DevWifiSearchActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText ip = search.findViewById(R.id.ip);
        assertTrue(AppHost.waitFor(() -> "127.0.0.1".equals(ip.getText().toString()), 10000));
    }
}
