/*
 * Robolectric tests of PTZ, the landscape drawer panels, smart overlays and pinch zoom on
 * MainActivity2. Taps go through click(), which idles the main looper and then steps the right
 * drawer's ViewDragHelper until it settles, so the next tap finds the panel in place. fingers()
 * and pinch() build raw one- or two-pointer MotionEvents. moves() and stops() read the camera's
 * PTZ log from SimDevices to check which commands reached the device and in what order. land()
 * handles the drawer rule that a first tap only closes an open panel.
 */
package com.ml.cloudEye4AIPlusEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ml.cloudEye4AIPlusEN.LiveTest.*;
import static com.ml.cloudEye4AIPlusEN.AppHost.get;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ml.cloudEye4AIPlusEN.activity2.MainActivity2;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.smartconfig.MySmartView;
import com.ml.cloudEye4AIPlusEN.views.VideoViewLayout;
import com.p2p.cloudclientsdk.SimDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** PTZ (drag, pinch, lens buttons, presets), the landscape drawer panels, smart frames drawn, pinch zoom. */
@RunWith(RobolectricTestRunner.class)
public class LivePtzTest {
    @Before
    public void freshSmart() {
        // Both maps are static. Clearing them stops an entry left by another test from satisfying
        // the containsKey wait.
        MySmartView.rulePointsDic.clear();
        MySmartView.resultRectsDic.clear();
    }

    @After
    public void leaveMain() throws Exception {
        new LiveTest().leaveMain();
    }

    static VideoViewLayout window(MainActivity2 main) {
        return video(main).getVideoLayoutList().get(0);
    }

    /** A tap on the view; then the side drawer of the video, if one moves, slides to its end as the screen is drawn. */
    static void click(MainActivity2 main, int id) {
        // A drawer slide is advanced only by computeScroll. Calling it on each poll plays the part
        // of frame drawing, which does not happen on its own here. If nothing moves, the dragger
        // is already idle and the wait ends at once.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.widget.DrawerLayout d = drawer(main);
        android.support.v4.widget.ViewDragHelper dragger = (android.support.v4.widget.ViewDragHelper) get(d, "mRightDragger");
        waitFor(() -> {
            d.computeScroll();
            return dragger.getViewDragState() == android.support.v4.widget.ViewDragHelper.STATE_IDLE;
        }, 3000);
    }

    /** PTZ commands the camera took, without the stops (100). */
    static List<String> moves() {
        // Every entry starting with "100/" is dropped, so the list holds only the commands between
        // stops, in order.
        return SimDevices.ptzLog(IPC).stream().filter(c -> !c.startsWith("100/")).collect(Collectors.toList());
    }

    static long stops() {
        // Only the exact entry "100/0" is counted as a stop.
        return SimDevices.ptzLog(IPC).stream().filter("100/0"::equals).count();
    }

    /** One or two fingers at x0 (and x1) on line y; the pointer index of a POINTER_DOWN/UP is 1. */
    static MotionEvent fingers(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // For POINTER_DOWN/UP, the changing pointer's index goes in the action's upper bits. 5 |
        // (1 << 8) gives 261, which marks the second finger.
        int indexed = action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP
                ? action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
        // All pointers share one event time of 10. Precision is 1 and the remaining arguments are
        // 0, so only the positions and pointer count matter.
        return MotionEvent.obtain(0, 10, indexed, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers at a and b apart spread (or close) to c and d, then lift. */
    static void pinch(View v, float y, float a, float b, float c, float d) {
        v.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, y, a));
        v.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, y, a, b));
        v.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, y, c, d));
        v.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, y, c, d));
        v.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, y, c));
        // Half a second of looper time lets posted gesture handling, such as the zoom's stop
        // command, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The PTZ overlay the PTZ button lays over the video. */
    static View ptzOverlay(MainActivity2 main) {
        // The result is null when no overlay is laid in, which is how the exit button is checked.
        return ((ViewGroup) main.findViewById(R.id.main_content_video_operation2)).getChildAt(0);
    }

    @Test
    public void dragOnTheVideoPansAndPinchZoomsTheCamera() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_ptz);
        View overlay = ptzOverlay(main);
        float cx = window(main).getWidth() / 2f;
        float cy = window(main).getHeight() / 2f;
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, cy, cx));
        // The drag moves right by half the window width, and a further 5 px move follows before
        // the lift.
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, cy, cx + cx / 2));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, cy, cx + cx / 2 + 5));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, cy, cx + cx / 2 + 5));
        assertTrue(waitFor(() -> stops() == 1, 3000));
        pinch(overlay, cy, cx - 10, cx + 10, cx - 60, cx + 60);
        assertTrue(waitFor(() -> stops() == 2, 3000));
        // The expected order is the drag's command, its stop, the pinch's command, then its stop.
        assertEquals(Arrays.asList("104/8", "100/0", "113/8", "100/0"), SimDevices.ptzLog(IPC));
    }

    @Test
    public void lensButtonsStepZoomFocusAndIrisThenStop() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_ptz);
        click(main, R.id.main_zoom);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ptz_zoom_ly).getVisibility());
        click(main, R.id.main_ptz_zoom_in);
        click(main, R.id.main_focus);
        click(main, R.id.main_ptz_focus_out);
        click(main, R.id.main_iris);
        click(main, R.id.main_ptz_iris_in);
        assertTrue(waitFor(() -> stops() == 3, 3000));
        // Each step button sends one move followed by a stop, and zoom, focus and iris keep their
        // tap order.
        assertEquals(Arrays.asList("113/8", "112/8", "109/8"), moves());
    }

    @Test
    public void tapOnThePortraitVideoShowsTheBarWithItsPtzButton() throws Exception {
        MainActivity2 main = toMain(IPC);
        View overlay = main.findViewById(R.id.main_video_operation_fragment_layout);
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 50, 50));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 50, 50));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_video_portrait_operation_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ctrlptz4portrait).getVisibility());
    }

    @Test
    public void presetsAreSetAndCalledByTheNumberOnTheWheel() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_ptz);
        click(main, R.id.new_ptz_yzd);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ptz_preset).getVisibility());
        click(main, R.id.main_ptz_sz);
        View wheel = main.findViewById(R.id.main_ptz_wp);
        // The tap lands two 36 dp rows below the wheel's centre, converted to pixels, so at
        // density 2 it is 144 px below the middle. The log expects 3 there, where the first save
        // used 1.
        float third = wheel.getHeight() / 2f + 2 * 36 * main.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, third, 10));
        wheel.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, third, 10));
        click(main, R.id.main_ptz_sz);
        click(main, R.id.main_ptz_use);
        assertTrue(waitFor(() -> moves().size() == 3 && stops() == 2, 3000));
        assertEquals(Arrays.asList("115/1", "115/3", "116/3"), moves());
    }

    @Test
    public void smartFramesOfTheStreamAreDrawnInTheOverlay() throws Exception {
        MainActivity2 main = toMain(IPC);
        click(main, R.id.fragment_new_smart);
        ((android.widget.CheckBox) main.findViewById(R.id.opensmart_rule)).performClick();
        ((android.widget.CheckBox) main.findViewById(R.id.opensmart_result)).performClick();
        MySmartView overlay = window(main).findViewById(R.id.video_smart);
        assertTrue(waitFor(() -> MySmartView.rulePointsDic.containsKey(1), 5000));
        // The rule for channel 1 is expected to have four points.
        assertEquals(4, MySmartView.rulePointsDic.get(1).getExtPointsArr().size());
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                overlay.getWidth(), overlay.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Results arrive from the stream asynchronously and the path is filled only during draw,
        // so the overlay is redrawn on each poll.
        assertTrue(waitFor(() -> {
            overlay.draw(canvas);
            return !overlay.myResultPath.isEmpty();
        }, 5000));
        android.graphics.RectF box = new android.graphics.RectF();
        overlay.myResultPath.computeBounds(box, true);
        // The box is checked against fractions of the view size, allowing 1 px of rounding.
        assertEquals(0.35f * overlay.getWidth(), box.left, 1);
        assertEquals(0.65f * overlay.getHeight(), box.bottom, 1);
        assertTrue(!overlay.myPath.isEmpty());
    }

    @Test
    public void pinchZoomsTheLiveWindowADragMovesItAndPinchBackRestores() throws Exception {
        MainActivity2 main = toMain(IPC);
        View overlay = main.findViewById(R.id.main_video_operation_fragment_layout);
        View picture = window(main).surfaceView();
        int width = overlay.getWidth();
        // The fingers start 10 px apart and end 810 px apart.
        pinch(overlay, 100, 100, 110, -300, 510);
        // The width grows by 10% rounded down to an even number. For a width of 1085: (int)108.5 =
        // 108, 108/2 = 54, so 1085 + 108 = 1193.
        assertEquals(width + 2 * ((int) (width * 0.1) / 2), picture.getWidth());
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 100));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 40));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 100, 40));
        // A 60 px drag left is more than the 54 px margin, yet the right edge is expected to stop
        // at the overlay's width.
        assertEquals(width, picture.getRight());
        // The reverse pinch is expected to return the picture to its original width.
        pinch(overlay, 100, -300, 510, 100, 110);
        assertEquals(width, picture.getWidth());
    }

    /** The landscape button (as the rotate button and the system do it), the landscape bar shown by a tap. */
    static void toLandscape(MainActivity2 main) {
        click(main, R.id.fragment_new_toland);
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is applied by hand, as the system would do after the button
        // asks for landscape.
        sController.configurationChange(land);
        View overlay = main.findViewById(R.id.main_video_operation_fragment_layout);
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 50, 50));
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 50, 50));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_video_landscape_operation_layout).getVisibility());
    }

    static android.support.v4.widget.DrawerLayout drawer(MainActivity2 main) {
        return main.findViewById(R.id.main_content_video_drawerlayout);
    }

    /** A button of the landscape bar; while a drawer panel is open the first tap only closes it. */
    static void land(MainActivity2 main, int id) {
        // A tap while the panel is open only closes it. A second tap is then needed to act, and
        // this is checked in between.
        if (drawer(main).isDrawerOpen(android.support.v4.view.GravityCompat.END)) {
            click(main, id);
            assertTrue(!drawer(main).isDrawerOpen(android.support.v4.view.GravityCompat.END));
        }
        click(main, id);
    }

    @Test
    public void landscapeDrawerSplitsTheRecorderAndPlaysAChosenChannel() throws Exception {
        MainActivity2 main = toMain(NVR);
        // The recorder starts with four live streams before the drawer is used.
        assertTrue(waitFor(() -> SimDevices.liveStreams(NVR).size() == 4, 5000));
        toLandscape(main);
        land(main, R.id.main_switchsrceen4landscape);
        assertTrue(drawer(main).isDrawerOpen(android.support.v4.view.GravityCompat.END));
        click(main, R.id.main_changech_iv1);
        assertTrue(waitFor(() -> SimDevices.liveStreams(NVR).size() == 1, 5000));
        land(main, R.id.main_channelwindow4landscape);
        android.widget.GridView grid = main.findViewById(R.id.main_td);
        // Grid position 2 is the third cell, and the test expects it to play channel 3.
        grid.performItemClick(null, 2, 2);
        assertTrue(waitFor(() -> SimDevices.liveStreams(NVR).keySet().equals(java.util.Collections.singleton(3)), 5000));
    }

    @Test
    public void landscapeDrawerPanelsSwitchStreamSetColourAndLightAndShowSmart() throws Exception {
        MainActivity2 main = toMain(IPC);
        toLandscape(main);
        land(main, R.id.main_switchstreamtype4landscape);
        android.widget.ListView streams = main.findViewById(R.id.main_zhenlv_lv);
        for (int i = 0; i < streams.getAdapter().getCount(); i++) {
            // The list is searched by label text, so a change in item order does not break the
            // test.
            if (main.getString(R.string.hight_stream).equals(streams.getAdapter().getItem(i))) {
                streams.performItemClick(null, i, i);
            }
        }
        assertTrue(waitFor(() -> SimDevices.liveStreams(IPC).get(1)[0] == 1, 5000));
        land(main, R.id.main_land_fb);
        // The colour panel's views appear later, so the test waits until they can be found.
        assertTrue(waitFor(() -> main.findViewById(R.id.color_bar1) != null, 5000));
        android.widget.SeekBar bright = main.findViewById(R.id.color_bar1);
        bright.setProgress(200);
        // setProgress does not fire onStopTrackingTouch, so the listener is called directly, as a
        // finger lift would.
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        assertTrue(waitFor(() -> main.getString(R.string.color_set_succeed).equals(toast()), 5000));
        land(main, R.id.main_light4land);
        assertTrue(waitFor(() -> main.findViewById(R.id.main_light_save) != null, 5000));
        click(main, R.id.main_light_save);
        assertTrue(waitFor(() -> main.getString(R.string.smart_string_opt_succeed).equals(toast()), 5000));
        land(main, R.id.main_opensmart4landscape);
        ((android.widget.CheckBox) main.findViewById(R.id.opensmart_rule)).performClick();
        assertEquals(View.VISIBLE, window(main).findViewById(R.id.video_smart).getVisibility());
    }

    @Test
    public void landscapePtzPanelZoomsAndKeepsPresetsThenCloses() throws Exception {
        MainActivity2 main = toMain(IPC);
        toLandscape(main);
        land(main, R.id.main_ctrlptz4landscape);
        click(main, R.id.main_zoom);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ptz_zoom_ly).getVisibility());
        click(main, R.id.main_zoom);
        // A second tap on the same lens button hides its panel again.
        assertEquals("a second tap closes the open panel", View.GONE, main.findViewById(R.id.main_ptz_zoom_ly).getVisibility());
        click(main, R.id.main_zoom);
        click(main, R.id.main_ptz_zoom_in);
        click(main, R.id.main_preset);
        click(main, R.id.main_ptz_sz);
        click(main, R.id.main_ptz_use);
        click(main, R.id.main_ptz_del);
        assertTrue(waitFor(() -> moves().size() == 4 && stops() == 3, 3000));
        // Preset set, call and delete each log one command. Delete makes the fourth move, while
        // stops total three.
        assertEquals(Arrays.asList("113/8", "115/1", "116/1", "117/1"), moves());
        click(main, R.id.main_exit);
        // Exit removes the PTZ overlay from its container.
        assertEquals(null, ptzOverlay(main));
    }

    @Test
    public void landscapeChannelDrawerSwitchesToTheOtherDevice() throws Exception {
        MainActivity2 main = toMain(IPC, NVR);
        String other = main.getCurDevUid().equals(IPC) ? NVR : IPC;
        // The test waits up to 15 s for the other device to get a user id before switching to it.
        assertTrue(waitFor(() -> CloudEyeAPP.getUserId(other) != 0, 15000));
        toLandscape(main);
        land(main, R.id.main_channelwindow4landscape);
        click(main, R.id.main_switchdev4portrait);
        android.widget.ListView list = main.findViewById(R.id.main_zhenlv_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are DeviceInfo, and the one whose uid matches the other device is tapped.
            if (other.equals(((com.ml.cloudEye4AIPlusEN.model.DeviceInfo) list.getAdapter().getItem(i)).getDevUid())) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(waitFor(() -> other.equals(main.getCurDevUid()) && !SimDevices.liveStreams(other).isEmpty(), 5000));
    }
}
