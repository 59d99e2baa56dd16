/*
 * Draws a 3x3 pattern lock entirely on its own canvas and turns finger movement into a string of
 * cell digits. Touch events add cells to an ordered selection. onDraw paints the cells and the
 * connecting line in a colour that follows a small state machine. Lifting the finger hands the
 * digits to onPatternFinish, which compares them, updates the state and notifies the listener.
 * After each finished pattern, touch is blocked until a delayed runnable clears the board, and
 * setAnswer restarts everything, including the try counter.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码控件
 * 3x3 的九宫格全部在画布上绘制，格子编号 1~9（从左到右，从上到下），手势密码即经过格子编号组成的字符串。
 * 设置了答案时为验证模式；答案为空时为设置模式：第一次绘制回调 onFirstSetPattern，第二次绘制与第一次比较后回调 onGestureEvent。
 */
public class GestureLockViewGroup extends RelativeLayout {

    //最少连接的点数
    private static final int MIN_POINT_NUM = 4;
    //最多尝试次数
    private static final int MAX_TRY_TIMES = 5;

    /**
     * State drives both colour and input: NORMAL is idle, MOVE applies while the finger is down,
     * and RIGHT or WRONG applies while a finished pattern is shown until the delayed reset.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_MOVE = 1;
    private static final int STATE_RIGHT = 2;
    private static final int STATE_WRONG = 3;

    private Paint mCirclePaint;
    private Paint mPathPaint;
    private Path mPath = new Path();

    //九个格子的中心和半径
    private float[] mCenterX = new float[9];
    private float[] mCenterY = new float[9];
    private float mRadius = 0;

    //已经选中的格子（0~8）
    private List<Integer> mChoose = new ArrayList<>();
    //当前手指位置
    private float mTmpX = -1;
    /**
     * Together with mTmpX, holds the last touch point while dragging; -1 marks no active finger,
     * so onDraw does not extend the line.
     */
    private float mTmpY = -1;

    private int mState = STATE_NORMAL;

    private String mAnswer = "";
    private boolean mShowPath = true;
    //设置模式下第一次绘制的手势
    private String mFirstPattern = "";
    //最近一次完成的手势
    private String mPattern = "";
    /**
     * Counts the remaining verify attempts down from MAX_TRY_TIMES; it returns to the maximum
     * after a correct pattern, after it runs out, and in setAnswer.
     */
    private int mTryTimes = MAX_TRY_TIMES;
    //结果显示中时不接收触摸
    private boolean mTouchable = true;

    private OnGestureLockViewListener mOnGestureLockViewListener;

    /**
     * Posted 600 ms after each finished pattern to clear the board and unblock touch; reset and
     * the next touch down remove it.
     */
    private Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public GestureLockViewGroup(Context context) {
        super(context);
        init();
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, so drawing must be switched on for the grid to
        // appear.
        setWillNotDraw(false);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 设置答案，为空时进入设置模式
     */
    public void setAnswer(String answer) {
        // A null answer is stored as empty, which selects set-up mode, and any half-finished first
        // pattern is discarded.
        mAnswer = answer == null ? "" : answer;
        mFirstPattern = "";
        mTryTimes = MAX_TRY_TIMES;
        reset();
    }

    /**
     * 是否显示轨迹
     */
    public void setShowPath(boolean showPath) {
        mShowPath = showPath;
        invalidate();
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        mOnGestureLockViewListener = listener;
    }

    /**
     * 最近一次绘制完成的手势
     */
    public String getPattern() {
        return mPattern;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // 高度未给定时与宽度一致，保持正方形
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // When the height is not exact the view stays square where it can: width 900 with an
            // AT_MOST height of 600 gives 600, while an unspecified height copies the width.
            height = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && height > 0) ? Math.min(width, height) : width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a centred square of side min(w, h) split into three cells; for example,
        // 900x600 gives side 600, left offset 150, cell 200, radius 60 and column centres at 250,
        // 450 and 650.
        float side = Math.min(w, h);
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        float cell = side / 3;
        mRadius = cell * 0.3f;
        for (int i = 0; i < 9; i++) {
            mCenterX[i] = left + cell * (i % 3) + cell / 2;
            mCenterY[i] = top + cell * (i / 3) + cell / 2;
        }
        // The line width scales with the circle radius but never drops below 4 pixels; radius 60
        // gives 10.
        mPathPaint.setStrokeWidth(Math.max(4, mRadius / 6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the path hidden, the selected cells and the line are still revealed on a wrong
        // pattern.
        boolean showChoose = mShowPath || mState == STATE_WRONG;
        int color = getStateColor();
        for (int i = 0; i < 9; i++) {
            boolean selected = showChoose && mChoose.contains(i);
            //外圈
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setStrokeWidth(3);
            mCirclePaint.setColor(selected ? color : Color.parseColor("#C0C0C0"));
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mCirclePaint);
            //内圆
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setColor(selected ? color : Color.parseColor("#C0C0C0"));
            canvas.drawCircle(mCenterX[i], mCenterY[i], selected ? mRadius / 3 : mRadius / 6, mCirclePaint);
        }
        if (showChoose && mChoose.size() > 0) {
            mPath.reset();
            for (int i = 0; i < mChoose.size(); i++) {
                int index = mChoose.get(i);
                if (i == 0) {
                    mPath.moveTo(mCenterX[index], mCenterY[index]);
                } else {
                    mPath.lineTo(mCenterX[index], mCenterY[index]);
                }
            }
            // 绘制中跟随手指
            if (mState == STATE_MOVE && mTmpX >= 0 && mTmpY >= 0) {
                // The line runs on from the last cell to the finger only while dragging.
                mPath.lineTo(mTmpX, mTmpY);
            }
            mPathPaint.setColor(color);
            mPathPaint.setAlpha(160);
            canvas.drawPath(mPath, mPathPaint);
        }
    }

    private int getStateColor() {
        switch (mState) {
            case STATE_WRONG:
                return Color.parseColor("#FF4040");
            case STATE_RIGHT:
                return Color.parseColor("#3CB371");
            default:
                return Color.parseColor("#2E8BEF");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Input is swallowed rather than passed on while a result is showing or the view is
        // disabled.
        if (!mTouchable || !isEnabled()) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mResetRunnable);
                mChoose.clear();
                mState = STATE_MOVE;
                mTmpX = x;
                mTmpY = y;
                addPoint(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mTmpX = x;
                mTmpY = y;
                addPoint(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTmpX = -1;
                mTmpY = -1;
                // A lift with no cell touched returns to idle without counting as an attempt.
                if (mChoose.size() > 0) {
                    onPatternFinish();
                } else {
                    mState = STATE_NORMAL;
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 手指经过格子时加入，跨过中间格子时中间格子也加入
     */
    private void addPoint(float x, float y) {
        int index = getCellAt(x, y);
        // Touches outside every circle and cells already used are ignored, so each digit appears
        // at most once.
        if (index < 0 || mChoose.contains(index)) {
            return;
        }
        if (mChoose.size() > 0) {
            int last = mChoose.get(mChoose.size() - 1);
            int lastRow = last / 3, lastCol = last % 3;
            int row = index / 3, col = index % 3;
            // A skipped middle cell exists only when both the row sum and the column sum are even;
            // for example, from cell 0 to 8 the middle is 4, from 0 to 2 it is 1, and from 0 to 1
            // none is added.
            if ((lastRow + row) % 2 == 0 && (lastCol + col) % 2 == 0) {
                int middle = ((lastRow + row) / 2) * 3 + (lastCol + col) / 2;
                if (middle != last && middle != index && !mChoose.contains(middle)) {
                    mChoose.add(middle);
                }
            }
        }
        mChoose.add(index);
    }

    private int getCellAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - mCenterX[i];
            float dy = y - mCenterY[i];
            // A point counts for a cell only inside its circle radius, not anywhere in its third
            // of the grid.
            if (dx * dx + dy * dy <= mRadius * mRadius) {
                return i;
            }
        }
        return -1;
    }

    private String chooseToString() {
        StringBuilder sb = new StringBuilder();
        for (int index : mChoose) {
            // Indices 0 to 8 become digits 1 to 9, so the string length equals the number of
            // cells.
            sb.append(index + 1);
        }
        return sb.toString();
    }

    private void onPatternFinish() {
        String pattern = chooseToString();
        mPattern = pattern;
        if (TextUtils.isEmpty(mAnswer)) {
            //设置模式
            if (TextUtils.isEmpty(mFirstPattern)) {
                // A pattern with fewer than MIN_POINT_NUM cells is rejected and nothing is stored,
                // so the next drawing is again a first attempt.
                if (pattern.length() < MIN_POINT_NUM) {
                    mState = STATE_WRONG;
                    if (mOnGestureLockViewListener != null) {
                        mOnGestureLockViewListener.onFirstSetPattern(false);
                    }
                } else {
                    mFirstPattern = pattern;
                    mState = STATE_RIGHT;
                    if (mOnGestureLockViewListener != null) {
                        mOnGestureLockViewListener.onFirstSetPattern(true);
                    }
                }
            } else {
                // The second drawing must equal the stored first one exactly, digit for digit and
                // in order.
                boolean isCorrect = mFirstPattern.equals(pattern);
                mState = isCorrect ? STATE_RIGHT : STATE_WRONG;
                if (!isCorrect) {
                    //两次不一致，重新开始设置
                    mFirstPattern = "";
                }
                if (mOnGestureLockViewListener != null) {
                    mOnGestureLockViewListener.onGestureEvent(isCorrect);
                }
            }
        } else {
            //验证模式
            boolean isCorrect = mAnswer.equals(pattern);
            // The listener hears the result before the counter changes; on the fifth wrong pattern
            // in a row it also gets onUnmatchedExceedBoundary, and the counter restarts at five.
            mState = isCorrect ? STATE_RIGHT : STATE_WRONG;
            if (mOnGestureLockViewListener != null) {
                mOnGestureLockViewListener.onGestureEvent(isCorrect);
            }
            if (!isCorrect) {
                mTryTimes--;
                if (mTryTimes <= 0) {
                    mTryTimes = MAX_TRY_TIMES;
                    if (mOnGestureLockViewListener != null) {
                        mOnGestureLockViewListener.onUnmatchedExceedBoundary();
                    }
                }
            } else {
                mTryTimes = MAX_TRY_TIMES;
            }
        }
        // 结果显示一段时间后清除
        mTouchable = false;
        postDelayed(mResetRunnable, 600);
    }

    private void reset() {
        removeCallbacks(mResetRunnable);
        mChoose.clear();
        mState = STATE_NORMAL;
        mTmpX = -1;
        mTmpY = -1;
        mTouchable = true;
        invalidate();
    }

    public interface OnGestureLockViewListener {
        /**
         * 手势绘制完成，是否与答案（或第一次设置的手势）一致
         */
        void onGestureEvent(boolean isCorrect);

        /**
         * 超过最大尝试次数
         */
        void onUnmatchedExceedBoundary();

        /**
         * 设置模式下第一次绘制完成，点数是否足够
         */
        void onFirstSetPattern(boolean sucess);
    }
}
