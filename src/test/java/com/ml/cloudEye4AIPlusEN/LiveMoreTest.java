/*
 * Robolectric tests of the live screen that use LiveTest's helpers (toMain, window, click,
 * waitFor, live, sController) and check the files under CloudEyeAPP.mRoot. recordings(), age(),
 * nextSecond() and twoWritesLater() let the loop-recording and preview tests make a segment fall
 * due without waiting minutes. age() rewinds the window's recording start under its write lock.
 * nextSecond() gives a new file a different name. twoWritesLater() proves the writer has run after
 * the rewind. Static flags are reset before each test, and LiveTest's teardown runs after each
 * one.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ml.cloudEye4AIPlusEN.LiveTest.*;
import static com.ml.cloudEye4AIPlusEN.AppHost.get;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantLock;

import standin.CloudServer;

/** Live view: previous page, loop recording segments, update check, time overlay and preview image. */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreTest {
    /** The statics this class's jobs change, beside the ones LiveTest.freshProcess puts back. */
    @Before
    public void freshMore() {
        // These fields are static, so a value set by one test would otherwise still be there when
        // the next test starts.
        CloudEyeAPP.mShowTimeFlag = false;
        AboutActivity.mInitPupFlag = false;
        AboutActivity.mDownloadAPKFlag = false;
        AboutActivity.mVersion4APK = "";
    }

    @After
    public void leaveMain() throws Exception {
        // leaveMain is called on a new LiveTest instance, so this class shares LiveTest's teardown
        // of the main screen.
        new LiveTest().leaveMain();
    }

    static File[] recordings() {
        // Only .h264 files count, so the .jpg left beside a closed segment never changes the file
        // count.
        File[] files = new File(CloudEyeAPP.mRoot + "/cloudeye/filemanager/").listFiles((d, n) -> n.endsWith(".h264"));
        // listFiles returns null when the directory does not exist yet, for example before the
        // first recording. Returning an empty array keeps recordings().length usable inside wait
        // conditions.
        return files == null ? new File[0] : files;
    }

    /** Moves the start of the window's open recording file back by ms, as if it had run that long. */
    static void age(VideoViewLayout w, long ms) throws Exception {
        // The rewind is done while holding mLock4WriteFile, so it cannot interleave with code in
        // the window that holds the same lock around the file write.
        ReentrantLock lock = (ReentrantLock) get(w, "mLock4WriteFile");
        java.lang.reflect.Field start = VideoViewLayout.class.getDeclaredField("mCurRecordTime");
        start.setAccessible(true);
        lock.lock();
        try {
            // Subtracting ms makes the elapsed time look ms longer. With a 5-minute segment,
            // age(w, 280000) leaves 20 s to go, and a further 20000 makes it due.
            start.setLong(w, start.getLong(w) - ms);
        } finally {
            lock.unlock();
        }
    }

    /** Recording file names carry the second they were opened in: a new one needs a new second. */
    static void nextSecond() {
        long now = System.currentTimeMillis();
        // The result is ignored on purpose. Waiting more than 1100 ms guarantees the wall-clock
        // second has changed, and the 1500 ms cap keeps the wait short.
        waitFor(() -> System.currentTimeMillis() - now > 1100, 1500);
    }

    /** Waits until the recordings have grown twice, so frames after the call have passed the segment check. */
    static void twoWritesLater() {
        for (int i = 0; i < 2; i++) {
            // The first growth may come from a write already under way when the call began. Only
            // the second growth surely comes from a write that started afterwards.
            long size = java.util.Arrays.stream(recordings()).mapToLong(File::length).sum();
            assertTrue(waitFor(() -> java.util.Arrays.stream(recordings()).mapToLong(File::length).sum() > size, 5000));
        }
    }

    // ---- tests ----

    @Test
    public void loopRecordingRollsOverToANewFileAfterTheSegmentAndNotWithoutLoop() throws Exception {
        MainActivity2 main = toMain(IPC);
        VideoViewLayout w = window(main, 0);
        assertEquals(1, CloudEyeAPP.mLocalConfigParam.getVideoLoop());
        // The segment length is read in minutes and converted here, so a setting of 5 gives 300000
        // ms.
        int segmentMs = CloudEyeAPP.mLocalConfigParam.getRecordSegment() * 60 * 1000;
        click(main, R.id.fragment_new_record);
        assertTrue(waitFor(() -> recordings().length == 1 && recordings()[0].length() > 0, 5000));
        File first = recordings()[0];
        // Without this wait, the file opened at rollover could get the same name as the first one.
        nextSecond();
        age(w, segmentMs - 20_000);
        twoWritesLater();
        assertEquals("no segment before its time", 1, recordings().length);
        // The two rewinds together reach exactly segmentMs, which is the first point at which a
        // second file is expected.
        age(w, 20_000);
        assertTrue(waitFor(() -> recordings().length == 2, 5000));
        String stem = first.getName().replace(".h264", "");
        assertTrue("the full segment is closed", new File(first.getParentFile(), stem + ".jpg").exists());
        assertTrue(w.getRecordFlag());
        // This tap stops the recording. With loop turned off, the next tap starts a third file
        // that must never split.
        click(main, R.id.fragment_new_record);

        CloudEyeAPP.mLocalConfigParam.setVideoLoop(0);
        nextSecond();
        click(main, R.id.fragment_new_record);
        assertTrue(waitFor(() -> recordings().length == 3, 5000));
        nextSecond();
        // Rewinding a minute past the segment length shows that, without loop, no rollover happens
        // even well beyond it.
        age(w, segmentMs + 60_000);
        twoWritesLater();
        assertEquals("without loop recording one file runs on", 3, recordings().length);
    }

    @Test
    public void previousPageOnTheFirstChannelWrapsToTheLastAndGoesBack() throws Exception {
        MainActivity2 main = toMain(NVR);
        click(main, R.id.fragment_new_spitscreen);
        click(main, R.id.main_changech_iv1);
        // Split screen followed by the channel-1 icon leaves the recorder streaming channel 1
        // alone.
        assertTrue(waitFor(() -> live(NVR).keySet().equals(Collections.singleton(1)), 5000));
        click(main, R.id.fragment_new_pull);
        click(main, R.id.main_pre);
        // From channel 1, "previous" wraps around to the last channel, which is 4 on this
        // recorder.
        assertTrue(waitFor(() -> live(NVR).keySet().equals(Collections.singleton(4)), 5000));
        assertEquals(4, main.getCurVideoViewLayout().getChannel());
        click(main, R.id.main_pre);
        assertTrue(waitFor(() -> live(NVR).keySet().equals(Collections.singleton(3)), 5000));
        assertEquals(3, main.getCurVideoViewLayout().getChannel());
    }

    @Test
    public void previousPageOfASingleChannelCameraIsRefused() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_pull);
        click(main, R.id.main_pre);
        // With only one channel there is nowhere to go, so the toast appears and the live set
        // stays {1}.
        assertEquals(main.getString(R.string.dev_channum_is_one), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton(1), live(IPC).keySet());
    }

    @Test
    public void updateCheckOnEntryPopsUpOnlyForANewerVersion() throws Exception {
        CloudServer server = AppHost.freshWorld();
        // The server reports 1.0.0, a version the test expects to raise no update popup.
        server.appVersion = "1.0.0";
        try {
            MainActivity2 main = toMain(IPC);
            assertTrue(waitFor(() -> "1.0.0".equals(AboutActivity.mVersion4APK), 8000));
            PopupWindow none = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(none == null || !none.isShowing());

            server.appVersion = "1.0.1";
            // The home-key broadcast, then pause/stop and restart/resume, stand for leaving the
            // app and coming back, which is when the check runs again against 1.0.1.
            main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            sController.pause().stop();
            sController.restart().resume();
            assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 8000));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(main.getString(R.string.update_version) + ":1.0.1",
                    ((TextView) popup.getContentView().findViewById(R.id.apk_version)).getText().toString());
            popup.dismiss();
        } finally {
            // This runs in finally, so the server's version goes back to 1.0.0 whichever way the
            // test ends.
            server.appVersion = "1.0.0";
        }
    }

    @Test
    public void showTimeSettingShowsTheTimingOverlay() throws Exception {
        MainActivity2 main = toMain(IPC);
        View stream = main.findViewById(R.id.main_streamcall);
        assertEquals(View.GONE, stream.getVisibility());
        click(main, R.id.title_left_im2);
        ((android.widget.GridView) main.findViewById(R.id.main_left_gv)).performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalConfigActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is paused and stopped while settings is on top, and resumed afterwards,
        // so it sees the new show-time value on return.
        sController.pause().stop();
        ActivityController<LocalConfigActivity> settings = Robolectric.buildActivity(LocalConfigActivity.class, next).setup();
        ((android.widget.CompoundButton) settings.get().findViewById(R.id.local_config_showtime_sw)).toggle();
        settings.get().findViewById(R.id.local_config_back).performClick();
        settings.pause().stop().destroy();
        sController.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, stream.getVisibility());
        assertTrue(((TextView) stream).getText().toString(), ((TextView) stream).getText().toString().startsWith("recivestream"));
        assertTrue(((TextView) main.findViewById(R.id.main_openliu_b)).getText().toString().startsWith("previewbegin"));
    }

    @Test
    public void previewImageWaitsWhileRecordingAndIsSavedAfterTheStop() throws Exception {
        MainActivity2 main = toMain(IPC);
        // The preview image is named by device uid and channel 1, under the app root.
        File preload = new File(CloudEyeAPP.mRoot + "/cloudeye/preload_" + IPC + "_1.jpg");
        long framed = System.currentTimeMillis();
        click(main, R.id.fragment_new_record);
        assertTrue(waitFor(() -> recordings().length == 1, 5000));
        // the first preview is due 10 s after the window's thread started, which was before the first frame
        waitFor(() -> System.currentTimeMillis() - framed > 11_000, 12_000);
        twoWritesLater();
        // More than 11 s have passed, so the preview is overdue. Its absence shows that recording
        // holds it back.
        assertFalse("no preview while recording", preload.exists());
        click(main, R.id.fragment_new_record);
        // Once recording stops, the waiting preview is expected within 3 s.
        assertTrue(waitFor(preload::exists, 3000));
    }
}
