/*
 * Robolectric tests of the phone's local file manager, run against a file-manager directory that
 * each test refills with four files and a filelist.json index. files() and entry() write that
 * index in the form the recorder API reads back. fileManager() builds the main screen, writes the
 * files, then taps the menu, so the file manager that opens reads exactly this set. The tests
 * cover grouping by day, the text filter, the date and device filter, playback with seeking, and
 * deletion in both file-manager screens, reading results from the list adapter and
 * VideoRecordAPI.LoadFileList().
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.itheima.wheelpicker.WheelPicker;
import com.ml.cloudEye4AIPlusEN.activity.FileManagerActivity;
import com.ml.cloudEye4AIPlusEN.activity.FileManagerActivity2;
import com.ml.cloudEye4AIPlusEN.activity.LocalReplayActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.FileListViewInfo;
import com.ml.cloudEye4AIPlusEN.model.FileManager4Dev;
import com.ml.cloudEye4AIPlusEN.scaletimebar.ScalableTimebarView;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.VideoRecordAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The phone's own snapshots and recordings, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    /**
     * The timestamp in each name matches the start time given to entry(), so SNAP and VIDEO fall
     * on 2024-03-05 and CAM on 2024-03-06.
     */
    static final String SNAP = "nvr_1_2_20240305101500.jpg";
    static final String VIDEO = "nvr_1_2_20240305110000.h264";
    static final String CAM = "cam_2_1_20240306080000.jpg";

    @After
    public void closeScreens() {
        // Reuses ReplayTest's cleanup so that screens opened here do not carry into the next test.
        new ReplayTest().closeScreens();
    }

    /** Files as the recorder API lists them: two days of the recorder, one of a camera, and a preview picture. */
    static void files() throws Exception {
        File dir = new File(CloudEyeAPP.mRoot + "/cloudeye/filemanager/");
        // Emptying the directory first means earlier tests' files and index cannot change the
        // group counts asserted below.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        JSONArray index = new JSONArray();
        // Only the .h264 recording gets type 3 and a related picture; the three jpg entries get
        // type 4 and no related file.
        index.put(entry(dir, SNAP, "", 4, "2024-03-05 10:15:00", "2024-03-05 10:15:00"));
        index.put(entry(dir, VIDEO, "nvr_1_2_20240305110000.jpg", 3, "2024-03-05 11:00:00", "2024-03-05 11:00:30"));
        index.put(entry(dir, CAM, "", 4, "2024-03-06 08:00:00", "2024-03-06 08:00:00"));
        // Dated 2024-03-06, yet the tests expect that day to show one file and expect this name to
        // stay in the index after select-all deletes, so the screens leave it out of the list.
        index.put(entry(dir, "preload_NVR_1.jpg", "", 4, "2024-03-06 09:00:00", "2024-03-06 09:00:00"));
        write(new File(dir, "filelist.json"), index.toString());
    }

    /**
     * Writes the listed file (and its related picture when one is named) to disk, then returns its
     * index record; times are whole seconds, with CreateTime equal to StartTime.
     */
    static JSONObject entry(File dir, String name, String picture, int type, String start, String stop) throws Exception {
        write(new File(dir, name), "data");
        if (!picture.isEmpty()) {
            write(new File(dir, picture), "jpeg");
        }
        JSONObject entry = new JSONObject();
        entry.put("Channel", 1);
        // getMillisFromDate gives milliseconds (the timebar asserts compare it to millisecond
        // values), so dividing by 1000 stores seconds, e.g. 10:15:00 and 10:15:00 give a
        // zero-length snapshot.
        entry.put("CreateTime", AppUtil.getMillisFromDate(start) / 1000);
        entry.put("FileName", name);
        entry.put("RelateFileName", picture);
        // Four bytes matches the "data" content written to every listed file.
        entry.put("FileSize", 4);
        entry.put("StartTime", AppUtil.getMillisFromDate(start) / 1000);
        entry.put("StopTime", AppUtil.getMillisFromDate(stop) / 1000);
        entry.put("FileType", type);
        return entry;
    }

    /**
     * Try-with-resources closes the stream even when the write throws; UTF-8 makes "data" exactly
     * four bytes.
     */
    static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Main screen → menu → file manager. */
    static FileManagerActivity2 fileManager() throws Exception {
        MainActivity2 main = ReplayTest.mainScreen();
        files();
        GridView menu = main.findViewById(R.id.main_left_gv);
        // Menu position 2 must start FileManagerActivity2, as checked against the intent the main
        // screen fired.
        menu.performItemClick(null, 2, 2);
        Intent intent = ReplayTest.nextScreen(main);
        assertEquals(FileManagerActivity2.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent so it sees the same extras the real start
        // would pass.
        return ReplayTest.open(Robolectric.buildActivity(FileManagerActivity2.class, intent)).get();
    }

    /**
     * Looked up again on each call rather than kept, so a check after a filter change reads
     * whatever adapter the list holds at that moment.
     */
    static ListAdapter shown(android.app.Activity screen) {
        return ((ListView) screen.findViewById(R.id.file_lv)).getAdapter();
    }

    /**
     * Each adapter item is one day group; getDate() is its day text.
     */
    static String date(ListAdapter adapter, int position) {
        return ((FileListViewInfo) adapter.getItem(position)).getDate();
    }

    /**
     * Number of files inside one day group, not the number of groups.
     */
    static int files(ListAdapter adapter, int position) {
        return ((FileListViewInfo) adapter.getItem(position)).getInfos().size();
    }

    /** Browsing and the name/date grouping: groups by day, newest first; text filter; date and device filter. */
    @Test
    public void browsesLocalFilesByDateWithFilters() throws Exception {
        FileManagerActivity2 screen = fileManager();
        ListAdapter list = shown(screen);
        // Two groups, newest day first: 2024-03-06 with only CAM (the preload picture is not
        // counted) and 2024-03-05 with SNAP and VIDEO.
        assertEquals(2, list.getCount());
        assertEquals("2024-03-06", date(list, 0));
        assertEquals(1, files(list, 0));
        assertEquals("2024-03-05", date(list, 1));
        assertEquals(2, files(list, 1));

        EditText search = screen.findViewById(R.id.file_et);
        search.setText("cam");
        assertEquals(1, shown(screen).getCount());
        assertEquals("2024-03-06", date(shown(screen), 0));
        // "03-05" occurs in none of the file names (they hold 20240305), so this match comes from
        // the group's date text, leaving one group of two files.
        search.setText("03-05");
        assertEquals(1, shown(screen).getCount());
        assertEquals(2, files(shown(screen), 0));
        search.setText("");
        assertEquals(2, shown(screen).getCount());

        screen.findViewById(R.id.file_searchrl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Start date 2024-03-01; pick() turns it into wheel positions 23, 2 and 0.
        pick(dialog, R.id.pup_file_search_sy, R.id.pup_file_search_sm, R.id.pup_file_search_sd, 2024, 3, 1);
        pick(dialog, R.id.pup_file_search_ey, R.id.pup_file_search_em, R.id.pup_file_search_ed, 2024, 3, 31);
        ListView devices = dialog.findViewById(R.id.pup_file_search_lv);
        // Selects the device whose name is "nvr" by clicking its row; the other listed device
        // stays unselected.
        for (int i = 0; i < devices.getCount(); i++) {
            if ("nvr".equals(((FileManager4Dev) devices.getAdapter().getItem(i)).getDev())) {
                devices.performItemClick(null, i, i);
            }
        }
        assertEquals(2, devices.getCount());
        dialog.findViewById(R.id.pup_file_search_rl1).performClick();
        // Both days are inside March, so it is the device choice that drops the camera's
        // 2024-03-06 group.
        assertEquals(1, shown(screen).getCount());
        assertEquals("2024-03-05", date(shown(screen), 0));
        assertEquals(2, files(shown(screen), 0));
    }

    /**
     * Year wheel positions count from 2001 and month and day positions from 1, e.g. 2024-03-31
     * gives 23, 2 and 30.
     */
    static void pick(Dialog dialog, int year, int month, int day, int y, int m, int d) {
        ((WheelPicker) dialog.findViewById(year)).setSelectedItemPosition(y - 2001);
        ((WheelPicker) dialog.findViewById(month)).setSelectedItemPosition(m - 1);
        ((WheelPicker) dialog.findViewById(day)).setSelectedItemPosition(d - 1);
    }

    /** A recording opens in the local player; -5 s / +15 s, pause, and a timebar drag seek in the file. */
    @Test
    public void playsALocalRecording() throws Exception {
        FileManagerActivity2 screen = fileManager();
        ListView list = screen.findViewById(R.id.file_lv);
        // Position 1 is the 2024-03-05 group; its view is inflated directly to reach the grid of
        // that day's files.
        View day = list.getAdapter().getView(1, null, list);
        GridView grid = day.findViewById(R.id.item_filemg_gv);
        // Item 1 of that day's grid is the recording, as the video path check below confirms.
        grid.performItemClick(null, 1, 1);
        Intent intent = ReplayTest.nextScreen(screen);
        assertEquals(LocalReplayActivity.class.getName(), intent.getComponent().getClassName());
        LocalReplayActivity player = ReplayTest.open(Robolectric.buildActivity(LocalReplayActivity.class, intent)).get();

        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.file_manage_videoView));
        assertEquals("file://" + CloudEyeAPP.mRoot + "/cloudeye/filemanager/" + VIDEO, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ScalableTimebarView bar = player.findViewById(R.id.file_manage_video_bar);
        // The timebar spans exactly the recording's start and stop, 30 seconds.
        assertEquals(AppUtil.getMillisFromDate("2024-03-05 11:00:00"), bar.getMostLeftTimeInMillisecond());
        assertEquals(AppUtil.getMillisFromDate("2024-03-05 11:00:30"), bar.getMostRightTimeInMillisecond());

        player.findViewById(R.id.file_manage_video_fast).performClick();
        player.findViewById(R.id.file_manage_video_slow).performClick();
        // +15 s and then -5 s from the start leave the player at 10000 ms.
        assertEquals(10000, ((android.widget.VideoView) player.findViewById(R.id.file_manage_videoView)).getCurrentPosition());
        player.findViewById(R.id.file_manage_video_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        player.findViewById(R.id.file_manage_video_fast).performClick();
        // While paused, the +15 s button leaves the position at 10000 ms.
        assertEquals(10000, ((android.widget.VideoView) player.findViewById(R.id.file_manage_videoView)).getCurrentPosition());
        player.findViewById(R.id.file_manage_video_pause).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Drags from 80% of the bar's width to 40% in two moves; the bar's time must end more than
        // 5 s past its left edge and the video must seek to that same offset in milliseconds.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getWidth() * 0.8f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - bar.getWidth() * 0.2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - bar.getWidth() * 0.4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - bar.getWidth() * 0.4f, y, 0));
        long offset = bar.getCurrentTimeInMillisecond() - bar.getMostLeftTimeInMillisecond();
        assertTrue(offset > 5000);
        assertEquals((int) offset, ((android.widget.VideoView) player.findViewById(R.id.file_manage_videoView)).getCurrentPosition());
    }

    /** Delete the checked day's files after confirming, then select all and delete the rest. */
    @Test
    public void deletesSelectedAndAllFiles() throws Exception {
        FileManagerActivity2 screen = fileManager();
        ListView list = screen.findViewById(R.id.file_lv);
        // Checks the first group (2024-03-06, CAM only) through its inflated row view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_filemg_cb).performClick();
        screen.findViewById(R.id.file_del).performClick();
        // Deletion waits for the confirm button of the load-window dialog.
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();
        assertEquals(1, shown(screen).getCount());
        assertEquals("2024-03-05", date(shown(screen), 0));
        // The index read back from the recorder API shows what the delete removed from storage,
        // not only from the list.
        String left = VideoRecordAPI.LoadFileList();
        assertFalse(left.contains(CAM));
        assertTrue(left.contains(SNAP) && left.contains(VIDEO));

        // Select all marks every shown file; the preload picture was never shown, so it must
        // survive in the index.
        screen.findViewById(R.id.file_select).performClick();
        screen.findViewById(R.id.file_del).performClick();
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();
        assertEquals(0, shown(screen).getCount());
        left = VideoRecordAPI.LoadFileList();
        assertFalse(left.contains(SNAP) || left.contains(VIDEO));
        assertTrue(left.contains("preload_NVR_1.jpg"));
    }

    /** Deleting under a filter: select all checks and deletes only the files the filter shows. */
    @Test
    public void selectAllUnderAFilterDeletesOnlyTheShownFiles() throws Exception {
        FileManagerActivity2 screen = fileManager();
        ((EditText) screen.findViewById(R.id.file_et)).setText("cam");
        screen.findViewById(R.id.file_select).performClick();
        screen.findViewById(R.id.file_del).performClick();
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();
        String left = VideoRecordAPI.LoadFileList();
        assertFalse(left.contains(CAM));
        assertTrue(left.contains(SNAP) && left.contains(VIDEO));
    }

    /** The older file manager (menu of the older main screen): same groups; select all and delete. */
    @Test
    public void olderFileManagerListsAndDeletes() throws Exception {
        // The older screen is started directly after login rather than through a menu, with the
        // same file set.
        ReplayTest.loggedIn();
        files();
        FileManagerActivity screen = ReplayTest.open(Robolectric.buildActivity(FileManagerActivity.class)).get();
        assertEquals(2, shown(screen).getCount());
        assertEquals("2024-03-06", date(shown(screen), 0));
        screen.findViewById(R.id.file_select).performClick();
        screen.findViewById(R.id.file_del).performClick();
        // This screen confirms through a standard AlertDialog instead of the load-window dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the list reflects the deletion before it is counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shown(screen).getCount());
        assertFalse(VideoRecordAPI.LoadFileList().contains(CAM));
    }
}
