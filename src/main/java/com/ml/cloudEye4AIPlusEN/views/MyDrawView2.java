/*
 * Lets the user drag rectangles over an inflated child and stores each one, as fractions of a
 * width and height, in the detection region or one of four mask regions of a channel object. It
 * then strokes all five regions over the children. startDraw must run before touches are handled,
 * and the channel object must be set first, since onTouch, dispatchDraw and clearAllPoint read it
 * without a check. mDetectType picks the target region: 0 keeps rewriting the detection region,
 * while 1 to 4 step through the masks, one per finished drag. The same width and height divide
 * touch pixels when storing and scale fractions back when drawing.
 */
package com.ml.cloudEye4AIPlusEN.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.smartconfig.PersonParam;
import com.ml.cloudEye4AIPlusEN.smartconfig.PointParam;
import com.ml.cloudEye4AIPlusEN.utils.ScreenUtil;

public class MyDrawView2 extends RelativeLayout implements View.OnTouchListener{

    /**
     * Child from the inflated layout that actually receives the touches; this class is only its
     * listener.
     */
    View mDrawView;

    /**
     * 0 targets the detection region and 1 to 4 target mask regions 0 to 3; above 4 onTouch
     * ignores touches. It also decides which regions dispatchDraw paints red.
     */
    int mDetectType = 0;

    /**
     * Pixel size that touch coordinates are divided by and region fractions multiplied by; width
     * starts as the screen width and height as 900 until setWH replaces both.
     */
    int mScreenWidth = 0;
    int mScreenHeight = 0;

    /**
     * Touches are ignored until startDraw sets this; nothing in this class sets it back to false.
     */
    public boolean mStartDrawFlag = false;
    /**
     * Set by clearAllPoint and never reset in this class.
     */
    public boolean mClearClickFlag = false;
    /**
     * myPath builds the detection outline and myPath2 the mask outlines; drawRectByPersonRegion
     * appends to them, while onTouch, onClear and setWH reset them.
     */
    private Path myPath;
    private Path myPath2;
    private Paint myPaint;
    /**
     * (0,0) marks that no drag is in progress: ACTION_DOWN only takes a new start while it holds
     * that value, and ACTION_UP puts it back.
     */
    PointParam startPoint = new PointParam(0,0);
    PointParam endPoint = new PointParam(0,0);

    public PersonParam.PersonsBean.Device0Bean.Channel0Bean detectPersonChObj = null;

    public PersonParam.PersonsBean.Device0Bean.Channel0Bean getDetectPersonChObj() {
        return detectPersonChObj;
    }

    /**
     * Redraws so the new object's regions appear at once.
     */
    public void setDetectPersonChObj(PersonParam.PersonsBean.Device0Bean.Channel0Bean detectPersonChObj) {
        this.detectPersonChObj = detectPersonChObj;
        invalidate();
    }

    public int getDetectType() {
        return mDetectType;
    }

    /**
     * Neither redraws nor resets the paths, so the red and green split changes at the next draw.
     */
    public void setDetectType(int detectType) {
        this.mDetectType = detectType;
    }

    /**
     * New paths drop outlines built at the old size; stored regions are fractions, so they rescale
     * to the new size on the redraw.
     */
    public void setWH(int width,int height){
        mScreenWidth = width;
        mScreenHeight = height;
        myPath = null;
        myPath = new Path();
        myPath2 = null;
        myPath2 = new Path();
        invalidate();
    }

    public MyDrawView2(Context context) {
        super(context);
        initView(context);
    }
    public MyDrawView2(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    /**
     * Inflates into this layout and hooks the listener to the child, so drags on the child reach
     * onTouch; the paint strokes 5 px red outlines without fill.
     */
    public void initView(Context context){
        mDrawView = LayoutInflater.from(context).inflate(R.layout.view_mydraw2, this).findViewById(R.id.mydraw_view2);
        mDrawView.setOnTouchListener(this);
        myPaint = new Paint();
        myPath = new Path();
        myPath2 = new Path();
        myPaint.setColor(Color.RED);
        myPaint.setStrokeWidth(5);
        myPaint.setStyle(Paint.Style.STROKE);
        mScreenWidth = ScreenUtil.getSrceenWidth(context);
        mScreenHeight = 900;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true here, even when idle, consumes the event, so the child's own touch
        // handling is skipped.
        if (!mStartDrawFlag || mDetectType > 4){
            return true;
        }
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    PointParam pointParam = new PointParam(event.getX(),event.getY());
                    // Only a reset start is replaced; the new PointParam becomes startPoint
                    // itself, which ACTION_UP later zeroes in place.
                    if (startPoint.getX() == 0 && startPoint.getY() == 0 ){
                        startPoint = pointParam;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    endPoint = new PointParam(event.getX(),event.getY());
                    // The live rectangle uses signed extents from the start point. Example with
                    // 1080 x 900: start (540,450) and finger at (432,540) give x 0.5, y 0.5, w
                    // -0.1, h 0.1, which still draws from start to finger.
                    PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean region = null;
                    switch (mDetectType){
                        case 0:
                            region = detectPersonChObj.getDetectRegion();
                            break;
                        case 1:
                            region = detectPersonChObj.getMaskRegion0();
                            break;
                        case 2:
                            region = detectPersonChObj.getMaskRegion1();
                            break;
                        case 3:
                            region = detectPersonChObj.getMaskRegion2();
                            break;
                        case 4:
                            region = detectPersonChObj.getMaskRegion3();
                            break;
                        default:
                            break;
                    }
                    region.setX(startPoint.getX()/mScreenWidth);
                    region.setY(startPoint.getY()/mScreenHeight);
                    region.setW((event.getX() - startPoint.getX())/mScreenWidth);
                    region.setH((event.getY() - startPoint.getY())/mScreenHeight);
                    // Empties only the path of the region being drawn, so dispatchDraw rebuilds it
                    // from the updated region rather than adding a second outline.
                    if (mDetectType == 0){
                        myPath.reset();
                    } else {
                        myPath2.reset();
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    endPoint = new PointParam(event.getX(),event.getY());
                    PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean region1 = null;
                    switch (mDetectType){
                        case 0:
                            region1 = detectPersonChObj.getDetectRegion();
                            break;
                        case 1:
                            region1 = detectPersonChObj.getMaskRegion0();
                            break;
                        case 2:
                            region1 = detectPersonChObj.getMaskRegion1();
                            break;
                        case 3:
                            region1 = detectPersonChObj.getMaskRegion2();
                            break;
                        case 4:
                            region1 = detectPersonChObj.getMaskRegion3();
                            break;
                        default:
                            break;
                    }
                    // Absolute values keep the stored width and height positive whatever the drag
                    // direction.
                    float detectW = Math.abs(event.getX() - startPoint.getX())/mScreenWidth;
                    float detectH = Math.abs(event.getY() - startPoint.getY())/mScreenHeight;
                    // A tap, or a purely horizontal or vertical drag, stores nothing; startPoint is
                    // cleared so the next gesture starts from its own touch.
                    if ( detectW == 0 || detectH == 0){
                        startPoint.setX(0);
                        startPoint.setY(0);
                        return true;
                    }
                    PointParam point = new PointParam(event.getX(),event.getY());
                    // Example with 1080 x 900: start (540,450) and release at (432,540) give the
                    // corner (432,450), so x 0.4, y 0.5, w 0.1, h 0.1. The corner can be
                    // startPoint itself, so it must be read before startPoint is zeroed below.
                    PointParam tmpStartPoint = getLeftPointFrom(startPoint,point);
                    region1.setX(tmpStartPoint.x/mScreenWidth);
                    region1.setY(tmpStartPoint.y/mScreenHeight);
                    region1.setW(detectW);
                    region1.setH(detectH);
                    // A finished mask moves the target to the next mask, and after type 4 the type
                    // becomes 5. The detection region stays the target, so a new drag replaces it.
                    if (mDetectType > 0){
                        mDetectType++;
                    }
                    startPoint.setX(0);
                    startPoint.setY(0);
                    endPoint.setX(0);
                    endPoint.setY(0);
                    if (mDetectType == 0){
                        myPath.reset();
                    } else {
                        myPath2.reset();
                    }
                    invalidate();
                    break;
                default:break;
            }
        return true;
    }

    /**
     * Draws the region as a closed rectangle in pixels. The type selects the path: 0 uses myPath,
     * anything else uses myPath2. Regions that are null or have zero width or height are skipped.
     */
    public void drawRectByPersonRegion(PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean personRegion,Canvas canvas,int linecolor,int type){
        if (personRegion == null || personRegion.getW() * mScreenWidth == 0 || personRegion.getH()*mScreenHeight == 0){
            return;
        }
        // Corners in pixels: with 1080 x 900, a region of x 0.1, y 0.2, w 0.5, h 0.3 spans
        // (108,180) to (648,450).
        PointParam point00 = new PointParam(personRegion.getX()*mScreenWidth,personRegion.getY()*mScreenHeight);
        PointParam point01 = new PointParam((personRegion.getX() + personRegion.getW())*mScreenWidth,personRegion.getY()*mScreenHeight);
        PointParam point10 = new PointParam(personRegion.getX()*mScreenWidth,(personRegion.getY() + personRegion.getH())*mScreenHeight);
        PointParam point11 = new PointParam((personRegion.getX() + personRegion.getW())*mScreenWidth,(personRegion.getY() + personRegion.getH())*mScreenHeight);

        // The paint is shared by every outline, so the color is set on each call.
        myPaint.setColor(linecolor);
        myPaint.setStrokeWidth(5);
        // The path is not reset here, so shapes already in it are stroked again in this call's
        // color.
        if (type == 0){
            myPath.moveTo(point00.x,point00.y);
            myPath.lineTo(point01.x,point01.y);
            myPath.lineTo(point11.x,point11.y);
            myPath.lineTo(point10.x,point10.y);
            myPath.lineTo(point00.x,point00.y);
            canvas.drawPath(myPath,myPaint);
        } else {
            myPath2.moveTo(point00.x,point00.y);
            myPath2.lineTo(point01.x,point01.y);
            myPath2.lineTo(point11.x,point11.y);
            myPath2.lineTo(point10.x,point10.y);
            myPath2.lineTo(point00.x,point00.y);
            canvas.drawPath(myPath2,myPaint);
        }
    }

    /**
     * Zeroed regions are skipped by drawRectByPersonRegion on the redraw; mDetectType is left as
     * it is.
     */
    public void clearAllPoint(){
        mClearClickFlag = true;
        clearPoint(detectPersonChObj.getDetectRegion());
        clearPoint(detectPersonChObj.getMaskRegion0());
        clearPoint(detectPersonChObj.getMaskRegion1());
        clearPoint(detectPersonChObj.getMaskRegion2());
        clearPoint(detectPersonChObj.getMaskRegion3());
        invalidate();
    }

    /**
     * A null region is skipped; otherwise all four fields become 0, which drawRectByPersonRegion
     * treats as empty.
     */
    public void clearPoint(PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean personRegion){
        if (personRegion == null){
            return;
        }
        personRegion.setX(0);
        personRegion.setY(0);
        personRegion.setW(0);
        personRegion.setH(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super draws the children first, so the outlines land on top of them. The region being
        // edited is red and the rest green: in type 0 that is the detection region, otherwise the
        // masks.
        super.dispatchDraw(canvas);
        if (mDetectType == 0){
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion0(),canvas,Color.GREEN,1);
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion1(),canvas,Color.GREEN,1);
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion2(),canvas,Color.GREEN,1);
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion3(),canvas,Color.GREEN,1);
            drawRectByPersonRegion(detectPersonChObj.getDetectRegion(),canvas,Color.RED,0);
        } else {
            drawRectByPersonRegion(detectPersonChObj.getDetectRegion(),canvas,Color.GREEN,0);
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion0(),canvas,Color.RED,1);
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion1(),canvas,Color.RED,1);
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion2(),canvas,Color.RED,1);
            drawRectByPersonRegion(detectPersonChObj.getMaskRegion3(),canvas,Color.RED,1);
        }
    }
    /**
     * Drops built shapes only; the regions keep their values and are rebuilt on the redraw this
     * triggers.
     */
    public void onClear(){
        myPath = null;
        myPath = new Path();
        myPath2 = null;
        myPath2 = new Path();
        invalidate();
    }

    /**
     * Enables touch handling in onTouch and starts from empty paths in red.
     */
    public void startDraw(){
        mStartDrawFlag = true;
        myPaint.setColor(Color.RED);
        onClear();
    }

    // Returns the top-left corner of the rectangle spanned by the two points
    public PointParam getLeftPointFrom(PointParam pointA,PointParam pointB){
        // When one point lies up and to the left of the other, that argument is returned as is,
        // not copied; only the mixed case builds a new point. Example: A (300,100) and B (200,250)
        // give (200,100).
        PointParam resPoint = pointA;
        if (pointA.x <= pointB.x && pointA.y <= pointB.y){
            resPoint = pointA;
        } else if (pointA.x >= pointB.x && pointA.y >= pointB.y){
            resPoint = pointB;
        } else {
            resPoint = new PointParam(0,0);
            if (pointA.x >= pointB.x && pointA.y <= pointB.y){
                resPoint.x = pointB.x;
                resPoint.y = pointA.y;
            }
            if (pointA.x <= pointB.x && pointA.y >= pointB.y){
                resPoint.x = pointA.x;
                resPoint.y = pointB.y;
            }
        }
        return resPoint;
    }
}
