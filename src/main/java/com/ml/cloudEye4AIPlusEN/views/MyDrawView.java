/*
 * A touch-driven drawing layer for detection shapes. While drawing is enabled, each finger lift on
 * the inner view adds a point, stored as a fraction of mScreenWidth and mScreenHeight.
 * dispatchDraw redraws three things from these fractions: a calibration frame, the saved polygon
 * of every detection type and the polyline being drawn. Draggable A, B and R buttons mark
 * direction and reference points; the counter-wire and retrograde flags decide which are shown and
 * which may be dragged. The getter methods turn points and button positions into rows of floats
 * scaled by 704 and 576. Call setWH before setPointABMap so the fractions map to the right pixels,
 * then startDraw before tapping and closeLine to close the shape.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.smartconfig.PointParam;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *
 * 画布
 */

public class MyDrawView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Raw screen position from the previous touch event. Both drag handlers share it, so each drag
     * step moves its button by the change since the last event.
     */
    private int lastRx; // 记录拖动按钮时最后的位置
    private int lastRy;
    Button mAbutton,mBbutton, mRbutton;
    private Paint myPaint;
    private Path myPath;
    View mDrawView;
    /**
     * Points of the shape being drawn. Each holds x and y as fractions of mScreenWidth and
     * mScreenHeight, so a tap at the centre of a 1080 by 900 area is stored as (0.5, 0.5). After
     * closeLine the last entry is a copy of the first.
     */
    public List<PointParam> mPointLists = new ArrayList<>();  //画图位置xy点
    /**
     * Saved polygons keyed by detection type. dispatchDraw draws every entry, and onClear removes
     * only the entry for mDetectType.
     */
    Map<Integer, List<PointParam>> mPointMap = new HashMap<>();
    /**
     * A and B positions keyed by detection type; index 0 is A and index 1 is B, both as fractions
     * of width and height.
     */
    Map<Integer, List<PointParam>> mPointABMap = new HashMap<>();
    /**
     * R position for each detection type as fractions. setRPoint reads the entry for mDetectType
     * while the counter-wire polygon is drawn.
     */
    Map<Integer, PointParam> mPointRMap = new HashMap<>();

    int mDetectType = 0; //检测类型
    /**
     * Area of the dashed calibration frame, in ten-thousandths of the view; 0 hides the frame.
     */
    int mScaleNum = 0;
    int mScreenWidth = 0;
    /**
     * Pixel size used for every conversion between fractions and positions. initView sets the real
     * screen width and a height of 900, and setWH replaces both.
     */
    int mScreenHeight = 0;
    /**
     * Bounds in pixels on the distance from the longest segment's midpoint to A and to B, as used
     * by setABPoint.
     */
    int ANTS_ARROW_MAIN_LINE_MAXLEN = 100;  //AB点连线最大长度
    int ANTS_ARROW_MAIN_LINE_MINLEN = 30;  //AB点连线最小长度
    /**
     * Also the margin rule: setABPoint and limitPointInView keep points at least half of this, 45
     * px, from every edge. resetABR uses it as the spacing of the buttons' starting row.
     */
    int CUBIC_AB_WIDTH = 90; //button的宽高
    int CUBIC_AB_HEIGHT = 90; //button的宽高
    boolean mForDetectRegionFlag = false;  //检测区域
    boolean mForCounterWireFlag = false;   //过线计数
    boolean mForRetrogradeFlag = false;   //逆行
    boolean mForDetectAbsentFlag = false;   //遗留物检测
    /**
     * Gates tap recording and button dragging. startDraw sets it, and it is cleared when a drag of
     * B ends.
     */
    public boolean mStartDrawFlag = false;

    public MyDrawView(Context context) {
        super(context);
        initView(context);
    }

    public MyDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public List<PointParam> getPointLists() {
        return mPointLists;
    }

    public void setPointLists(List<PointParam> pointLists) {
        this.mPointLists = pointLists;
    }

    public Map<Integer, List<PointParam>> getPointMap() {
        return mPointMap;
    }

    /**
     * Replacing the polygons also sends the marker buttons back to their starting row for the
     * current mode, then forces a redraw.
     */
    public void setPointMap(Map<Integer, List<PointParam>> pointMap) {
        this.mPointMap = pointMap;
        resetABR();
        invalidate();
    }

    //把各种类型的R点数据传递过来
    public void setRMap(Map<Integer, PointParam> rMap) {
        // The map held before the call is emptied first and then replaced by the caller's map.
        mPointRMap.clear();
        this.mPointRMap = rMap;
    }

    public int getDetectType() {
        return mDetectType;
    }

    public void setDetectType(int detectType) {
        this.mDetectType = detectType;
    }

    public Map<Integer, List<PointParam>> getPointABMap() {
        return mPointABMap;
    }

    public void setPointABMap(Map<Integer, List<PointParam>> pointABMap) {
        // The previous map is emptied before the new one is read. This is why setWH passes a copy:
        // passing the same map would empty it before its points could be read.
        this.mPointABMap.clear();
        this.mPointABMap = pointABMap;

        // Only the current detection type's pair is used. It needs at least two points, and a
        // point with a zero x or y leaves its button where it is.
        List<PointParam> lists = mPointABMap.get(mDetectType);
        if (lists != null && lists.size() > 1) {
            if (lists.get(0).getX() != 0 && lists.get(0).getY() != 0) {
                // The stored fraction is the button's centre. Subtracting 45, half of
                // CUBIC_AB_WIDTH, gives the top-left for setX. For example, 0.5 with width 1080
                // gives 495. getABXY adds the 45 back.
                mAbutton.setX(lists.get(0).getX() * mScreenWidth - 45);
                mAbutton.setY(lists.get(0).getY() * mScreenHeight - 45);
            }
            if (lists.get(1).getX() != 0 && lists.get(1).getY() != 0) {
                mBbutton.setX(lists.get(1).getX() * mScreenWidth - 45);
                mBbutton.setY(lists.get(1).getY() * mScreenHeight - 45);
            }

        }
    }

    public int getScaleNum() {
        return mScaleNum;
    }

    public void setScaleNum(int scaleNum) {
        this.mScaleNum = scaleNum;
        invalidate();
    }

    //设置宽高
    public void setWH(int width, int height) {
        // Every pixel position on screen is derived from these two values, so A and B must be
        // placed again afterwards.
        this.mScreenWidth = width;
        this.mScreenHeight = height;

        // Only retrograde mode restores A and B here. The copy survives the clear inside
        // setPointABMap.
        if(mForRetrogradeFlag) {
            //重新设置一次A/B的位置
            setPointABMap(new HashMap<>(mPointABMap));
        }

        //清空轨迹
        myPath = null;
        // The old path holds pixel coordinates for the previous size. Replacing it lets the next
        // dispatchDraw rebuild it from the fractions.
        myPath = new Path();
        invalidate();
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.view_mydraw, this);
        //加载控件
        mDrawView = view.findViewById(R.id.mydraw_view);
        mAbutton = view.findViewById(R.id.mydraw_bta);
        mBbutton = view.findViewById(R.id.mydraw_btb);
        mRbutton = view.findViewById(R.id.mydraw_btr);

        // Only the inner drawing view records taps. The buttons have their own listeners, so
        // touches on them do not add points.
        mDrawView.setOnTouchListener(this);

        myPaint = new Paint();//创建画笔
        myPath = new Path();

        //设置画笔样式
        myPaint.setColor(Color.RED);
        myPaint.setStrokeWidth(5);
        myPaint.setStyle(Paint.Style.STROKE);

        int width = ScreenUtil.getSrceenWidth(context);
        mScreenWidth = width;
        // Fixed height until setWH supplies the real one.
        mScreenHeight = 900;

        // Dragging B is allowed only in retrograde mode while drawing is enabled. In any other
        // state the event is consumed and nothing moves.
        mBbutton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mForRetrogradeFlag || !mStartDrawFlag) {
                    return true;
                }
                // 获取触摸事件触摸位置的原始X坐标
                switch (event.getAction()) {
                    // ACTION_DOWN falls through into ACTION_MOVE on purpose. Having just stored
                    // the raw position, the first pass computes dx and dy of 0 and the button
                    // stays in place.
                    case MotionEvent.ACTION_DOWN:
                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - lastRx);
                        int dy = (int) (event.getRawY() - lastRy);

                        // The new bounds are the current layout bounds shifted by the finger's
                        // movement since the last event.
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // 设置不能出界
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        // The right edge is clamped to the screen width and the bottom to the
                        // drawing view's measured height. Each clamp keeps the button's size; for
                        // example, a 90 px button pushed past 1080 ends at left 990.
                        if (right > ScreenUtil.getSrceenWidth(context)) {
                            right = ScreenUtil.getSrceenWidth(context);
                            left = right - v.getWidth();
                        }
                        if (bottom > mDrawView.getMeasuredHeight()) {
                            bottom = mDrawView.getMeasuredHeight();
                            top = bottom - v.getHeight();
                        }
                        // Both layout() and setX/setY are applied, so translation ends at zero and
                        // getLeft() matches the visible spot. The next step's math reads
                        // getLeft().
                        mBbutton.layout(left, top, right, bottom);
                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();
                        //同时用setX/setY设置位置
                        mBbutton.setX(left);
                        mBbutton.setY(top);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger after a B drag turns drawing off, so further taps add
                        // no points until startDraw is called again.
                        mStartDrawFlag = false;
                        break;
                }
                // Returning false lets the button's own touch handling run as well.
                return false;
            }
        });

        // R uses the same drag and clamping as B, but only in counter-wire mode. Lifting the
        // finger leaves drawing enabled.
        mRbutton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mForCounterWireFlag || !mStartDrawFlag) {
                    return true;
                }
                // 获取触摸事件触摸位置的原始X坐标
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();
                    case MotionEvent.ACTION_MOVE:
                        {
                        int dx = (int) (event.getRawX() - lastRx);
                        int dy = (int) (event.getRawY() - lastRy);

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // 设置不能出界
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (right > ScreenUtil.getSrceenWidth(context)) {
                            right = ScreenUtil.getSrceenWidth(context);
                            left = right - v.getWidth();
                        }
                        if (bottom > mDrawView.getMeasuredHeight()) {
                            bottom = mDrawView.getMeasuredHeight();
                            top = bottom - v.getHeight();
                        }
                        mRbutton.layout(left, top, right, bottom);
                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();
                        //同时用setX/setY设置位置
                        mRbutton.setX(left);
                        mRbutton.setY(top);
                        break;
                        }
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 画图模式下，抬起手指时记录一个点。
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While drawing is off, all events are consumed so nothing underneath reacts.
        if (!mStartDrawFlag){
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Points are stored only while the list holds fewer than 20, so at most 20 points
                // are kept; the 20th can be the closing copy added by closeLine.
                if (mPointLists != null && mPointLists.size() >= 20) {
                    break;
                }

                PointParam pointParam = new PointParam();
                // Dividing by the current pixel size stores the tap as a fraction. For example, x
                // 540 on a 1080 px width becomes 0.5.
                pointParam.setX(event.getX() / mScreenWidth);
                pointParam.setY(event.getY() / mScreenHeight);

                mPointLists.add(pointParam);
                //判断起始点，确定AB点的位置
                if (mForCounterWireFlag) {
                    setABPoint(mPointLists);
                }
                invalidate();
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // listener, so ACTION_UP arrives.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the frame and lines appear on top of them.
        super.dispatchDraw(canvas);

        try {
            //画标定框
            if (getScaleNum() != 0) {
                Rect rect = new Rect();

                Paint paint = new Paint();
                paint.setStrokeWidth(5);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLUE);
                PathEffect effects = new DashPathEffect(new float[]{16, 4}, 0);
                paint.setPathEffect(effects);

                // The frame's area is mScaleNum ten-thousandths of the view (the boxes stop at 10000,
                // the whole view), so each side is scaled by its square root; for example 25 gives
                // sqrt 5, a frame 5% as wide and 5% as high,
                // centred in the view.
                double temSqrt = Math.sqrt(getScaleNum());
                float mScaleNumX = (float) (mScreenWidth * temSqrt / 100);
                float mScaleNumY = (float) (mScreenHeight * temSqrt / 100);
                rect.top = (int) (mScreenHeight / 2 - mScaleNumY / 2);
                rect.left = (int) (mScreenWidth / 2 - mScaleNumX / 2);
                rect.bottom = (int) (mScreenHeight / 2 + mScaleNumY / 2);
                rect.right = (int) (mScreenWidth / 2 + mScaleNumX / 2);

                canvas.drawRect(rect, paint);   //画标定框
            }

            //画多边形
            if (mPointMap != null && mPointMap.size() > 0) {
                // One path per map entry. Each polygon is an open polyline; it looks closed only
                // when its last point repeats the first, as closeLine makes it.
                Path tempPath = new Path();
                for (Map.Entry<Integer, List<PointParam>> entry : mPointMap.entrySet()) {
                    List<PointParam> lists = entry.getValue();
                    if (lists == null || lists.size() == 0) {
                        continue;
                    }
                    // The entry for mDetectType is drawn red and every other entry green, with the
                    // shared paint. The drawing section below sets the paint back to red.
                    if (tempPath != null) {
                        tempPath = new Path();
                    }
                    //设置不同颜色
                    if (mDetectType == entry.getKey()) {
                        myPaint.setColor(Color.RED);
                    } else {
                        myPaint.setColor(Color.GREEN);
                    }

                    for (int j = 0; j < lists.size(); j++) {
                        if (j == 0) {
                            tempPath.moveTo(lists.get(j).getX() * mScreenWidth, lists.get(j).getY() * mScreenHeight);
                        } else {
                            tempPath.lineTo(lists.get(j).getX() * mScreenWidth, lists.get(j).getY() * mScreenHeight);
                        }
                    }
                    canvas.drawPath(tempPath, myPaint);

                    //绘制R点
                    if(mDetectType == entry.getKey() && mForCounterWireFlag){
                        // Placing R happens during drawing, so R follows mPointRMap on every
                        // redraw in counter-wire mode and replaces the position set by setABPoint.
                        setRPoint(mPointRMap, mDetectType);
                    }
                }

            }

            //画图
            if (mPointLists != null && mPointLists.size() > 0) {
                myPaint.setColor(Color.RED);
                // myPath is kept between draws; only setWH and onClear replace it. Each pass adds
                // a dot at every point and extends the path through all points in order.
                for (int i = 0; i < mPointLists.size(); i++) {
                    canvas.drawPoint(mPointLists.get(i).getX() * mScreenWidth, mPointLists.get(i).getY() * mScreenHeight, myPaint);
                    if (i == 0) {
                        myPath.moveTo(mPointLists.get(i).getX() * mScreenWidth, mPointLists.get(i).getY() * mScreenHeight);
                    } else {
                        myPath.lineTo(mPointLists.get(i).getX() * mScreenWidth, mPointLists.get(i).getY() * mScreenHeight);
                    }
                }
                canvas.drawPath(myPath, myPaint);
            }
        } catch (Exception e) {
            // Any exception is printed, and the rest of this pass's custom drawing is skipped.
            e.printStackTrace();
        }
    }


    public void onClear() {
        // This clears the working points, the current type's saved polygon, the calibration frame
        // and the path, then resets the buttons. Other detection types' polygons stay.
        mPointLists.clear();
        mPointMap.remove(mDetectType);
        mScaleNum = 0;
        myPath = null;
        myPath = new Path();
        resetABR();
        invalidate();
    }

    public void resetABR(){
        // Counter-wire mode is checked first, so if both flags are set, all three buttons show.
        if(mForCounterWireFlag){
            mAbutton.setVisibility(VISIBLE);
            mBbutton.setVisibility(VISIBLE);
            mRbutton.setVisibility(VISIBLE);
        }else if(mForRetrogradeFlag){
            mAbutton.setVisibility(VISIBLE);
            mBbutton.setVisibility(VISIBLE);
            mRbutton.setVisibility(GONE);
        }else{
            mAbutton.setVisibility(GONE);
            mBbutton.setVisibility(GONE);
            mRbutton.setVisibility(GONE);
        }
        // Starting row along the top edge: A at x 0, B at 90, R at 180.
        mAbutton.setX(0);
        mAbutton.setY(0);

        // B is also given layout bounds, because its drag handler works from getLeft(). The bounds
        // and the translation must agree here just as they do after a drag.
        mBbutton.layout(CUBIC_AB_WIDTH,0,CUBIC_AB_WIDTH + mBbutton.getWidth(),mBbutton.getHeight());
        mBbutton.setX(CUBIC_AB_WIDTH);
        mBbutton.setY(0);

        mRbutton.setX(CUBIC_AB_WIDTH * 2);
        mRbutton.setY(0);

        LogUtils.e("==rr==resetABR==="+mRbutton.getX());
    }

    public void setABPoint(List<PointParam> mPointLists) {
        double linelen = 0;
        int longestIndex = 0;
        PointParam resAPoint = new PointParam(0,0);   //求解得到的A点
        PointParam resBPoint = new PointParam(0,0);   //求解得到的B点
        float lineK = 0, lineK2 = 0;
        float lineB = 0;    //直线的K,B点
        // Nothing happens until there are two points. R is first placed on the first tap, at the
        // button's top-left, which matches getRXY.
        if (mPointLists.size() >= 2) {
            mRbutton.setX(mPointLists.get(0).getX() * mScreenWidth);
            mRbutton.setY(mPointLists.get(0).getY() * mScreenHeight);
            // Finds the longest segment between consecutive points, measured in pixels. On equal
            // lengths the earlier segment wins because the test is strict.
            for (int i = 0; i < mPointLists.size() - 1; i++) {
                PointParam pointParam = mPointLists.get(i);
                PointParam pointParam2 = mPointLists.get(i + 1);
                float x1 = pointParam.getX() * mScreenWidth;
                float y1 = pointParam.getY() * mScreenHeight;
                PointParam pt1 = new PointParam(x1, y1);
                float x2 = pointParam2.getX() * mScreenWidth;
                float y2 = pointParam2.getY() * mScreenHeight;
                PointParam pt2 = new PointParam(x2, y2);
                double temlen = getDistanse(pt1, pt2);
                if (temlen > linelen) { //求最长距离
                    linelen = temlen;
                    longestIndex = i;
                }
            }
            //取最长距离点
            float startX = mPointLists.get(longestIndex).getX() * mScreenWidth;
            // The longest segment's ends are converted to pixels; negative coordinates are raised
            // to 0 before the perpendicular is built.
            float startY = mPointLists.get(longestIndex).getY() * mScreenHeight;
            PointParam startPoint = new PointParam(startX, startY);
            float endX = mPointLists.get(longestIndex + 1).getX() * mScreenWidth;
            float endY = mPointLists.get(longestIndex + 1).getY() * mScreenHeight;
            PointParam endPoint = new PointParam(endX, endY);

            if (startPoint.getX() < 0) {
                startPoint.x = 0;
            }
            if (startPoint.y < 0) {
                startPoint.y = 0;
            }
            if (endPoint.x < 0) {
                endPoint.x = 0;
            }
            if (endPoint.y < 0) {
                endPoint.y = 0;
            }

            //求最长线段的中点
            float tempx = (startPoint.x + endPoint.x) / 2;
            // A and B are placed on the perpendicular through this midpoint, one on each side of
            // the segment.
            float tempy = (startPoint.y + endPoint.y) / 2;
            PointParam middleParam = new PointParam(tempx, tempy);

            //计算垂线坐标，若线段与x轴平行或垂直时，另外处理
            if (startPoint.x == endPoint.x) {  //与y轴平行
                // Vertical segment: A and B are offset sideways by half the segment's signed
                // height. If that half is above 100 or below 30 in size, the offsets become
                // +100/-100 or +30/-30 from the segment's x.
                resAPoint.x = startPoint.x + (endPoint.y - startPoint.y) / 2;
                resAPoint.y = (startPoint.y + endPoint.y) / 2;

                resBPoint.x = startPoint.x - (endPoint.y - startPoint.y) / 2;
                resBPoint.y = (startPoint.y + endPoint.y) / 2;

                if (Math.abs((endPoint.y - startPoint.y) / 2) > ANTS_ARROW_MAIN_LINE_MAXLEN) {
                    resAPoint.x = startPoint.x + ANTS_ARROW_MAIN_LINE_MAXLEN;
                    resBPoint.x = startPoint.x - ANTS_ARROW_MAIN_LINE_MAXLEN;
                }

                if (Math.abs((endPoint.y - startPoint.y) / 2) < ANTS_ARROW_MAIN_LINE_MINLEN) {
                    resAPoint.x = startPoint.x + ANTS_ARROW_MAIN_LINE_MINLEN;
                    resBPoint.x = startPoint.x - ANTS_ARROW_MAIN_LINE_MINLEN;
                }


            } else if (startPoint.y == endPoint.y) {//平行于x轴
                // Horizontal segment: the same rule applied on the y axis, with half the width as
                // the offset. In both axis-parallel branches lineK2 and lineB keep their starting
                // value of 0.
                resAPoint.y = startPoint.y + (endPoint.x - startPoint.x) / 2;
                resAPoint.x = (endPoint.x + startPoint.x) / 2;

                resBPoint.y = startPoint.y - (endPoint.x - startPoint.x) / 2;
                resBPoint.x = (endPoint.x + startPoint.x) / 2;

                if (Math.abs(endPoint.x - startPoint.x) / 2 > ANTS_ARROW_MAIN_LINE_MAXLEN) {
                    resAPoint.y = startPoint.y + ANTS_ARROW_MAIN_LINE_MAXLEN;
                    resBPoint.y = startPoint.y - ANTS_ARROW_MAIN_LINE_MAXLEN;
                }

                if (Math.abs(endPoint.x - startPoint.x) / 2 < ANTS_ARROW_MAIN_LINE_MINLEN) {
                    resAPoint.y = startPoint.y + ANTS_ARROW_MAIN_LINE_MINLEN;
                    resBPoint.y = startPoint.y - ANTS_ARROW_MAIN_LINE_MINLEN;
                }

            } else {//普通垂线求法
                //求线段斜率，垂线斜率为其负倒数，垂线过中点得到B
                lineK = (endPoint.y - startPoint.y) / (endPoint.x - startPoint.x);
                // The perpendicular's slope is the negative reciprocal, and lineB makes the line
                // pass through the midpoint. For example, start (100,100) and end (300,300) give
                // lineK 1, lineK2 -1, midpoint (200,200) and lineB 400.
                lineK2 = -1 / lineK;
                lineB = middleParam.y - lineK2 * middleParam.x;

                //中点到起点的距离，限制在最小与最大长度之间
                float temMaxLen = (float) Math.sqrt((middleParam.x - startPoint.x) * (middleParam.x - startPoint.x) + (middleParam.y - startPoint.y) * (middleParam.y - startPoint.y));
                // The offset is half the segment length, kept between 30 and 100. In the example,
                // half is about 141.4, so it becomes 100.
                if (temMaxLen > ANTS_ARROW_MAIN_LINE_MAXLEN) {
                    temMaxLen = ANTS_ARROW_MAIN_LINE_MAXLEN;
                }
                if (temMaxLen < ANTS_ARROW_MAIN_LINE_MINLEN) {
                    temMaxLen = ANTS_ARROW_MAIN_LINE_MINLEN;
                }

                // Splits the offset along the perpendicular's direction. In the example, linex =
                // sqrt(10000/2) ≈ 70.7 and liney ≈ -70.7.
                float linex = (float) Math.sqrt((temMaxLen * temMaxLen) / (lineK2 * lineK2 + 1));
                float liney = lineK2 * linex;
                //求两垂直点（两个按钮坐标）
                resAPoint.x = (int) (middleParam.x - linex);
                // Truncated to whole pixels. In the example A becomes (129, 270) and B becomes
                // (270, 129); both lie on y = -x + 400.
                resAPoint.y = (int) (middleParam.y - liney);
                resBPoint.x = (int) (middleParam.x + linex);
                resBPoint.y = (int) (middleParam.y + liney);
                // 直线方程：y=lineK2*x+lineB; 垂直于最长线段

            }

            //判断中点是否越界,小于按钮一半or大于屏幕宽或屏幕高减按钮一半
            if (middleParam.x < CUBIC_AB_WIDTH / 2 || middleParam.x > mScreenWidth - CUBIC_AB_WIDTH / 2
                    || middleParam.y < CUBIC_AB_WIDTH / 2 || middleParam.y > mScreenHeight - CUBIC_AB_WIDTH / 2) {
                // If the midpoint is within 45 px of any edge, the buttons are left where they
                // are. The vertical tests also use CUBIC_AB_WIDTH.
                return;
            }
            //限制垂直点不越界
            resAPoint = limitPointInView(resAPoint, lineK2, lineB);
            // A point that cannot be pulled inside along the line comes back as (0, 0).
            resBPoint = limitPointInView(resBPoint, lineK2, lineB);

            //确定顺序，A点在上，B点在下
            if(resAPoint.x == 0 ||resBPoint.y == 0||resBPoint.x == 0||resBPoint.y == 0){
                // A zero in resAPoint.x or in either coordinate of resBPoint sends A and B back to
                // the top-left row.
                mAbutton.setLeft(0);
                mAbutton.setTop(0);
                mBbutton.setLeft(CUBIC_AB_WIDTH);
                mBbutton.setTop(0);
            }
            else if(resAPoint.y < resBPoint.y){
                // The upper point, with the smaller y, goes to A, and each button is centred on
                // its point. In the example, B's point (270, 129) is higher, so the else branch
                // puts the A button there.
                mAbutton.setX(resAPoint.x - mAbutton.getWidth() / 2);
                mAbutton.setY(resAPoint.y - mAbutton.getHeight() / 2);
                mBbutton.setX(resBPoint.x - mBbutton.getWidth() / 2);
                mBbutton.setY(resBPoint.y - mBbutton.getHeight() / 2);
            }else{
                mAbutton.setX(resBPoint.x - mAbutton.getWidth() / 2);
                mAbutton.setY(resBPoint.y - mAbutton.getHeight() / 2);
                mBbutton.setX(resAPoint.x - mBbutton.getWidth() / 2);
                mBbutton.setY(resAPoint.y - mBbutton.getHeight() / 2);
            }

        }
    }

    //绘制R点
    public void setRPoint(Map<Integer, PointParam> mPointRMap, int typeDetect){
        // The stored fractions become the R button's top-left, with no half-size offset.
        mRbutton.setX(mPointRMap.get(typeDetect).getX()* mScreenWidth);
        mRbutton.setY(mPointRMap.get(typeDetect).getY()*mScreenHeight);
        LogUtils.e("===rrr==="+mRbutton.getX());
    }

    public double getDistanse(PointParam pt1, PointParam pt2) {
        // Plain Euclidean distance in whatever units the points hold; setABPoint passes pixels.
        float tempx = pt2.getX() - pt1.getX();
        float tempy = pt2.getY() - pt1.getY();

        return Math.sqrt(tempx * tempx + tempy * tempy);
    }

    //限制垂直点在图像区域内
    public PointParam limitPointInView(PointParam point, float linek, float lineB) {
        // The point is moved into the rectangle that is 45 px inside each edge by sliding it along
        // y = linek·x + lineB. The left and right edges are checked before the top and bottom, and
        // each later check sees the earlier adjustment.
        PointParam newParam = new PointParam(point.x, point.y);
        //判断是否越界
        if (newParam.x < CUBIC_AB_WIDTH / 2) {
            // Pinned to the left margin, with y recomputed on the line. If that y falls outside
            // the vertical margins, (0, 0) is returned to mark failure.
            newParam.x = CUBIC_AB_WIDTH / 2;
            newParam.y = (int) (newParam.x * linek + lineB);

            if (newParam.y < CUBIC_AB_WIDTH / 2 || newParam.y > mScreenHeight - CUBIC_AB_WIDTH / 2) {
                return new PointParam(0, 0);
            }
        }
        // The same for the right margin at mScreenWidth - 45.
        if (newParam.x > mScreenWidth - CUBIC_AB_WIDTH / 2) {
            newParam.x = mScreenWidth - CUBIC_AB_WIDTH / 2;
            newParam.y = (int) (newParam.x * linek + lineB);

            if (newParam.y < CUBIC_AB_WIDTH / 2 || newParam.y > mScreenHeight - CUBIC_AB_WIDTH / 2) {
                return new PointParam(0, 0);
            }
        }
        if (newParam.y < CUBIC_AB_WIDTH / 2) {
            newParam.y = CUBIC_AB_WIDTH / 2;
            // For the top margin, x is solved from the line equation, and the result must lie
            // within the horizontal margins.
            newParam.x = (int) ((newParam.y - lineB) / linek);
            if (newParam.x < CUBIC_AB_WIDTH / 2 || newParam.x > mScreenWidth - CUBIC_AB_WIDTH / 2) {
                return new PointParam(0, 0);
            }
        }
        // The same for the bottom margin at mScreenHeight - 45.
        if (newParam.y > mScreenHeight - CUBIC_AB_WIDTH / 2) {
            newParam.y = mScreenHeight - CUBIC_AB_WIDTH / 2;
            newParam.x = (int) ((newParam.y - lineB) / linek);
            if (newParam.x < CUBIC_AB_WIDTH / 2 || newParam.x > mScreenWidth - CUBIC_AB_WIDTH / 2) {
                return new PointParam(0, 0);
            }
        }
        return newParam;
    }

    //按钮AB互换
    public void exchangeAB() {
        // Swaps the on-screen positions of A and B through getX/setX; the layout bounds are not
        // changed.
        PointParam pointParam = new PointParam(mBbutton.getX(), mBbutton.getY());
        mBbutton.setX(mAbutton.getX());
        mBbutton.setY(mAbutton.getY());
        mAbutton.setX(pointParam.x);
        mAbutton.setY(pointParam.y);
    }

    public void startDraw() {
        // Enabling drawing also wipes the current shape and resets the buttons, so every drawing
        // starts empty.
        mStartDrawFlag = true;
        myPaint.setColor(Color.RED);
        onClear();
    }

    //闭合多边形
    public void closeLine() {
        // A shape is closed only with at least 2 points and a size other than 20. Closing appends
        // a copy of the first point, and this copy is the last entry the getters leave out.
        if (mStartDrawFlag && mPointLists != null && mPointLists.size() != 20 && mPointLists.size() != 0 && mPointLists.size() >= 2) {
            PointParam pointParam = new PointParam(mPointLists.get(0).x, mPointLists.get(0).y);
            mPointLists.add(pointParam);

            //逆行时把A点放到多边形中心
            if(mForRetrogradeFlag){
                // In retrograde mode A is moved to the mean of the shape's points.
                getAPoint(mPointLists);
            }
            invalidate();
        }
    }

    //返回画图数据
    public List<PointParam> getABXY() {
        // Converts each button's top-left back to a centre fraction by adding 45. This is the
        // inverse of setPointABMap: 495 with width 1080 gives 0.5 again.
        List<PointParam> lists = new ArrayList<>();

        PointParam paramA = new PointParam();
        paramA.setX((mAbutton.getX() + 45) / mScreenWidth);
        paramA.setY((mAbutton.getY() + 45) / mScreenHeight);
        lists.add(paramA);

        PointParam paramB = new PointParam();
        paramB.setX((mBbutton.getX() + 45) / mScreenWidth);
        paramB.setY((mBbutton.getY() + 45) / mScreenHeight);
        lists.add(paramB);

        LogUtils.e("===aaaa===="+mAbutton.getX() / getMeasuredWidth() + "===bb=="+ mBbutton.getX() / getMeasuredWidth());
        return lists;
    }

    //返回画图数据
    public  PointParam getRXY() {
        PointParam paramR = new PointParam();
        // R is read from the button's top-left with no offset, matching how setRPoint and
        // setABPoint place it.
        paramR.setX(mRbutton.getX() / mScreenWidth);
        paramR.setY(mRbutton.getY() / mScreenHeight);
        return paramR;
    }

    //返回画图数据
    public List<List<Float>> mCountWireList = new ArrayList<>();

    public List<List<Float>> getCountWireList() {
        // Each call clears and refills the same field list, so a list returned earlier changes
        // with the next call.
        mCountWireList.clear();
        if (mPointLists != null && mPointLists.size() > 0) {
            List<Float> temp0 = new ArrayList<>();
            // Header row: the number of points, counted with the closing copy, followed by 20.
            temp0.add((float)mPointLists.size());
            temp0.add(20f);
            mCountWireList.add(temp0);
            //A/B点
            List<PointParam> tempAB = getABXY();
            if (tempAB != null && tempAB.size() > 0) {
                List<Float> tempA = new ArrayList<>();
                // The order is header, A, B, R, then every point. All coordinates are fractions
                // multiplied by 704 horizontally and 576 vertically.
                tempA.add(tempAB.get(0).getX()*704);
                tempA.add(tempAB.get(0).getY()*576);
                List<Float> tempB = new ArrayList<>();
                tempB.add(tempAB.get(1).getX()*704);
                tempB.add(tempAB.get(1).getY()*576);
                mCountWireList.add(tempA);
                mCountWireList.add(tempB);
            }

            //R点
            PointParam pointParamR = getRXY();
            if (pointParamR != null) {
                List<Float> tempR = new ArrayList<>();
                tempR.add(pointParamR.getX()*704);
                tempR.add(pointParamR.getY()*576);
                mCountWireList.add(tempR);
            }

            // Every point is written, including the closing copy, unlike the region lists below.
            for (int i =0;i<mPointLists.size();i++) {
                List<Float> temp = new ArrayList<>();
                temp.add(mPointLists.get(i).getX()*704);
                temp.add(mPointLists.get(i).getY()*576);
                mCountWireList.add(temp);
            }

        }
        return mCountWireList;
    }

    //检测区域画图数据
    public List<List<Float>> mDetectRegionList = new ArrayList<>();

    public List<List<Float>> getDetectRegionList() {
        // The header counts one point fewer, and the last point, the closing copy left by
        // closeLine, is skipped. For example, three taps plus closeLine give four points, a header
        // of [3, 20] and three rows.
        mDetectRegionList.clear();
        if (mPointLists != null && mPointLists.size() > 0) {
            List<Float> temp0 = new ArrayList<>();
            temp0.add((float)mPointLists.size()-1);
            temp0.add(20f);
            mDetectRegionList.add(temp0);

            for (int i =0;i<mPointLists.size()-1;i++) {
                List<Float> temp = new ArrayList<>();
                temp.add(mPointLists.get(i).getX()*704);
                temp.add(mPointLists.get(i).getY()*576);
                mDetectRegionList.add(temp);
            }
        }
        return mDetectRegionList;
    }

    //逆行区域画图数据
    public List<List<Float>> mRetrogradeList = new ArrayList<>();

    public List<List<Float>> getRetrogradeList() {
        // Same layout as the region list, but with A and B rows between the header and the points.
        mRetrogradeList.clear();
        if (mPointLists != null && mPointLists.size() > 0) {
            List<Float> temp0 = new ArrayList<>();
            temp0.add((float)mPointLists.size()-1);
            temp0.add(20f);
            mRetrogradeList.add(temp0);
            //A/B点
            List<PointParam> tempAB = getABXY();
            if (tempAB != null && tempAB.size() > 0) {
                List<Float> tempA = new ArrayList<>();
                tempA.add(tempAB.get(0).getX()*704);
                tempA.add(tempAB.get(0).getY()*576);
                List<Float> tempB = new ArrayList<>();
                tempB.add(tempAB.get(1).getX()*704);
                tempB.add(tempAB.get(1).getY()*576);
                mRetrogradeList.add(tempA);
                mRetrogradeList.add(tempB);
            }
            for (int i =0;i<mPointLists.size()-1;i++) {
                List<Float> temp = new ArrayList<>();
                temp.add(mPointLists.get(i).getX()*704);
                temp.add(mPointLists.get(i).getY()*576);
                mRetrogradeList.add(temp);
            }
        }
        return mRetrogradeList;
    }

    //遗留物区域画图数据
    public List<List<Float>> mDetectAbsentList = new ArrayList<>();

    public List<List<Float>> getDetectAbsentList() {
        // Same layout as getDetectRegionList, kept in its own reused field list.
        mDetectAbsentList.clear();
        if (mPointLists != null && mPointLists.size() > 0) {
            List<Float> temp0 = new ArrayList<>();
            temp0.add((float)mPointLists.size()-1);
            temp0.add(20f);
            mDetectAbsentList.add(temp0);

            for (int i =0;i<mPointLists.size()-1;i++) {
                List<Float> temp = new ArrayList<>();
                temp.add(mPointLists.get(i).getX()*704);
                temp.add(mPointLists.get(i).getY()*576);
                mDetectAbsentList.add(temp);
            }
        }
        return mDetectAbsentList;
    }

    public void setmCountWireList(List<List<Float>> countWireList) {
        // The list is replaced by the caller's list, and the next getCountWireList call clears it
        // and refills it.
        this.mCountWireList = countWireList;
    }

    //求多边形各点平均位置，放置A点并返回
    public PointParam getAPoint(List<PointParam> mPointLists) {
        float sumx = 0, sumy = 0;
        // Averages every point except the last, which is taken to be the closing copy. With only
        // one point, sumCnt is 0.
        float sumCnt = mPointLists.size() - 1;
        for (int i = 0; i < mPointLists.size() - 1; i++) {
            sumx = sumx + mPointLists.get(i).getX();
            sumy = sumy + mPointLists.get(i).getY();
        }

        LogUtils.e("===sumx==="+sumx/sumCnt+"===="+sumy/sumCnt);
        // Centres A on the mean. For example, (0.2,0.2), (0.4,0.2) and (0.3,0.5) plus a copy
        // average to (0.3,0.3); at 1080 by 900 this gives setX 279 and setY 225.
        mAbutton.setX(sumx / sumCnt * mScreenWidth - CUBIC_AB_WIDTH / 2);
        mAbutton.setY(sumy / sumCnt * mScreenHeight - CUBIC_AB_WIDTH / 2);

        // The mean is returned as fractions, not pixels.
        return new PointParam(sumx / sumCnt, sumy / sumCnt);
    }

    public boolean isForDetectRegionFlag() {
        return mForDetectRegionFlag;
    }

    public void setForDetectRegionFlag(boolean mForDetectRegionFlag) {
        this.mForDetectRegionFlag = mForDetectRegionFlag;
    }

    public boolean isForCounterWireFlag() {
        return mForCounterWireFlag;
    }

    public void setForCounterWireFlag(boolean mForCounterWireFlag) {
        this.mForCounterWireFlag = mForCounterWireFlag;
    }

    public boolean isForRetrogradeFlag() {
        return mForRetrogradeFlag;
    }

    public void setForRetrogradeFlag(boolean mForRetrogradeFlag) {
        this.mForRetrogradeFlag = mForRetrogradeFlag;
    }

    public boolean isForDetectAbsentFlag() {
        return mForDetectAbsentFlag;
    }

    public void setForDetectAbsentFlag(boolean mForDetectAbsentFlag) {
        this.mForDetectAbsentFlag = mForDetectAbsentFlag;
    }
}
