/*
 * Tests the alarm list screen over a device database holding one online device and an alarm
 * database seeded with two alarms, one of them with a capture file on disk. setUp switches to
 * local mode and writes the device, the capture and the alarm rows before each test. openNewest
 * opens the newest alarm's popup and tap presses a popup button and drains the main looper; the
 * tests then check the started intents, the unread count, the row count and whether capture files
 * were removed. The last test drives the alarm database alone to show how it prunes once past two
 * thousand rows.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.MessageNoticeActivity;
import com.ml.cloudEye4AIPlusEN.activity.ReplayActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.AlarmRecord;
import com.ml.cloudEye4AIPlusEN.model.DeviceRecord;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataBase4AlarmDataUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Opening an alarm, mark all read and delete all on the alarm list (the list is reached from a notification, see AlarmsTest), and the pruning rule. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    static final String IPC = AlarmsTest.IPC;
    private File mCapture;

    /** The IPC online in local mode, a read motion alarm and a newer unread body alarm with its capture on disk. */
    @Before
    public void setUp() throws Exception {
        CloudEyeAPP.mLoginModel = 2;
        // The queue is static on the application class, so it is emptied to keep alarms from
        // earlier tests out of this one.
        CloudEyeAPP.mAlarmRecordQueue.clear();
        DeviceRecord record = new DeviceRecord();
        record.setUid(IPC);
        record.setDevName("IPCamera");
        record.setChanNum(1);
        record.setDevState(2);
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);
        // The capture sits in the app's local alarm folder, the path deletion is checked against;
        // its three bytes only make the file exist.
        File dir = new File(CloudEyeAPP.mRoot + "/cloudeye" + ConstUtil.P2P_LOCAL_ALARM);
        dir.mkdirs();
        mCapture = new File(dir, "capture-7.jpg");
        try (FileOutputStream out = new FileOutputStream(mCapture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The older row is already read and the newer unread one names the capture file as its
        // last field, so the list starts with one unread alarm.
        CloudEyeAPP.getAlarmDataDB().addAlarmRecord(new AlarmRecord[]{
                record("1,1,1,2026-03-05 10:00:00," + IPC + ",IPCamera", 1),
                record("10,1,1,2026-03-05 11:00:00," + IPC + ",IPCamera," + mCapture.getPath(), 0)});
    }

    static AlarmRecord record(String content, int readFlag) {
        AlarmRecord record = new AlarmRecord();
        record.setContent(content);
        record.setReadFlag(readFlag);
        return record;
    }

    private static MessageNoticeActivity openNewest() {
        MessageNoticeActivity notice = Robolectric.buildActivity(MessageNoticeActivity.class).setup().get();
        ListView rows = notice.findViewById(R.id.msg_lv);
        // performItemClick needs a row view, so one is built from the adapter; row 0 holds the
        // newer alarm, as the time shown in the popup confirms.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(Popup4PortraitUtil.mMessageNoticeWindow.isShowing());
        return notice;
    }

    private static void tap(int popupButton) {
        Popup4PortraitUtil.mMessageNoticeWindow.getContentView().findViewById(popupButton).performClick();
        // Idling runs the work the button posts, so its effects are in place before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingAnAlarmShowsItMarksItReadAndLeadsToLiveViewReplayOrDelete() {
        MessageNoticeActivity notice = openNewest();
        View popup = Popup4PortraitUtil.mMessageNoticeWindow.getContentView();
        assertEquals("2026-03-05 11:00:00", ((TextView) popup.findViewById(R.id.pup_msg_tv3)).getText().toString());
        assertEquals(notice.getString(R.string.alarm_bodyinduction_type), ((TextView) popup.findViewById(R.id.pup_msg_tv1)).getText().toString());
        // Opening an alarm marks it read, so the unread count drops from 1 to 0 both in the
        // database and on the screen.
        assertEquals(0, CloudEyeAPP.getAlarmDataDB().getCount4NoRead());
        assertEquals("0", ((TextView) notice.findViewById(R.id.msg_num)).getText().toString());

        tap(R.id.pup_msg_iv2);
        Intent replay = AlarmsTest.started(notice, ReplayActivity.class);
        assertEquals(IPC, replay.getStringExtra("DevUid"));
        assertEquals(1, replay.getIntExtra("ChanNo", 0));
        // Replay starts ten seconds before the alarm time, from 11:00:00 back to 10:59:50.
        assertEquals("2026-03-05 10:59:50", replay.getStringExtra("StartTime"));
        assertTrue(replay.getBooleanExtra("FromNotice", false));

        // A new list screen is opened for each button, since the previous one has started another
        // screen.
        notice = openNewest();
        tap(R.id.pup_msg_iv1);
        Intent live = AlarmsTest.started(notice, MainActivity2.class);
        assertEquals(IPC, live.getStringExtra("DevUid"));
        assertEquals(1, live.getIntExtra("ChanNo", 0));

        notice = openNewest();
        tap(R.id.pup_msg_iv4);
        // Deleting from the popup removes the capture file with the row, leaving only the older
        // alarm.
        assertFalse(mCapture.exists());
        assertEquals(1, CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount());
        ListView rows = notice.findViewById(R.id.msg_lv);
        assertEquals(1, rows.getAdapter().getCount());
        // The counter text ends with the total row count after the slash.
        assertEquals("/1", ((TextView) notice.findViewById(R.id.msg_txt)).getText().toString());
    }

    @Test
    public void markAllReadThenDeleteAll() {
        MessageNoticeActivity notice = Robolectric.buildActivity(MessageNoticeActivity.class).setup().get();
        // Starts at 1 because only the newer seeded alarm is unread.
        assertEquals("1", ((TextView) notice.findViewById(R.id.msg_num)).getText().toString());
        notice.findViewById(R.id.msg_read).performClick();
        assertEquals(0, CloudEyeAPP.getAlarmDataDB().getCount4NoRead());
        assertEquals("0", ((TextView) notice.findViewById(R.id.msg_num)).getText().toString());

        notice.findViewById(R.id.msg_del).performClick();
        // Delete all asks for confirmation, and nothing is removed until the dialog's confirm
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.load_msg_cs_sure).performClick();
        assertEquals(0, CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount());
        assertEquals(0, ((ListView) notice.findViewById(R.id.msg_lv)).getAdapter().getCount());
        assertFalse(mCapture.exists());
    }

    @Test
    public void pastTwoThousandRowsReadRowsGoFirstThenTheOldestThousandWithTheirCaptures() throws Exception {
        DataBase4AlarmDataUtil db = CloudEyeAPP.getAlarmDataDB();
        // Emptied first so the counts below come only from the rows this test adds.
        db.delAlarmRecords();
        File readCapture = new File(mCapture.getParent(), "capture-r.jpg");
        File oldCapture = new File(mCapture.getParent(), "capture-o.jpg");
        readCapture.createNewFile();
        oldCapture.createNewFile();
        // Row 0 is read and carries one capture, row 501 is the oldest unread row and carries the
        // other; both are replaced below after batch builds plain rows.
        AlarmRecord[] rows = batch(2001, 501);                  // 2001 rows, the oldest 501 read
        rows[0] = record("10,1,1,2026-03-05 10:00:00," + IPC + ",IPCamera," + readCapture.getPath(), 1);
        rows[501] = record("34,1,1,2026-03-05 10:00:00," + IPC + ",IPCamera," + oldCapture.getPath() + ",41℃", 0);
        db.addAlarmRecord(rows);
        // The id of the first row is kept so the later id check can count forward from it.
        int first = db.getAlarmRecords().get(0).getId();
        db.addAlarmRecord(batch(1, 0));
        // 2001 rows plus 1 makes 2002, and removing the 501 read ones leaves 1501, all unread; the
        // read row's capture goes with it while the unread one stays.
        assertEquals(1501, db.getAlarmRecordCount());           // the read rows went, no unread one
        assertEquals(1501, db.getCount4NoRead());
        assertFalse(readCapture.exists());
        assertTrue(oldCapture.exists());

        db.addAlarmRecord(batch(501, 0));                       // 2002 rows, none read
        db.addAlarmRecord(batch(1, 0));
        // 1501 plus 501 makes 2002 rows with none read, so the next insert removes the 1000 lowest
        // ids: 2002 plus 1 minus 1000 leaves 1003.
        assertEquals(1003, db.getAlarmRecordCount());           // the 1000 lowest ids went
        // The lowest id left was first plus 501 after the read rows went; removing the next 1000
        // moves it to first plus 1501 and takes the older capture with it.
        assertEquals(first + 1501, db.getAlarmRecords().get(0).getId());
        assertFalse(oldCapture.exists());
    }

    /**
     * Builds count rows with the same content, the first read of them marked read and the rest
     * unread.
     */
    private static AlarmRecord[] batch(int count, int read) {
        AlarmRecord[] batch = new AlarmRecord[count];
        for (int i = 0; i < count; i++) {
            batch[i] = record("1,1,1,2026-03-05 10:00:00," + IPC + ",IPCamera", i < read ? 1 : 0);
        }
        return batch;
    }
}
