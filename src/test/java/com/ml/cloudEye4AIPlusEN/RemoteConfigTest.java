/*
 * Robolectric tests that walk the remote configuration screens against SimDevices, the simulated
 * camera (IPC) and recorder (NVR), using the screen helpers inherited from AppScreens. One path
 * starts at the remote configuration hub, opens a device's function list and then each function
 * screen; the other goes through the device manager's info button to the info screens. Most tests
 * read the device's values, often pause and resume the screen, edit and save, and then go back and
 * reopen the screen to confirm that the simulated device kept the change. Other tests check input
 * validation, refusal when the device is offline or a request fails, and confirmation dialogs.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.BasicInfoActivity;
import com.ml.cloudEye4AIPlusEN.activity.ChannelEncodeActivity;
import com.ml.cloudEye4AIPlusEN.activity.ChannelStateActivity;
import com.ml.cloudEye4AIPlusEN.activity.DeviceInfoActivity;
import com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity2;
import com.ml.cloudEye4AIPlusEN.activity.DiskInfoActivity;
import com.ml.cloudEye4AIPlusEN.activity.GeneralConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.InterfaceInfoActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.RecordConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteFunctionActivity;
import com.ml.cloudEye4AIPlusEN.activity.TimeConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The main menu's remote configuration → an online device → its remote functions, and the
 * device-info menu of the device manager, each screen against the simulated devices.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends AppScreens {
    // ------------------------------------------------------------------ remote configuration hub

    @Test
    public void onlineCameraOpensItsFunctionsAndTheSmartProbeAddsRows() {
        // The function list gets the camera's uid and channel count 1 as extras, and it starts
        // with rows 1 to 10 without 5.
        RemoteFunctionActivity functions = remoteFunctions("Lobby camera");
        assertEquals(IPC, functions.getIntent().getStringExtra("DevUid"));
        assertEquals(1, functions.getIntent().getIntExtra("ChanNum", 0));
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10), rows(functions));
        // After half a second of idling a further probe appends rows; the camera gets 37 at the
        // end, which the recorder test below does not.
        idleFor(500);
        assertTrue(AppHost.waitFor(() -> rows(functions).size() > 9, 5000));
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10, 33, 34, 35, 36, 39, 37), rows(functions));
    }

    @Test
    public void recorderSmartProbeAddsItsRows() {
        RemoteFunctionActivity functions = remoteFunctions("Recorder");
        idleFor(500);
        assertTrue(AppHost.waitFor(() -> rows(functions).size() > 9, 5000));
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10, 33, 34, 35, 36, 39), rows(functions));
    }

    @Test
    public void refusedCapabilityRequestClosesTheWaitAndSaysSo() throws Exception {
        // Uses reflection to remove config "1" from the simulated camera, so the request sent when
        // its row is tapped fails.
        java.lang.reflect.Field configs = SimDevices.Device.class.getDeclaredField("mConfigs");
        configs.setAccessible(true);
        ((java.util.Map<?, ?>) configs.get(SimDevices.device(IPC))).remove("1");
        RemoteConfigActivity devices = menu(0, RemoteConfigActivity.class);
        ListView list = devices.findViewById(R.id.remote_lv);
        tapRow(list, rowOf(list, "Lobby camera"));
        assertTrue(toastShows(R.string.smart_string_opt_failed));
        // Failure must close the wait dialog as well as show the toast; ShowLoadWindowUtil.dialog
        // may be null if none was ever made.
        assertTrue(ShowLoadWindowUtil.dialog == null || !ShowLoadWindowUtil.dialog.isShowing());
        noScreenOpens();
    }

    @Test
    public void offlineDeviceIsRefused() {
        SimDevices.setOnline(IPC, false);
        // Waits until the app has dropped the camera's login (user id 0) before tapping, so the
        // refusal is checked against a device the app already sees as offline.
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) == 0, 10000));
        RemoteConfigActivity devices = menu(0, RemoteConfigActivity.class);
        ListView list = devices.findViewById(R.id.remote_lv);
        tapRow(list, rowOf(list, "Lobby camera"));
        assertTrue(toastShows(R.string.dev_offline_try_again_later));
        noScreenOpens();
    }

    // ------------------------------------------------------------------ device information

    /** Main menu → device manager → the device's info button → the info menu. */
    private DeviceInfoActivity deviceInfo(String uid) {
        // Menu position 3 opens the device manager; each row is matched by uid and its inflated
        // view's info button is tapped.
        DeviceManageActivity2 manager = menu(3, DeviceManageActivity2.class);
        ListView list = manager.findViewById(R.id.devmg_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uid.equals(((DeviceRecord) list.getAdapter().getItem(i)).getUid())) {
                tap(list.getAdapter().getView(i, null, list).findViewById(R.id.item_devmg_info));
                return open(DeviceInfoActivity.class);
            }
        }
        // Fails the test when no row carries the uid.
        throw new AssertionError(uid + " not listed");
    }

    /** Taps the info row of the value (4097 basic, 4098 channels, 4099 network, 4100 disks). */
    private void info(int value) {
        // Finds the info row through the values behind the list rather than a fixed position.
        ListView list = top().findViewById(R.id.device_info_lv);
        tapRow(list, rows(list).indexOf(value));
    }

    @Test
    public void basicInfoShowsWhatTheCameraHolds() {
        deviceInfo(IPC);
        info(4097);
        BasicInfoActivity basic = open(BasicInfoActivity.class);
        assertEquals("IPCamera", text(basic, R.id.basic_tv1));
        assertEquals("IPCAM-IPCA-CH1", text(basic, R.id.basic_tv2));
        assertEquals("V2.3.1", text(basic, R.id.basic_tv3));
        assertEquals("Build 2024-03-15", text(basic, R.id.basic_tv4));
    }

    @Test
    public void channelStateFollowsThePickedChannel() {
        // Channel 1 of the recorder is online at 2048Kbps; picking position 3 must switch the
        // screen to channel 4, which is offline at 0Kbps.
        deviceInfo(NVR);
        info(4098);
        ChannelStateActivity state = open(ChannelStateActivity.class);
        assertEquals("1", text(state, R.id.chan_state_tv1));
        assertEquals(str(R.string.online), text(state, R.id.chan_state_tv2));
        assertEquals("2048Kbps", text(state, R.id.chan_state_tv3));
        tap(state.findViewById(R.id.chan_state_iv));
        pick(3);
        assertTrue(AppHost.waitFor(() -> "4".equals(text(state, R.id.chan_state_tv1)), 8000));
        assertEquals(str(R.string.offline), text(state, R.id.chan_state_tv2));
        assertEquals("0Kbps", text(state, R.id.chan_state_tv3));
    }

    @Test
    public void interfaceInfoFollowsThePickedInterfaceAfterAPause() {
        deviceInfo(IPC);
        info(4099);
        InterfaceInfoActivity net = open(InterfaceInfoActivity.class);
        // Waits because the interface values arrive after the screen opens.
        assertTrue(AppHost.waitFor(() -> "192.168.1.64".equals(text(net, R.id.net_tv2)), 8000));
        assertEquals("Ethernet", text(net, R.id.net_tv1));
        assertEquals("00:12:41:7F:3C:2B", text(net, R.id.net_tv4));
        assertEquals("Ethernet", text(net, R.id.net_tv10));
        // The pause and resume comes before the pick, so picking must still reload the interface
        // after a resume; position 1 is the Wi-Fi interface.
        pauseAndResume();
        tap(net.findViewById(R.id.net_iv));
        pick(1);
        assertTrue(AppHost.waitFor(() -> "192.168.1.65".equals(text(net, R.id.net_tv2)), 8000));
        assertEquals("Wi-Fi", text(net, R.id.net_tv1));
    }

    @Test
    public void diskFormatAsksThenShowsProgressUntilDone() {
        deviceInfo(NVR);
        info(4100);
        DiskInfoActivity disks = open(DiskInfoActivity.class);
        ListView list = disks.findViewById(R.id.hd_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Taps the format control of the second of the two disks.
        tap(list.getAdapter().getView(1, null, list).findViewById(R.id.item_hd_ly7));
        // Runs the tap's queued work so the confirmation exists before confirm() answers it.
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        View progress = disks.findViewById(R.id.hd_view);
        assertTrue(AppHost.waitFor(() -> progress.getVisibility() == View.VISIBLE, 8000));
        // Each idle advances simulated time so the formatting status moves on to its next stage.
        idleFor(3000);
        assertTrue(AppHost.waitFor(() -> str(R.string.string_dev_diskformat3).equals(text(disks, R.id.disk_status)), 8000));
        idleFor(3000);
        assertTrue(AppHost.waitFor(() -> str(R.string.string_dev_diskformat5).equals(text(disks, R.id.disk_status)), 8000));
        // Closing the progress view with OK hides it at once.
        tap(disks.findViewById(R.id.disk_ok));
        assertEquals(View.GONE, progress.getVisibility());
    }

    // ------------------------------------------------------------------ remote functions

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Taps the function row whose value is given, then returns the screen it opened.
     */
    private <T extends Activity> T function(int value, Class<T> screen) {
        function(value);
        return open(screen);
    }

    @Test
    public void generalConfigShowsAndSavesNameAndIdAfterAPause() {
        remoteFunctions("Lobby camera");
        GeneralConfigActivity general = function(1, GeneralConfigActivity.class);
        // The name and ID fields are editable; the two text views only show model and serial.
        assertEquals("IPCamera", text(general, R.id.general_et1));
        assertEquals("1", text(general, R.id.general_et2));
        assertEquals("IPCAM", text(general, R.id.general_tv3));
        assertEquals(IPC, text(general, R.id.general_tv4));
        pauseAndResume();
        type(general, R.id.general_et1, "Front door");
        type(general, R.id.general_et2, "7");
        tap(general.findViewById(R.id.general_save));
        assertTrue(toastShows(R.string.alter_config_succ));
        back();
        // Reopening reads the device again, so the saved name and ID come from the simulated
        // camera.
        GeneralConfigActivity again = function(1, GeneralConfigActivity.class);
        assertEquals("Front door", text(again, R.id.general_et1));
        assertEquals("7", text(again, R.id.general_et2));
    }

    @Test
    public void generalConfigChecksTheDeviceIdAndTheDevice() {
        remoteFunctions("Lobby camera");
        GeneralConfigActivity general = function(1, GeneralConfigActivity.class);
        // The ID must lie in 0 to 255: 256 and -1 give the range toast, and non-numeric text gives
        // a different one.
        type(general, R.id.general_et2, "256");
        tap(general.findViewById(R.id.general_save));
        assertEquals(str(R.string.id_data_range), ShadowToast.getTextOfLatestToast());
        type(general, R.id.general_et2, "-1");
        tap(general.findViewById(R.id.general_save));
        assertEquals(str(R.string.id_data_range), ShadowToast.getTextOfLatestToast());
        type(general, R.id.general_et2, "one");
        tap(general.findViewById(R.id.general_save));
        assertEquals(str(R.string.input_number_character), ShadowToast.getTextOfLatestToast());
        // 255 passes the range check and the save moves on to the device, which is offline, so the
        // offline toast shows instead.
        type(general, R.id.general_et2, "255");
        SimDevices.setOnline(IPC, false);
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) == 0, 10000));
        tap(general.findViewById(R.id.general_save));
        assertEquals(str(R.string.dev_offline_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recorderPtzChangeAsksForRebootAndCancelLeavesSavingOpen() {
        remoteFunctions("Recorder");
        GeneralConfigActivity general = function(1, GeneralConfigActivity.class);
        assertEquals("1920x1080", text(general, R.id.general_tv9));
        assertEquals(str(R.string.ptz_control), text(general, R.id.general_tv10));
        // Position 2 of the PTZ picker is the 485 keyboard setting; on the recorder this change
        // needs a reboot, so saving asks first.
        tap(general.findViewById(R.id.general_ly10));
        pick(2);
        assertEquals(str(R.string.keyboard_485), text(general, R.id.general_tv10));
        tap(general.findViewById(R.id.general_save));
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Cancel must not leave saving blocked: the second save has to show a new reboot question,
        // not the old one.
        tap(ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        tap(general.findViewById(R.id.general_save));
        android.app.AlertDialog askAgain = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("saving refused after Cancel", askAgain != ask && askAgain.isShowing());
        tap(askAgain.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(toastShows(R.string.modify_to_dev_reboot_2));
        back();
        GeneralConfigActivity again = function(1, GeneralConfigActivity.class);
        // After confirming the reboot the reopened screen shows the new setting stored on the
        // recorder.
        assertEquals(str(R.string.keyboard_485), text(again, R.id.general_tv10));
    }

    /**
     * Same as the Cancel case, but the reboot question is closed with cancel(), as the Back key
     * would.
     */
    @Test
    public void recorderRebootQuestionLeftWithBackLeavesSavingOpen() {
        remoteFunctions("Recorder");
        GeneralConfigActivity general = function(1, GeneralConfigActivity.class);
        tap(general.findViewById(R.id.general_ly10));
        pick(2);
        tap(general.findViewById(R.id.general_save));
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        tap(general.findViewById(R.id.general_save));
        android.app.AlertDialog askAgain = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("saving refused after Back", askAgain != ask && askAgain.isShowing());
    }

    @Test
    public void timeConfigTicksAndSavesZoneAndDaylightSaving() {
        remoteFunctions("Lobby camera");
        TimeConfigActivity time = function(2, TimeConfigActivity.class);
        assertEquals(str(R.string.timezone_23), text(time, R.id.time_tv3));
        assertEquals("ntp.example", text(time, R.id.time_tv4));
        // The camera starts with the first daylight-saving option checked and March shown.
        assertTrue(((android.widget.RadioButton) time.findViewById(R.id.time_rb1)).isChecked());
        assertEquals(str(R.string.march), text(time, R.id.time_tv5));
        pauseAndResume();
        String shown = text(time, R.id.time_tv2);
        assertTrue(shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The shown device time must keep ticking after a pause and resume; it is compared with
        // the text read before.
        assertTrue("clock stands still", AppHost.waitFor(() -> !shown.equals(text(time, R.id.time_tv2)), 5000));
        tap(time.findViewById(R.id.time_ly3));
        // Picker position 5 is what the reopened screen later shows as timezone_6.
        pick(5);
        time.findViewById(R.id.time_cb2).performClick();
        // The fourth option shows the date layout in which the daylight-saving change time is
        // typed.
        time.findViewById(R.id.time_rb4).performClick();
        assertEquals(View.VISIBLE, time.findViewById(R.id.time_dately).getVisibility());
        type(time, R.id.time_tv15, "04-01 02:00");
        tap(time.findViewById(R.id.time_save));
        assertTrue(toastShows(R.string.alter_config_succ));
        back();
        TimeConfigActivity again = function(2, TimeConfigActivity.class);
        assertEquals(str(R.string.timezone_6), text(again, R.id.time_tv3));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.time_cb2)).isChecked());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.time_rb4)).isChecked());
        assertEquals("04-01 02:00", text(again, R.id.time_tv15));
    }

    @Test
    public void channelEncodeShowsBothStreamsAndSavesAfterAPause() {
        remoteFunctions("Lobby camera");
        ChannelEncodeActivity encode = function(3, ChannelEncodeActivity.class);
        // Waits for the main stream's I-frame interval, 50, which arrives after the screen opens.
        assertTrue(AppHost.waitFor(() -> "50".equals(text(encode, R.id.encode_et2)), 8000));
        assertEquals("1920x1080", text(encode, R.id.encode_tv3));
        assertEquals("2048Kbps", text(encode, R.id.encode_tv5));
        pauseAndResume();
        type(encode, R.id.encode_et2, "100");
        tap(encode.findViewById(R.id.encode_save));
        assertTrue(toastShows(R.string.alter_config_succ));
        // Picking position 1 switches to the sub-stream, which shows its own 640x360 and 50;
        // picking 0 again must show the 100 saved for the main stream.
        tap(encode.findViewById(R.id.encode_ly2));
        pick(1);
        assertTrue(AppHost.waitFor(() -> "640x360".equals(text(encode, R.id.encode_tv3)), 8000));
        assertTrue(AppHost.waitFor(() -> "50".equals(text(encode, R.id.encode_et2)), 8000));
        tap(encode.findViewById(R.id.encode_ly2));
        pick(0);
        assertTrue(AppHost.waitFor(() -> "100".equals(text(encode, R.id.encode_et2)), 8000));
    }

    @Test
    public void channelEncodeKeepsTheIFrameIntervalIn2To255() {
        remoteFunctions("Lobby camera");
        ChannelEncodeActivity encode = function(3, ChannelEncodeActivity.class);
        assertTrue(AppHost.waitFor(() -> "50".equals(text(encode, R.id.encode_et2)), 8000));
        // 1 and 256 both give the range toast; an empty field gives the enter-a-number toast
        // instead.
        for (String wrong : new String[]{"1", "256"}) {
            type(encode, R.id.encode_et2, wrong);
            tap(encode.findViewById(R.id.encode_save));
            assertEquals(str(R.string.channel_encode_iframe), ShadowToast.getTextOfLatestToast());
        }
        type(encode, R.id.encode_et2, "");
        tap(encode.findViewById(R.id.encode_save));
        assertEquals(str(R.string.please_input_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordConfigFollowsThePickedChannelAndSaves() {
        remoteFunctions("Recorder");
        RecordConfigActivity record = function(4, RecordConfigActivity.class);
        assertEquals("CH1", text(record, R.id.video_tv1));
        assertEquals(str(R.string.time_record), text(record, R.id.video_tv2));
        assertEquals("5S", text(record, R.id.video_tv12));
        assertEquals("23", text(record, R.id.video_tv4_tv3));
        pauseAndResume();
        tap(record.findViewById(R.id.video_ly1));
        // Picking channel position 2 reloads the record type, pre-record and schedule of that
        // channel.
        pick(2);
        assertTrue(AppHost.waitFor(() -> str(R.string.alarm_record).equals(text(record, R.id.video_tv2)), 8000));
        assertEquals("10S", text(record, R.id.video_tv12));
        assertEquals("8", text(record, R.id.video_tv4_tv1));
        tap(record.findViewById(R.id.video_ly2));
        // Position 3 of the record-type picker is what shows as time-and-alarm recording when the
        // channel is reopened.
        pick(3);
        tap(record.findViewById(R.id.video_save));
        assertTrue(toastShows(R.string.alter_config_succ));
        back();
        RecordConfigActivity again = function(4, RecordConfigActivity.class);
        tap(again.findViewById(R.id.video_ly1));
        pick(2);
        assertTrue(AppHost.waitFor(() -> str(R.string.time_and_alarm_record).equals(text(again, R.id.video_tv2)), 8000));
    }

    @Test
    public void recordConfigRefusesAPeriodThatEndsBeforeItStarts() {
        remoteFunctions("Lobby camera");
        RecordConfigActivity record = function(4, RecordConfigActivity.class);
        tap(record.findViewById(R.id.video_ly4_ly1));
        // Start hour 23 and end hour 1 make a period that ends before it starts, so saving shows
        // the segment label joined to the start/stop message.
        pick(23);
        tap(record.findViewById(R.id.video_ly4_ly3));
        pick(1);
        tap(record.findViewById(R.id.video_save));
        assertEquals(str(R.string.time_segment_describe_v1) + str(R.string.smart_string_starttime_stoptime),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebootAsksThenRestartsTheDevice() {
        remoteFunctions("Lobby camera");
        // A reboot logs the device in again, so a changed user id shows the restart took place.
        long before = CloudEyeAPP.getUserId(IPC);
        function(9);
        confirm();
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != before, 8000));
    }

    @Test
    public void factoryResetAsksThenRestoresTheSettings() {
        remoteFunctions("Lobby camera");
        GeneralConfigActivity general = function(1, GeneralConfigActivity.class);
        type(general, R.id.general_et1, "Front door");
        tap(general.findViewById(R.id.general_save));
        assertTrue(toastShows(R.string.alter_config_succ));
        back();
        // The factory reset confirmed here must bring the name saved just before back to the
        // camera's original "IPCamera".
        function(10);
        confirm();
        function(1);
        GeneralConfigActivity again = open(GeneralConfigActivity.class);
        assertEquals("IPCamera", text(again, R.id.general_et1));
    }
}
