/*
 * Walks the screens opened from the main menu through helpers inherited from AppScreens, such as
 * menu, tap, open, back, text and str. The version check reads the app version set on the server
 * object from AppHost.freshWorld; a matching version gives a toast, and a newer one gives a popup
 * whose OK ends in an install intent. The update log, share and help tests check what each opened
 * screen lists. The local settings test checks that a pick is written both to a JSON file under
 * the storage root and, for the show-time switch, to the preferences and a static flag.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ml.cloudEye4AIPlusEN.activity.AboutActivity;
import com.ml.cloudEye4AIPlusEN.activity.AboutLogActivity;
import com.ml.cloudEye4AIPlusEN.activity.AboutShareAppActivity;
import com.ml.cloudEye4AIPlusEN.activity.HelpActivity;
import com.ml.cloudEye4AIPlusEN.activity.HelpFileActivity;
import com.ml.cloudEye4AIPlusEN.activity.HelpShowActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.LocalConfigParam;
import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.ConstUtil;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import android.widget.CompoundButton;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import standin.CloudServer;

/** From the main menu: local settings, about (version, app update), update log, share the app, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppScreens {

    private AboutActivity about() {
        // Menu entry 7 is the one expected to open the about screen.
        return menu(7, AboutActivity.class);
    }

    private static PopupWindow latestPopup() {
        // Robolectric records the most recent popup shown anywhere in the application, so it is
        // read from there.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aboutShowsTheVersionAndTheSameVersionIsTheLatest() throws Exception {
        // The server reports 1.0.0, the version the about screen shows, so the check should say
        // the app is the latest.
        AppHost.freshWorld().appVersion = "1.0.0";
        AboutActivity about = about();
        assertEquals("1.0.0", text(about, R.id.about_version));
        tap(about.findViewById(R.id.about_checkversion));
        idleFor(100);
        assertTrue(toastShows(R.string.appversion_lastest));
    }

    @Test
    public void newerVersionPopupOkDownloadsChecksAndInstalls() throws Exception {
        CloudServer server = AppHost.freshWorld();
        server.appVersion = "1.0.1";
        // A new process takes its storage root from this test's storage, as the phone's would.
        CloudEyeAPP.mRoot = "" + android.os.Environment.getExternalStorageDirectory();
        AboutActivity about = about();
        tap(about.findViewById(R.id.about_checkversion));
        idleFor(100);
        // The popup appears only after the server replies, so it is polled for up to 8 s.
        assertTrue(AppHost.waitFor(() -> latestPopup() != null && latestPopup().isShowing(), 8000));
        PopupWindow popup = latestPopup();
        assertEquals(str(R.string.update_version) + ":1.0.1", text(popup.getContentView(), R.id.apk_version));
        // OK on the popup starts the download.
        tap(popup.getContentView().findViewById(R.id.apk_btn1));
        Intent[] install = new Intent[1];
        // Every started activity is drained here; only a VIEW intent, the install request, is
        // kept.
        assertTrue("no install", AppHost.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        }, 10000));
        // The install intent must carry the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void updateLogShowsTheVersionAndItsNotes() {
        AboutActivity about = about();
        tap(about.findViewById(R.id.about_log));
        AboutLogActivity log = open(AboutLogActivity.class);
        assertEquals(str(R.string.app_name) + " 1.0.0", text(log, R.id.about_log_title));
        String[] notes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.en_updatelog);
        assertTrue(notes.length > 0);
        ListView list = log.findViewById(R.id.about_lv);
        // The log list has one row for each entry of the English update log array, in the same
        // order.
        assertEquals(notes.length, list.getAdapter().getCount());
        assertEquals(notes[0], list.getAdapter().getItem(0));
    }

    @Test
    public void shareAppShowsTheDownloadPageQrCode() {
        AboutActivity about = about();
        tap(about.findViewById(R.id.about_share));
        AboutShareAppActivity share = open(AboutShareAppActivity.class);
        ImageView qr = share.findViewById(R.id.about_share_ewm);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        // The QR code is drawn as a bitmap 600 pixels wide.
        assertEquals(600, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void helpTopicsOpenTheirPages() {
        HelpActivity help = menu(6, HelpActivity.class);
        tap(help.findViewById(R.id.help_live));
        HelpShowActivity live = open(HelpShowActivity.class);
        assertEquals(str(R.string.help_live), text(live, R.id.help_show_name));
        // The live-view help page lists three rows.
        assertEquals(3, ((ListView) live.findViewById(R.id.help_show_lv)).getAdapter().getCount());
        // Back returns to the help screen, so its next topic can be tapped.
        back();
        tap(help.findViewById(R.id.help_file_manage));
        HelpFileActivity files = open(HelpFileActivity.class);
        tap(files.findViewById(R.id.help_file_list));
        HelpShowActivity list = open(HelpShowActivity.class);
        assertEquals(str(R.string.help_file_list), text(list, R.id.help_show_name));
    }

    @Test
    public void localSettingsAreKeptInTheFileAndThePreferences() {
        LocalConfigActivity local = menu(1, LocalConfigActivity.class);
        tap(local.findViewById(R.id.local_config_segment_ly));
        ListView choices = Popup4PortraitUtil.mLocalConfigWindow.getContentView().findViewById(R.id.pup_localconfig_show_lv);
        // Row 3 of the segment choices is expected to be 10 minutes.
        tapRow(choices, 3);
        // Running the main looper lets the pick reach the label.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("10 min", text(local, R.id.local_config_segment_tv));
        File kept = new File(CloudEyeAPP.mRoot + "/cloudeye/localconfig.dat");
        assertTrue("not kept in the file", AppHost.waitFor(() -> {
            // The file may be half written when polled; a parse error then counts as not yet
            // saved.
            try { // the app's thread may be halfway through writing it
                return new Gson().fromJson(AppUtil.getFileV2(kept.getPath()), LocalConfigParam.class).getRecordSegment() == 10;
            } catch (RuntimeException notWholeYet) {
                return false;
            }
        }, 10000));
        CompoundButton showTime = local.findViewById(R.id.local_config_showtime_sw);
        boolean before = showTime.isChecked();
        showTime.performClick();
        // The switch's new state is written both to the showtime preference and to
        // CloudEyeAPP.mShowTimeFlag.
        assertEquals(!before, SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "showtime", ConstUtil.SHARE_BOOLEAN));
        assertEquals(!before, CloudEyeAPP.mShowTimeFlag);
    }
}
