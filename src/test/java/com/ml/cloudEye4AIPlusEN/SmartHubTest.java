/*
 * Checks the older smart hub screen, which works on the device of HUB_UID, and the alarm-sound
 * screen. Screens are opened, tapped and closed through SmartRoute helpers, and the devices'
 * stored settings are read or written directly with SimSmart.handleV4, where Opt 0 writes and Opt
 * 1 reads. The hub tests show that each of its four rows passes the hub's UID and that saving
 * edits only that device, leaving the IPC device unchanged. Without the hub's device, a tap only
 * shows an offline toast. The sound test seeds a configuration, edits one row, and checks that
 * fields the screen does not edit are written back unchanged.
 */
package com.ml.cloudEye4AIPlusEN;

import static com.ml.cloudEye4AIPlusEN.SmartRoute.IPC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlusEN.smartConfig2.VoiceConfigActivity3;
import com.ml.cloudEye4AIPlusEN.smartconfig.CounterWireActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectAbsentActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.DetectRegionActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.RetrogradeActivity;
import com.ml.cloudEye4AIPlusEN.smartconfig.SmartConfigActivity;
import com.p2p.cloudclientsdk.SimDevices;
import com.p2p.cloudclientsdk.SimSmart;
import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older smart hub (its device is the one of its fixed UID) and the alarm-sound screen with Language. */
@RunWith(RobolectricTestRunner.class)
public class SmartHubTest {
    /** The UID the hub is written for. */
    private static final String HUB_UID = "DEVICE_UID_PLACEHOLDER";

    @After
    public void leave() {
        // Runs after every test so screens from one test do not stay open into the next.
        SmartRoute.leaveAll();
    }

    private static SmartConfigActivity hub() {
        // The intent carries no device; the hub finds its device by the fixed UID.
        return SmartRoute.open(new Intent(RuntimeEnvironment.getApplication(), SmartConfigActivity.class),
                SmartConfigActivity.class);
    }

    @Test
    public void hubReachesItsFourScreens() throws Exception {
        // The hub's device is started together with the default ones, so the hub finds it online.
        SmartRoute.startWithDevices(HUB_UID);
        SmartConfigActivity hub = hub();
        int[] rows = {R.id.smartconfig_countwire, R.id.smartconfig_detectregion, R.id.smartconfig_retrograde,
                R.id.smartconfig_detectabsent};
        Class<?>[] screens = {CounterWireActivity.class, DetectRegionActivity.class, RetrogradeActivity.class,
                DetectAbsentActivity.class};
        Activity screen = null;
        for (int i = 0; i < rows.length; i++) {
            // asSubclass lets the Class<?> array be passed where an Activity type is expected.
            screen = SmartRoute.tapOpen(hub, rows[i], screens[i].asSubclass(Activity.class));
            assertEquals(HUB_UID, screen.getIntent().getStringExtra("Uid"));
            // Every screen but the last is closed, so the detect-absent screen stays open for the
            // edit below.
            if (i < rows.length - 1) {
                SmartRoute.back();
            }
        }
        // The screen edits the hub's device.
        ((EditText) screen.findViewById(R.id.detectabsent_et2)).setText("120");
        SmartRoute.save(screen, R.id.detectabsent_save);
        assertEquals(120, lingerTime(HUB_UID));
        // The IPC device keeps its own linger time of 60, so the save reached only the hub's
        // device.
        assertEquals(60, lingerTime(IPC));
    }

    private static int lingerTime(String uid) {
        // An Opt 1 request reads the device's detect-absent settings; the value comes from the
        // first device, channel and wire entry.
        String reply = SimSmart.handleV4(SimDevices.device(uid), "{\"Opt\":1,\"UrlData\":\"/SmartServer/Attribute/DetectAbsent\"}");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("DetectAbsent").getAsJsonObject("Device0")
                .getAsJsonObject("Channel0").getAsJsonObject("WireId0").get("LingerTime").getAsInt();
    }

    @Test
    public void hubWithoutItsDeviceSaysOffline() throws Exception {
        // No UID is passed, so the hub's device is not among the started devices.
        SmartRoute.startWithDevices();
        SmartConfigActivity hub = hub();
        SmartRoute.clearToasts();
        hub.findViewById(R.id.smartconfig_countwire).performClick();
        assertEquals(hub.getString(R.string.dev_offline_try_again_later), ShadowToast.getTextOfLatestToast());
        // The tap opened no screen.
        assertNull(SmartRoute.nextScreen(hub));
    }

    @Test
    public void alarmSoundWithLanguage() throws Exception {
        SmartRoute.startWithDevices();
        // A camera whose sound settings carry a language, a schedule and English names.
        JsonObject write = new JsonObject();
        write.addProperty("Opt", 0);
        write.addProperty("UrlData", "/alarm/SoundAlarmCfg");
        write.addProperty("BinaryData", "{\"Language\":1,\"Shedule\":{\"Weekday0\":{\"Sched0\":{\"Start\":800,\"Stop\":1800}}},"
                + "\"ResList\":[{\"Id\":0,\"Name\":\"警报\",\"NameEn\":\"Alarm\",\"Times\":1},"
                + "{\"Id\":1,\"Name\":\"请离开\",\"NameEn\":\"Please leave\",\"Times\":86400}]}");
        // Opt 0 writes this configuration straight into the IPC device before the screen loads it.
        SimSmart.handleV4(SimDevices.device(IPC), write.toString());

        // Opens the sound screen through the IPC device's row 37.
        VoiceConfigActivity3 screen = SmartRoute.openRow(IPC, 37, VoiceConfigActivity3.class);
        ListView list = screen.findViewById(R.id.voiceconfig_lv);
        // Running the main looper lets the list build its two rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        String again = screen.getString(R.string.voice_string_play_again);
        // The second row, whose Times is 86400, shows the play-again text.
        assertEquals(again, ((TextView) list.getChildAt(1).findViewById(R.id.item_voiceconfig_time)).getText().toString());
        View row = list.getChildAt(0);
        row.findViewById(R.id.item_voiceconfig_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The play button speaks the row's Name text through the TTS controller.
        assertTrue(LongTextTtsController.spoken().contains("警报"));

        row.findViewById(R.id.item_voiceconfig_ly).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView times = popup.getContentView().findViewById(R.id.main_zhenlv_lv);
        // Item 10 in the times popup is expected to be play again, matching Times 86400.
        times.performItemClick(null, 10, 10);
        assertEquals(again, ((TextView) row.findViewById(R.id.item_voiceconfig_time)).getText().toString());
        ((EditText) row.findViewById(R.id.item_voiceconfig_title)).setText("报警");
        SmartRoute.clearToasts();
        row.findViewById(R.id.item_voiceconfig_alter).performClick();
        // Saving the renamed row is expected to show the success toast.
        assertTrue(SmartRoute.toast(R.string.smart_string_opt_succeed));

        // Reads back the configuration the camera now holds.
        JsonObject held = SmartRoute.cameraHolds("/alarm/SoundAlarmCfg");
        JsonObject first = held.getAsJsonArray("ResList").get(0).getAsJsonObject();
        assertEquals("报警", first.get("Name").getAsString());
        // The times pick was saved as 86400 along with the new name.
        assertEquals(86400, first.get("Times").getAsInt());
        // What this screen does not edit goes back as it came.
        assertEquals("Alarm", first.get("NameEn").getAsString());
        assertEquals(1, held.get("Language").getAsInt());
        assertEquals(1800, held.getAsJsonObject("Shedule").getAsJsonObject("Weekday0").getAsJsonObject("Sched0")
                .get("Stop").getAsInt());
    }
}
