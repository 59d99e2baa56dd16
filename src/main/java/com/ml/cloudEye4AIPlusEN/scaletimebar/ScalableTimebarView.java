/*
 * Draws a time ruler whose centre cursor marks mCurrentTime. The visible window is always the
 * current time plus or minus half the width times mMsPerPixel, so dragging shifts mCurrentTime and
 * pinching changes mMsPerPixel. Recorded segments are painted by file type over a base band
 * spanning [mMostLeftTime, mMostRightTime], and ticks and labels are aligned to the default time
 * zone. The scale needs a known width, so mNeedInitScale defers it from init and
 * initTimebarLengthAndPosition to onSizeChanged or onDraw. Callers supply the range and the
 * segments, and they receive drag and pinch progress through the two listener interfaces.
 */
package com.ml.cloudEye4AIPlusEN.scaletimebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 可缩放的录像时间条
 * 当前时间固定在控件中间的游标处，左右拖动时间轴改变当前时间，双指缩放改变时间轴的比例。
 * 整条时间轴的范围为 [mostLeft, mostRight]，有录像的时间段按录像类型着色。
 */
public class ScalableTimebarView extends View {

    //最小可见时间跨度 1 分钟
    private static final long MIN_SCREEN_SPAN = 60 * 1000L;
    //最大可见时间跨度 1 天
    private static final long MAX_SCREEN_SPAN = 24 * 60 * 60 * 1000L;
    //刻度之间的最小像素间距
    private static final float MIN_TICK_SPACE_DP = 70;
    //可选的刻度间隔
    private static final long[] TICK_INTERVALS = {
            10 * 1000L, 30 * 1000L, 60 * 1000L, 5 * 60 * 1000L, 10 * 60 * 1000L, 30 * 60 * 1000L,
            60 * 60 * 1000L, 2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L, 6 * 60 * 60 * 1000L, 12 * 60 * 60 * 1000L
    };

    /**
     * Bounds of the whole ruler; every path that sets mCurrentTime passes it through clampTime, so
     * the cursor never leaves [mMostLeftTime, mMostRightTime].
     */
    private long mMostLeftTime;
    private long mMostRightTime;
    /**
     * Time under the centre cursor; scaling leaves it unchanged, so zoom always pivots on the
     * cursor.
     */
    private long mCurrentTime;
    //每个像素代表的毫秒数
    private double mMsPerPixel = 0;
    //初始化时控件还没有宽度，等到 onSizeChanged 再计算比例
    private boolean mNeedInitScale = true;

    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * on the next redraw.
     */
    private List<RecordDataExistTimeSegment> mRecordDataExistTimeClipsList = new ArrayList<>();
    /**
     * While true, ACTION_MOVE does not shift the time and ACTION_UP does not report a finished
     * drag.
     */
    private boolean mBanDragFlag = false;

    private OnBarMoveListener mOnBarMoveListener;
    private OnBarScaledListener mOnBarScaledListener;

    private Paint mTickPaint;
    private Paint mTextPaint;
    private Paint mSegmentPaint;
    private Paint mCursorPaint;
    private Paint mBasePaint;

    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * X of the last applied move; it is not updated while the finger is still inside the 3 dp
     * slop, so the first applied move carries the whole distance travelled.
     */
    private float mLastX;
    /**
     * Set once a drag passes the slop; it decides whether OnBarMoveFinish fires on release.
     */
    private boolean mMoving = false;
    /**
     * True between onScaleBegin and onScaleEnd, so ACTION_MOVE events are ignored during a pinch.
     */
    private boolean mScaling = false;
    //缩放后剩余的手指抬起前不再拖动
    private boolean mIgnoreMove = false;
    private float mDensity;

    /**
     * Both formats use the default time zone, which matches the zoneOffset used to align ticks in
     * onDraw.
     */
    private SimpleDateFormat mMinuteFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat mSecondFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * All three constructors run the same init, so paints, the default range and the gesture
     * detector exist however the view is inflated.
     */
    public ScalableTimebarView(Context context) {
        super(context);
        init(context);
    }

    public ScalableTimebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScalableTimebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDensity = getResources().getDisplayMetrics().density;

        mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTickPaint.setColor(Color.parseColor("#999999"));
        mTickPaint.setStrokeWidth(Math.max(1, mDensity));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#666666"));
        // The label size is 10 sp, so it follows the user's font scale rather than only the screen
        // density.
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSegmentPaint.setStyle(Paint.Style.FILL);

        mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCursorPaint.setColor(Color.RED);
        mCursorPaint.setStrokeWidth(Math.max(2, 2 * mDensity));

        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBasePaint.setStyle(Paint.Style.FILL);
        mBasePaint.setColor(Color.parseColor("#1A000000"));

        //默认显示当天
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mMostLeftTime = calendar.getTimeInMillis();
        // MAX_SCREEN_SPAN minus 1000 ms puts the right end 86,399,000 ms after midnight, one
        // second before the next day.
        mMostRightTime = mMostLeftTime + MAX_SCREEN_SPAN - 1000;
        // Now, clamped into the default range.
        mCurrentTime = Math.min(Math.max(System.currentTimeMillis(), mMostLeftTime), mMostRightTime);

        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setOnBarMoveListener(OnBarMoveListener onBarMoveListener) {
        mOnBarMoveListener = onBarMoveListener;
    }

    public void setOnBarScaledListener(OnBarScaledListener onBarScaledListener) {
        mOnBarScaledListener = onBarScaledListener;
    }

    /**
     * 设置有录像的时间段
     */
    public void setRecordDataExistTimeClipsList(List<RecordDataExistTimeSegment> recordDataExistTimeClipsList) {
        // Null becomes an empty list, so onDraw can loop without a null check.
        if (recordDataExistTimeClipsList == null) {
            mRecordDataExistTimeClipsList = new ArrayList<>();
        } else {
            mRecordDataExistTimeClipsList = recordDataExistTimeClipsList;
        }
        // postInvalidate is used so that this setter can be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 设置时间轴的范围和当前时间，比例重置为整条时间轴刚好显示在控件内
     */
    public void initTimebarLengthAndPosition(long mostLeftTime, long mostRightTime, long currentTime) {
        // An empty or inverted range is widened to one second: (5000, 5000) becomes (5000, 6000),
        // which keeps the span positive for the scale division.
        if (mostRightTime <= mostLeftTime) {
            mostRightTime = mostLeftTime + 1000;
        }
        mMostLeftTime = mostLeftTime;
        mMostRightTime = mostRightTime;
        // The clamp must come after the new bounds are stored, or it would use the old range.
        mCurrentTime = clampTime(currentTime);
        mNeedInitScale = true;
        // If the view has no width yet, initScale returns early and the flag stays set, so
        // onSizeChanged or onDraw finishes the job.
        initScale();
        postInvalidate();
    }

    public void setCurrentTimeInMillisecond(long currentTime) {
        mCurrentTime = clampTime(currentTime);
        postInvalidate();
    }

    public long getCurrentTimeInMillisecond() {
        return mCurrentTime;
    }

    public long getMostLeftTimeInMillisecond() {
        return mMostLeftTime;
    }

    public long getMostRightTimeInMillisecond() {
        return mMostRightTime;
    }

    /**
     * 禁止拖动（例如正在跳转回放时）
     */
    public void setBanDragFlag(boolean banDragFlag) {
        mBanDragFlag = banDragFlag;
        // Clearing mMoving means a drag already in progress will not report OnBarMoveFinish when
        // the finger lifts.
        if (banDragFlag) {
            mMoving = false;
        }
    }

    private long clampTime(long time) {
        if (time < mMostLeftTime) {
            return mMostLeftTime;
        }
        if (time > mMostRightTime) {
            return mMostRightTime;
        }
        return time;
    }

    /**
     * Runs only when a rescale is pending and the width is known, and then clears the flag. The
     * range is clamped to 1 min..1 day and spread over the width. Example: a 2 h range on 1000 px
     * gives 7,200,000 / 1000 = 7200 ms per pixel.
     */
    private void initScale() {
        if (!mNeedInitScale || getWidth() <= 0) {
            return;
        }
        mNeedInitScale = false;
        long span = mMostRightTime - mMostLeftTime;
        span = Math.max(MIN_SCREEN_SPAN, Math.min(MAX_SCREEN_SPAN, span));
        mMsPerPixel = (double) span / getWidth();
    }

    /**
     * Most zoomed-in scale: the visible span is the range, but at most 1 min and at least 1 s.
     * Examples: a 2 h range on 1000 px gives 60 ms/px; a 30 s range gives 30 ms/px. It returns 1
     * before layout.
     */
    private double getMinMsPerPixel() {
        return getWidth() <= 0 ? 1 : (double) Math.min(MIN_SCREEN_SPAN, Math.max(1000, mMostRightTime - mMostLeftTime)) / getWidth();
    }

    /**
     * Most zoomed-out scale, computed with the same clamp as initScale, so the initial scale is
     * also the widest zoom allowed.
     */
    private double getMaxMsPerPixel() {
        long span = Math.max(MIN_SCREEN_SPAN, Math.min(MAX_SCREEN_SPAN, mMostRightTime - mMostLeftTime));
        return getWidth() <= 0 ? 1 : (double) span / getWidth();
    }

    /**
     * Example: 1000 px at 7200 ms/px puts the left edge 3,600,000 ms (1 h) before the cursor.
     */
    private long getScreenLeftTime() {
        return (long) (mCurrentTime - getWidth() / 2.0 * mMsPerPixel);
    }

    private long getScreenRightTime() {
        return (long) (mCurrentTime + getWidth() / 2.0 * mMsPerPixel);
    }

    /**
     * Maps a time to its pixel position, with the cursor at width / 2. Example: 1000 px at 7200
     * ms/px, and a time 72,000 ms after the cursor lands at x = 500 + 10 = 510.
     */
    private float timeToX(long time) {
        return (float) (getWidth() / 2.0 + (time - mCurrentTime) / mMsPerPixel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The default height is 50 dp; resolveSize keeps an exact height or caps it at an at-most
        // limit given by the parent.
        int height = resolveSize((int) (50 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On a true resize after the scale exists, the visible span is kept. Example: going from
        // 1000 to 2000 px at 7200 ms/px gives 3600 ms/px, and the span is still 7,200,000 ms.
        if (oldw > 0 && w > 0 && !mNeedInitScale) {
            //保持同样的可见时间跨度
            mMsPerPixel = mMsPerPixel * oldw / w;
        } else {
            // First layout, or a rescale still pending: compute the scale from the range now that
            // the width exists.
            mNeedInitScale = true;
            initScale();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Covers a rescale that was requested after onSizeChanged had already run with a known
        // width.
        initScale();
        // mMsPerPixel starts at 0, and timeToX divides by it, so nothing is drawn until a scale
        // exists.
        if (mMsPerPixel <= 0) {
            return;
        }
        long screenLeft = getScreenLeftTime();
        long screenRight = getScreenRightTime();

        // Segments and the base band fill 45%..90% of the height; labels go above the band and
        // ticks rise from its bottom edge.
        float segmentTop = height * 0.45f;
        float segmentBottom = height * 0.9f;

        //时间轴有效范围的底色
        float rangeLeft = Math.max(0, timeToX(mMostLeftTime));
        float rangeRight = Math.min(width, timeToX(mMostRightTime));
        if (rangeRight > rangeLeft) {
            canvas.drawRect(rangeLeft, segmentTop, rangeRight, segmentBottom, mBasePaint);
        }

        //录像时间段
        List<RecordDataExistTimeSegment> segments = mRecordDataExistTimeClipsList;
        for (int i = 0; i < segments.size(); i++) {
            RecordDataExistTimeSegment segment = segments.get(i);
            // Segments that are null or do not overlap [screenLeft, screenRight] are skipped.
            if (segment == null || segment.getEndTimeInMillisecond() < screenLeft || segment.getBeginTimeInMillisecond() > screenRight) {
                continue;
            }
            float left = Math.max(0, timeToX(segment.getBeginTimeInMillisecond()));
            float right = Math.min(width, timeToX(segment.getEndTimeInMillisecond()));
            // Very short recordings are widened to 1 px so they stay visible at wide zoom.
            if (right - left < 1) {
                right = left + 1;
            }
            mSegmentPaint.setColor(getSegmentColor(segment.getFileType()));
            canvas.drawRect(left, segmentTop, right, segmentBottom, mSegmentPaint);
        }

        //刻度
        long interval = TICK_INTERVALS[TICK_INTERVALS.length - 1];
        for (long tick : TICK_INTERVALS) {
            if (tick / mMsPerPixel >= MIN_TICK_SPACE_DP * mDensity) {
                interval = tick;
                break;
            }
        }
        // Minor ticks split each major interval into fifths and are drawn only if at least 8 dp
        // apart. Example: 30 min / 5 = 6 min, which is 50 px at 7200 ms/px and so is drawn. Every
        // interval in TICK_INTERVALS divides by 5 exactly.
        long minorInterval = interval / 5;
        boolean drawMinor = minorInterval / mMsPerPixel >= 8 * mDensity;
        // The local offset at the cursor time shifts the tick grid so marks fall on local clock
        // values, not UTC ones.
        long zoneOffset = TimeZone.getDefault().getOffset(mCurrentTime);
        long step = drawMinor ? minorInterval : interval;
        // Floors the left edge to a whole step in local time, then converts back. Example: with 6
        // min steps and a local left edge of 10:07, the first tick is at 10:06.
        long first = (long) Math.floor((double) (screenLeft + zoneOffset) / step) * step - zoneOffset;
        // Seconds are shown only when the major interval is 10 s or 30 s.
        SimpleDateFormat format = interval < 60 * 1000L ? mSecondFormat : mMinuteFormat;
        float textY = segmentTop - 8 * mDensity;
        for (long t = first; t <= screenRight; t += step) {
            float x = timeToX(t);
            // A tick is major when its local time is a multiple of the interval; since the step is
            // interval / 5, every major mark lies on the stepped sequence.
            boolean major = (t + zoneOffset) % interval == 0;
            // Major ticks reach 20% of the height and minor ticks 10%; both are drawn upward from
            // the band bottom.
            float tickHeight = major ? height * 0.2f : height * 0.1f;
            canvas.drawLine(x, segmentBottom, x, segmentBottom - tickHeight, mTickPaint);
            if (major) {
                canvas.drawText(format.format(new Date(t)), x, textY, mTextPaint);
            }
        }
        canvas.drawLine(0, segmentBottom, width, segmentBottom, mTickPaint);

        //中间的游标
        canvas.drawLine(width / 2f, 0, width / 2f, height, mCursorPaint);
    }

    /**
     * Type 2 and type 3 each get their own color; 0, 1 and any other value share the default
     * color.
     */
    private int getSegmentColor(int fileType) {
        switch (fileType) {
            case 2://手动录像
                return Color.parseColor("#CCFFB400");
            case 3://报警录像
                return Color.parseColor("#CCFF5050");
            default://普通录像、本地录像
                return Color.parseColor("#CC3C8CF0");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no events, so the parent gets the touches.
        if (!isEnabled()) {
            return false;
        }
        // The detector sees every event first, so mScaling is already set when the ACTION_MOVE
        // branch checks it.
        mScaleGestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from stealing horizontal drags; it is released again on
                // UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = event.getX();
                mMoving = false;
                mIgnoreMove = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Once a second finger lands, moves are ignored until every finger lifts and a new
                // ACTION_DOWN arrives, so the finger left after a pinch cannot jump the time.
                mIgnoreMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScaling || mIgnoreMove || mBanDragFlag || event.getPointerCount() > 1) {
                    break;
                }
                float dx = event.getX() - mLastX;
                // Slop of 3 dp: at density 2 the finger must travel 6 px before the first move is
                // applied.
                if (!mMoving && Math.abs(dx) < 3 * mDensity) {
                    break;
                }
                mMoving = true;
                mLastX = event.getX();
                // Dragging right moves time earlier. Example: dx = 10 px at 7200 ms/px subtracts
                // 72,000 ms (72 s), clamped to the range.
                mCurrentTime = clampTime((long) (mCurrentTime - dx * mMsPerPixel));
                invalidate();
                if (mOnBarMoveListener != null) {
                    mOnBarMoveListener.onBarMove(getScreenLeftTime(), getScreenRightTime(), mCurrentTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // OnBarMoveFinish fires only if a real drag happened and dragging is not banned; a
                // plain tap reports nothing.
                if (mMoving && !mBanDragFlag) {
                    if (mOnBarMoveListener != null) {
                        mOnBarMoveListener.OnBarMoveFinish(getScreenLeftTime(), getScreenRightTime(), mCurrentTime);
                    }
                }
                mMoving = false;
                mIgnoreMove = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // A non-positive factor would flip or break the scale, so such an event is ignored.
            if (factor <= 0) {
                return true;
            }
            // A factor above 1 (fingers spreading) lowers ms per pixel and zooms in. Example: 7200
            // / 1.2 = 6000, then clamped between getMinMsPerPixel and getMaxMsPerPixel.
            double msPerPixel = mMsPerPixel / factor;
            msPerPixel = Math.max(getMinMsPerPixel(), Math.min(getMaxMsPerPixel(), msPerPixel));
            mMsPerPixel = msPerPixel;
            invalidate();
            if (mOnBarScaledListener != null) {
                mOnBarScaledListener.onBarScaled(getScreenLeftTime(), getScreenRightTime(), mCurrentTime);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // mIgnoreMove is still true here, so dragging resumes only after all fingers lift and
            // touch down again.
            mScaling = false;
            if (mOnBarScaledListener != null) {
                mOnBarScaledListener.onBarScaleFinish(mMostLeftTime, mMostRightTime, mCurrentTime);
            }
        }
    }

    /**
     * Called from onTouchEvent, so it runs on the UI thread.
     */
    public interface OnBarMoveListener {
        /**
         * 拖动中，参数为屏幕左右两端的时间和当前时间
         */
        void onBarMove(long screenLeftTime, long screenRightTime, long currentTime);

        /**
         * 拖动结束
         */
        void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    public interface OnBarScaledListener {
        /**
         * 缩放中，参数为屏幕左右两端的时间和当前时间
         */
        void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime);

        /**
         * 缩放结束，参数为整条时间轴两端的时间和当前时间
         */
        void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime);
    }
}
