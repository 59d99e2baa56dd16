package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.controller.LiveDataBusController;
import com.ml.cloudEye4AIPlusEN.fragment.VideoPlayFragment;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantLock;

import standin.CloudServer;

/** L6 previous page, L12 loop segments, L24 update check, time overlay and preview image. */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreTest {
    static final String IPC = "IPCA7F3C2B91D04E6";
    static final String NVR = "NVRB5E8D1A37C20F9";

    static ActivityController<MainActivity2> sController;

    // ---- reaching the main screen (as LiveTest does) ----

    /** Start → Agree → local login with the devices saved → main screen; waits until window 1 shows frames. */
    static MainActivity2 toMain(String... uids) throws Exception {
        AppHost.freshWorld();
        freshProcess();
        Intent login = StartTest.launchAndAgree();
        MailLoginActivity mail = Robolectric.buildActivity(MailLoginActivity.class, login).setup().get();
        CloudEyeAPP.mLoginModel = 2;
        for (String uid : uids) {
            DeviceRecord r = new DeviceRecord();
            r.setUid(uid);
            r.setDevName(uid.substring(0, 3));
            r.setUserName("admin");
            r.setPassword(uid.equals(IPC) ? "123456" : "admin888");
            CloudEyeAPP.getDeviceDB().addDeviceRecord(r);
        }
        mail.findViewById(R.id.mail_login_local_rl).performClick();
        Intent next = shadowOf(mail).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        sController = Robolectric.buildActivity(MainActivity2.class, next).setup();
        MainActivity2 main = sController.get();
        surfacesUp(main);
        assertTrue(waitFor(() -> framed(window(main, 0)), 20000));
        return main;
    }

    /** The app's statics that outlive a test in this JVM, put back to their values in a new process. */
    static void freshProcess() {
        synchronized (CloudEyeAPP.mLoginMap) {
            CloudEyeAPP.mLoginMap.clear();
        }
        CloudEyeAPP.mPreOpenChannel = new com.ml.cloudEye4AIPlusEN.model.PreOpenChannel();
        CloudEyeAPP.mPreOpenChannelFlag = false;
        for (int i = 0; i < CloudEyeAPP.mWindowParams.length; i++) {
            CloudEyeAPP.mWindowParams[i] = new com.ml.cloudEye4AIPlusEN.model.WindowParam(0xFFFF, 0, false, false);
        }
        CloudEyeAPP.mSplitScreenNum = 2;
        CloudEyeAPP.mPreSplitScreenNum = 1;
        CloudEyeAPP.mAudioPlayFlag = false;
        CloudEyeAPP.mAudioRecordFlag = false;
        CloudEyeAPP.mLogin2Preview = false;
        CloudEyeAPP.mDownDeviceFlag = false;
        CloudEyeAPP.mDevLastUid = "";
        CloudEyeAPP.mUid4Preview = "";
        CloudEyeAPP.mShowTimeFlag = false;
        AboutActivity.mInitPupFlag = false;
        AboutActivity.mDownloadAPKFlag = false;
        AboutActivity.mVersion4APK = "";
        deleteAll(new File(CloudEyeAPP.mRoot + "/cloudeye"));
    }

    @After
    public void leaveMain() throws Exception {
        if (sController == null) {
            return;
        }
        MainActivity2 main = sController.get();
        sController = null;
        if (main.mPersenter != null) {
            if (get(main.mPersenter, "mResponseThread") != null) {
                main.myPause();
            }
            LiveDataBusController.getInstance().removeRegister("MainActivity2", main, null);
            main.finish();
            main.mPersenter.onDestory();
        }
        waitFor(() -> video(main) == null || !video(main).getVideoLayoutList().stream()
                .anyMatch(w -> (Boolean) get(w, "mVideoThreadFlag")), 3000);
    }

    /** What the system does once the windows are on screen: each SurfaceView gets its surface. */
    static void surfacesUp(MainActivity2 main) {
        for (VideoViewLayout w : video(main).getVideoLayoutList()) {
            SurfaceHolder fake = w.surfaceView().getHolder();
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class},
                    (p, m, a) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, a));
            w.surfaceCreated(holder);
        }
    }

    /** Runs the main looper with its clock moving on as real time passes, until the condition holds. */
    static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    static VideoPlayFragment video(MainActivity2 main) {
        return (VideoPlayFragment) get(main, "mVideoPlayFragment");
    }

    static VideoViewLayout window(MainActivity2 main, int i) {
        return video(main).getVideoLayoutList().get(i);
    }

    static boolean framed(VideoViewLayout w) {
        return (Boolean) get(w, "mFirstReceiveStreamFlag") && !w.isShowLoadAnimationLoadImage();
    }

    static void click(MainActivity2 main, int id) {
        main.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Object get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(name);
    }

    static java.util.Map<Integer, int[]> live(String uid) {
        return SimDevices.liveStreams(uid);
    }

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

    static File[] recordings() {
        File[] files = new File(CloudEyeAPP.mRoot + "/cloudeye/filemanager/").listFiles((d, n) -> n.endsWith(".h264"));
        return files == null ? new File[0] : files;
    }

    /** Moves the start of the window's open recording file back by ms, as if it had run that long. */
    static void age(VideoViewLayout w, long ms) throws Exception {
        ReentrantLock lock = (ReentrantLock) get(w, "mLock4WriteFile");
        java.lang.reflect.Field start = VideoViewLayout.class.getDeclaredField("mCurRecordTime");
        start.setAccessible(true);
        lock.lock();
        try {
            start.setLong(w, start.getLong(w) - ms);
        } finally {
            lock.unlock();
        }
    }

    /** Recording file names carry the second they were opened in: a new one needs a new second. */
    static void nextSecond() {
        long now = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - now > 1100, 1500);
    }

    /** Waits until the recordings have grown twice, so frames after the call have passed the segment check. */
    static void twoWritesLater() {
        for (int i = 0; i < 2; i++) {
            long size = java.util.Arrays.stream(recordings()).mapToLong(File::length).sum();
            assertTrue(waitFor(() -> java.util.Arrays.stream(recordings()).mapToLong(File::length).sum() > size, 5000));
        }
    }

    // ---- tests ----

    @Test
    public void l12LoopRecordingRollsOverToANewFileAfterTheSegmentAndNotWithoutLoop() throws Exception {
        MainActivity2 main = toMain(IPC);
        VideoViewLayout w = window(main, 0);
        assertEquals(1, CloudEyeAPP.mLocalConfigParam.getVideoLoop());
        int segmentMs = CloudEyeAPP.mLocalConfigParam.getRecordSegment() * 60 * 1000;
        click(main, R.id.fragment_new_record);
        assertTrue(waitFor(() -> recordings().length == 1 && recordings()[0].length() > 0, 5000));
        File first = recordings()[0];
        nextSecond();
        age(w, segmentMs - 20_000);
        twoWritesLater();
        assertEquals("no segment before its time", 1, recordings().length);
        age(w, 20_000);
        assertTrue(waitFor(() -> recordings().length == 2, 5000));
        String stem = first.getName().replace(".h264", "");
        assertTrue("the full segment is closed", new File(first.getParentFile(), stem + ".jpg").exists());
        assertTrue(w.getRecordFlag());
        click(main, R.id.fragment_new_record);

        CloudEyeAPP.mLocalConfigParam.setVideoLoop(0);
        nextSecond();
        click(main, R.id.fragment_new_record);
        assertTrue(waitFor(() -> recordings().length == 3, 5000));
        nextSecond();
        age(w, segmentMs + 60_000);
        twoWritesLater();
        assertEquals("without loop recording one file runs on", 3, recordings().length);
    }

    @Test
    public void l6PreviousPageOnTheFirstChannelWrapsToTheLastAndGoesBack() throws Exception {
        MainActivity2 main = toMain(NVR);
        click(main, R.id.fragment_new_spitscreen);
        click(main, R.id.main_changech_iv1);
        assertTrue(waitFor(() -> live(NVR).keySet().equals(Collections.singleton(1)), 5000));
        click(main, R.id.fragment_new_pull);
        click(main, R.id.main_pre);
        assertTrue(waitFor(() -> live(NVR).keySet().equals(Collections.singleton(4)), 5000));
        assertEquals(4, main.getCurVideoViewLayout().getChannel());
        click(main, R.id.main_pre);
        assertTrue(waitFor(() -> live(NVR).keySet().equals(Collections.singleton(3)), 5000));
        assertEquals(3, main.getCurVideoViewLayout().getChannel());
    }

    @Test
    public void l6PreviousPageOfASingleChannelCameraIsRefused() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_pull);
        click(main, R.id.main_pre);
        assertEquals(main.getString(R.string.dev_channum_is_one), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton(1), live(IPC).keySet());
    }

    @Test
    public void l24UpdateCheckOnEntryPopsUpOnlyForANewerVersion() throws Exception {
        CloudServer server = AppHost.freshWorld();
        server.appVersion = "1.0.0";
        try {
            MainActivity2 main = toMain(IPC);
            assertTrue(waitFor(() -> "1.0.0".equals(AboutActivity.mVersion4APK), 8000));
            PopupWindow none = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(none == null || !none.isShowing());

            server.appVersion = "1.0.1";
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
            server.appVersion = "1.0.0";
        }
    }

    @Test
    public void l24ShowTimeSettingShowsTheTimingOverlay() throws Exception {
        MainActivity2 main = toMain(IPC);
        View stream = main.findViewById(R.id.main_streamcall);
        assertEquals(View.GONE, stream.getVisibility());
        click(main, R.id.title_left_im2);
        ((android.widget.GridView) main.findViewById(R.id.main_left_gv)).performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalConfigActivity.class.getName(), next.getComponent().getClassName());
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
    public void l24PreviewImageWaitsWhileRecordingAndIsSavedAfterTheStop() throws Exception {
        MainActivity2 main = toMain(IPC);
        File preload = new File(CloudEyeAPP.mRoot + "/cloudeye/preload_" + IPC + "_1.jpg");
        long framed = System.currentTimeMillis();
        click(main, R.id.fragment_new_record);
        assertTrue(waitFor(() -> recordings().length == 1, 5000));
        // the first preview is due 10 s after the window's thread started, which was before the first frame
        waitFor(() -> System.currentTimeMillis() - framed > 11_000, 12_000);
        twoWritesLater();
        assertFalse("no preview while recording", preload.exists());
        click(main, R.id.fragment_new_record);
        assertTrue(waitFor(preload::exists, 3000));
    }
}
