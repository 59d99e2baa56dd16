/*
 * Robolectric tests of the recorder's smart analysis screens, reached like the camera's through
 * SmartRoute but for the NVR uid, whose record is added with 4 channels. Values are checked by
 * reopening the screen or with recorderHolds, which sends a form, channel and record selector
 * straight to the simulated recorder and returns its Data object. Some screens fill their fields
 * after opening, so those tests poll with waitFor first. Schedule and linkage sub-screens either
 * keep changes until the rule screen saves or save on their own, and the tests follow each order.
 */
package com.ml.cloudEye4AIPlusEN;

import static com.ml.cloudEye4AIPlusEN.SmartRoute.NVR;
import static com.ml.cloudEye4AIPlusEN.SmartRoute.reopen;
import static com.ml.cloudEye4AIPlusEN.SmartRoute.save;
import static com.ml.cloudEye4AIPlusEN.SmartRoute.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ml.cloudEye4AIPlusEN.smartConfig2.CounterWireActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.DetectAbsentActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.DetectRegionActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.LinkConfigActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.LinkConfigActivity3;
import com.ml.cloudEye4AIPlusEN.smartConfig2.PersonsActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.RetrogradeActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.TheirtimeActivity2;

import com.ml.cloudEye4AIPlusEN.smartConfig2.ZonesettingActivity2;
import com.ml.cloudEye4AIPlusEN.smartConfig2.ZonesettingActivity4;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView3;
import com.ml.cloudEye4AIPlusEN.smartconfig.PointParam;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.List;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Smart analysis config per channel of a recorder, from the remote functions rows. */
@RunWith(RobolectricTestRunner.class)
public class SmartNvrTest {

    /**
     * Same setup as the camera tests: fresh state and both devices logged in before each test.
     */
    @Before
    public void start() throws Exception {
        SmartRoute.startWithDevices();
    }

    /**
     * Destroys every pushed screen so none keeps taking replies during the next test.
     */
    @After
    public void leave() {
        SmartRoute.leaveAll();
    }

    /**
     * The interval clamps 5000 to 3600 and is saved; choosing channel 4 and cancelling the prompt
     * shows the not-supported toast, and a reopen still reads 3600.
     */
    @Test
    public void counterWireSavedPerChannelAndUnsupportedChannel() {
        CounterWireActivity2 screen = SmartRoute.openRow(NVR, 33, CounterWireActivity2.class);
        assertEquals("60", text(screen, R.id.counterwire_et2));
        ((EditText) screen.findViewById(R.id.counterwire_et2)).setText("5000");
        assertEquals("3600", text(screen, R.id.counterwire_et2));
        save(screen, R.id.counterwire_save);
        // Channel 4's camera has no counter: switching to it (without saving again) says so.
        SmartRoute.clearToasts();
        // The ch view opens the channel dialog; pickInDialog idles the main looper after the pick
        // so the prompt can show.
        screen.findViewById(R.id.counterwire_ch).performClick();
        SmartRoute.pickInDialog("4");
        SmartRoute.answer(false);
        assertTrue(SmartRoute.toast(R.string.smart_string_ipc_not_support));
        // Reopening taps row 33 again, so 3600 here shows the first save reached the recorder.
        screen = reopen(33, CounterWireActivity2.class);
        assertEquals("3600", text(screen, R.id.counterwire_et2));
    }

    @Test
    public void detectRegionSaved() {
        DetectRegionActivity2 screen = SmartRoute.openRow(NVR, 34, DetectRegionActivity2.class);
        save(screen, R.id.detectregion_save);
    }

    @Test
    public void retrogradeSaved() {
        RetrogradeActivity2 screen = SmartRoute.openRow(NVR, 35, RetrogradeActivity2.class);
        save(screen, R.id.retrograde_save);
    }

    @Test
    public void detectAbsentSaved() {
        DetectAbsentActivity2 screen = SmartRoute.openRow(NVR, 36, DetectAbsentActivity2.class);
        assertEquals("60", text(screen, R.id.detectabsent_et2));
        ((EditText) screen.findViewById(R.id.detectabsent_et2)).setText("90");
        save(screen, R.id.detectabsent_save);
        screen = reopen(36, DetectAbsentActivity2.class);
        assertEquals("90", text(screen, R.id.detectabsent_et2));
    }

    @Test
    public void personsMinimumSizeSaved() {
        PersonsActivity2 screen = SmartRoute.openRow(NVR, 39, PersonsActivity2.class);
        // SmartRoute.waitFor also advances the main looper's clock, which runs the delayed work
        // that fills the field.
        assertTrue(SmartRoute.waitFor(() -> "60".equals(text(screen, R.id.person2_et)), SmartRoute.WAIT));
        EditText size = screen.findViewById(R.id.person2_et);
        size.setText("29");
        SmartRoute.clearToasts();
        screen.findViewById(R.id.person2_save).performClick();
        assertTrue(SmartRoute.toast(R.string.string_draw2_size));
        size.setText("150");
        save(screen, R.id.person2_save);
        // A new final local, because the lambda below needs an effectively final reference.
        PersonsActivity2 again = reopen(39, PersonsActivity2.class);
        assertTrue(SmartRoute.waitFor(() -> "150".equals(text(again, R.id.person2_et)), SmartRoute.WAIT));
    }

    @Test
    public void scheduleEditedThenSavedByTheRule() {
        CounterWireActivity2 wire = SmartRoute.openRow(NVR, 33, CounterWireActivity2.class);
        TheirtimeActivity2 time = SmartRoute.tapOpen(wire, R.id.counterwire_time, TheirtimeActivity2.class);
        assertEquals("23", text(time, R.id.theirtime_0tv3));
        time.findViewById(R.id.theirtime_0ly3).performClick();
        SmartRoute.pickInDialog("20");
        // A plain click checked with isFinishing, not save(): no success toast is awaited for this
        // step.
        time.findViewById(R.id.theirtime_save).performClick();
        assertTrue(time.isFinishing());
        SmartRoute.back();
        save(wire, R.id.counterwire_save);
        wire = reopen(33, CounterWireActivity2.class);
        time = SmartRoute.tapOpen(wire, R.id.counterwire_time, TheirtimeActivity2.class);
        assertEquals("20", text(time, R.id.theirtime_0tv3));
    }

    @Test
    public void linkageOfRuleAndOfPersons() {
        CounterWireActivity2 wire = SmartRoute.openRow(NVR, 33, CounterWireActivity2.class);
        LinkConfigActivity2 link = SmartRoute.tapOpen(wire, R.id.counterwire_link, LinkConfigActivity2.class);
        link.findViewById(R.id.linkconfig_save).performClick();
        assertTrue(link.isFinishing());
        SmartRoute.back();
        save(wire, R.id.counterwire_save);

        PersonsActivity2 persons = reopen(39, PersonsActivity2.class);
        assertTrue(SmartRoute.waitFor(() -> "60".equals(text(persons, R.id.person2_et)), SmartRoute.WAIT));
        LinkConfigActivity3 personLink = SmartRoute.tapOpen(persons, R.id.person2_link, LinkConfigActivity3.class);
        android.widget.CheckBox sound = personLink.findViewById(R.id.linkconfig_sound_cb);
        // Sound linkage starts checked.
        assertTrue(sound.isChecked());
        sound.setChecked(false);
        save(personLink, R.id.linkconfig_save);
        assertEquals(0, SmartRoute.recorderHolds("frmDetectLinkPara", 1, "{\"DetectLinkType\":16,\"AlarmTimeType\":0}").get("EnableAudio").getAsInt());
    }

    @Test
    public void personLinkKeepsTheOtherHandleTypeBits() {
        PersonsActivity2 persons = SmartRoute.openRow(NVR, 39, PersonsActivity2.class);
        assertTrue(SmartRoute.waitFor(() -> "60".equals(text(persons, R.id.person2_et)), SmartRoute.WAIT));
        LinkConfigActivity3 personLink = SmartRoute.tapOpen(persons, R.id.person2_link, LinkConfigActivity3.class);
        save(personLink, R.id.linkconfig_save);
        // The recorder holds HandleType 1; only the fill-light bit (512) is the screen's to change.
        assertEquals(1, SmartRoute.recorderHolds("frmDetectLinkPara", 1, "{\"DetectLinkType\":16,\"AlarmTimeType\":0}").get("HandleType").getAsInt());
    }

    @Test
    public void counterWireSavesAgainOnceTheOfflineRecorderIsBack() {
        CounterWireActivity2 screen = SmartRoute.openRow(NVR, 33, CounterWireActivity2.class);
        // The recorder's login drops (handle 0, as the app's exception handler leaves it), then comes back.
        long handle = CloudEyeAPP.getUserId(NVR);
        CloudEyeAPP.mLoginMap.get(NVR).setHandle(0);
        SmartRoute.clearToasts();
        screen.findViewById(R.id.counterwire_save).performClick();
        assertTrue(SmartRoute.toast(R.string.dev_offline_try_again_later));
        CloudEyeAPP.mLoginMap.get(NVR).setHandle(handle);
        save(screen, R.id.counterwire_save);
    }

    @Test
    public void directionKeptWhenTheRecorderEditorTurns() {
        RetrogradeActivity2 retrograde = SmartRoute.openRow(NVR, 35, RetrogradeActivity2.class);
        ZonesettingActivity2 zones = SmartRoute.tapOpen(retrograde, R.id.retrograde_zone, ZonesettingActivity2.class);
        MyDrawView draw = zones.findViewById(R.id.zonesetting_drawview);
        List<PointParam> ab = RetrogradeActivity2.getPointAB().get(draw.getDetectType());
        assertEquals(2, ab.size());
        // Sets the landscape qualifier and sends a configuration change to the top screen, which
        // is the zone editor.
        SmartRoute.rotate("land");
        // Read from the view found before the turn.
        List<PointParam> shown = draw.getPointABMap().get(draw.getDetectType());
        assertNotNull(shown);
        assertEquals(ab.get(0).getX(), shown.get(0).getX(), 1e-4);
        assertEquals(ab.get(1).getY(), shown.get(1).getY(), 1e-4);
    }

    @Test
    public void personRegionDrawnOnTheChannelIsSaved() {
        PersonsActivity2 persons = SmartRoute.openRow(NVR, 39, PersonsActivity2.class);
        assertTrue(SmartRoute.waitFor(() -> "60".equals(text(persons, R.id.person2_et)), SmartRoute.WAIT));
        ZonesettingActivity4 zones = SmartRoute.tapOpen(persons, R.id.person2_zone, ZonesettingActivity4.class);
        MyDrawView3 draw = zones.findViewById(R.id.zonesetting3_drawview);
        zones.findViewById(R.id.zonesetting3_ly3).performClick();
        SmartRoute.drag(draw, draw, 600, 600, 600, 600);
        SmartRoute.drag(draw, draw, 100, 90, 400, 450);
        float w = draw.getDetectPersonChObj().getDetectRegion().getW();
        // the tap before stored nothing, so the rectangle starts where the drag did (x 100 of the 300 wide)
        assertEquals(w / 3, draw.getDetectPersonChObj().getDetectRegion().getX(), 1e-4);
        zones.findViewById(R.id.zonesetting3_save).performClick();
        assertTrue(zones.isFinishing());
        SmartRoute.back();
        save(persons, R.id.person2_save);
        assertEquals(w, SmartRoute.recorderHolds("frmVideoPersonPara", 1, "{}").getAsJsonObject("DetectRegion").get("W").getAsFloat(), 1e-4);
    }

    @Test
    public void personScheduleSavedDirectly() {
        PersonsActivity2 persons = SmartRoute.openRow(NVR, 39, PersonsActivity2.class);
        assertTrue(SmartRoute.waitFor(() -> "60".equals(text(persons, R.id.person2_et)), SmartRoute.WAIT));
        TheirtimeActivity2 time = SmartRoute.tapOpen(persons, R.id.person2_time, TheirtimeActivity2.class);
        time.findViewById(R.id.theirtime_0ly3).performClick();
        SmartRoute.pickInDialog("20");
        save(time, R.id.theirtime_save);
        // Takes AlarmTime's first array; index 2 of its first entry must hold the picked 20.
        JsonArray monday = SmartRoute.recorderHolds("frmSmartLinkPara", 1, "{\"SmartLinkType\":5}").getAsJsonArray("AlarmTime").get(0).getAsJsonArray();
        assertEquals(20, monday.get(0).getAsJsonArray().get(2).getAsInt());
    }
}
