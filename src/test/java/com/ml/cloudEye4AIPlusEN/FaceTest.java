/*
 * Runs the app's face screens end to end under Robolectric against one simulated camera. Each test
 * logs in locally and walks from the main screen or the remote-config list to a face screen. It
 * then clicks views and popup rows and waits on AppHost.waitFor for replies that arrive on
 * background threads. localLogin sets up the world and returns the main-screen intent, mainScreen
 * and faceRow build on it, and next turns the queued started intent into a built screen. Every
 * screen is made through build, which records it in sBuilt so the @After method can take them all
 * down.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.FaceCollectActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceCompareActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceDetectionActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceInfoQueryActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceLibAddActivity;
import com.ml.cloudEye4AIPlusEN.activity.FaceLibAlterActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.RemoteFunctionActivity;
import com.ml.cloudEye4AIPlusEN.activity.ReplayActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.EngineItemsBean;
import com.ml.cloudEye4AIPlusEN.model.FaceLibList;
import com.p2p.cloudclientsdk.FaceSimHooks;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Face detection and collection, face libraries, face records and face search on the camera. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /**
     * Camera uid that localLogin stores in the device DB and that all simulator hooks and cache
     * lookups below are keyed on.
     */
    static final String IPC = "IPCA7F3C2B91D04E6";
    /**
     * Upper bound handed to AppHost.waitFor for asynchronous replies. The calls with an
     * always-false condition and 100 or 300 instead serve as fixed pauses in the same unit.
     */
    static final long WAIT = 10000;
    /** The screens a test built; each is taken down after the test, so its reply threads stop. */
    static final java.util.List<ActivityController<?>> sBuilt = new java.util.ArrayList<>();

    /**
     * Registers the controller before setup runs, so a screen whose setup throws is still in
     * sBuilt and gets a teardown attempt.
     */
    static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        sBuilt.add(controller);
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views and listeners exist when the caller clicks.
        return controller.setup();
    }

    @org.junit.After
    public void takeDownScreens() {
        // Walks from the newest screen to the oldest, unwinding like a back stack so screens built
        // on top go first.
        for (int i = sBuilt.size() - 1; i >= 0; i--) {
            if (sBuilt.get(i).get() instanceof MainActivity2) {
                // the main screen's reply thread stops only on the app's own way out (myPause)
                ((MainActivity2) sBuilt.get(i).get()).stopResponseThread();
            }
            // A screen that next already stopped and destroyed may throw when paused again. The
            // catch keeps one such screen from leaving the rest running.
            try {
                sBuilt.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // sBuilt is static and outlives the test instance, so it must be emptied or the next test
        // would tear down these controllers again.
        sBuilt.clear();
    }

    /** Start, agree, keep the camera in the local list and log in locally; returns the main-screen intent. */
    static Intent localLogin(boolean online) throws Exception {
        AppHost.freshWorld();
        // Sets the camera's simulated online state right after the world reset. Tests pass false
        // to check that face screens are refused for an offline device.
        SimDevices.setOnline(IPC, online);
        // The static library cache is shared across tests in the process. Clearing it means
        // cached() and the size checks see only libraries loaded in this test.
        CloudEyeAPP.mFaceLibListMap.clear();
        Intent login = StartTest.launchAndAgree();
        CloudEyeAPP.mLoginModel = 2;
        DeviceRecord record = new DeviceRecord();
        record.setUid(IPC);
        record.setDevName("IPCamera");
        record.setUserName("admin");
        record.setPassword("123456");
        record.setChanNum(1);
        record.setDevType(3);
        // The record goes into the device DB before the login screen is built, so the local login
        // and the remote-config list find this camera. It has one channel.
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        MailLoginActivity mail = build(MailLoginActivity.class, login).get();
        // The local-login click only queues an intent for the main screen. That screen is not
        // built here; callers build it from the returned intent.
        mail.findViewById(R.id.mail_login_local_rl).performClick();
        Intent main = shadowOf(mail).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        // When online, waits until the app holds a nonzero user id for the camera, which marks the
        // login reply as stored. Offline callers go on without waiting.
        if (online) {
            assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0, WAIT));
        }
        return main;
    }

    /** The main screen with the camera current and logged in. */
    static ActivityController<MainActivity2> mainScreen() throws Exception {
        ActivityController<MainActivity2> main = build(MainActivity2.class, localLogin(true));
        // The face buttons act on the current device, so this waits until the main screen reports
        // a nonzero current handle before returning.
        assertTrue(AppHost.waitFor(() -> main.get().getCurHandle() != 0, WAIT));
        return main;
    }

    /** As on a phone: the screen the activity started comes up, the activity pauses (and goes if it finished). */
    static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> type) {
        // Takes queued intents from the head of the activity's started queue, consuming them.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // Skips intents with no component, such as implicit ones, until one naming a class turns
        // up. A null at the end fails the assertNotNull below.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from.get()).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pauses the source before the new screen is built, matching the order on a device where
        // the old screen pauses as the new one comes up.
        from.pause();
        // Only a screen that called finish is also stopped and destroyed. Others stay paused and
        // are taken down after the test.
        if (from.get().isFinishing()) {
            from.stop().destroy();
        }
        return build(type, intent);
    }

    static String text(int id) {
        // Resolves through the application's resources, so assertions compare against the same
        // string the app shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean toastIs(int id) {
        // Looks only at the latest toast. A matching toast followed by any other toast makes this
        // false.
        return text(id).equals(ShadowToast.getTextOfLatestToast());
    }

    static String shown(Activity activity, int id) {
        // The cast also covers EditText, which is a TextView subclass, so typed fields can be read
        // the same way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view, then picks the row of the popup it opened. */
    static void pick(Activity activity, int viewId, int listId, int position) {
        activity.findViewById(viewId).performClick();
        // Takes the latest popup the application has shown. If the click opened none, an earlier
        // popup would be read instead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(listId);
        // Passes a null view and id 0, so the list's item listener gets only the position.
        list.performItemClick(null, position, 0);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static EngineItemsBean cached(String library) {
        // Returns null when nothing is cached for the camera yet or when no library has exactly
        // that name. With duplicate names the first in list order wins.
        FaceLibList list = CloudEyeAPP.mFaceLibListMap.get(IPC);
        if (list == null) {
            return null;
        }
        for (EngineItemsBean item : list.getLists()) {
            if (library.equals(item.getTargetName())) {
                return item;
            }
        }
        return null;
    }

    /** Remote config list → the camera → remote functions → the face row with the value → its screen. */
    static <T extends Activity> ActivityController<T> faceRow(int value, Class<T> type) throws Exception {
        // Only the login state matters here. The returned main-screen intent is dropped and no
        // main screen is built.
        localLogin(true);
        // the list takes a device as online once the login thread has stored its state
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC).getDevState() == 2, WAIT));
        // Built with no intent. Row 0 of its list is the only device stored by localLogin.
        ActivityController<RemoteConfigActivity> config = build(RemoteConfigActivity.class, null);
        ((ListView) config.get().findViewById(R.id.remote_lv)).performItemClick(null, 0, 0);
        // On timeout, the failure message carries the latest toast and the pending intent, to show
        // why the function screen never started.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + shadowOf(config.get()).peekNextStartedActivity(),
                AppHost.waitFor(() -> started(config.get(), RemoteFunctionActivity.class), WAIT));
        ActivityController<RemoteFunctionActivity> functions = next(config, RemoteFunctionActivity.class);
        // Maps the wanted function value to its row through the FuncValue extra. For instance, if
        // the extra held [3, 6, 7], value 6 would give position 1.
        int position = functions.get().getIntent().getIntegerArrayListExtra("FuncValue").indexOf(value);
        ((ListView) functions.get().findViewById(R.id.function_lv)).performItemClick(null, position, 0);
        // Waits without consuming the intent, so next can still take it from the queue and build
        // the screen.
        assertTrue(AppHost.waitFor(() -> started(functions.get(), type), WAIT));
        return next(functions, type);
    }

    /** Whether the latest screen the activity started is of the type. */
    static boolean started(Activity activity, Class<?> type) {
        // Peeks the head of the started queue. Intents without a component are removed first, so
        // the check looks at the first one naming a class.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            shadowOf(activity).getNextStartedActivity();
            next = shadowOf(activity).peekNextStartedActivity();
        }
        // A matching intent is left in the queue for next() to consume.
        return next != null && type.getName().equals(next.getComponent().getClassName());
    }

    /** The class names of the screens the activity started, oldest first. */
    static java.util.List<String> started(Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Drains the whole queue. Afterwards the activity has no started intents left to peek or
        // take.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }

    // ---------------------------------------------------------------- face detection and collection

    /** Main screen → face button → the detection screen, once it lists the captured faces. */
    static ActivityController<FaceDetectionActivity> detectionScreen() throws Exception {
        ActivityController<MainActivity2> main = mainScreen();
        // Clicking the face-collect button on a main screen whose device is current and online
        // queues the detection screen's intent.
        main.get().findViewById(R.id.fragment_new_facecollect).performClick();
        ActivityController<FaceDetectionActivity> controller = next(main, FaceDetectionActivity.class);
        FaceDetectionActivity detection = controller.get();
        GridView faces = detection.findViewById(R.id.face_detection_gv);
        // The grid fills asynchronously. The wait ends only once the adapter exists and holds the
        // three captured faces the tests expect.
        assertTrue(AppHost.waitFor(() -> faces.getAdapter() != null && faces.getAdapter().getCount() == 3, WAIT));
        return controller;
    }

    @Test
    public void detectionShowsCapturedFacesAndPickingOneOpensCollect() throws Exception {
        FaceDetectionActivity detection = detectionScreen().get();
        GridView faces = detection.findViewById(R.id.face_detection_gv);
        faces.performItemClick(null, 0, 0);
        Intent collect = shadowOf(detection).getNextStartedActivity();
        assertEquals(FaceCollectActivity.class.getName(), collect.getComponent().getClassName());
        // The collect intent carries under FaceBitMap the same bytes the grid's adapter returns
        // for the clicked item.
        assertArrayEquals((byte[]) faces.getAdapter().getItem(0), collect.getByteArrayExtra("FaceBitMap"));
    }

    @Test
    public void detectionAndSearchRefusedWhileTheDeviceIsOffline() throws Exception {
        // Offline login, so the main screen has no logged-in camera behind it.
        MainActivity2 main = build(MainActivity2.class, localLogin(false)).get();
        main.findViewById(R.id.fragment_new_facecollect).performClick();
        main.findViewById(R.id.fragment_new_facecompare).performClick();
        // waitFor's result is ignored. It serves only as a pause for any asynchronous start to
        // happen before the queue is drained.
        AppHost.waitFor(() -> false, 300);
        java.util.List<String> screens = started(main);
        // Only these two face screens are checked. Other intents the clicks may queue do not
        // affect the test.
        assertTrue(!screens.contains(FaceDetectionActivity.class.getName()));
        assertTrue(!screens.contains(FaceCompareActivity.class.getName()));
    }

    /** Detection → collection: the collect screen for a captured face, once it shows the first library. */
    static FaceCollectActivity collectScreen() throws Exception {
        ActivityController<FaceDetectionActivity> detection = detectionScreen();
        ((GridView) detection.get().findViewById(R.id.face_detection_gv)).performItemClick(null, 0, 0);
        FaceCollectActivity collect = next(detection, FaceCollectActivity.class).get();
        // The collect screen loads libraries after it opens. "Staff" in the label means the first
        // library has arrived.
        assertTrue(AppHost.waitFor(() -> "Staff".equals(shown(collect, R.id.face_collect_lib)), WAIT));
        return collect;
    }
    @Test
    public void collectSendsTheFaceIntoThePickedLibrary() throws Exception {
        FaceCollectActivity collect = collectScreen();
        // Row 1 of the library popup. The short pause lets the label update before it is read.
        pick(collect, R.id.face_collect_ly, R.id.main_zhenlv_lv, 1);
        AppHost.waitFor(() -> false, 100);
        assertEquals("Blocked", shown(collect, R.id.face_collect_lib));
        ((EditText) collect.findViewById(R.id.face_et1)).setText("Zhao Lei");
        ((EditText) collect.findViewById(R.id.face_et2)).setText("Courier");
        collect.findViewById(R.id.face_collect_send).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitFor(() -> toastIs(R.string.face_send_succeed), WAIT));
        // The send is checked on the simulator side as well: the picked library now holds two
        // faces.
        assertEquals(2, FaceSimHooks.faceCount(IPC, "Blocked"));
    }

    @Test
    public void collectChecksNameLibraryAndFullLibrary() throws Exception {
        FaceCollectActivity collect = collectScreen();
        ((EditText) collect.findViewById(R.id.face_et2)).setText("Courier");
        collect.findViewById(R.id.face_collect_send).performClick();
        // A missing name is refused at once with a toast, before any request, so no wait is
        // needed.
        assertTrue(toastIs(R.string.face_no_name));

        ((EditText) collect.findViewById(R.id.face_et1)).setText("Zhao Lei");
        // The cap of two equals what Staff already holds, so the send is refused as full and the
        // count stays at two.
        FaceSimHooks.setMaxFaces(IPC, 2);
        collect.findViewById(R.id.face_collect_send).performClick();
        assertTrue(AppHost.waitFor(() -> toastIs(R.string.face_base_full), WAIT));
        assertEquals(2, FaceSimHooks.faceCount(IPC, "Staff"));

        ((TextView) collect.findViewById(R.id.face_collect_lib)).setText("");
        collect.findViewById(R.id.face_collect_send).performClick();
        assertTrue(toastIs(R.string.face_lib_not_exist_please_add_first));

    }

    // ---------------------------------------------------------------- face libraries (show, delete, add, alter)

    static ActivityController<FaceConfigActivity> configScreen() throws Exception {
        // Value 6 selects the function row that opens the library config screen, which first shows
        // the Staff library.
        ActivityController<FaceConfigActivity> config = faceRow(6, FaceConfigActivity.class);
        assertEquals("Staff", shown(config.get(), R.id.face_config_lib));
        return config;
    }

    @Test
    public void configShowsLibrariesAndDeletesOne() throws Exception {
        FaceConfigActivity config = configScreen().get();
        assertEquals(text(R.string.face_white_list), shown(config, R.id.face_config_list));
        GridView channels = config.findViewById(R.id.face_config_gv);
        // Item 0 of the channel grid is the first channel linked to Staff. It is checked with
        // similarity "80", held as a string.
        com.ml.cloudEye4AIPlusEN.model.Face2Channel channel = (com.ml.cloudEye4AIPlusEN.model.Face2Channel) channels.getAdapter().getItem(0);
        assertTrue(channel.isCheck());
        assertEquals("80", channel.getSimilar());

        // Picking row 1 switches to Blocked. The list-type label then changes from white list to
        // black list.
        pick(config, R.id.face_config_ly1, R.id.main_zhenlv_lv, 1);
        AppHost.waitFor(() -> false, 100);
        assertEquals("Blocked", shown(config, R.id.face_config_lib));
        assertEquals(text(R.string.face_black_list), shown(config, R.id.face_config_list));

        // Deletion asks for confirmation first. The cache drop follows the success toast
        // asynchronously, hence the second wait.
        config.findViewById(R.id.face_config_del).performClick();
        confirm();
        assertTrue(AppHost.waitFor(() -> toastIs(R.string.face_lib_delete_succeed), WAIT));
        assertTrue(AppHost.waitFor(() -> cached("Blocked") == null, WAIT));
        // After a delete, the screen falls back to the remaining library, so one entry is left in
        // the cache.
        assertEquals("Staff", shown(config, R.id.face_config_lib));
        assertEquals(1, CloudEyeAPP.mFaceLibListMap.get(IPC).getLists().size());

        config.findViewById(R.id.face_config_del).performClick();
        confirm();
        // Deleting the last library leaves an empty list in the cache, not a missing one, and both
        // labels go blank.
        assertTrue(AppHost.waitFor(() -> cached("Staff") == null && CloudEyeAPP.mFaceLibListMap.get(IPC).getLists().isEmpty(), WAIT));
        AppHost.waitFor(() -> false, 100);
        assertEquals("", shown(config, R.id.face_config_lib));
        assertEquals("", shown(config, R.id.face_config_list));
    }

    @Test
    public void addLibraryNeedsANameThenAddsIt() throws Exception {
        ActivityController<FaceConfigActivity> config = configScreen();
        config.get().findViewById(R.id.face_config_add).performClick();
        FaceLibAddActivity add = next(config, FaceLibAddActivity.class).get();
        // An empty name is refused with a toast before anything is sent.
        add.findViewById(R.id.face_add_add).performClick();
        assertTrue(toastIs(R.string.face_lib_can_not_null));

        ((EditText) add.findViewById(R.id.face_add_lib)).setText("Visitors");
        // Row 1 of the list-type popup is chosen, and the checkbox links the library to a channel
        // before the add is sent.
        pick(add, R.id.face_add_ly2, R.id.main_zhenlv_lv, 1);
        ((android.widget.CheckBox) add.findViewById(R.id.face_lib_add_cb)).setChecked(true);
        AppHost.waitFor(() -> false, 100);
        add.findViewById(R.id.face_add_add).performClick();
        assertTrue(AppHost.waitFor(() -> toastIs(R.string.face_lib_add_succeed), WAIT));
        assertTrue(AppHost.waitFor(() -> cached("Visitors") != null, WAIT));
        EngineItemsBean added = cached("Visitors");
        // The added library reports target type 2 and one linked channel, channel 1 at similarity
        // 80.
        assertEquals(Integer.valueOf(2), added.getTargetType());
        assertEquals(1, added.getLinkChList().size());
        assertEquals(1, added.getLinkChList().get(0).getCh());
        assertEquals(80, added.getLinkChList().get(0).getSimilarity());
    }

    @Test
    public void alterLibraryRenamesAndRetypesIt() throws Exception {
        ActivityController<FaceConfigActivity> config = configScreen();
        config.get().findViewById(R.id.face_config_alter).performClick();
        FaceLibAlterActivity alter = next(config, FaceLibAlterActivity.class).get();
        // The alter screen opens filled with the current library's name and list type.
        assertEquals("Staff", shown(alter, R.id.face_alter_lib));
        assertEquals(text(R.string.face_white_list), shown(alter, R.id.face_alter_list));

        ((EditText) alter.findViewById(R.id.face_alter_lib)).setText("Team");
        pick(alter, R.id.face_alter_ly2, R.id.main_zhenlv_lv, 1);
        AppHost.waitFor(() -> false, 100);
        alter.findViewById(R.id.face_alter_alter).performClick();
        assertTrue(AppHost.waitFor(() -> toastIs(R.string.face_lib_alter_succeed), WAIT));
        assertTrue(AppHost.waitFor(() -> cached("Team") != null, WAIT));
        assertEquals(Integer.valueOf(2), cached("Team").getTargetType());
        // The rename replaces the cache entry: Team is found and Staff is gone.
        assertEquals(null, cached("Staff"));
    }

    // ---------------------------------------------------------------- face records

    static ActivityController<FaceInfoQueryActivity> recordsScreen() throws Exception {
        // Value 7 selects the function row that opens the face-record screen. The wait ends once
        // the first face's name is shown.
        ActivityController<FaceInfoQueryActivity> records = faceRow(7, FaceInfoQueryActivity.class);
        assertTrue(AppHost.waitFor(() -> "Li Wei".equals(shown(records.get(), R.id.face_info_search_name)), WAIT));
        return records;
    }

    @Test
    public void recordsShowFacesOfALibraryViewOneAndDeleteOne() throws Exception {
        FaceInfoQueryActivity records = recordsScreen().get();
        // For the first face of Staff: id 1, a library count of 2, and page count 1.
        assertEquals("Staff", shown(records, R.id.face_info_search_lib));
        assertEquals("1", shown(records, R.id.face_info_search_id));
        assertEquals("2", shown(records, R.id.face_info_search_num));
        assertEquals("1", shown(records, R.id.face_info_search_page));

        // Row 1 of this popup picks the second face, whose name and description load
        // asynchronously.
        pick(records, R.id.face_info_search_ly2, R.id.main_zhenlv_lv, 1);
        assertTrue(AppHost.waitFor(() -> "Wang Fang".equals(shown(records, R.id.face_info_search_name)), WAIT));
        assertEquals("Warehouse", shown(records, R.id.face_info_search_des));

        records.findViewById(R.id.face_info_search_del).performClick();
        confirm();
        // The count dropping to 1 marks the delete as done. The screen then shows the remaining
        // face with id 1, and the simulator agrees.
        assertTrue(AppHost.waitFor(() -> "1".equals(shown(records, R.id.face_info_search_num)), WAIT));
        assertTrue(toastIs(R.string.face_info_delete_succeed) || "1".equals(shown(records, R.id.face_info_search_id)));
        assertEquals("1", shown(records, R.id.face_info_search_id));
        assertEquals(1, FaceSimHooks.faceCount(IPC, "Staff"));
    }

    /** The records screen with the "Staff" library (two faces plus ten more) picked and its first page shown. */
    static FaceInfoQueryActivity staffOfTwelveLoaded() throws Exception {
        FaceInfoQueryActivity records = recordsScreen().get();
        // Adds ten faces to Staff on the simulator side, so it holds twelve.
        FaceSimHooks.addFaces(IPC, "Staff", 10);
        ((TextView) records.findViewById(R.id.face_info_search_name)).setText("");
        // Re-picks row 0 of the library popup, which reloads Staff with the new count.
        pick(records, R.id.face_info_search_ly1, R.id.main_zhenlv_lv, 0);
        assertTrue(AppHost.waitFor(() -> "Li Wei".equals(shown(records, R.id.face_info_search_name)), WAIT));
        return records;
    }

    @Test
    public void recordsPageThroughALibrary() throws Exception {
        FaceInfoQueryActivity records = staffOfTwelveLoaded();
        // Twelve faces are shown over two pages.
        assertEquals("12", shown(records, R.id.face_info_search_num));
        assertEquals("2", shown(records, R.id.face_info_search_page));

        // Next loads page 2. The page field follows, and the name arrives after the id.
        records.findViewById(R.id.face_info_search_next).performClick();
        assertTrue(AppHost.waitFor(() -> "Extra9".equals(shown(records, R.id.face_info_search_id)), WAIT));
        assertEquals("2", shown(records, R.id.face_info_search_et));
        assertTrue(AppHost.waitFor(() -> "Extra 9".equals(shown(records, R.id.face_info_search_name)), WAIT));

        // Previous goes back to page 1, whose first face has id 1.
        records.findViewById(R.id.face_info_search_pre).performClick();
        assertTrue(AppHost.waitFor(() -> "1".equals(shown(records, R.id.face_info_search_id)), WAIT));
        assertEquals("1", shown(records, R.id.face_info_search_et));
    }

    @Test
    public void recordsLoadThePageTypedIntoThePageField() throws Exception {
        FaceInfoQueryActivity records = staffOfTwelveLoaded();
        assertEquals("2", shown(records, R.id.face_info_search_page));

        ((EditText) records.findViewById(R.id.face_info_search_et)).setText("2");
        assertTrue(AppHost.waitFor(() -> "Extra9".equals(shown(records, R.id.face_info_search_id)), WAIT, 500));
    }

    @Test
    public void recordsStayUsableAfterLeavingWhileALoadIsPending() throws Exception {
        ActivityController<FaceInfoQueryActivity> controller = recordsScreen();
        FaceInfoQueryActivity records = controller.get();
        pick(records, R.id.face_info_search_ly1, R.id.main_zhenlv_lv, 1);
        // the pick's message sends the load; the screen is left before the reply comes
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.pause().resume();

        // The same pick after returning must still load and show the face, so a pending load does
        // not leave the screen stuck.
        pick(records, R.id.face_info_search_ly1, R.id.main_zhenlv_lv, 1);
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitFor(() -> "Visitor 17".equals(shown(records, R.id.face_info_search_name)), WAIT));
    }

    @Test
    public void deletingTheLastFaceOfALibraryClearsTheRecord() throws Exception {
        FaceInfoQueryActivity records = recordsScreen().get();
        // Row 1 of the library popup holds a single face, Visitor 17, with id 3.
        pick(records, R.id.face_info_search_ly1, R.id.main_zhenlv_lv, 1);
        assertTrue(AppHost.waitFor(() -> "Visitor 17".equals(shown(records, R.id.face_info_search_name)), WAIT));
        assertEquals("3", shown(records, R.id.face_info_search_id));

        records.findViewById(R.id.face_info_search_del).performClick();
        confirm();
        // Deleting it leaves the library empty. The screen shows the no-id toast, blanks the id
        // and name, and sets the count to 0.
        assertTrue(AppHost.waitFor(() -> toastIs(R.string.curface_lib_have_no_id), WAIT));
        assertEquals("", shown(records, R.id.face_info_search_id));
        assertEquals("", shown(records, R.id.face_info_search_name));
        assertEquals("0", shown(records, R.id.face_info_search_num));
    }

    // ---------------------------------------------------------------- face search

    static ActivityController<FaceCompareActivity> compareScreen() throws Exception {
        ActivityController<MainActivity2> main = mainScreen();
        main.get().findViewById(R.id.fragment_new_facecompare).performClick();
        // Clicking the face-compare button queues the compare screen, which next builds.
        return next(main, FaceCompareActivity.class);
    }

    @Test
    public void searchByListTypeShowsMatchesAndOpensReplayAtOne() throws Exception {
        FaceCompareActivity compare = compareScreen().get();
        // Row 0 of the list-type popup is picked before the type search is started.
        pick(compare, R.id.face_compare_ly_bytype, R.id.pup_sqltype_lv, 0);
        compare.findViewById(R.id.face_compare_rl_typesearch).performClick();
        GridView results = compare.findViewById(R.id.face_compare_lv);
        // The search fills the result grid with two matches on one page.
        assertTrue(AppHost.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2, WAIT));
        assertEquals("1", ((TextView) compare.findViewById(R.id.face_compare_tv_totalpage)).getText().toString());

        // Clicking the second result opens replay for the camera's channel 1 and marks that it
        // came from face compare.
        results.performItemClick(null, 1, 0);
        Intent replay = shadowOf(compare).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertTrue(replay.getBooleanExtra("fromFaceCompare", false));
        assertEquals(IPC, replay.getStringExtra("DevUid"));
        assertEquals(1, replay.getIntExtra("ChanNo", 0));
        // The expected start time is today's date in yyyy-MM-dd plus the match's clock time, so it
        // is rebuilt from the current date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today + " 10:40:41", replay.getStringExtra("StartTime"));
    }

    @Test
    public void searchByPhotoShowsTheMatchesAboveTheSimilarity() throws Exception {
        FaceCompareActivity compare = compareScreen().get();
        compare.findViewById(R.id.face_compare_rl_pic).performClick();
        // Switching to photo search and searching with no photo yet is refused with a toast.
        compare.findViewById(R.id.face_compare_rl_picsearch).performClick();
        assertTrue(toastIs(R.string.face_no_bitmap));

        // Row 0 of the add-photo popup starts an activity for result. The test answers it directly
        // instead of running a camera.
        pick(compare, R.id.face_compare_rl_addpic, R.id.pup_sqltype_lv, 0);
        Intent camera = shadowOf(compare).getNextStartedActivityForResult().intent;
        // An 8 by 8 gray bitmap is returned under "data", the extra an image-capture result
        // carries a thumbnail in.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        shadowOf(compare).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((EditText) compare.findViewById(R.id.face_compare_et_simi)).setText("85");
        compare.findViewById(R.id.face_compare_rl_picsearch).performClick();
        GridView results = compare.findViewById(R.id.face_compare_lv);
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2, WAIT));
    }
}
