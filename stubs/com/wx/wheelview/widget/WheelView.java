package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Stand-in for the wx WheelView widget (not served by any registry): a ListView that shows three
 * rows of its ArrayWheelAdapter with the selected item in the middle row (one empty row above and
 * below lets the first and last item reach the middle). When a scroll stops it snaps to the
 * nearest item, a tapped item moves to the middle, and either calls onItemSelected.
 * setSelection(index) selects without calling it. The Holo skin draws lines around the middle row.
 */
public class WheelView extends ListView {

    private static final int WHEEL_SIZE = 3;

    public enum Skin {
        Common, Holo
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    /**
     * Text colours and sizes (sp) of the selected and the other rows.
     */
    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 16;
        public int selectedTextSize = 16;
    }

    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    private ArrayWheelAdapter mAdapter;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private Skin mSkin = Skin.Common;
    private OnWheelItemSelectedListener mListener;
    private int mSelection;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addHeaderView(spacer(context), null, false);
        addFooterView(spacer(context), null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position - getHeaderViewsCount());
            }
        });
    }

    private View spacer(Context context) {
        View view = new View(context);
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
        return view;
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        if (mAdapter != null) {
            mAdapter.setWheelStyle(style, mItemHeight);
        }
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        mAdapter = adapter;
        adapter.setWheelStyle(mStyle, mItemHeight);
        setAdapter(adapter);
    }

    public void setWheelData(List data) {
        if (mAdapter == null) {
            throw new IllegalStateException("setWheelAdapter must be called before setWheelData");
        }
        mAdapter.setData(data);
        setSelection(Math.min(mSelection, Math.max(0, data.size() - 1)));
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Puts the data item at index in the middle row.
     */
    @Override
    public void setSelection(int index) {
        mSelection = index;
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(index);
        }
        // With one spacer row on top, the item at index sits in the middle when row index is the
        // top row.
        super.setSelection(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            canvas.drawLine(0, mItemHeight, getWidth(), mItemHeight, mLinePaint);
            canvas.drawLine(0, mItemHeight * 2, getWidth(), mItemHeight * 2, mLinePaint);
        }
    }

    private void snap() {
        View first = getChildAt(0);
        if (first == null || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int top = getFirstVisiblePosition();
        if (-first.getTop() > mItemHeight / 2) {
            top++;
        }
        select(top);
    }

    private void select(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getCount()) {
            return;
        }
        setSelection(index);
        if (mListener != null) {
            mListener.onItemSelected(index, mAdapter.getItem(index));
        }
    }
}
