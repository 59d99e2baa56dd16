/*
 * A round joystick view for pan-tilt control. onSizeChanged fixes the centre, the base radius and
 * a knob radius of one third of it, and onDraw paints the base, four arrows and the knob at its
 * current position. onTouchEvent moves the knob through moveRocker, which keeps it inside the
 * base. Once the finger is at least one knob radius from the centre, moveRocker maps the angle to
 * one of eight codes through getDirection and reports a code only when it differs from mLastCmd.
 * Lifting or cancelling snaps the knob back and sends PTZ_STOP if a direction was sent; a touch
 * that never left the centre zone counts as a click.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 云台方向盘控件
 * 拖动中间的摇杆，按方向回调云台命令：101上 102下 103左 104右 105左上 106左下 107右上 108右下，松手回调 100 停止。
 * 同一方向只回调一次，方向改变时才回调新的命令；没有拖出中心区域的点击按普通点击处理。
 */
public class RemoteControlView extends View {

    /**
     * Codes handed to RemoteListener; PTZ_STOP also serves as the value meaning no direction is
     * being reported.
     */
    public static final int PTZ_STOP = 100;
    public static final int PTZ_UP = 101;
    public static final int PTZ_DOWN = 102;
    public static final int PTZ_LEFT = 103;
    public static final int PTZ_RIGHT = 104;
    public static final int PTZ_LEFT_UP = 105;
    public static final int PTZ_LEFT_DOWN = 106;
    public static final int PTZ_RIGHT_UP = 107;
    public static final int PTZ_RIGHT_DOWN = 108;

    private Paint mBgPaint;
    private Paint mRockerPaint;
    private Paint mArrowPaint;

    private float mCenterX, mCenterY;
    private float mRadius;
    private float mRockerRadius;
    //摇杆当前位置
    private float mRockerX, mRockerY;

    /**
     * Last code sent to the listener. It is reset to PTZ_STOP on every ACTION_DOWN, so the first
     * direction of a new gesture is always reported, and each new direction is compared with it to
     * drop repeats.
     */
    private int mLastCmd = PTZ_STOP;
    /**
     * True once the finger has left the centre zone during the current gesture; it decides whether
     * ACTION_UP counts as a click.
     */
    private boolean mMoved = false;

    private RemoteListener mRemoteListener;

    public RemoteControlView(Context context) {
        super(context);
        init();
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(Color.parseColor("#33000000"));

        mRockerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRockerPaint.setStyle(Paint.Style.FILL);
        mRockerPaint.setColor(Color.parseColor("#2E8BEF"));

        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint.setStyle(Paint.Style.FILL);
        mArrowPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    /**
     * 设置方向回调
     */
    public void setRemoteListener(RemoteListener remoteListener) {
        mRemoteListener = remoteListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The geometry depends only on the size. For a 300×200 view the centre is (150,100), the
        // base radius is 100 and the knob radius is about 33.3.
        mCenterX = w / 2f;
        mCenterY = h / 2f;
        mRadius = Math.min(w, h) / 2f;
        mRockerRadius = mRadius / 3f;
        // The knob restarts at the centre, and any position held before the resize is discarded.
        mRockerX = mCenterX;
        mRockerY = mCenterY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first onSizeChanged the radius is 0, so nothing is drawn.
        if (mRadius <= 0) {
            return;
        }
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mBgPaint);
        //四个方向的箭头
        float a = mRadius * 0.85f;
        // Each arrow tip sits at 85% of the radius, with a base 10% of the radius further in. With
        // radius 100 the top arrow has its tip 85 px above the centre and its base corners at
        // (±10, −75).
        float s = mRadius * 0.1f;
        drawTriangle(canvas, mCenterX, mCenterY - a, mCenterX - s, mCenterY - a + s, mCenterX + s, mCenterY - a + s);
        drawTriangle(canvas, mCenterX, mCenterY + a, mCenterX - s, mCenterY + a - s, mCenterX + s, mCenterY + a - s);
        drawTriangle(canvas, mCenterX - a, mCenterY, mCenterX - a + s, mCenterY - s, mCenterX - a + s, mCenterY + s);
        drawTriangle(canvas, mCenterX + a, mCenterY, mCenterX + a - s, mCenterY - s, mCenterX + a - s, mCenterY + s);
        // The knob is drawn last, so it covers the arrows when pushed to the rim: its edge then
        // reaches the full radius.
        canvas.drawCircle(mRockerX, mRockerY, mRockerRadius, mRockerPaint);
    }

    private void drawTriangle(Canvas canvas, float x1, float y1, float x2, float y2, float x3, float y3) {
        // A fresh Path is built for each triangle and closed, so the fill covers all three sides.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        canvas.drawPath(path, mArrowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so neither the knob nor the listener reacts.
        if (!isEnabled()) {
            return false;
        }
        // Masking removes the pointer index. A second finger then arrives as POINTER_DOWN or
        // POINTER_UP, which matches no case and leaves the state alone.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with nothing sent and no movement. A press already outside
                // the centre zone reports its direction right away through moveRocker.
                mMoved = false;
                mLastCmd = PTZ_STOP;
                moveRocker(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                moveRocker(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both recentre the knob. PTZ_STOP goes out only if a direction was
                // sent in this gesture, so a plain tap sends no command.
                mRockerX = mCenterX;
                mRockerY = mCenterY;
                invalidate();
                if (mLastCmd != PTZ_STOP) {
                    mLastCmd = PTZ_STOP;
                    if (mRemoteListener != null) {
                        mRemoteListener.onRemoteListener(PTZ_STOP);
                    }
                }
                // Only a real ACTION_UP becomes a click, and only when the gesture never left the
                // centre zone; a cancel never does.
                if (!mMoved && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 摇杆跟随手指，限制在底盘内；超出中心区域后按角度计算方向
     */
    private void moveRocker(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // The knob centre may move at most radius minus knob radius, so the whole knob stays
        // inside the base. With radius 100 that is about 66.7.
        float maxDistance = mRadius - mRockerRadius;
        // Past that limit the knob is pulled back along the same line, and distance > 0 guards the
        // division. A finger 120 px right of the centre puts the knob 66.7 px right.
        if (distance > maxDistance && distance > 0) {
            mRockerX = (float) (mCenterX + dx * maxDistance / distance);
            mRockerY = (float) (mCenterY + dy * maxDistance / distance);
        } else {
            mRockerX = x;
            mRockerY = y;
        }
        invalidate();

        //中心区域内不发送命令
        if (distance < mRockerRadius) {
            return;
        }
        // The direction comes from the raw finger offset, not the clamped knob, which gives the
        // same angle.
        mMoved = true;
        int cmd = getDirection(dx, dy);
        // Staying inside one 45° sector sends nothing more; only a change of sector calls the
        // listener.
        if (cmd != mLastCmd) {
            mLastCmd = cmd;
            if (mRemoteListener != null) {
                mRemoteListener.onRemoteListener(cmd);
            }
        }
    }

    /**
     * 按 22.5° 和 67.5° 把每个象限分为水平、斜向、垂直三段，屏幕 y 向下为正
     */
    private int getDirection(float dx, float dy) {
        // Negating dy turns screen y, which points down, into the usual counter-clockwise angle,
        // so straight up is 90°. Negative results are shifted into 0–360.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        // Each sector is 45° wide and centred on its direction. Right wraps around 0°, so 350°
        // gives PTZ_RIGHT. An offset of (10, −10) gives 45°, which is PTZ_RIGHT_UP.
        if (angle < 22.5 || angle >= 337.5) {
            return PTZ_RIGHT;
        } else if (angle < 67.5) {
            return PTZ_RIGHT_UP;
        } else if (angle < 112.5) {
            return PTZ_UP;
        } else if (angle < 157.5) {
            return PTZ_LEFT_UP;
        } else if (angle < 202.5) {
            return PTZ_LEFT;
        } else if (angle < 247.5) {
            return PTZ_LEFT_DOWN;
        } else if (angle < 292.5) {
            return PTZ_DOWN;
        } else {
            return PTZ_RIGHT_DOWN;
        }
    }

    /**
     * Receives one of the PTZ_* codes from moveRocker or onTouchEvent, on the thread that delivers
     * touch events.
     */
    public interface RemoteListener {
        void onRemoteListener(int action);
    }
}
