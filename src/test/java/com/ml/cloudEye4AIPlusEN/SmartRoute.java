package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteFunctionActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.smartconfig.PopupUtils;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.p2p.cloudclientsdk.SimDevices;
import com.p2p.cloudclientsdk.SimSmart;
import com.p2p.cloudclientsdk.SmartSimHooks;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The way to the smart rows of the remote functions screen, and what the smart tests share. */
final class SmartRoute {
    static final String IPC = "IPCA7F3C2B91D04E6";
    static final String NVR = "NVRB5E8D1A37C20F9";
    static final long WAIT = 8000;

    private static final List<ActivityController<? extends Activity>> sStack = new ArrayList<>();

    /** The main screen the local login opened. */
    static Intent sMain;

    private SmartRoute() {
    }

    /**
     * Start → Agree → both devices (and copies of the camera under these UIDs) saved on the phone → local login,
     * until the background thread has logged them in.
     */
    static void startWithDevices(String... cameraCopies) throws Exception {
        sStack.clear();
        AppHost.freshWorld();
        Intent login = StartTest.launchAndAgree();
        assertEquals(MailLoginActivity.class.getName(), login.getComponent().getClassName());
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.clear(); // static: sessions of an earlier test are gone with SimDevices.reload
        }
        CloudEyeAPP.mLoginModel = 2;
        addRecord(IPC, "admin", "123456", 1, 3);
        addRecord(NVR, "admin", "admin888", 4, 2);
        for (String uid : cameraCopies) {
            SmartSimHooks.copyCamera(IPC, uid);
            addRecord(uid, "admin", "123456", 1, 3);
        }
        MailLoginActivity mail = Robolectric.buildActivity(MailLoginActivity.class, login).setup().get();
        mail.findViewById(R.id.mail_login_local_rl).performClick();
        sMain = shadowOf(mail).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), sMain.getComponent().getClassName());
        assertTrue(waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0 && CloudEyeAPP.getUserId(NVR) != 0
                && CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 2
                && CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(NVR).getDevState() == 2
                && java.util.Arrays.stream(cameraCopies).allMatch(uid -> CloudEyeAPP.getUserId(uid) != 0), 20000));
    }

    /** AppHost.waitFor, with the main looper's clock running too (the screens post delayed work). */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return AppHost.waitFor(condition, timeoutMs, 50);
    }

    private static void addRecord(String uid, String user, String password, int chanNum, int devType) {
        DeviceRecord record = new DeviceRecord();
        record.setUid(uid);
        record.setDevName(uid.substring(0, 3));
        record.setUserName(user);
        record.setPassword(password);
        record.setChanNum(chanNum);
        record.setDevType(devType);
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
    }

    /** Remote config list → the device's row → the remote functions screen (with the extras it is given). */
    static RemoteFunctionActivity functions(String uid) {
        RemoteConfigActivity config = push(Robolectric.buildActivity(RemoteConfigActivity.class));
        ListView list = config.findViewById(R.id.remote_lv);
        List<String> uids = new ArrayList<>();
        for (DeviceRecord record : CloudEyeAPP.getDeviceDB().getDeviceRecords()) {
            uids.add(record.getUid());
        }
        int row = uids.indexOf(uid);
        list.performItemClick(null, row, row);
        return open(next(config), RemoteFunctionActivity.class);
    }

    /** Taps the smart row of this value once the ability query has added it. */
    static void tapRow(RemoteFunctionActivity functions, int value) {
        ListView rows = functions.findViewById(R.id.function_lv);
        int[] position = {-1};
        assertTrue("row " + value, waitFor(() -> (position[0] = indexOf(rows, value)) >= 0, WAIT));
        rows.performItemClick(null, position[0], position[0]);
    }

    /** From the start to the screen this smart row opens. */
    static <T extends Activity> T openRow(String uid, int value, Class<T> screen) {
        RemoteFunctionActivity functions = functions(uid);
        tapRow(functions, value);
        return open(next(functions), screen);
    }

    /** Taps this view of the screen and opens the screen it starts. */
    static <T extends Activity> T tapOpen(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return open(next(from), screen);
    }

    /** Waits for the next screen this one starts. */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        assertTrue("no screen opened from " + from.getClass().getSimpleName(),
                waitFor(() -> (next[0] = nextScreen(from)) != null, WAIT));
        return next[0];
    }

    /** Opens the screen on top of the current one, which pauses (its reply thread stops, as on a phone). */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return push(Robolectric.buildActivity(screen, intent));
    }

    private static <T extends Activity> T push(ActivityController<T> controller) {
        if (!sStack.isEmpty()) {
            sStack.get(sStack.size() - 1).pause().stop();
        }
        sStack.add(controller);
        return controller.setup().get();
    }

    /** Leaves the top screen (it has finished) and resumes the one below. */
    static Activity back() {
        ActivityController<? extends Activity> top = sStack.remove(sStack.size() - 1);
        top.pause().stop().destroy();
        ActivityController<? extends Activity> below = sStack.get(sStack.size() - 1);
        below.restart().resume();
        return below.get();
    }

    /** Taps save and waits for the result toast. */
    static void save(Activity screen, int saveId) {
        clearToasts();
        screen.findViewById(saveId).performClick();
        assertTrue(toast(R.string.smart_string_opt_succeed));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Back to the remote functions screen and the same row again: the screen shows what the camera now holds. */
    static <T extends Activity> T reopen(int row, Class<T> screen) {
        RemoteFunctionActivity functions = (RemoteFunctionActivity) back();
        tapRow(functions, row);
        return open(next(functions), screen);
    }

    /** Picks this entry in the list popup that is showing. */
    static void pick(String entry) {
        assertTrue(PopupUtils.mCommonListWindow.isShowing());
        pick(PopupUtils.mCommonListWindow.getContentView().findViewById(R.id.pup_comlist_lv), entry);
    }

    /** Picks this entry in the second list popup (channels). */
    static void pick2(String entry) {
        assertTrue(PopupUtils.mCommonListWindow2.isShowing());
        pick(PopupUtils.mCommonListWindow2.getContentView().findViewById(R.id.pup_comlist_lv), entry);
    }

    /** Picks this entry in the list dialog that is showing. */
    static void pickInDialog(String entry) {
        assertTrue(Popup4PortraitUtil.dialog.isShowing());
        pick(Popup4PortraitUtil.dialog.findViewById(R.id.main_zhenlv_lv), entry);
    }

    /** Answers the prompt that is showing (cancel or confirm). */
    static void answer(boolean confirm) {
        assertTrue(ShowLoadWindowUtil.dialog.isShowing());
        ShowLoadWindowUtil.dialog.findViewById(confirm ? R.id.load_msg_cs_sure : R.id.load_msg_cs_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(ListView list, String entry) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Leaves the screens an earlier test left open: their reply threads would take this test's replies. */
    static void leaveAll() {
        if (!sStack.isEmpty()) {
            sStack.get(sStack.size() - 1).pause().stop();
        }
        while (!sStack.isEmpty()) {
            sStack.remove(sStack.size() - 1).destroy();
        }
    }

    /** Turns the phone (the zone editors handle the turn themselves). */
    static void rotate(String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        ActivityController<? extends Activity> top = sStack.get(sStack.size() - 1);
        top.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /** A finger lifted at x, y on a view. */
    static MotionEvent tapUp(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    /** A finger pressed at x, y then lifted at x2, y2. */
    static void drag(View.OnTouchListener listener, View view, float x, float y, float x2, float y2) {
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** What the simulated camera holds at this path now. */
    static JsonObject cameraHolds(String path) {
        String reply = SimSmart.handleV4(SimDevices.device(IPC), "{\"Opt\":1,\"UrlData\":\"" + path + "\"}");
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /** What the simulated recorder holds in this form for channel ch now (data picks a record, e.g. SmartLinkType). */
    static JsonObject recorderHolds(String form, int ch, String data) {
        JsonObject request = new JsonObject();
        request.addProperty("Opt", 0);
        request.addProperty("UrlData", form);
        request.addProperty("BinaryData", "{\"Type\":0,\"Ch\":" + ch + ",\"Data\":" + data + "}");
        String reply = SimSmart.handleV4(SimDevices.device(NVR), request.toString());
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    /** Clears the toasts shown so far. */
    static void clearToasts() {
        ShadowToast.reset();
    }

    /** Waits for a toast with this text. */
    static boolean toast(int stringId) {
        String text = RuntimeEnvironment.getApplication().getString(stringId);
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /** The next screen started (intents that name no screen are skipped). */
    static Intent nextScreen(Activity from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static int indexOf(ListView rows, int value) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (Integer.valueOf(value).equals(rows.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

}
