/*
 * Exercises the account screens through Robolectric against a local CloudServer whose accounts and
 * codes maps the tests fill and inspect directly. Each test starts from AppHost.freshWorld,
 * reaches the login screen through the first-launch consent path, then drives fields and buttons
 * and checks the toast, the next started screen, the server maps and the shared preferences. The
 * static helpers are shared: loginScreen must drain the launch's queued screens before login can
 * read the screen it opens, and toastAfter resets the toast record before each action. Tests that
 * point OkHttpUtils at another address must restore the server port afterwards.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ml.cloudEye4AIPlusEN.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailRegisterActivity;
import com.ml.cloudEye4AIPlusEN.activity.MailResetPasswordActivity;
import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlusEN.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.CloudServer;

/** The account screens against the stand-in cloud server: account and local login, register and password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String MAIL = "user@mail.com";
    static final String PSW = "secret1";

    /**
     * Replaced for every test by setUp; tests read its accounts and codes maps to learn what the
     * app sent.
     */
    CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppHost.freshWorld();
    }

    /**
     * Holds the server's monitor during the put, so code that synchronizes on the same server sees
     * the account added as one step. The password is stored as given and compared later by the
     * server at login.
     */
    static void addAccount(CloudServer server, String account, String password) {
        CloudServer.Account acc = new CloudServer.Account();
        acc.password = password;
        acc.isoCode = "EN";
        synchronized (server) {
            server.accounts.put(account, acc);
        }
    }

    /**
     * Runs the first launch with consent, checks that it leads to the login screen, and builds
     * that screen from the very intent the launch produced.
     */
    static MailLoginActivity loginScreen() {
        Intent next = StartTest.launchAndAgree();
        assertEquals(MailLoginActivity.class.getName(), next.getComponent().getClassName());
        // Without draining, the permission request queued by the launch would be returned by the
        // next getNextStartedActivity call instead of the screen opened by login.
        drainStarted();
        return Robolectric.buildActivity(MailLoginActivity.class, next).setup().get();
    }

    /** Forgets the screens started so far (the permission request of the launch stays queued otherwise). */
    static void drainStarted() {
        // Each call removes one queued intent, so the loop ends once the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps login and returns the screen the app opens (null if none within the time). */
    static Intent login(MailLoginActivity login, String account, String password) {
        fill(login, R.id.mail_login_user, account);
        fill(login, R.id.mail_login_psw, password);
        login.findViewById(R.id.mail_login_login).performClick();
        // Peeks rather than pops while waiting, so the intent is still there for the line below to
        // take and return.
        AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
        return shadowOf(login).getNextStartedActivity();
    }

    static String sp(String key) {
        // The default of "" means a key never written reads as an empty string, which the
        // failed-login test relies on.
        return (String) SharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), key, "");
    }

    static String toastAfter(Runnable action) {
        // Clearing first keeps a toast from an earlier step from being taken as the answer to this
        // action; the result is null if none appears within 5000 ms.
        ShadowToast.reset();
        action.run();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLoginOpensTheMainScreenAndKeepsTheAccount() {
        addAccount(mServer, MAIL, PSW);
        MailLoginActivity login = loginScreen();

        Intent next = login(login, MAIL, PSW);

        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // Account login leaves the model at 1, while the local-login path sets it to 2.
        assertEquals(1, CloudEyeAPP.mLoginModel);
        assertEquals(MAIL, sp("email"));
        assertEquals(PSW, sp("password"));
    }

    @Test
    public void accountLoginChecksTheFieldsAndShowsTheServerResult() {
        addAccount(mServer, MAIL, PSW);
        MailLoginActivity login = loginScreen();
        String failed = login.getString(R.string.smart_string_opt_failed);

        // The cases run in order on one screen: an empty password, "12345" with 5 characters
        // (below the 6 to 16 range the message names, while PSW has 7), an empty address, and an
        // address the app rejects as invalid.
        assertEquals(login.getString(R.string.mail_string_psw_cannot_null), toastAfter(() -> login(login, MAIL, "")));
        assertEquals(login.getString(R.string.mail_string_psw_in_6_to_16), toastAfter(() -> login(login, MAIL, "12345")));
        assertEquals(login.getString(R.string.mail_string_mail_cannot_null), toastAfter(() -> login(login, "", PSW)));
        assertEquals(login.getString(R.string.dev_wifi_config_string_is_invailb) + login.getString(R.string.mail_string_number),
                toastAfter(() -> login(login, "user@mail", PSW)));
        // Server refusals reach the toast as the generic failure text followed by the server's
        // code in brackets.
        assertEquals(failed + "(" + CloudServer.WRONG_PASSWORD + ")", toastAfter(() -> login(login, MAIL, "secret2")));
        assertEquals(failed + "(" + CloudServer.NO_ACCOUNT + ")", toastAfter(() -> login(login, "other@mail.com", PSW)));
        // the server cannot be reached
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, "127.0.0.1:1");
        try {
            // Port 1 on the loopback address is not served, so the request fails and the app shows
            // its network message.
            assertEquals(login.getString(R.string.please_check_network_isavailable), toastAfter(() -> login(login, MAIL, PSW)));
        } finally {
            // Restored in finally so later steps and tests still reach this test's server even if
            // the assertion fails.
            System.setProperty(OkHttpUtils.SERVER_PROPERTY, "127.0.0.1:" + mServer.port());
        }
        // None of the failed attempts opened a screen or stored the address.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", sp("email"));
    }

    @Test
    public void loginWithAnotherAccountForgetsTheDevicesOfTheFormerOne() {
        addAccount(mServer, MAIL, PSW);
        addAccount(mServer, "other@mail.com", "secret2");
        MailLoginActivity login = loginScreen();
        login(login, MAIL, PSW);
        // A device is kept under the first account before switching, so the count below shows that
        // the next login drops it.
        SyncTest.keptDevice(DeviceLoginTest.IPC, "Camera", "123456");

        // Built without an intent, as a second visit to the login screen after the first login.
        MailLoginActivity again = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
        assertEquals(MainActivity2.class.getName(), login(again, "other@mail.com", "secret2").getComponent().getClassName());

        assertEquals(0, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        assertEquals("other@mail.com", sp("email"));
        assertEquals("secret2", sp("password"));
    }

    @Test
    public void rememberedPasswordIsFilledInAtTheNextLogin() {
        addAccount(mServer, MAIL, PSW);
        MailLoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.mail_login_rempsw)).setChecked(true);
        login(login, MAIL, PSW);

        MailLoginActivity again = Robolectric.buildActivity(MailLoginActivity.class).setup().get();

        assertEquals(MAIL, ((EditText) again.findViewById(R.id.mail_login_user)).getText().toString());
        assertEquals(PSW, ((EditText) again.findViewById(R.id.mail_login_psw)).getText().toString());
    }

    @Test
    public void autoLoginAtTheNextStartOpensTheMainScreen() {
        addAccount(mServer, MAIL, PSW);
        MailLoginActivity login = loginScreen();
        CheckBox remember = login.findViewById(R.id.mail_login_rempsw);
        ((CheckBox) login.findViewById(R.id.mail_login_zidong)).setChecked(true);
        // Ticking auto-login also ticks remember-password and locks it, since auto-login needs the
        // saved password.
        assertTrue(remember.isChecked());
        assertFalse(remember.isClickable());
        assertEquals(MainActivity2.class.getName(), login(login, MAIL, PSW).getComponent().getClassName());

        // Set to the local value first, so the check below proves the restart logged in again by
        // account and set it back to 1.
        CloudEyeAPP.mLoginModel = 2;
        assertEquals(MainActivity2.class.getName(), restart().getComponent().getClassName());
        assertEquals(1, CloudEyeAPP.mLoginModel);

        // the password was changed elsewhere: the start falls back to the login screen
        mServer.accounts.get(MAIL).password = "secret9";
        assertEquals(MailLoginActivity.class.getName(), restart().getComponent().getClassName());
    }

    /** A later start of the app: consent and permissions are already given. */
    static Intent restart() {
        BeautyBootActivity boot = Robolectric.buildActivity(BeautyBootActivity.class).setup().get();
        // Advances the main looper clock two seconds so work the boot screen posts with a delay of
        // up to that length runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.waitFor(() -> shadowOf(boot).peekNextStartedActivity() != null, 5000);
        return shadowOf(boot).getNextStartedActivity();
    }

    @Test
    public void typingAtOffersMailDomains() {
        MailLoginActivity login = loginScreen();
        EditText user = login.findViewById(R.id.mail_login_user);

        // Typing up to the at sign is what opens the domain popup.
        user.setText("user@");
        assertTrue(Popup4PortraitUtil.mMailWindow.isShowing());
        ListView domains = Popup4PortraitUtil.mMailWindow.getContentView().findViewById(R.id.main_zhenlv_lv);
        // Picking row 0 appends the first entry of the mail domain array; idle runs the work the
        // click posts so the field and popup have settled.
        shadowOf(domains).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("user@" + login.getResources().getStringArray(R.array.mail)[0], user.getText().toString());
        assertFalse(Popup4PortraitUtil.mMailWindow.isShowing());
    }

    @Test
    public void localLoginOpensTheAddScreenWithoutDevicesAndTheMainScreenWithThem() {
        MailLoginActivity login = loginScreen();
        // With no local devices saved, local login opens the device login screen rather than the
        // main one.
        login.findViewById(R.id.mail_login_local_rl).performClick();
        assertEquals(2, CloudEyeAPP.mLoginModel);
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        DeviceLoginTest.saveLocalDevices(new String[]{DeviceLoginTest.IPC, "admin", "123456"});
        // A fresh login screen is used, since the first one has already left for the device login
        // screen.
        Intent main = DeviceLoginTest.localLogin(Robolectric.buildActivity(MailLoginActivity.class).setup().get());
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        assertTrue(CloudEyeAPP.mLoginMap.containsKey(DeviceLoginTest.IPC));
    }

    @Test
    public void registerSendsACodeAndReturnsToLoginFilledIn() {
        MailLoginActivity login = loginScreen();
        login.findViewById(R.id.mail_login_rgs).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        MailRegisterActivity register = Robolectric.buildActivity(MailRegisterActivity.class, next).setup().get();

        fill(register, R.id.mail_rgs_mail, MAIL);
        String sent = toastAfter(() -> register.findViewById(R.id.mail_rgs_getyzm).performClick());
        assertEquals(register.getString(R.string.mail_string_get_yzm) + register.getString(R.string.mail_succeed), sent);
        Button getCode = register.findViewById(R.id.mail_rgs_getyzm);
        // The get-code button is locked while its label counts down, its text ending with the time
        // suffix.
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString().endsWith(register.getString(R.string.mail_string_time)));

        fill(register, R.id.mail_rgs_psw, PSW);
        fill(register, R.id.mail_rgs_qrpsw, PSW);
        // The code is read back from what the server recorded for this address.
        fill(register, R.id.mail_rgs_yzm, mServer.codes.get(MAIL));
        register.findViewById(R.id.mail_rgs_rgs).performClick();
        AppHost.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null, 5000);

        Intent back = shadowOf(register).getNextStartedActivity();
        assertEquals(MailLoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(PSW, mServer.accounts.get(MAIL).password);
        // The returned intent carries the address and password, so a login screen built from it
        // shows both.
        MailLoginActivity filled = Robolectric.buildActivity(MailLoginActivity.class, back).setup().get();
        assertEquals(MAIL, ((EditText) filled.findViewById(R.id.mail_login_user)).getText().toString());
        assertEquals(PSW, ((EditText) filled.findViewById(R.id.mail_login_psw)).getText().toString());
    }

    @Test
    public void registerChecksTheFieldsAndTheCode() {
        MailRegisterActivity register = Robolectric.buildActivity(MailRegisterActivity.class).setup().get();
        Runnable tap = () -> register.findViewById(R.id.mail_rgs_rgs).performClick();

        // Checks run in this order: empty address, confirm password that differs, empty code, then
        // a code the server refuses with its own WRONG_CODE result.
        assertEquals(register.getString(R.string.mail_string_mail_cannot_null), toastAfter(tap));
        fill(register, R.id.mail_rgs_mail, MAIL);
        fill(register, R.id.mail_rgs_psw, PSW);
        fill(register, R.id.mail_rgs_qrpsw, "secret2");
        assertEquals(register.getString(R.string.mail_string_psw_unlike), toastAfter(tap));
        fill(register, R.id.mail_rgs_qrpsw, PSW);
        assertEquals(register.getString(R.string.mail_string_yzm_cannot_null), toastAfter(tap));
        fill(register, R.id.mail_rgs_yzm, "000000");
        assertEquals(register.getString(R.string.smart_string_opt_failed) + "(" + CloudServer.WRONG_CODE + ")", toastAfter(tap));
        // A refused code leaves no account behind on the server.
        assertFalse(mServer.accounts.containsKey(MAIL));
    }

    @Test
    public void resetPasswordSetsTheNewPassword() {
        addAccount(mServer, MAIL, PSW);
        MailLoginActivity login = loginScreen();
        login.findViewById(R.id.mail_login_modifypsw).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        MailResetPasswordActivity reset = Robolectric.buildActivity(MailResetPasswordActivity.class, next).setup().get();

        fill(reset, R.id.mail_modifypsw_mail, MAIL);
        toastAfter(() -> reset.findViewById(R.id.mail_modifypsw_getyzm).performClick());
        fill(reset, R.id.mail_modifypsw_psw, "secret2");
        fill(reset, R.id.mail_modifypsw_qrpsw, "secret2");
        fill(reset, R.id.mail_modifypsw_yzm, mServer.codes.get(MAIL));
        String done = toastAfter(() -> reset.findViewById(R.id.mail_modifypsw_next).performClick());

        assertEquals(reset.getString(R.string.mail_string_modify_psw) + reset.getString(R.string.mail_succeed), done);
        // A successful reset closes the reset screen and also updates the saved password.
        assertTrue(reset.isFinishing());
        assertEquals("secret2", mServer.accounts.get(MAIL).password);
        assertEquals("secret2", sp("password"));
    }

    /** An address with a plus sign gets its register and reset codes under that very address. */
    @Test
    public void codesOfAnAddressWithAPlusSignGoToThatAddress() {
        String plus = "user+cam@mail.com";
        MailRegisterActivity register = Robolectric.buildActivity(MailRegisterActivity.class).setup().get();
        fill(register, R.id.mail_rgs_mail, plus);
        toastAfter(() -> register.findViewById(R.id.mail_rgs_getyzm).performClick());
        assertTrue(mServer.codes.containsKey(plus));

        // Cleared between the two halves, so the second check can only pass on a code sent by the
        // reset screen.
        mServer.codes.clear();
        addAccount(mServer, plus, PSW);
        MailResetPasswordActivity reset = Robolectric.buildActivity(MailResetPasswordActivity.class).setup().get();
        fill(reset, R.id.mail_modifypsw_mail, plus);
        toastAfter(() -> reset.findViewById(R.id.mail_modifypsw_getyzm).performClick());
        assertTrue(mServer.codes.containsKey(plus));
    }

    @Test
    public void resetPasswordCodeForAnUnknownAccountShowsTheServerResult() {
        MailResetPasswordActivity reset = Robolectric.buildActivity(MailResetPasswordActivity.class).setup().get();
        fill(reset, R.id.mail_modifypsw_mail, MAIL);

        String shown = toastAfter(() -> reset.findViewById(R.id.mail_modifypsw_getyzm).performClick());

        assertEquals(reset.getString(R.string.smart_string_opt_failed) + "(" + CloudServer.NO_ACCOUNT + ")", shown);
        // No code is recorded for an account the server does not know.
        assertNull(mServer.codes.get(MAIL));
    }
}
