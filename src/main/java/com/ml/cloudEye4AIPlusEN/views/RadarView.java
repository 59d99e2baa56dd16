/*
 * Geometry and the gradient shader are computed once per size change. Each draw rotates that
 * shader by the current angle with a matrix, paints a filled circle with it, and then advances the
 * angle.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达扫描控件
 * 画同心圆和十字线，每次重绘扫描扇形转过一个角度；调用方用线程定时 postInvalidate 使其转动。
 */
public class RadarView extends View {

    //每次重绘转过的角度
    private static final int ROTATE_STEP = 2;

    private Paint mCirclePaint;
    private Paint mSweepPaint;
    private Matrix mMatrix = new Matrix();
    private SweepGradient mSweepGradient;
    private int mDegree = 0;
    private int mCenterX, mCenterY, mRadius;

    public RadarView(Context context) {
        super(context);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2);
        mCirclePaint.setColor(Color.parseColor("#802E8BEF"));

        mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSweepPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // Two pixels are kept back from the edge so the ring stroke stays inside the view; for
        // example, 300x200 gives centre (150, 100) and radius 98.
        mRadius = Math.min(w, h) / 2 - 2;
        // Stops at 0, 0.6 and 1 place the three colours over one full turn, starting transparent.
        mSweepGradient = new SweepGradient(mCenterX, mCenterY,
                new int[]{Color.TRANSPARENT, Color.parseColor("#102E8BEF"), Color.parseColor("#A02E8BEF")},
                new float[]{0f, 0.6f, 1f});
        mSweepPaint.setShader(mSweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before a size is known the radius is 0 and nothing is drawn, and the angle does not
        // advance either.
        if (mRadius <= 0) {
            return;
        }
        //同心圆
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(mCenterX, mCenterY, mRadius * i / 4f, mCirclePaint);
        }
        //十字线
        canvas.drawLine(mCenterX - mRadius, mCenterY, mCenterX + mRadius, mCenterY, mCirclePaint);
        canvas.drawLine(mCenterX, mCenterY - mRadius, mCenterX, mCenterY + mRadius, mCirclePaint);

        //扫描扇形
        if (mSweepGradient != null) {
            // Rotating the shader rather than the canvas keeps the rings and cross still while the
            // sweep turns.
            mMatrix.setRotate(mDegree, mCenterX, mCenterY);
            mSweepGradient.setLocalMatrix(mMatrix);
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mSweepPaint);
        }
        // At 2 degrees per draw a full turn takes 180 draws; the modulo keeps the angle within 0
        // to 358.
        mDegree = (mDegree + ROTATE_STEP) % 360;
    }
}
