/*
 * A toggle switch drawn on top of CompoundButton. The base class keeps the checked state and flips
 * it on click, while onDraw paints a rounded track coloured by that state and a white thumb at its
 * left or right end. setChecked and setEnabled redraw at once. onMeasure proposes 50×28 dp, which
 * the layout's limits can override.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮
 * 点击切换选中状态（CompoundButton 自带），选中时滑块在右侧；不可用时半透明。
 */
public class SwitchButton extends CompoundButton {

    private Paint mTrackPaint;
    private Paint mThumbPaint;
    private RectF mTrackRect = new RectF();

    private int mCheckedColor = Color.parseColor("#2E8BEF");
    private int mUncheckedColor = Color.parseColor("#D0D0D0");

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.FILL);
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(Color.WHITE);
        // Removing the default check mark and background leaves only what onDraw paints.
        setButtonDrawable(null);
        setBackground(null);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the default when the size is unconstrained and caps it under an AT_MOST
        // limit, as with wrap_content. An exact size is taken as given. At density 2 the default
        // is 100×56 px.
        float density = getResources().getDisplayMetrics().density;
        int defWidth = (int) (50 * density);
        int defHeight = (int) (28 * density);
        int width = resolveSize(defWidth, widthMeasureSpec);
        int height = resolveSize(defHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Guards against drawing before init has created the paints.
        if (mTrackPaint == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        //保持 2:1 左右的比例，居中绘制
        float trackHeight = Math.min(height, width / 1.8f);
        // The track is at most 1.8 times as wide as it is high, centred in the leftover space. In
        // a 100×56 content area the height is min(56, 55.6) = 55.6 and the width is 100.
        float trackWidth = Math.min(width, trackHeight * 1.8f);
        float left = getPaddingLeft() + (width - trackWidth) / 2;
        float top = getPaddingTop() + (height - trackHeight) / 2;
        mTrackRect.set(left, top, left + trackWidth, top + trackHeight);

        // A disabled switch dims track and thumb to alpha 110 of 255. setAlpha must follow
        // setColor, because setColor also replaces the alpha.
        int alpha = isEnabled() ? 255 : 110;
        mTrackPaint.setColor(isChecked() ? mCheckedColor : mUncheckedColor);
        mTrackPaint.setAlpha(alpha);
        float radius = trackHeight / 2;
        canvas.drawRoundRect(mTrackRect, radius, radius, mTrackPaint);

        // The thumb is inset by 1/14 of the track height, at least 2 px. With height 56 the thumb
        // radius is 28 − 4 = 24.
        float thumbRadius = radius - Math.max(2, trackHeight / 14);
        // The thumb sits one track radius in from the right end when checked and from the left end
        // otherwise; it jumps between them without animation.
        float cx = isChecked() ? mTrackRect.right - radius : mTrackRect.left + radius;
        mThumbPaint.setAlpha(alpha);
        canvas.drawCircle(cx, mTrackRect.centerY(), thumbRadius, mThumbPaint);
    }
}
