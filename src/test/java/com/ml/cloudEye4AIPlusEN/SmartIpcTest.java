/*
 * Robolectric tests that walk from the app's start through the remote config list to each smart
 * analysis screen of the simulated camera, change a value or draw a shape, save, and read the
 * result back. The result is read either by reopening the screen or by asking the simulated camera
 * directly. Every test leans on SmartRoute: start() logs both simulated devices in first, and
 * openRow and tapOpen push screens onto one shared stack. save waits for the success toast, and
 * reopen pops back to the remote functions screen and taps the same row again. leave() tears that
 * stack down so no screen outlives its test.
 */
package com.ml.cloudEye4AIPlusEN;

import static com.ml.cloudEye4AIPlusEN.SmartRoute.IPC;
import static com.ml.cloudEye4AIPlusEN.SmartRoute.reopen;
import static com.ml.cloudEye4AIPlusEN.SmartRoute.save;
import static com.ml.cloudEye4AIPlusEN.SmartRoute.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.activity.RemoteFunctionActivity;
import com.ml.cloudEye4AIPlusEN.smartConfig2.VoiceConfigActivity2;
import com.ml.cloudEye4AIPlusEN.smartconfig.CounterWireActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectRegionActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.LightActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.LinkConfigActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.PersonsActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.RetrogradeActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.TheirtimeActivity;

import com.ml.cloudEye4AIPlusEN.smartconfig.PointParam;
import com.ml.cloudEye4AIPlusEN.smartconfig.ZonesettingActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.Zonesetting3Activity;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView2;
import com.ml.cloudEye4AIPlusEN.views.MyDrawView;

import java.util.ArrayList;
import java.util.List;

import android.widget.GridView;

import com.ml.cloudEye4AIPlusEN.activity.RemoteConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Smart analysis config of a camera, from the remote functions rows 33–39. */
@RunWith(RobolectricTestRunner.class)
public class SmartIpcTest {

    /**
     * Runs before each test: fresh app state, both device records added, local login, then a wait
     * until the camera and recorder both have a login handle and device state 2.
     */
    @Before
    public void start() throws Exception {
        SmartRoute.startWithDevices();
    }

    /**
     * Pauses the top screen and destroys every pushed screen; a screen left alive would keep
     * taking replies meant for the next test.
     */
    @After
    public void leave() {
        SmartRoute.leaveAll();
    }

    /**
     * The interval field clamps as text is set: 5000 already reads 3600 before save, and the
     * camera returns the same 3600 once the screen is reopened.
     */
    @Test
    public void counterWireAlarmIntervalCappedAt3600() {
        CounterWireActivity screen = SmartRoute.openRow(IPC, 33, CounterWireActivity.class);
        assertEquals("60", text(screen, R.id.counterwire_et2));
        ((EditText) screen.findViewById(R.id.counterwire_et2)).setText("5000");
        assertEquals("3600", text(screen, R.id.counterwire_et2));
        save(screen, R.id.counterwire_save);
        // reopen goes back to the remote functions screen and taps row 33 again, so the field is
        // filled from what the camera now holds rather than from the edited view.
        screen = reopen(33, CounterWireActivity.class);
        assertEquals("3600", text(screen, R.id.counterwire_et2));
    }

    /**
     * Two lifted taps draw a line from (150, 100) to (150, 200), and the A and B markers must then
     * sit on opposite sides of x 150.
     */
    @Test
    public void counterLineDrawnStraightDownHasAAndBOnEitherSide() {
        CounterWireActivity wire = SmartRoute.openRow(IPC, 33, CounterWireActivity.class);
        ZonesettingActivity zones = SmartRoute.tapOpen(wire, R.id.counterwire_zone, ZonesettingActivity.class);
        MyDrawView draw = zones.findViewById(R.id.zonesetting_drawview);
        zones.findViewById(R.id.zonesetting_ly2).performClick();
        draw.onTouch(draw, SmartRoute.tapUp(150, 100));
        draw.onTouch(draw, SmartRoute.tapUp(150, 200));
        android.view.View a = draw.findViewById(R.id.mydraw_bta), b = draw.findViewById(R.id.mydraw_btb);
        // Centre x of each marker is its left edge plus half its width.
        float ax = a.getX() + a.getWidth() / 2f, bx = b.getX() + b.getWidth() / 2f;
        // The product of the two offsets from x 150 is negative only when the markers straddle the
        // line; e.g. ax 120 and bx 180 give (-30)(30) = -900, while both on one side, or one
        // exactly on 150, fails.
        assertTrue(ax + " " + bx, (ax - 150) * (bx - 150) < 0);
    }

    @Test
    public void counterLineOfAZoneWithoutAlarmSettingsIsSaved() {
        // Sends this CounterWire body straight to the simulated camera's handler before any screen
        // opens, so the screen later loads a wire 1 whose CounterAlarm is null.
        com.google.gson.JsonObject write = new com.google.gson.JsonObject();
        write.addProperty("Opt", 0);
        write.addProperty("UrlData", "/SmartServer/Attribute/CounterWire");
        write.addProperty("BinaryData", "{\"CounterWire\":{\"Device0\":{\"Channel0\":{\"WireId1\":{\"CounterAlarm\":null}}}}}");
        com.p2p.cloudclientsdk.SimSmart.handleV4(com.p2p.cloudclientsdk.SimDevices.device(IPC), write.toString());
        CounterWireActivity wire = SmartRoute.openRow(IPC, 33, CounterWireActivity.class);
        ZonesettingActivity zones = SmartRoute.tapOpen(wire, R.id.counterwire_zone, ZonesettingActivity.class);
        // ly1 opens the list popup; the entry labelled 2 is picked before drawing, so the line is
        // drawn for that entry.
        zones.findViewById(R.id.zonesetting_ly1).performClick();
        SmartRoute.pick("2");
        MyDrawView draw = zones.findViewById(R.id.zonesetting_drawview);
        // ly2 is clicked before the taps; they are drawn in the mode it selects.
        zones.findViewById(R.id.zonesetting_ly2).performClick();
        draw.onTouch(draw, SmartRoute.tapUp(100, 100));
        draw.onTouch(draw, SmartRoute.tapUp(300, 100));
        zones.findViewById(R.id.zonesetting_save).performClick();
        // The editor finishes on save only if it accepted the line.
        assertTrue(zones.isFinishing());
        // The result lands in the counter wire screen's static bean: getCounterAlarm() must no
        // longer be null and its result position must be set.
        assertNotNull(CounterWireActivity.mWireId1Bean.getCounterAlarm().getResultPos());
    }

    /**
     * Linger time clamps the same way: 9999 reads 3600 at once, and the camera returns 3600 after
     * reopening.
     */
    @Test
    public void detectRegionLingerTimeSaved() {
        DetectRegionActivity screen = SmartRoute.openRow(IPC, 34, DetectRegionActivity.class);
        ((EditText) screen.findViewById(R.id.detectregion_et2)).setText("9999");
        assertEquals("3600", text(screen, R.id.detectregion_et2));
        save(screen, R.id.detectregion_save);
        screen = reopen(34, DetectRegionActivity.class);
        assertEquals("3600", text(screen, R.id.detectregion_et2));
    }

    /**
     * Save is tapped, then the screen is paused and resumed before that save's reply is awaited; a
     * second save of 120 must still reach the camera.
     */
    @Test
    public void detectRegionSavesAgainAfterLeavingWithASavePending() {
        DetectRegionActivity region = SmartRoute.openRow(IPC, 34, DetectRegionActivity.class);
        // Save, and press Home before the camera has answered; then come back.
        region.findViewById(R.id.detectregion_save).performClick();
        // Pause and resume go through instrumentation on the same activity, outside SmartRoute's
        // stack, so the screen is neither stopped nor replaced.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(region);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(region);
        ((EditText) region.findViewById(R.id.detectregion_et2)).setText("120");
        save(region, R.id.detectregion_save);
        // Read straight from the simulated camera with an Opt 1 request for the path, so the check
        // does not depend on what the screen shows.
        assertEquals(120, SmartRoute.cameraHolds("/SmartServer/Attribute/DetectRegion").getAsJsonObject("DetectRegion")
                .getAsJsonObject("Device0").getAsJsonObject("Channel0").getAsJsonObject("WireId0").get("LingerTime").getAsInt());
    }

    /**
     * Only checks that saving the unchanged screen gets the success toast.
     */
    @Test
    public void retrogradeSaved() {
        RetrogradeActivity screen = SmartRoute.openRow(IPC, 35, RetrogradeActivity.class);
        save(screen, R.id.retrograde_save);
    }

    @Test
    public void detectAbsentTimeSaved() {
        DetectAbsentActivity screen = SmartRoute.openRow(IPC, 36, DetectAbsentActivity.class);
        assertEquals("60", text(screen, R.id.detectabsent_et2));
        ((EditText) screen.findViewById(R.id.detectabsent_et2)).setText("120");
        save(screen, R.id.detectabsent_save);
        screen = reopen(36, DetectAbsentActivity.class);
        assertEquals("120", text(screen, R.id.detectabsent_et2));
    }

    /**
     * 20 is below the allowed size, so save shows the size warning instead of saving; 301 is
     * clamped to 300 as it is set, then saved and reloaded as 300.
     */
    @Test
    public void personsMinimumSize30To300() {
        PersonsActivity screen = SmartRoute.openRow(IPC, 39, PersonsActivity.class);
        assertEquals("60", text(screen, R.id.person_et));
        EditText size = screen.findViewById(R.id.person_et);
        size.setText("20");
        // Cleared so the warning toast found next can only come from this tap.
        SmartRoute.clearToasts();
        screen.findViewById(R.id.person_save).performClick();
        // toast polls up to SmartRoute.WAIT for the latest toast to carry the size message.
        assertTrue(SmartRoute.toast(R.string.string_draw2_size));
        size.setText("301");
        assertEquals("300", size.getText().toString());
        save(screen, R.id.person_save);
        screen = reopen(39, PersonsActivity.class);
        assertEquals("300", text(screen, R.id.person_et));
        // Only what the screen edits changes on the camera.
        assertEquals(5, SmartRoute.cameraHolds("/SmartServer/Attribute/Persons").getAsJsonObject("Persons")
                .getAsJsonObject("Device0").getAsJsonObject("Channel0").get("Sensitivity").getAsInt());
    }

    /**
     * A tap at (600, 600) then a drag from (100, 90) to (400, 450) set the person region; its
     * width must reach the camera after both the editor and the persons screen save.
     */
    @Test
    public void personRegionDrawnOnLiveVideoIsSaved() {
        PersonsActivity persons = SmartRoute.openRow(IPC, 39, PersonsActivity.class);
        Zonesetting3Activity zones = SmartRoute.tapOpen(persons, R.id.person_zone, Zonesetting3Activity.class);
        MyDrawView2 draw = zones.findViewById(R.id.zonesetting3_drawview);
        // ly3 is clicked before the drags; they are drawn in the mode it selects.
        zones.findViewById(R.id.zonesetting3_ly3).performClick();
        SmartRoute.drag(draw, draw, 600, 600, 600, 600);
        SmartRoute.drag(draw, draw, 100, 90, 400, 450);
        // Taking the view as 300 wide, the drag spans x 100 to 400, so W is 300/300 = 1 and X is
        // 100/300, which is W/3.
        float w = draw.getDetectPersonChObj().getDetectRegion().getW();
        // the tap before stored nothing, so the rectangle starts where the drag did (x 100 of the 300 wide)
        assertEquals(w / 3, draw.getDetectPersonChObj().getDetectRegion().getX(), 1e-4);
        // The editor must finish on save; back then destroys it and resumes the persons screen,
        // whose own save sends the region.
        zones.findViewById(R.id.zonesetting3_save).performClick();
        assertTrue(zones.isFinishing());
        SmartRoute.back();
        save(persons, R.id.person_save);
        // The camera's W must equal the width measured in the editor, within 1e-4.
        assertEquals(w, SmartRoute.cameraHolds("/SmartServer/Attribute/Persons").getAsJsonObject("Persons")
                .getAsJsonObject("Device0").getAsJsonObject("Channel0").getAsJsonObject("DetectRegion").get("W").getAsFloat(), 1e-4);
    }

    /**
     * The first schedule row's end hour starts at 23, is changed to 20 in the list popup, saved,
     * and still reads 20 when the schedule is opened again from the same counter wire screen.
     */
    @Test
    public void scheduleSaved() {
        CounterWireActivity wire = SmartRoute.openRow(IPC, 33, CounterWireActivity.class);
        TheirtimeActivity screen = SmartRoute.tapOpen(wire, R.id.counterwire_time, TheirtimeActivity.class);
        assertEquals("23", text(screen, R.id.theirtime_0tv3));
        screen.findViewById(R.id.theirtime_0ly3).performClick();
        SmartRoute.pick("20");
        assertEquals("20", text(screen, R.id.theirtime_0tv3));
        save(screen, R.id.theirtime_save);
        // The counter wire screen is resumed, not reopened, before the schedule screen is opened a
        // second time.
        SmartRoute.back();
        screen = SmartRoute.tapOpen(wire, R.id.counterwire_time, TheirtimeActivity.class);
        assertEquals("20", text(screen, R.id.theirtime_0tv3));
    }

    /**
     * Email linkage starts unchecked; after checking and saving, the first ResList entry at the
     * counterwire linkage path must have Enable 1.
     */
    @Test
    public void linkageSaved() {
        CounterWireActivity wire = SmartRoute.openRow(IPC, 33, CounterWireActivity.class);
        LinkConfigActivity screen = SmartRoute.tapOpen(wire, R.id.counterwire_link, LinkConfigActivity.class);
        android.widget.CheckBox mail = screen.findViewById(R.id.linkconfig_email_cb);
        assertFalse(mail.isChecked());
        mail.setChecked(true);
        save(screen, R.id.linkconfig_save);
        assertEquals(1, SmartRoute.cameraHolds("/alarm/LinkageCfg/counterwire").getAsJsonArray("ResList").get(0)
                .getAsJsonObject().get("Enable").getAsInt());
    }

    @Test
    public void lightRowOpensLightConfig() {
        LightActivity screen = SmartRoute.openRow(IPC, 38, LightActivity.class);
        // The light screen must get a lightsupport list in its intent.
        assertNotNull(screen.getIntent().getStringArrayListExtra("lightsupport"));
        ((EditText) screen.findViewById(R.id.light_light_et)).setText("80");
        save(screen, R.id.light_save);
        // After saving 80, the first image entry's Level is 80 and the second entry's Type reads
        // Ir_Warm.
        com.google.gson.JsonArray images = SmartRoute.cameraHolds("/boardsys/image/Attribute/all").getAsJsonArray("ImageList");
        assertEquals(80, images.get(0).getAsJsonObject().getAsJsonObject("Param").get("Level").getAsInt());
        assertEquals("Ir_Warm", images.get(1).getAsJsonObject().getAsJsonObject("Param").get("Type").getAsString());
    }

    @Test
    public void alarmSoundRenamed() {
        VoiceConfigActivity2 screen = SmartRoute.openRow(IPC, 37, VoiceConfigActivity2.class);
        android.widget.ListView list = screen.findViewById(R.id.voiceconfig_lv);
        // The sound list must hold 3 entries.
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row bound to entry 0; the edit and the
        // alter tap go through that row's own views.
        android.view.View row = list.getAdapter().getView(0, null, list);
        ((EditText) row.findViewById(R.id.item_voiceconfig_title)).setText("Go away");
        SmartRoute.clearToasts();
        row.findViewById(R.id.item_voiceconfig_alter).performClick();
        assertTrue(SmartRoute.toast(R.string.smart_string_opt_succeed));
        screen = reopen(37, VoiceConfigActivity2.class);
        list = screen.findViewById(R.id.voiceconfig_lv);
        // After reopen a fresh row is built again, so the title comes from the reloaded list.
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Go away", titleOf(row));
    }

    /**
     * Title text of a row built by the sound list adapter.
     */
    private static String titleOf(android.view.View row) {
        return ((EditText) row.findViewById(R.id.item_voiceconfig_title)).getText().toString();
    }

    /**
     * Three taps plus ly4 leave a 4-point outline; after both screens save and the editor is
     * reopened, map entry 1 holds those points in order plus one more.
     */
    @Test
    public void regionDrawnOnLiveVideoIsSaved() {
        DetectRegionActivity region = SmartRoute.openRow(IPC, 34, DetectRegionActivity.class);
        ZonesettingActivity zones = SmartRoute.tapOpen(region, R.id.detectregion_zone, ZonesettingActivity.class);
        MyDrawView draw = zones.findViewById(R.id.zonesetting_drawview);
        zones.findViewById(R.id.zonesetting_ly2).performClick();
        draw.onTouch(draw, SmartRoute.tapUp(100, 100));
        draw.onTouch(draw, SmartRoute.tapUp(300, 120));
        draw.onTouch(draw, SmartRoute.tapUp(200, 400));
        zones.findViewById(R.id.zonesetting_ly4).performClick();
        // Copied into a new list before save, so the comparison later uses the points as drawn.
        List<PointParam> drawn = new ArrayList<>(draw.getPointLists());
        assertEquals(4, drawn.size());
        zones.findViewById(R.id.zonesetting_save).performClick();
        assertTrue(zones.isFinishing());
        SmartRoute.back();
        save(region, R.id.detectregion_save);
        region = reopen(34, DetectRegionActivity.class);
        zones = SmartRoute.tapOpen(region, R.id.detectregion_zone, ZonesettingActivity.class);
        List<PointParam> shown = ((MyDrawView) zones.findViewById(R.id.zonesetting_drawview)).getPointMap().get(1);
        // The editor shows the saved outline closed again by a copy of its first point.
        assertEquals(drawn.size() + 1, shown.size());
        // Compares only up to the drawn count; the extra closing point is left out.
        for (int i = 0; i < drawn.size(); i++) {
            assertEquals(drawn.get(i).getX(), shown.get(i).getX(), 1e-4);
            assertEquals(drawn.get(i).getY(), shown.get(i).getY(), 1e-4);
        }
    }

    /**
     * The first item of the main menu opens the remote config list, which must show 2 rows, the
     * number of device records start() added.
     */
    @Test
    public void mainMenuLeadsToTheSmartRows() {
        MainActivity2 main = SmartRoute.open(SmartRoute.sMain, MainActivity2.class);
        GridView menu = main.findViewById(R.id.main_left_gv);
        menu.performItemClick(null, 0, 0);
        // next waits for the screen the main menu started, and open checks it is the config list.
        RemoteConfigActivity config = SmartRoute.open(SmartRoute.next(main), RemoteConfigActivity.class);
        assertEquals(2, ((android.widget.ListView) config.findViewById(R.id.remote_lv)).getAdapter().getCount());
    }
}
