/*
 * Drives the replay screen end to end under Robolectric. Each test logs in locally with one
 * four-channel recorder saved in the device database, then reaches the replay screen from the main
 * screen or by a direct launch intent. It then checks the day lists cached in
 * CloudEyeAPP.mFileRecordMap, the timebar range and private fields read through AppHost.get. Every
 * screen is opened through open, which records its controller in OPENED so closeScreens can pause
 * and stop it after the test. Search and playback replies arrive on other threads, so every check
 * that waits for them polls through AppHost.waitFor with a timeout instead of asserting at once.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.ReplayActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.application.ThreadPoolManager;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.model.FindFileRecord;
import com.ml.cloudEye4AIPlusEN.scaletimebar.RecordDataExistTimeSegment;
import com.ml.cloudEye4AIPlusEN.scaletimebar.ScalableTimebarView;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Replay of the simulated recorder's recordings, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    /**
     * UID of the recorder every test saves and logs in to; cached also builds its map keys from
     * it.
     */
    static final String NVR = "NVRB5E8D1A37C20F9";
    /**
     * Today's date as yyyy-MM-dd, computed once when the class loads; at and cached both prefix or
     * key on it, so the tests expect the screen to search this same day.
     */
    static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Screens a test opened; stopped after it (not destroyed: a replay screen closed that way ends
     * the app), so their threads no longer read the SDK's replies in the next test.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Runs after every test: pauses and then stops each recorded controller, following the
     * activity lifecycle order, and never destroys them.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop();
            } catch (RuntimeException e) {
                // already closed by the screen itself
            }
        }
        // OPENED is static, so it must be emptied here or the next test would try to stop the same
        // controllers again.
        OPENED.clear();
    }

    /**
     * Adds the controller before calling setup, so a screen whose setup throws part way through is
     * still stopped after the test; setup drives it through create, start and resume.
     */
    static <T extends android.app.Activity> ActivityController<T> open(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller.setup();
    }

    /** Start → Agree → local login with the recorder saved on the phone; returns the screen it opens. */
    static Intent loggedIn() throws Exception {
        // Resets the server state, then empties the static day-list cache so a list left by an
        // earlier test cannot let the replay screen skip its search.
        AppHost.freshWorld();
        CloudEyeAPP.mFileRecordMap.clear();
        MailLoginActivity login = Robolectric.buildActivity(MailLoginActivity.class, StartTest.launchAndAgree()).setup().get();
        CloudEyeAPP.mLoginModel = 2;
        DeviceRecord record = new DeviceRecord();
        record.setUid(NVR);
        record.setDevName("nvr");
        record.setUserName("admin");
        record.setPassword("admin888");
        record.setChanNum(4);
        // The record is saved before the local-login tap so the login finds a recorder on the
        // phone; with four channels, picker position 1 maps to channel 2 in the tests below.
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        login.findViewById(R.id.mail_login_local_rl).performClick();
        // A nonzero user id for the recorder is taken as a finished login; the wait allows up to
        // 20 s.
        assertTrue(AppHost.waitFor(() -> CloudEyeAPP.getUserId(NVR) != 0, 20000));
        // The login screen's started intent is what mainScreen builds the main screen from.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Declared as boolean but never returns, so it can stand on the right of || inside assertTrue
     * and run only when the wait on the left has failed, carrying a message.
     */
    static boolean fail(String why) {
        throw new AssertionError(why);
    }

    /** The next screen an activity started (permission requests passed over), or null. */
    static Intent nextScreen(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents with no component are the ones the method comment calls permission requests;
        // they are dropped until a screen intent or null remains.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The main screen with the recorder logged in. */
    static MainActivity2 mainScreen() throws Exception {
        return open(Robolectric.buildActivity(MainActivity2.class, loggedIn())).get();
    }

    /**
     * Taps replay on the main screen and opens the screen it starts. The main screen's release (which
     * ends in the broadcast that starts the search) is held until the replay screen exists, as on a
     * phone, where the release takes longer than opening the screen.
     */
    static ActivityController<ReplayActivity> openReplay(MainActivity2 main) {
        // Three tasks blocked on this latch keep the long pool busy, so the main screen's release
        // work queued after them waits until countDown.
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            ThreadPoolManager.getLongPool().excute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared, so the pool thread can still
                    // see the interruption.
                    Thread.currentThread().interrupt();
                }
            });
        }
        // One-slot array, because the lambda below can only capture effectively final locals but
        // must hand the started intent out.
        Intent[] started = new Intent[1];
        // the button works once the main screen has opened the channel in its window
        assertTrue(AppHost.waitFor(() -> {
            // The tap is repeated on every poll, since early taps start nothing until the main
            // screen has opened its channel.
            main.findViewById(R.id.fragment_new_replay).performClick();
            started[0] = nextScreen(main);
            return started[0] != null;
        }, 15000) || fail("main screen: " + ShadowToast.getTextOfLatestToast() + " " + java.util.Arrays.toString(main.getNowSelectVideoIndex())));
        Intent intent = started[0];
        assertEquals(ReplayActivity.class.getName(), intent.getComponent().getClassName());
        // The replay screen is built and set up before the latch opens, so it exists when the
        // release broadcast starts the search.
        ActivityController<ReplayActivity> replay = open(Robolectric.buildActivity(ReplayActivity.class, intent));
        hold.countDown();
        return replay;
    }

    /**
     * Playback is taken as started once the no-picture placeholder has been hidden.
     */
    static ActivityController<ReplayActivity> replayPlaying() throws Exception {
        ActivityController<ReplayActivity> replay = openReplay(mainScreen());
        View noPicture = replay.get().findViewById(R.id.replay_no_picture);
        assertTrue(AppHost.waitFor(() -> noPicture.getVisibility() == View.GONE, 15000));
        return replay;
    }

    /**
     * Looks up the cached search result for the recorder, that day and that channel; null means no
     * list has been stored yet.
     */
    static List<RecordDataExistTimeSegment> cached(String day, int channel) {
        FindFileRecord record = CloudEyeAPP.mFileRecordMap.get(AppUtil.getFileRecordKey(NVR, day, channel));
        return record == null ? null : record.getRecordDataExistTimeSegments();
    }

    /** Opens the channel picker and taps the channel at that position. */
    static void pickChannel(ReplayActivity replay, int position) {
        // The tap opens the channel popup, whose window is held in a static field of
        // Popup4PortraitUtil.
        replay.findViewById(R.id.replay_sb).performClick();
        GridView channels = Popup4PortraitUtil.mReplayChanNumWindow.getContentView().findViewById(R.id.replay_td);
        // The position is passed as both position and id; the view argument is null.
        channels.performItemClick(null, position, position);
    }

    /**
     * Converts a time of today, such as "06:00:00", to milliseconds through the app's own date
     * parser, so it matches the segment values.
     */
    static long at(String time) {
        return AppUtil.getMillisFromDate(DAY + " " + time);
    }

    /**
     * A press, two moves (the second halfway) and a release at mid-height, spread over 150 ms of
     * uptime.
     */
    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The channel's recordings of today come from the device and fill the timebar. */
    @Test
    public void searchesTodaysRecordingsOfTheChannel() throws Exception {
        ReplayActivity replay = openReplay(mainScreen()).get();
        assertTrue(AppHost.waitFor(() -> cached(DAY, 1) != null, 15000));
        List<RecordDataExistTimeSegment> segments = cached(DAY, 1);
        // Channel 1 is expected to have two segments: 00:00:00 to 06:00:00, then one ending at
        // 12:00:00.
        assertEquals(2, segments.size());
        assertEquals(at("00:00:00"), segments.get(0).getBeginTimeInMillisecond());
        assertEquals(at("06:00:00"), segments.get(0).getEndTimeInMillisecond());
        assertEquals(at("12:00:00"), segments.get(1).getEndTimeInMillisecond());
        ScalableTimebarView bar = replay.findViewById(R.id.replay_bar);
        // The wait's result is ignored on purpose, so the assertEquals below reports the actual
        // left edge if it never reaches midnight.
        AppHost.waitFor(() -> bar.getMostLeftTimeInMillisecond() == at("00:00:00"), 5000);
        assertEquals(at("00:00:00"), bar.getMostLeftTimeInMillisecond());
        // The bar spans the whole day, 00:00:00 to 23:59:59, not just the recorded range.
        assertEquals(at("23:59:59"), bar.getMostRightTimeInMillisecond());
    }

    /** Playback starts at the first segment; a drag on the timebar replays from where it is dropped. */
    @Test
    public void playsFromTheFirstSegmentAndSeeksToTheDroppedTime() throws Exception {
        ReplayActivity replay = replayPlaying().get();
        // The first replay starts at the first segment's begin, written as the date and time
        // followed by z00.
        assertEquals(DAY + " 00:00:00z00", AppHost.get(replay, "mString4BeginTime"));
        int first = (Integer) AppHost.get(replay, "mReplayId");
        // Dragging from 90 % to 50 % of the bar's width moves later in the day; the dropped time
        // is expected past 09:00.
        long dropped = seek(replay, 0.4f);
        assertTrue(dropped > at("09:00:00"));
        // A changed replay id shows playback was restarted rather than moved within the same
        // session.
        assertNotEquals(first, AppHost.get(replay, "mReplayId"));
        assertEquals(AppUtil.getDateFromMillis(dropped + "") + "z00", AppHost.get(replay, "mString4BeginTime"));
    }

    /** Pause stops the speed steps, resume allows them again; speed runs from -16X to 16X; sound on/off. */
    @Test
    public void pausesResumesStepsTheSpeedAndTurnsSoundOn() throws Exception {
        ReplayActivity replay = replayPlaying().get();
        TextView speed = replay.findViewById(R.id.portrait_replay_speed);
        for (int i = 0; i < 5; i++) {
            replay.findViewById(R.id.portrait_replay_fast).performClick();
        }
        // Five fast taps end at 16X.
        assertEquals("16X", speed.getText().toString());
        for (int i = 0; i < 9; i++) {
            replay.findViewById(R.id.portrait_replay_slow).performClick();
        }
        // From 16X, nine slow taps end at -16X.
        assertEquals("-16X", speed.getText().toString());
        replay.findViewById(R.id.portrait_replay_pause).performClick();
        replay.findViewById(R.id.portrait_replay_fast).performClick();
        // While paused a fast tap leaves the speed at -16X and the pause-state toast is shown
        // instead.
        assertEquals("-16X", speed.getText().toString());
        assertEquals(replay.getString(R.string.replay_pause_state), ShadowToast.getTextOfLatestToast());
        replay.findViewById(R.id.portrait_replay_pause).performClick();
        replay.findViewById(R.id.portrait_replay_fast).performClick();
        // After resuming, one fast tap from -16X gives -8X.
        assertEquals("-8X", speed.getText().toString());
        replay.findViewById(R.id.portrait_replay_sound).performClick();
        // Each sound tap flips mPlayAudioFlag: first true, then false.
        assertEquals(Boolean.TRUE, AppHost.get(replay, "mPlayAudioFlag"));
        replay.findViewById(R.id.portrait_replay_sound).performClick();
        assertEquals(Boolean.FALSE, AppHost.get(replay, "mPlayAudioFlag"));
    }

    /** Channel switch and segment building: after a seek, another channel is searched over the whole day and played. */
    @Test
    public void switchingTheChannelSearchesTheNewChannelsWholeDay() throws Exception {
        ReplayActivity replay = replayPlaying().get();
        // The seek happens first so the test shows the new channel's search is not limited to the
        // seek time.
        seek(replay, 0.4f);
        pickChannel(replay, 1);
        assertTrue(AppHost.waitFor(() -> cached(DAY, 2) != null, 15000));
        List<RecordDataExistTimeSegment> segments = cached(DAY, 2);
        assertEquals(2, segments.size());
        assertEquals(at("07:45:10"), segments.get(0).getBeginTimeInMillisecond());
        assertEquals(at("07:47:30"), segments.get(0).getEndTimeInMillisecond());
        // The two segments of channel 2 carry different file types, 2 then 1.
        assertEquals(2, segments.get(0).getFileType());
        assertEquals(1, segments.get(1).getFileType());
        // Playback of the new channel begins at its first segment's start, 07:45:10, so the wait
        // also checks a nonzero replay id.
        assertTrue(AppHost.waitFor(() -> (Integer) AppHost.get(replay, "mReplayId") > 0
                && (DAY + " 07:45:10z00").equals(AppHost.get(replay, "mString4BeginTime")), 15000));
    }

    /** A snapshot and a recording of the replay land in the file list under the device and the picked channel. */
    @Test
    public void snapshotAndRecordingOfTheReplayAreSaved() throws Exception {
        ReplayActivity replay = replayPlaying().get();
        pickChannel(replay, 1);
        assertTrue(AppHost.waitFor(() -> (Integer) AppHost.get(replay, "mReplayId") > 0
                && (DAY + " 07:45:10z00").equals(AppHost.get(replay, "mString4BeginTime")), 15000));
        replay.findViewById(R.id.replay_zx).performClick();
        // The snapshot is found by file type 4 in the SDK's file list.
        assertTrue(AppHost.waitFor(() -> localFile(4) != null, 10000));
        replay.findViewById(R.id.replay_record).performClick();
        View recording = replay.findViewById(R.id.replay_little);
        // The replay_little view becoming visible marks that recording has started.
        assertTrue(AppHost.waitFor(() -> recording.getVisibility() == View.VISIBLE, 2000));
        File recordings = new File(CloudEyeAPP.mRoot + "/cloudeye/filemanager/");
        // While recording, raw .h264 data is expected to appear in the filemanager folder under
        // the storage root.
        assertTrue(AppHost.waitFor(() -> recordings.list((d, n) -> n.endsWith(".h264")).length > 0, 10000));
        replay.findViewById(R.id.replay_record).performClick();
        // The second record tap stops recording; the finished recording then appears in the list
        // as file type 3.
        assertTrue(AppHost.waitFor(() -> localFile(3) != null, 5000));
        // Both names start with the device name and the picked channel number, 2.
        assertTrue(localFile(4).startsWith("nvr_2_"));
        assertTrue(localFile(3).startsWith("nvr_2_"));
    }

    /** Full screen shows the landscape controls without restarting the replay; back to portrait. */
    @Test
    public void fullScreenAndBack() throws Exception {
        ActivityController<ReplayActivity> controller = replayPlaying();
        ReplayActivity replay = controller.get();
        Object replayId = AppHost.get(replay, "mReplayId");
        replay.findViewById(R.id.replay_fullsrceen).performClick();
        // Robolectric does not rotate the screen on its own, so each requested orientation is
        // followed by a matching configurationChange.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, replay.getRequestedOrientation());
        controller.configurationChange(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.GONE, replay.findViewById(R.id.replay_headlayout).getVisibility());
        // In landscape a tap on the video shows the landscape control cover.
        replay.findViewById(R.id.replay_view).performClick();
        assertEquals(View.VISIBLE, replay.findViewById(R.id.replay_land_cover).getVisibility());
        replay.findViewById(R.id.replay_land2portrait).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, replay.getRequestedOrientation());
        controller.configurationChange(orientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.replay_headlayout).getVisibility());
        assertEquals(View.GONE, replay.findViewById(R.id.replay_land_cover).getVisibility());
        // The replay id is unchanged, so neither rotation restarted the replay.
        assertEquals(replayId, AppHost.get(replay, "mReplayId"));
    }

    @Test
    public void doubleTapOnThePortraitVideoZoomsIn() throws Exception {
        // No wait for playback here; only the video view's size is checked.
        View video = openReplay(mainScreen()).get().findViewById(R.id.replay_view);
        // the first double tap fits the video to its area, the second zooms in from there
        doubleTap(video, 0);
        int height = video.getHeight();
        assertTrue(height > 0);
        doubleTap(video, 1000);
        // The second double tap must at least double the height the first one settled on.
        assertTrue(height + " -> " + video.getHeight(), video.getHeight() >= height * 2);
    }

    /**
     * Two press and release pairs 160 ms apart at the view's centre, fast enough to count as one
     * double tap; callers pass a start time so separate double taps do not merge.
     */
    static void doubleTap(View view, long at) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 60, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at + 160, at + 160, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at + 160, at + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Alarm message launch: the search runs from the alarm's StartTime to the end of that day (z00 times). */
    @Test
    public void alarmMessageOpensTheReplayOfItsDay() throws Exception {
        // Only the logged-in state is needed; the returned main-screen intent is unused because
        // the replay is launched directly.
        loggedIn();
        Intent intent = new Intent(CloudEyeAPP.getInstance(), ReplayActivity.class);
        intent.putExtra("FromNotice", true);
        intent.putExtra("DevUid", NVR);
        intent.putExtra("ChanNo", 2);
        intent.putExtra("StartTime", DAY + " 09:30:00");
        ReplayActivity replay = open(Robolectric.buildActivity(ReplayActivity.class, intent)).get();
        assertTrue(AppHost.waitFor(() -> cached(DAY, 2) != null, 15000));
        // The search ends at the last second of the alarm's day, written with the z00 suffix.
        assertEquals(DAY + " 23:59:59z00", AppHost.get(replay, "mString4EndTime"));
        List<RecordDataExistTimeSegment> segments = cached(DAY, 2);
        assertEquals(1, segments.size());
        // The single segment starts at 09:00:00, before the 09:30:00 StartTime, so the segment
        // covering the alarm moment is included.
        assertEquals(at("09:00:00"), segments.get(0).getBeginTimeInMillisecond());
        View noPicture = replay.findViewById(R.id.replay_no_picture);
        assertTrue(AppHost.waitFor(() -> noPicture.getVisibility() == View.GONE, 15000));
    }

    /** Face result launch: the replay of a past day with no recordings says "no data"; back closes it only. */
    @Test
    public void faceResultOnAnEmptyDaySaysNoDataAndBackClosesIt() throws Exception {
        loggedIn();
        Intent intent = new Intent(CloudEyeAPP.getInstance(), ReplayActivity.class);
        intent.putExtra("fromFaceCompare", true);
        intent.putExtra("DevUid", NVR);
        intent.putExtra("ChanNo", 3);
        intent.putExtra("StartTime", "2024-05-21 08:30:00");
        ReplayActivity replay = open(Robolectric.buildActivity(ReplayActivity.class, intent)).get();
        String noData = replay.getString(R.string.findfile_no_data);
        assertTrue(AppHost.waitFor(() -> noData.equals(ShadowToast.getTextOfLatestToast()), 15000));
        // An empty search leaves no list in the cache for that day and channel.
        assertEquals(null, cached("2024-05-21", 3));
        replay.findViewById(R.id.portrait_replay_back).performClick();
        assertTrue(replay.isFinishing());
        // Back only finishes the replay screen and starts no other screen.
        assertEquals(null, nextScreen(replay));
    }

    /** Search cache: a day's list younger than 180 s is played without a search; an older one is searched again. */
    @Test
    public void aDaysListIsKeptFor180Seconds() throws Exception {
        MainActivity2 main = mainScreen();
        FindFileRecord kept = new FindFileRecord();
        // 170 s old, just inside the 180 s limit, so the screen should play this list without
        // searching.
        kept.setOptTime(System.currentTimeMillis() - 170000);
        List<RecordDataExistTimeSegment> one = new ArrayList<>();
        one.add(new RecordDataExistTimeSegment(at("10:00:00"), at("10:30:00"), 3));
        kept.setRecordDataExistTimeSegments(one);
        // The key uses the day with 00:00:00z00, the same form as the screen's begin time.
        CloudEyeAPP.mFileRecordMap.put(AppUtil.getFileRecordKey(NVR, DAY + " 00:00:00z00", 1), kept);
        ReplayActivity replay = openReplay(main).get();
        ScalableTimebarView bar = replay.findViewById(R.id.replay_bar);
        // The bar then spans only the kept segment, 10:00:00 to 10:30:00.
        assertTrue(AppHost.waitFor(() -> bar.getMostRightTimeInMillisecond() == at("10:30:00"), 10000));
        assertEquals(at("10:00:00"), bar.getMostLeftTimeInMillisecond());
        assertEquals(1, cached(DAY, 1).size());

        // The same object stays in the map, so ageing it to 181 s makes it stale for the next
        // lookup.
        kept.setOptTime(System.currentTimeMillis() - 181000);
        replay.findViewById(R.id.portrait_replay_settime).performClick();
        ListView days = Popup4PortraitUtil.mDateChooseWindow.getContentView().findViewById(R.id.replay_whv);
        // Picking a row in the date popup makes the screen look the day up again; the stale list
        // is replaced by the two searched segments.
        days.performItemClick(null, 1, 1);
        assertTrue(AppHost.waitFor(() -> cached(DAY, 1).size() == 2, 15000));
        assertTrue(AppHost.waitFor(() -> bar.getMostRightTimeInMillisecond() == at("23:59:59"), 5000));
        assertEquals(at("00:00:00"), bar.getMostLeftTimeInMillisecond());
    }

    /** Drags the timebar left by part of its width and waits until the replay has restarted there. */
    static long seek(ReplayActivity replay, float part) throws Exception {
        ScalableTimebarView bar = replay.findViewById(R.id.replay_bar);
        // The current replay id, so the wait below can tell when a new replay has replaced it.
        int before = (Integer) AppHost.get(replay, "mReplayId");
        // Drags leftward from 90 % of the bar's width by part of it; for example part 0.4 ends at
        // 50 %.
        drag(bar, bar.getWidth() * 0.9f, bar.getWidth() * (0.9f - part));
        // The bar's time is read right after the drop, before the restarted replay can move it on.
        long dropped = bar.getCurrentTimeInMillisecond();
        assertTrue(AppHost.waitFor(() -> {
            int now = (Integer) AppHost.get(replay, "mReplayId");
            return now > 0 && now != before;
        }, 15000));
        return dropped;
    }

    static String localFile(int type) {
        try {
            // The SDK returns its file list as JSON text with the entries under Param.FileInfo.
            JSONArray files = new JSONObject(VideoRecordAPI.LoadFileList()).getJSONObject("Param").getJSONArray("FileInfo");
            for (int i = 0; i < files.length(); i++) {
                // Returns the first entry of the asked type, or null when none matches or the text
                // lacks that shape.
                if (files.getJSONObject(i).getInt("FileType") == type) {
                    return files.getJSONObject(i).getString("FileName");
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    static Configuration orientation(int orientation) {
        // A copy of the current configuration with only the orientation changed, for
        // configurationChange.
        Configuration config = new Configuration(CloudEyeAPP.getInstance().getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }
}
