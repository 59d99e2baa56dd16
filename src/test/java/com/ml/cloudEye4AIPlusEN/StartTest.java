/*
 * Drives the launcher BeautyBootActivity through its consent panel. launchAndAgree, also used by
 * StartExample, taps Agree, grants whatever permissions the activity then requested, and advances
 * the main looper so the next screen gets started. The agree test checks that intent and the
 * stored consent flag, while the refuse test checks only that the activity finishes.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher shows the consent panel; Agree leads on to the login screen, Refuse closes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The host's part of a start: launch, tap Agree, grant what the app asks for, return the screen that opens. */
    static Intent launchAndAgree() {
        ActivityController<BeautyBootActivity> controller = Robolectric.buildActivity(BeautyBootActivity.class).setup();
        BeautyBootActivity boot = controller.get();
        assertEquals(View.VISIBLE, boot.findViewById(R.id.sflash_privacy).getVisibility());
        boot.findViewById(R.id.privacy2_read).performClick();
        // Agree leads to a permission request; its list is read back from the shadow so the grant
        // matches what the app asked for.
        String[] asked = shadowOf(boot).getLastRequestedPermission().requestedPermissions;
        shadowOf(boot.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // entry.
        int[] granted = new int[asked.length];
        boot.onRequestPermissionsResult(shadowOf(boot).getLastRequestedPermission().requestCode, asked, granted);
        // Advances the main looper by two seconds so work the activity posted with a delay runs
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(boot).getNextStartedActivity();
    }

    @Test
    public void agreeStoresConsentAndOpensLogin() {
        Intent next = launchAndAgree();
        assertEquals(MailLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", SharedPreferencesUtil.get(org.robolectric.RuntimeEnvironment.getApplication(), "privacy_show", ""));
    }

    @Test
    public void refuseCloses() {
        BeautyBootActivity boot = Robolectric.buildActivity(BeautyBootActivity.class).setup().get();
        boot.findViewById(R.id.privacy2_refuse).performClick();
        assertTrue(boot.isFinishing());
    }
}
