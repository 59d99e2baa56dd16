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
 * The way a user goes through the app, for the screen tests: start, agree, local login with the
 * simulated camera and recorder kept on the phone, the main screen once both are online; then
 * screen by screen, each new one opened as the phone does (the one below pauses first).
 */
public abstract class AppScreens {

    static final String IPC = "IPCA7F3C2B91D04E6";
    static final String NVR = "NVRB5E8D1A37C20F9";

    /** The screens the user has opened, the top one last. */
    protected final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();
    private ActivityController<? extends Activity> mMain;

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
        mMain = mScreens.peek();
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0 && CloudEyeAPP.getUserId(NVR) != 0, 20000));
    }

    /**
     * The screen on top pauses, so every reader of replies has stopped (they would take the next
     * test's replies). Only the main screen is destroyed: some others end the process when destroyed.
     */
    @After
    public void closeScreens() {
        ActivityController<? extends Activity> top = mScreens.peek();
        top.pause().stop();
        if (mMain != top) {
            mMain.pause().stop();
        }
        // The main screen leaves the message bus, or the next test's screens would reach it.
        mMain.destroy();
        mScreens.clear();
        ShowLoadWindowUtil.dismiss();
    }

    protected static void save(String uid, String name, String user, String password, int channels) {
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

    protected Activity top() {
        return mScreens.peek().get();
    }

    /** Waits for the screen the top one starts, then opens it as the phone does (the old one pauses first). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Class<T> expected) {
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
    protected Intent nextScreen() {
        Intent intent;
        while ((intent = shadowOf(top()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** Nothing was started. */
    protected void noScreenOpens() {
        AppHost.waitFor(() -> false, 600);
        assertEquals(null, nextScreen());
    }

    /** Leaves the top screen; the one below comes back. */
    protected void back() {
        ActivityController<? extends Activity> leaving = mScreens.pop();
        leaving.pause();
        mScreens.peek().restart().resume();
        leaving.stop().destroy();
        ShowLoadWindowUtil.dismiss();
    }

    /** Home and back: the screen pauses and resumes. */
    protected void pauseAndResume() {
        mScreens.peek().pause().stop();
        mScreens.peek().restart().resume();
    }

    protected static void tapRow(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks an entry in the open picker. */
    protected static void pick(int position) {
        Dialog dialog = Popup4PortraitUtil.dialog;
        assertTrue(dialog.isShowing());
        tapRow((ListView) dialog.findViewById(R.id.main_zhenlv_lv), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(View view) {
        assertTrue(view.performClick());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static boolean toastShows(int id) {
        return AppHost.waitFor(() -> str(id).equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps "confirm" in the app's own message dialog. */
    protected static void confirm() {
        tap(ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure));
    }

    protected int rowOf(ListView list, String uidOrName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uidOrName.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError(uidOrName + " not listed");
    }

    /** Main menu entry; the main screen lets go of its live view and its reply reader meanwhile (all but local settings tell it to). */
    protected <T extends Activity> T menu(int entry, Class<T> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        tapRow(top().findViewById(R.id.main_left_gv), entry);
        T opened = open(screen);
        if (entry == 1) {
            return opened;
        }
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "notify_release_succeed".equals(intent.getAction())), 10000));
        return opened;
    }

    /** Main menu → remote configuration → the device's remote functions. */
    protected RemoteFunctionActivity remoteFunctions(String name) {
        RemoteConfigActivity devices = menu(0, RemoteConfigActivity.class);
        ListView list = devices.findViewById(R.id.remote_lv);
        tapRow(list, rowOf(list, name));
        return open(RemoteFunctionActivity.class);
    }

    /** The function values the list shows. */
    protected static java.util.List<Object> rows(Activity functions) {
        return rows((ListView) functions.findViewById(R.id.function_lv));
    }

    /** Taps the row holding the function value. */
    protected void function(int value) {
        ListView list = top().findViewById(R.id.function_lv);
        tapRow(list, rows(top()).indexOf(value));
    }


    protected static java.util.List<Object> rows(ListView list) {
        java.util.List<Object> values = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(list.getAdapter().getItem(i));
        }
        return values;
    }
}
