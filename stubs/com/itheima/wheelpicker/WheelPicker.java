package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the itheima WheelPicker widget (not served by any registry): a vertical wheel that
 * draws its data items (String.valueOf of each) with the selected one in the middle. Dragging
 * moves the wheel and snaps to the nearest item on release, tapping an item selects it; each
 * completed selection calls onWheelSelected. setSelectedItemPosition selects without calling it.
 */
public class WheelPicker extends View {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private static final int VISIBLE_ITEMS = 5;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final List<Object> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final int mTouchSlop;
    private OnWheelChangeListener mListener;
    private int mSelected;
    private float mOffset;
    private float mLastY;
    private float mDownY;
    private int mTotalScroll;
    private boolean mDragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setData(List data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        if (mSelected >= mData.size()) {
            mSelected = Math.max(0, mData.size() - 1);
        }
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        if (mData.isEmpty()) {
            return;
        }
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2f;
        int half = getHeight() / mItemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(y - centerY) / (half * mItemHeight);
            mPaint.setColor(i == 0 && Math.abs(mOffset) < mItemHeight / 2f ? Color.BLACK : Color.GRAY);
            mPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            canvas.drawText(String.valueOf(mData.get(index)), centerX, y - textOffset, mPaint);
        }
        mPaint.setAlpha(255);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = event.getY();
                mLastY = mDownY;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    notifyState(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    scrollWheel(mLastY - event.getY());
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // When a drag is released, this stub only snaps to the selected item and goes
                // straight to SCROLL_STATE_IDLE. The library's wheel keeps flinging with a
                // Scroller, reports SCROLL_STATE_SCROLLING while it settles, and only then calls
                // onWheelSelected.
                if (mDragging) {
                    // scrollWheel keeps the offset within half an item, so the nearest item is
                    // already the selected one.
                    mOffset = 0;
                    invalidate();
                    notifyState(SCROLL_STATE_IDLE);
                } else {
                    int step = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    mSelected = Math.max(0, Math.min(mSelected + step, mData.size() - 1));
                    invalidate();
                    performClick();
                }
                if (mListener != null) {
                    mListener.onWheelSelected(mSelected);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                mOffset = 0;
                invalidate();
                if (mDragging) {
                    notifyState(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the wheel by dy pixels, passing whole items into the selection and stopping at both
     * ends of the data.
     */
    private void scrollWheel(float dy) {
        mOffset += dy;
        while (mOffset > mItemHeight / 2f && mSelected < mData.size() - 1) {
            mSelected++;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f && mSelected > 0) {
            mSelected--;
            mOffset += mItemHeight;
        }
        float limit = mItemHeight / 2f;
        if (mSelected == mData.size() - 1 && mOffset > limit) {
            mOffset = limit;
        }
        if (mSelected == 0 && mOffset < -limit) {
            mOffset = -limit;
        }
        mTotalScroll += (int) dy;
        invalidate();
        if (mListener != null) {
            mListener.onWheelScrolled(mTotalScroll);
        }
    }

    private void notifyState(int state) {
        if (mListener != null) {
            mListener.onWheelScrollStateChanged(state);
        }
    }
}
