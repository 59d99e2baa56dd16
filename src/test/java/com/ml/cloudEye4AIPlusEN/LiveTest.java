/*
 * Drives the app's live-view screen end to end under Robolectric against devices simulated by
 * SimDevices, one test per user action. Each test of MainActivity2 goes through toMain, which
 * resets the shared statics and files, logs in locally with the given devices stored, builds the
 * main screen, gives every window a surface and waits for frames. sController then holds that
 * screen so the @After method can pause and destroy it and wait for its video threads to end.
 * Helpers read private fields through AppHost.get, click views and idle the main looper, and check
 * results on the simulated side: live streams, talk audio, PTZ and written files.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ml.cloudEye4AIPlusEN.AppHost.get;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.fragment.VideoPlayFragment;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;

/** The live view on the main screen, reached by local login with the simulated IPC/NVR saved. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Uid of the simulated camera; the split test shows it has a single channel, and toMain gives
     * it the password 123456.
     */
    static final String IPC = "IPCA7F3C2B91D04E6";
    /**
     * Uid of the simulated recorder, which opens four live streams at entry; toMain gives it the
     * password admin888.
     */
    static final String NVR = "NVRB5E8D1A37C20F9";

    /**
     * Controller of the main screen the current test opened, shared with leaveMain; null means
     * there is nothing to tear down, as in the older-MainActivity tests.
     */
    static org.robolectric.android.controller.ActivityController<MainActivity2> sController;

    /** Start → Agree → local login with the devices saved → main screen; waits until window 1 shows frames. */
    static MainActivity2 toMain(String... uids) throws Exception {
        // Both resets run before launch, so statics or files from the previous test in this JVM
        // cannot leak into the login or the saved layout.
        AppHost.freshWorld();
        freshProcess();
        Intent login = StartTest.launchAndAgree();
        MailLoginActivity mail = Robolectric.buildActivity(MailLoginActivity.class, login).setup().get();
        // Set before the local-login click below, as that path starts from the login model the
        // statics hold.
        CloudEyeAPP.mLoginModel = 2;
        for (String uid : uids) {
            DeviceRecord r = new DeviceRecord();
            r.setUid(uid);
            // The device name is the uid's first three characters, here IPC or NVR, which is the
            // prefix the snapshot and record tests look for in file names.
            r.setDevName(uid.substring(0, 3));
            r.setUserName("admin");
            r.setPassword(uid.equals(IPC) ? "123456" : "admin888");
            // Records go into the device database before the click, so the main screen finds them
            // when it starts.
            CloudEyeAPP.getDeviceDB().addDeviceRecord(r);
        }
        mail.findViewById(R.id.mail_login_local_rl).performClick();
        // The main screen is built from the very intent the login screen started, so any extras it
        // set reach MainActivity2.
        Intent next = shadowOf(mail).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        sController = Robolectric.buildActivity(MainActivity2.class, next).setup();
        MainActivity2 main = sController.get();
        // Windows get surfaces only after setup, as they would once on screen; without this no
        // window would ever show frames.
        surfacesUp(main);
        // The failure message lists current uid, handle, window 0's channel and the simulator's
        // live channels, to tell a login failure apart from a stream that never started.
        assertTrue("no frames: cur=" + main.getCurDevUid() + " h=" + main.getCurHandle() + " ch=" + window(main, 0).getChannel()
                + " live=" + live(main.getCurDevUid()).keySet(), waitFor(() -> framed(window(main, 0)), 20000));
        return main;
    }

    /**
     * The tests share one JVM, where the app's statics outlive a test: these are put back to their values in a new
     * process, and the files a previous test left in the app's folders are removed.
     */
    static void freshProcess() {
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.clear();
        }
        CloudEyeAPP.mPreOpenChannel = new com.ml.cloudEye4AIPlusEN.model.PreOpenChannel();
        CloudEyeAPP.mPreOpenChannelFlag = false;
        // 0xFFFF is the same 65535 that closeAllStopsEveryWindow reads back as a window's channel
        // once every window is stopped.
        for (int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
            CloudEyeAPP.mWindowParams[i] = new com.ml.cloudEye4AIPlusEN.model.WindowParam(0xFFFF, 0, false, false);
        }
        // Value 2 is the one each test starts from; splitNvrFromFourToOneAndNine shows it goes
        // with four live windows.
        CloudEyeAPP.mSplitScreenNum = 2;
        CloudEyeAPP.mPreSplitScreenNum = 1;
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;
        CloudEyeAPP.mLogin2Preview = false;
        CloudEyeAPP.mDownDeviceFlag = false;
        CloudEyeAPP.mDevLastUid = "";
        CloudEyeAPP.mUid4Preview = "";
        deleteAll(new File(CloudEyeAPP.mRoot + "/cloudeye"));
    }

    /**
     * Recurses into directories and deletes only the files inside, so the folder tree stays; an
     * empty directory gives an empty array rather than null and so is kept too.
     */
    static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        } else {
            f.delete();
        }
    }

    /** The user leaves the main screen (its pause work, then destroy), so its threads do not live on into the next test. */
    @org.junit.After
    public void leaveMain() throws Exception {
        // Null when the test never reached the main screen, used the older MainActivity, or
        // already took the controller away itself.
        if (sController == null) {
            return;
        }
        MainActivity2 main = sController.get();
        // Cleared first so that an exception further down cannot make a later test tear this
        // screen down a second time.
        sController = null;
        if (main.mPersenter != null) {
            Object responses = get(main.mPersenter, "mResponseThread");
            // myPause runs only while the presenter's response thread exists, so a screen that
            // already paused is not paused again.
            if (responses != null) {
                main.myPause();
            }
            LiveDataBusController.getInstance().removeRegister("MainActivity2", main, null);
            main.finish();
            // The presenter is shut down after finish, once the screen no longer listens on
            // LiveDataBus.
            main.mPersenter.onDestory();
        }
        // Waits up to 3 s for every window's video thread flag to go false and ignores the result,
        // so a slow stop does not fail the test that just passed.
        waitFor(() -> video(main) == null || !video(main).getVideoLayoutList().stream()
                .anyMatch(w -> (Boolean) get(w, "mVideoThreadFlag")), 3000);
    }

    /** What the system does once the windows are on screen: each SurfaceView gets its surface. */
    static void surfacesUp(MainActivity2 main) {
        // Each window's surfaceCreated gets a proxy holder: getSurface returns a Surface built on
        // a new SurfaceTexture, and every other call goes to the view's own holder.
        for (VideoViewLayout w : video(main).getVideoLayoutList()) {
            SurfaceHolder fake = w.surfaceView().getHolder();
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class},
                    (p, m, a) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, a));
            w.surfaceCreated(holder);
        }
    }

    /** AppHost.waitFor, with the main looper's clock moving on as real time passes (the app posts delayed work). */
    static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        // Polls the condition until it holds or timeoutMs runs out, passing 20 on to
        // AppHost.waitFor; returns false on timeout, and callers wrap it in assertTrue.
        return AppHost.waitFor(condition, timeoutMs, 20);
    }

    static VideoPlayFragment video(MainActivity2 main) {
        return (VideoPlayFragment) get(main, "mVideoPlayFragment");
    }

    static VideoViewLayout window(MainActivity2 main, int i) {
        return video(main).getVideoLayoutList().get(i);
    }

    static boolean framed(VideoViewLayout w) {
        // True only when the window has flagged a received stream and its loading animation is
        // gone, so a connecting window does not count as framed.
        return (Boolean) get(w, "mFirstReceiveStreamFlag") && !w.isShowLoadAnimationLoadImage();
    }

    static Map<Integer, int[]> live(String uid) {
        // Map from channel number to an int array for that stream; the tests compare element 0
        // with the stream type and element 1 with sound on (1) or off (0).
        return SimDevices.liveStreams(uid);
    }

    static String status(MainActivity2 main) {
        return ((TextView) main.findViewById(R.id.fragment_new_thost)).getText().toString();
    }

    static void click(MainActivity2 main, int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so its effects show before the
        // next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger on the video overlay: down at (x1,y1), up at (x2,y2), then the 400 ms tap window. */
    static void touch(MainActivity2 main, float x1, float y1, float x2, float y2) {
        android.view.View overlay = main.findViewById(R.id.main_video_operation_fragment_layout);
        // Down at event time 0 and up at 50 ms; the 500 ms idle that follows covers the 400 ms tap
        // window by 100 ms, so a single tap is taken as complete.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Opens the older operation panel (NewFragment's pull button), which holds the channel grid and page buttons. */
    static void pull(MainActivity2 main) {
        click(main, R.id.fragment_new_pull);
    }

    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static File fileDir() {
        return new File(CloudEyeAPP.mRoot + "/cloudeye/filemanager/");
    }

    static File find(String prefix, String suffix) {
        // Returns the first match in the order listFiles gives, which is not sorted, and null if
        // the folder is missing or holds no match.
        File[] files = fileDir().listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(suffix));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void entryPlaysTheOnlineCameraAndFramesReachTheWindow() throws Exception {
        MainActivity2 main = toMain(IPC);
        assertEquals(IPC, main.getCurDevUid());
        assertEquals(1, window(main, 0).getChannel());
        // The stream of channel 1 starts with stream value 2; the stream-button test shows the
        // button changes it to 1.
        assertEquals(2, live(IPC).get(1)[0]);
    }

    @Test
    public void streamButtonSwitchesSubToMain() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_streamtype);
        // The simulator's stream for channel 1 must change to 1, and the window must report the
        // same stream type.
        assertTrue(waitFor(() -> live(IPC).get(1)[0] == 1, 5000));
        assertEquals(1, window(main, 0).getStreamType());
    }

    @Test
    public void audioButtonTurnsLiveSoundOnAndOff() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_audio);
        // Element 1 of the channel-1 stream turns to 1 when sound is on and back to 0 on the
        // second click.
        assertTrue(waitFor(() -> live(IPC).get(1)[1] == 1, 5000));
        assertTrue(window(main, 0).getPlayAudio());
        click(main, R.id.fragment_new_audio);
        assertTrue(waitFor(() -> live(IPC).get(1)[1] == 0, 5000));
    }

    @Test
    public void talkButtonOpensAndClosesTalk() throws Exception {
        // the microphone hears a steady level of 1000, 40 ms per 640 bytes as at 8 kHz
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills whole 16-bit samples, low byte first, so 0xE8 then 0x03 give 3*256 + 232 =
                // 1000; an odd trailing byte is left untouched.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = (byte) 0xE8;
                    data[i + 1] = 0x03;
                }
                // Sleeping size/16 ms makes the fake microphone deliver in real time: 640 bytes
                // take 40 ms.
                SystemClock.sleep(size / 16);
                return size;
            }
        });
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_talk);
        assertTrue(waitFor(() -> SimDevices.talking(IPC), 5000));
        // Passes once any sample the device heard lies within 63 of 1000, so the check does not
        // depend on an exact value surviving the trip to the device.
        assertTrue(waitFor(() -> {
            for (short sample : SimDevices.heard(IPC)) {
                if (Math.abs(sample - 1000) < 64) {
                    return true;
                }
            }
            return false;
        }, 5000));
        click(main, R.id.fragment_new_talk);
        assertTrue(waitFor(() -> !SimDevices.talking(IPC), 5000));
    }

    @Test
    public void snapshotLandsInTheFileManagerFolder() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_capture);
        // IPC_1_2_ is the device name stored in toMain, then channel 1, then 2, the stream value
        // the live view starts with.
        assertTrue(waitFor(() -> find("IPC_1_2_", ".jpg") != null, 5000));
        assertTrue(waitFor(() -> status(main).equals(main.getString(R.string.capture_succeed)), 3000));
    }

    @Test
    public void recordWritesAGrowingFileUntilStopped() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_record);
        assertTrue(window(main, 0).getRecordFlag());
        // The file must exist and be non-empty before its size is read, so the next wait sees
        // growth and not only creation.
        assertTrue(waitFor(() -> find("IPC", ".h264") != null && find("IPC", ".h264").length() > 0, 5000));
        long size = find("IPC", ".h264").length();
        assertTrue(waitFor(() -> find("IPC", ".h264").length() > size, 5000));
        click(main, R.id.fragment_new_record);
        assertFalse(window(main, 0).getRecordFlag());
        // After stopping, a .jpg with the same device prefix must also appear beside the
        // recording.
        assertTrue(waitFor(() -> find("IPC", ".jpg") != null, 5000));
    }

    @Test
    public void recordIsRefusedWhenTheDiskReservationIsNotFree() throws Exception {
        MainActivity2 main = toMain(IPC);
        int reserved = CloudEyeAPP.mLocalConfigParam.getDiskReservation();
        // Integer.MAX_VALUE is a reservation no disk can leave free; the finally restores it
        // because mLocalConfigParam is static and would otherwise refuse recording in later tests.
        CloudEyeAPP.mLocalConfigParam.setDiskReservation(Integer.MAX_VALUE);
        try {
            click(main, R.id.fragment_new_record);
        } finally {
            CloudEyeAPP.mLocalConfigParam.setDiskReservation(reserved);
        }
        assertFalse(window(main, 0).getRecordFlag());
        assertEquals(main.getString(R.string.SDAvailableSize_is_not_enough), status(main));
    }

    @Test
    public void splitNvrFromFourToOneAndNine() throws Exception {
        MainActivity2 main = toMain(NVR);
        assertTrue(waitFor(() -> live(NVR).size() == 4, 5000));
        // Each split change opens the split panel, then picks a layout: iv1 gives one window, iv3
        // gives layout 3.
        click(main, R.id.fragment_new_spitscreen);
        click(main, R.id.main_changech_iv1);
        assertTrue(waitFor(() -> live(NVR).size() == 1, 5000));
        // mSplitScreenNum holds a layout code, not a window count: 2 went with four streams at
        // entry, 1 goes with one, and 3 again with four.
        assertEquals(1, CloudEyeAPP.mSplitScreenNum);
        click(main, R.id.fragment_new_spitscreen);
        click(main, R.id.main_changech_iv3);
        assertTrue(waitFor(() -> live(NVR).size() == 4, 5000));
        assertEquals(3, CloudEyeAPP.mSplitScreenNum);
    }

    @Test
    public void singleChannelCameraCannotSplit() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_spitscreen);
        assertEquals(main.getString(R.string.dev_channum_is_one_cannot_switch), status(main));
        assertEquals(1, CloudEyeAPP.mSplitScreenNum);
    }

    @Test
    public void offlineDeviceRefusesTheButtons() throws Exception {
        MainActivity2 main = toMain(IPC);
        SimDevices.setOnline(IPC, false);
        // Waits until the screen drops its handle before clicking, so the capture button sees a
        // device with no connection.
        assertTrue(waitFor(() -> main.getCurHandle() == 0, 5000));
        click(main, R.id.fragment_new_capture);
        assertEquals(main.getString(R.string.dev_offline_try_again_later), status(main));
    }

    @Test
    public void tapSelectsAnotherWindow() throws Exception {
        MainActivity2 main = toMain(NVR);
        int[] wh = main.getVideoViewLayoutWh();
        // wh is one window's size, so (1.5 w, 0.5 h) is the centre of the second window in the top
        // row; the same point for down and up makes a tap, not a swipe.
        touch(main, wh[0] * 1.5f, wh[1] * 0.5f, wh[0] * 1.5f, wh[1] * 0.5f);
        assertEquals(1, main.getNowSelectVideoIndex()[1]);
        assertEquals(window(main, 1), main.getCurVideoViewLayout());
    }

    @Test
    public void channelGridPlaysTheChosenChannel() throws Exception {
        MainActivity2 main = toMain(NVR);
        click(main, R.id.fragment_new_spitscreen);
        click(main, R.id.main_changech_iv1);
        assertTrue(waitFor(() -> live(NVR).keySet().equals(java.util.Collections.singleton(1)), 5000));
        pull(main);
        android.widget.GridView grid = main.findViewById(R.id.main_td);
        // Grid positions start at 0 and channels at 1, so position 2 plays channel 3 and leaves
        // channel 3 as the only live stream.
        grid.performItemClick(null, 2, 2);
        assertTrue(waitFor(() -> live(NVR).keySet().equals(java.util.Collections.singleton(3)), 5000));
        assertEquals(3, main.getCurVideoViewLayout().getChannel());
        // Picking the channel that is already playing changes nothing and only shows a toast.
        grid.performItemClick(null, 2, 2);
        assertEquals(main.getString(R.string.channel_is_playing), toast());
    }

    @Test
    public void doubleTapZoomsTheSelectedWindowAndBack() throws Exception {
        MainActivity2 main = toMain(NVR);
        int[] wh = main.getVideoViewLayoutWh();
        android.view.View overlay = main.findViewById(R.id.main_video_operation_fragment_layout);
        // Two down/up pairs at the centre of window 0 with no pause between them form a double
        // tap; the idle after them lets the tap window end.
        for (int i = 0; i < 2; i++) {
            overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, wh[0] * 0.5f, wh[1] * 0.5f, 0));
            overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, wh[0] * 0.5f, wh[1] * 0.5f, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(main.getDoubleClickSingleView());
        assertEquals(android.view.View.GONE, window(main, 1).getVisibility());
        // Zoom only changes the layout: window 1 is hidden while all four streams keep running.
        assertEquals(4, live(NVR).size());
    }

    @Test
    public void swipeTurnsToTheNextChannelInOneScreen() throws Exception {
        MainActivity2 main = toMain(NVR);
        click(main, R.id.fragment_new_spitscreen);
        click(main, R.id.main_changech_iv1);
        // Finger moves 280 px to the left at the same height, which turns the single window from
        // channel 1 to channel 2.
        touch(main, 300, 50, 20, 50);
        assertTrue(waitFor(() -> live(NVR).keySet().equals(java.util.Collections.singleton(2)), 5000));
        assertEquals(2, main.getCurVideoViewLayout().getChannel());
    }

    @Test
    public void pagesCannotBeTurnedWhenAllChannelsShow() throws Exception {
        MainActivity2 main = toMain(NVR);
        pull(main);
        click(main, R.id.main_next);
        // All four streams are already on screen, so turning the page is refused and no stream
        // changes.
        assertEquals(main.getString(R.string.pages_cannot_be_turned), toast());
        assertEquals(4, live(NVR).size());
    }

    @Test
    public void closeAllStopsEveryWindow() throws Exception {
        MainActivity2 main = toMain(NVR);
        pull(main);
        click(main, R.id.main_closeall);
        assertTrue(waitFor(() -> live(NVR).isEmpty(), 5000));
        // Each window is left with 65535 as its channel, the same value freshProcess puts in every
        // window parameter.
        assertEquals(65535, window(main, 0).getChannel());
    }

    @Test
    public void joystickMovesAndStopsThePtz() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_ptz);
        android.view.View stick = main.findViewById(R.id.new_ptz_view);
        float cx = stick.getWidth() / 2f;
        float cy = stick.getHeight() / 2f;
        stick.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, cx, cy, 0));
        // The finger moves from the centre straight up to the top edge; the simulator reports code
        // 101 while held and 100 once the finger lifts.
        stick.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, cx, 0, 0));
        assertTrue(waitFor(() -> SimDevices.ptz(IPC) == 101, 5000));
        stick.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, cx, 0, 0));
        assertTrue(waitFor(() -> SimDevices.ptz(IPC) == 100, 5000));
    }

    @Test
    public void ptzNeedsOneScreen() throws Exception {
        MainActivity2 main = toMain(NVR);
        click(main, R.id.fragment_new_ptz);
        assertEquals(main.getString(R.string.please_change_to_one_screen), status(main));
        // The PTZ view is never added, because the recorder opens with several windows and the
        // button asks for one screen first.
        assertEquals(null, main.findViewById(R.id.new_ptz_view));
    }

    @Test
    public void switchDevicePlaysTheOtherOne() throws Exception {
        MainActivity2 main = toMain(IPC, NVR);
        // Which device the screen starts on is up to the app, so the test picks whichever uid is
        // not current.
        String other = main.getCurDevUid().equals(IPC) ? NVR : IPC;
        // toMain waits only for the current device, so the test also waits up to 15 s for the
        // other device to log in.
        assertTrue(waitFor(() -> CloudEyeAPP.getUserId(other) != 0, 15000));
        pull(main);
        click(main, R.id.main_switchdev4portrait);
        android.widget.ListView list = main.findViewById(R.id.main_zhenlv_lv);
        int pos = -1;
        // List items are read through getDevUid by reflection; the last matching row wins, and pos
        // stays -1 if none match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (other.equals(item.getClass().getMethod("getDevUid").invoke(item))) {
                pos = i;
            }
        }
        list.performItemClick(null, pos, pos);
        assertTrue(waitFor(() -> other.equals(main.getCurDevUid()) && !live(other).isEmpty(), 5000));
    }

    @Test
    public void replayButtonOpensReplayOnTheSelectedChannel() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_replay);
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals(com.ml.cloudEye4AIPlusEN.activity.ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(IPC, replay.getStringExtra("DevUid"));
        assertEquals(1, replay.getIntExtra("ChanNo", 0));
    }

    @Test
    public void menuDrawerEntriesOpenTheirScreens() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.title_left_im2);
        android.widget.GridView grid = main.findViewById(R.id.main_left_gv);
        String[] screens = {"RemoteConfigActivity", "LocalConfigActivity", "FileManagerActivity2", "PushAlarmRuleActivity",
                "HelpActivity", "AboutActivity", "MessageNoticeActivity", "DeviceManageActivity2"};
        // Grid position for each screen in the array above, in the same order; position 3 opens
        // DeviceManageActivity2, which the later reconnect test also uses.
        int[] positions = {0, 1, 2, 4, 6, 7, 5, 3};
        for (int i = 0; i < positions.length; i++) {
            grid.performItemClick(null, positions[i], positions[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + screens[i]));
            // Each opened screen is built, paused and stopped, so its work does not run on while
            // the next entry is tried.
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                    .setup().pause().stop();
        }
    }

    @Test
    public void backShowsTheExitDialogAndCancelStays() throws Exception {
        MainActivity2 main = toMain(IPC);
        main.onBackPressed();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.string_sure_to_exit), ((TextView) dialog.findViewById(R.id.load_msg_cs_msg)).getText().toString());
        dialog.findViewById(R.id.load_msg_cs_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homePausesAndSavesTheLayoutAndResumeReopens() throws Exception {
        MainActivity2 main = toMain(IPC);
        // Android sends ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey when Home is pressed; the
        // broadcast comes before pause and stop, as it would on a device.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        main.sendBroadcast(home);
        sController.pause().stop();
        assertTrue(waitFor(() -> live(IPC).isEmpty(), 5000));
        // Pausing saves the open channels to localpreopenchannel.dat, and resuming reopens channel
        // 1 from that state.
        assertTrue(new File(CloudEyeAPP.mRoot + "/cloudeye/localpreopenchannel.dat").exists());
        sController.restart().resume();
        assertTrue(waitFor(() -> live(IPC).containsKey(1), 5000));
    }

    @Test
    public void reconnectsAfterTheDeviceComesBack() throws Exception {
        MainActivity2 main = toMain(IPC);
        SimDevices.setOnline(IPC, false);
        assertTrue(waitFor(() -> main.getCurHandle() == 0, 5000));
        SimDevices.setOnline(IPC, true);
        // Reconnect may take several tries, hence the same 20 s allowed for the first frames.
        assertTrue(waitFor(() -> live(IPC).containsKey(1) && framed(window(main, 0)), 20000));
    }

    @Test
    public void keyFramesLeaveAPreviewImage() throws Exception {
        MainActivity2 main = toMain(IPC);
        // The preview image is named by uid and channel; 12 s allows time for key frames to come
        // in and for the file to be written.
        File preload = new File(CloudEyeAPP.mRoot + "/cloudeye/preload_" + IPC + "_1.jpg");
        assertTrue(waitFor(preload::exists, 12000));
    }

    @Test
    public void olderMainActivityOpensWithItsWindows() throws Exception {
        // Only freshWorld runs here, with no login or freshProcess; sController stays null, so
        // leaveMain skips this screen and the test stops it itself.
        AppHost.freshWorld();
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        assertFalse(old.isFinishing());
        android.view.ViewGroup windows = old.findViewById(R.id.main_surface);
        assertEquals(16, windows.getChildCount());
        assertTrue(windows.getChildAt(0) instanceof com.ml.cloudEye4AIPlusEN.utils.VideoPlayUtil);
        controller.pause().stop();
        // Waits for the response thread to end so it does not outlive the test; the result is not
        // checked.
        waitFor(() -> get(old, "mResponseThread") == null, 3000);
    }

    @Test
    public void backOnTheOlderMainScreenAsksBeforeLeaving() throws Exception {
        AppHost.freshWorld();
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        // A full down/up key pair is sent, and the looper idled, so a back handler that acts on
        // key release still runs.
        old.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        old.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(old.isFinishing());
        controller.pause().stop();
        waitFor(() -> get(old, "mResponseThread") == null, 3000);
    }

    @Test
    public void colourPanelShowsTheDeviceValuesAndSetsThem() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_color);
        assertTrue(waitFor(() -> main.findViewById(R.id.new_color_bar1) != null, 5000));
        android.widget.SeekBar bright = main.findViewById(R.id.new_color_bar1);
        // 128 is the brightness the simulated camera reports, shown when the panel opens.
        assertEquals(128, bright.getProgress());
        bright.setProgress(200);
        // setProgress does not call onStopTrackingTouch, and the value is sent to the device from
        // there, so the listener is called directly as a finger release would.
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        assertTrue(waitFor(() -> status(main).equals(main.getString(R.string.color_set_succeed)), 5000));
        click(main, R.id.new_color_close);
        click(main, R.id.fragment_new_color);
        // Closing and reopening the panel reloads the values, so a progress of 200 shows the
        // device kept the new brightness.
        assertTrue(waitFor(() -> main.findViewById(R.id.new_color_bar1) != null
                && ((android.widget.SeekBar) main.findViewById(R.id.new_color_bar1)).getProgress() == 200, 5000));
    }

    @Test
    public void lightPanelOfTheCameraSaves() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_light);
        assertTrue(waitFor(() -> main.findViewById(R.id.main_light_save) != null, 5000));
        click(main, R.id.main_light_save);
        assertTrue(waitFor(() -> status(main).equals(main.getString(R.string.smart_string_opt_succeed)), 5000));
    }

    @Test
    public void lightPanelOfTheRecorderSaves() throws Exception {
        MainActivity2 main = toMain(NVR);
        click(main, R.id.fragment_new_light);
        assertTrue(waitFor(() -> main.findViewById(R.id.main_light_save) != null, 5000));
        click(main, R.id.main_light_save);
        assertTrue(waitFor(() -> status(main).equals(main.getString(R.string.smart_string_opt_succeed)), 5000));
    }

    @Test
    public void aMainScreenOpenedAgainReconnectsAfterAnSdkException() throws Exception {
        MainActivity2 first = toMain(IPC);
        click(first, R.id.title_left_im2);
        ((android.widget.GridView) first.findViewById(R.id.main_left_gv)).performItemClick(null, 3, 3);
        Intent manage = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        org.robolectric.android.controller.ActivityController<MainActivity2> old = sController;
        // Cleared before the destroy so leaveMain does not touch the destroyed screen; sController
        // is set again below for the new one.
        sController = null;
        old.pause().stop().destroy();
        org.robolectric.android.controller.ActivityController<com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity2> manager =
                Robolectric.buildActivity(com.ml.cloudEye4AIPlusEN.activity.DeviceManageActivity2.class, manage).setup();
        manager.get().findViewById(R.id.devmg_back).performClick();
        Intent back = shadowOf(manager.get()).getNextStartedActivity();
        manager.pause().stop().destroy();
        assertEquals(MainActivity2.class.getName(), back.getComponent().getClassName());
        // The new main screen comes from the intent the manager's back button started, the path a
        // user takes back to live view.
        sController = Robolectric.buildActivity(MainActivity2.class, back).setup();
        MainActivity2 main = sController.get();
        surfacesUp(main);
        assertTrue(waitFor(() -> framed(window(main, 0)), 10000));
        SimDevices.setOnline(IPC, false);
        // The drop must clear the window's framed state as well as the handle, so the later framed
        // check proves frames returned after reconnecting.
        assertTrue(waitFor(() -> main.getCurHandle() == 0 && !framed(window(main, 0)), 5000));
        SimDevices.setOnline(IPC, true);
        assertTrue(waitFor(() -> live(IPC).containsKey(1) && framed(window(main, 0)), 20000));
    }

    @Test
    public void rotateToLandscapeHidesTheBottomBarAndBackReturns() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_toland);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        android.content.res.Configuration land = new android.content.res.Configuration(main.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not apply the requested orientation by itself, so the test drives the
        // change; getting the same instance back shows the screen handled it without being
        // recreated.
        sController.configurationChange(land);
        assertTrue(main == sController.get());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.main_content_opration_layout).getVisibility());
        main.onBackPressed();
        // Back in landscape returns the request to portrait and does not leave the screen.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void faceCompareButtonOpensFaceCompareForTheDevice() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_facecompare);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.ml.cloudEye4AIPlusEN.activity.FaceCompareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IPC, next.getStringExtra("uid"));
    }

    @Test
    public void faceCollectButtonOpensFaceDetection() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_facecollect);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.ml.cloudEye4AIPlusEN.activity.FaceDetectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void titleRightOpensTheScannerAndAddOpensLogin() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.title_right_im);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(com.ml.cloudEye4AIPlusEN.zxing.activity.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // FromMain is true for both the scanner and the add-device login screen opened from the
        // main screen.
        assertTrue(scan.getBooleanExtra("FromMain", false));
        pull(main);
        click(main, R.id.main_qr);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("FromMain", false));
    }

    @Test
    public void smartRuleBoxShowsTheOverlayAndIsRemembered() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_smart);
        android.widget.CheckBox rule = main.findViewById(R.id.opensmart_rule);
        rule.performClick();
        android.view.View overlay = window(main, 0).findViewById(R.id.video_smart);
        assertEquals(android.view.View.VISIBLE, overlay.getVisibility());
        // Ticking the box stores opensmartrule as true in the app's shared preferences as well as
        // showing the overlay.
        assertEquals(true, com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil.get(main, "opensmartrule", false));
        rule.performClick();
        // A second click hides the overlay again on the same window.
        assertEquals(android.view.View.GONE, overlay.getVisibility());
    }
}
