package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ml.cloudEye4AIPlusEN.activity.GestureLockActivity;
import com.ml.cloudEye4AIPlusEN.activity.LocalConfigActivity;
import com.ml.cloudEye4AIPlusEN.activity.LockActivity;
import com.ml.cloudEye4AIPlusEN.activity.LockOffActivity;
import com.ml.cloudEye4AIPlusEN.activity.LockOnActivity;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.views.GestureLockViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The pattern lock, from the main menu's local settings: set a pattern (drawn twice), clear it, and the unlock screen after more than 60 s away. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends AppScreens {

    private static final String PATTERN = "1235";

    /** Draws through the cells (1–9, left to right, top to bottom) as a finger would. */
    private static void draw(Activity screen, int viewId, String cells) {
        GestureLockViewGroup view = screen.findViewById(viewId);
        idleFor(700);
        assertTrue(view.getWidth() > 0);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2, top = (view.getHeight() - cell * 3) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int n = cells.charAt(i) - '1';
            float x = left + cell * (n % 3) + cell / 2, y = top + cell * (n / 3) + cell / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The top screen closes with its result; the one below gets it and comes back. */
    private void backWithResult() {
        ActivityController<? extends Activity> leaving = mScreens.pop();
        leaving.pause();
        shadowOf(top()).receiveResult(leaving.getIntent(), shadowOf(leaving.get()).getResultCode(), null);
        mScreens.peek().restart().resume();
        leaving.stop().destroy();
    }

    /** Main menu → local settings → the pattern lock row. */
    private GestureLockActivity gestureLock() {
        LocalConfigActivity local = menu(1, LocalConfigActivity.class);
        tap(local.findViewById(R.id.local_config_lock_ly));
        return open(GestureLockActivity.class);
    }

    /** Sets PATTERN from the pattern lock screen; too short and unmatched drawings are refused on the way. */
    private void setPattern(GestureLockActivity lock) {
        assertEquals(str(R.string.gesture_password_setting), text(lock, R.id.btn_to_set_lock));
        tap(lock.findViewById(R.id.btn_to_set_lock));
        LockOnActivity on = open(LockOnActivity.class);
        draw(on, R.id.gesture_lock_view_group_lock_on, "123");
        assertEquals("Connect at least 4 points, please draw again", text(on, R.id.tv_prompt_lock_on));
        draw(on, R.id.gesture_lock_view_group_lock_on, PATTERN);
        draw(on, R.id.gesture_lock_view_group_lock_on, "1236");
        assertFalse(on.isFinishing());
        assertTrue(text(on, R.id.tv_prompt_lock_on).startsWith(str(R.string.gesture_wrong)));
        // after a second drawing that does not match, the first one is drawn again
        draw(on, R.id.gesture_lock_view_group_lock_on, PATTERN);
        draw(on, R.id.gesture_lock_view_group_lock_on, PATTERN);
        assertTrue(on.isFinishing());
        backWithResult();
        assertEquals(str(R.string.gesture_password_cancel), text(lock, R.id.btn_to_set_lock));
    }

    @Test
    public void patternDrawnTwiceIsSetAndKept() {
        setPattern(gestureLock());
        assertEquals(PATTERN, CloudEyeAPP.getInstance().getSettingLock().getGesture());
        assertEquals(PATTERN, GestureLockActivity.getGestureSettings().getGesture());
    }

    @Test
    public void theRightPatternClearsTheLockAWrongOneDoesNot() {
        GestureLockActivity lock = gestureLock();
        setPattern(lock);
        tap(lock.findViewById(R.id.btn_to_set_lock));
        LockOffActivity off = open(LockOffActivity.class);
        draw(off, R.id.gesture_lock_view_group_lock_off, "7895");
        assertFalse(off.isFinishing());
        assertEquals(str(R.string.gesture_wrong), text(off, R.id.tv_prompt_lock_off));
        draw(off, R.id.gesture_lock_view_group_lock_off, PATTERN);
        assertTrue(off.isFinishing());
        backWithResult();
        assertEquals(str(R.string.gesture_password_setting), text(lock, R.id.btn_to_set_lock));
        assertEquals("", GestureLockActivity.getGestureSettings().getGesture());
    }

    /** Home, then back after some seconds: the pause time is moved back by them (the app reads the wall clock). */
    private void awayFor(long ms) {
        mScreens.peek().pause().stop();
        CloudEyeAPP.getInstance().setLockTime(CloudEyeAPP.getInstance().getLockTime() - ms);
        mScreens.peek().restart().resume();
    }

    @Test
    public void unlockScreenAfterMoreThan60sAwayOnlyAndTheRightPatternUnlocks() {
        setPattern(gestureLock());
        back();
        awayFor(50000);
        noScreenOpens();
        awayFor(61000);
        LockActivity unlock = open(LockActivity.class);
        draw(unlock, R.id.gesture_lock_view_group_lock, "7895");
        assertEquals(str(R.string.gesture_wrong), text(unlock, R.id.tv_prompt_lock));
        unlock.onBackPressed();
        assertFalse(unlock.isFinishing());
        draw(unlock, R.id.gesture_lock_view_group_lock, PATTERN);
        assertTrue(unlock.isFinishing());
        back();
        noScreenOpens();
    }
}
