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
 * D4/D5: the main menu's remote configuration → an online device → its remote functions, and the
 * device-info menu of the device manager, each screen against the simulated devices.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    static final String IPC = "IPCA7F3C2B91D04E6";
    static final String NVR = "NVRB5E8D1A37C20F9";

    /** The screens the user has opened, the top one last. */
    private final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();

    /** Start, agree, local login with both devices kept on the phone; the main screen once both are online. */
    @Before
    public void toMainScreen() throws Exception {
        AppHost.freshWorld();
        Intent login = StartTest.launchAndAgree();
        CloudEyeAPP.mLoginModel = 2;
        save(IPC, "Lobby camera", "admin", "123456", 1);
        save(NVR, "Recorder", "admin", "admin888", 4);
        ActivityController<MailLoginActivity> loginScreen = Robolectric.buildActivity(MailLoginActivity.class, login).setup();
        mScreens.push(loginScreen);
        loginScreen.get().findViewById(R.id.mail_login_local_rl).performClick();
        open(MainActivity2.class);
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0 && CloudEyeAPP.getUserId(NVR) != 0, 20000));
    }

    /** The screens still open let go of their reply readers, which would take the next test's replies. */
    @After
    public void closeScreens() {
        while (!mScreens.isEmpty()) {
            ActivityController<? extends Activity> screen = mScreens.pop();
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        ShowLoadWindowUtil.dismiss();
    }

    private static void save(String uid, String name, String user, String password, int channels) {
        DeviceRecord record = new DeviceRecord();
        record.setUid(uid);
        record.setDevName(name);
        record.setUserName(user);
        record.setPassword(password);
        record.setChanNum(channels);
        record.setDevType(255);
        record.setDevState(3);
        record.setLinkModel(1);
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
    }

    // ------------------------------------------------------------------ moving between screens

    private Activity top() {
        return mScreens.peek().get();
    }

    /** Waits for the screen the top one starts, then opens it as the phone does (the old one pauses first). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> expected) {
        Intent[] next = new Intent[1];
        assertTrue("no " + expected.getSimpleName() + " started",
                AppHost.waitFor(() -> (next[0] = nextScreen()) != null, 10000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        ActivityController<? extends Activity> below = mScreens.peek();
        below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]).setup();
        below.stop();
        mScreens.push(controller);
        return controller.get();
    }

    /** The next screen of this app that was started, if any (permission requests are no screens). */
    private Intent nextScreen() {
        Intent intent;
        while ((intent = shadowOf(top()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** Nothing was started. */
    private void noScreenOpens() {
        AppHost.waitFor(() -> false, 600);
        assertEquals(null, nextScreen());
    }

    /** Leaves the top screen; the one below comes back. */
    private void back() {
        ActivityController<? extends Activity> leaving = mScreens.pop();
        leaving.pause();
        mScreens.peek().restart().resume();
        leaving.stop().destroy();
        ShowLoadWindowUtil.dismiss();
    }

    /** Home and back: the screen pauses and resumes. */
    private void pauseAndResume() {
        mScreens.peek().pause().stop();
        mScreens.peek().restart().resume();
    }

    private static void tapRow(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks an entry in the open picker. */
    private static void pick(int position) {
        Dialog dialog = Popup4PortraitUtil.dialog;
        assertTrue(dialog.isShowing());
        tapRow((ListView) dialog.findViewById(R.id.main_zhenlv_lv), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean toastShows(int id) {
        return AppHost.waitFor(() -> str(id).equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps "confirm" in the app's own message dialog. */
    private static void confirm() {
        tap(ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure));
    }

    private int rowOf(ListView list, String uidOrName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uidOrName.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError(uidOrName + " not listed");
    }

    /** Main menu entry; the main screen lets go of its live view and its reply reader meanwhile. */
    private <T extends Activity> T menu(int entry, Class<T> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        tapRow(top().findViewById(R.id.main_left_gv), entry);
        T opened = open(screen);
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "notify_release_succeed".equals(intent.getAction())), 10000));
        return opened;
    }

    /** Main menu → remote configuration → the device's remote functions. */
    private RemoteFunctionActivity remoteFunctions(String name) {
        RemoteConfigActivity devices = menu(0, RemoteConfigActivity.class);
        ListView list = devices.findViewById(R.id.remote_lv);
        tapRow(list, rowOf(list, name));
        return open(RemoteFunctionActivity.class);
    }

    /** The function values the list shows. */
    private static java.util.List<Object> rows(Activity functions) {
        return rows((ListView) functions.findViewById(R.id.function_lv));
    }

    /** Taps the row holding the function value. */
    private void function(int value) {
        ListView list = top().findViewById(R.id.function_lv);
        tapRow(list, rows(top()).indexOf(value));
    }

    // ------------------------------------------------------------------ remote configuration hub

    @Test
    public void onlineCameraOpensItsFunctionsAndTheSmartProbeAddsRows() {
        RemoteFunctionActivity functions = remoteFunctions("Lobby camera");
        assertEquals(IPC, functions.getIntent().getStringExtra("DevUid"));
        assertEquals(1, functions.getIntent().getIntExtra("ChanNum", 0));
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10), rows(functions));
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
    public void offlineDeviceIsRefused() {
        SimDevices.setOnline(IPC, false);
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
        DeviceManageActivity2 manager = menu(3, DeviceManageActivity2.class);
        ListView list = manager.findViewById(R.id.devmg_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uid.equals(((DeviceRecord) list.getAdapter().getItem(i)).getUid())) {
                tap(list.getAdapter().getView(i, null, list).findViewById(R.id.item_devmg_info));
                return open(DeviceInfoActivity.class);
            }
        }
        throw new AssertionError(uid + " not listed");
    }

    /** Taps the info row of the value (4097 basic, 4098 channels, 4099 network, 4100 disks). */
    private void info(int value) {
        ListView list = top().findViewById(R.id.device_info_lv);
        tapRow(list, rows(list).indexOf(value));
    }

    private static java.util.List<Object> rows(ListView list) {
        java.util.List<Object> values = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(list.getAdapter().getItem(i));
        }
        return values;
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
        assertTrue(AppHost.waitFor(() -> "192.168.1.64".equals(text(net, R.id.net_tv2)), 8000));
        assertEquals("Ethernet", text(net, R.id.net_tv1));
        assertEquals("00:12:41:7F:3C:2B", text(net, R.id.net_tv4));
        assertEquals("Ethernet", text(net, R.id.net_tv10));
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
        tap(list.getAdapter().getView(1, null, list).findViewById(R.id.item_hd_ly7));
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        View progress = disks.findViewById(R.id.hd_view);
        assertTrue(AppHost.waitFor(() -> progress.getVisibility() == View.VISIBLE, 8000));
        idleFor(3000);
        assertTrue(AppHost.waitFor(() -> str(R.string.string_dev_diskformat3).equals(text(disks, R.id.disk_status)), 8000));
        idleFor(3000);
        assertTrue(AppHost.waitFor(() -> str(R.string.string_dev_diskformat5).equals(text(disks, R.id.disk_status)), 8000));
        tap(disks.findViewById(R.id.disk_ok));
        assertEquals(View.GONE, progress.getVisibility());
    }

    // ------------------------------------------------------------------ remote functions

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private <T extends Activity> T function(int value, Class<T> screen) {
        function(value);
        return open(screen);
    }

    @Test
    public void generalConfigShowsAndSavesNameAndIdAfterAPause() {
        remoteFunctions("Lobby camera");
        GeneralConfigActivity general = function(1, GeneralConfigActivity.class);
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
        GeneralConfigActivity again = function(1, GeneralConfigActivity.class);
        assertEquals("Front door", text(again, R.id.general_et1));
        assertEquals("7", text(again, R.id.general_et2));
    }

    @Test
    public void generalConfigChecksTheDeviceIdAndTheDevice() {
        remoteFunctions("Lobby camera");
        GeneralConfigActivity general = function(1, GeneralConfigActivity.class);
        type(general, R.id.general_et2, "256");
        tap(general.findViewById(R.id.general_save));
        assertEquals(str(R.string.id_data_range), ShadowToast.getTextOfLatestToast());
        type(general, R.id.general_et2, "-1");
        tap(general.findViewById(R.id.general_save));
        assertEquals(str(R.string.id_data_range), ShadowToast.getTextOfLatestToast());
        type(general, R.id.general_et2, "one");
        tap(general.findViewById(R.id.general_save));
        assertEquals(str(R.string.input_number_character), ShadowToast.getTextOfLatestToast());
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
        tap(general.findViewById(R.id.general_ly10));
        pick(2);
        assertEquals(str(R.string.keyboard_485), text(general, R.id.general_tv10));
        tap(general.findViewById(R.id.general_save));
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        tap(ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        tap(general.findViewById(R.id.general_save));
        android.app.AlertDialog askAgain = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("saving refused after Cancel", askAgain != ask && askAgain.isShowing());
        tap(askAgain.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(toastShows(R.string.modify_to_dev_reboot_2));
        back();
        GeneralConfigActivity again = function(1, GeneralConfigActivity.class);
        assertEquals(str(R.string.keyboard_485), text(again, R.id.general_tv10));
    }

    @Test
    public void timeConfigTicksAndSavesZoneAndDaylightSaving() {
        remoteFunctions("Lobby camera");
        TimeConfigActivity time = function(2, TimeConfigActivity.class);
        assertEquals(str(R.string.timezone_23), text(time, R.id.time_tv3));
        assertEquals("ntp.example", text(time, R.id.time_tv4));
        assertTrue(((android.widget.RadioButton) time.findViewById(R.id.time_rb1)).isChecked());
        assertEquals(str(R.string.march), text(time, R.id.time_tv5));
        pauseAndResume();
        String shown = text(time, R.id.time_tv2);
        assertTrue(shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue("clock stands still", AppHost.waitFor(() -> !shown.equals(text(time, R.id.time_tv2)), 5000));
        tap(time.findViewById(R.id.time_ly3));
        pick(5);
        time.findViewById(R.id.time_cb2).performClick();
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
        assertTrue(AppHost.waitFor(() -> "50".equals(text(encode, R.id.encode_et2)), 8000));
        assertEquals("1920x1080", text(encode, R.id.encode_tv3));
        assertEquals("2048Kbps", text(encode, R.id.encode_tv5));
        pauseAndResume();
        type(encode, R.id.encode_et2, "100");
        tap(encode.findViewById(R.id.encode_save));
        assertTrue(toastShows(R.string.alter_config_succ));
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
        pick(2);
        assertTrue(AppHost.waitFor(() -> str(R.string.alarm_record).equals(text(record, R.id.video_tv2)), 8000));
        assertEquals("10S", text(record, R.id.video_tv12));
        assertEquals("8", text(record, R.id.video_tv4_tv1));
        tap(record.findViewById(R.id.video_ly2));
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
        function(10);
        confirm();
        function(1);
        GeneralConfigActivity again = open(GeneralConfigActivity.class);
        assertEquals("IPCamera", text(again, R.id.general_et1));
    }
}
