/*
 * Lets this layout take over a touch gesture from its children once the finger is more than 120 px
 * away horizontally from where it went down. x holds the raw X of that down and is shared by the
 * intercept check, onTouchEvent and the gesture listener. Events under the threshold go on to
 * onTouchEvent and from there into a GestureDetector.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyLayout extends RelativeLayout{

    /**
     * Raw screen X at the last down, the origin for every 120 px check.
     */
    float x = 0;

    GestureDetector gestureDetector = null;

    public MyLayout(Context context) {
        super(context);
        // The listener is an inner class, so its checks read this same x.
        gestureDetector = new GestureDetector(new MyGes());
    }

    public MyLayout(Context context,AttributeSet attrs){
        super(context,attrs);
        gestureDetector = new GestureDetector(new MyGes());
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // Intercepts horizontal drags longer than 120 px
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN records the origin, and every listed case falls through to the distance check and
        // then to default. Example: a down at raw X 400 and a move to 250 differ by 150, so the
        // gesture is taken and the children get a cancel.
        switch(ev.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_SCROLL:
                x = ev.getRawX();
            case MotionEvent.ACTION_POINTER_UP:

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_1_DOWN:
                if (Math.abs(ev.getRawX() - x) < -120 || Math.abs(ev.getRawX() - x) > 120){
                    return true;
               }
            default:
                return this.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same fall-through as the intercept, but events under the threshold feed the gesture
        // detector, whose result is returned.
        switch(event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_SCROLL:
                x = event.getRawX();
            case MotionEvent.ACTION_POINTER_UP:

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_1_DOWN:
                if (Math.abs(event.getRawX() - x) < -120 || Math.abs(event.getRawX() - x) > 120){
                    return true;
                }
            default:
                return this.gestureDetector.onTouchEvent(event);
        }

    }

    /**
     * Each result reaches the caller through gestureDetector.onTouchEvent as onTouchEvent's return
     * value.
     */
    public class MyGes implements GestureDetector.OnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            // At a down, onTouchEvent has just stored this event's raw X, so the distance is 0 and
            // this returns false.
            if (Math.abs(e.getRawX() - x) < -120 || Math.abs(e.getRawX() - x) > 120){
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Uses X relative to the view for the fling's first and last events, not raw X; a move
            // of more than 120 px either way counts as handled.
            if (e1.getX() - e2.getX() > 120 || e1.getX() - e2.getX() < -120){
                return true;
            } else {
                return false;
            }
        }
    }
}
