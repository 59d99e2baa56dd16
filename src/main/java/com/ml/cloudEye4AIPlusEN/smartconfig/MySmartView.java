/*
 * Draws detection overlays on top of this layout's child views: rule lines and areas with
 * direction arrows, result rectangles with counter text, and face boxes with temperature and mask
 * text. Other code fills three static concurrent maps keyed by integer, and each draw pass reads
 * them. All coordinates are fractions that get multiplied by the measured width or height. Result
 * and face entries are removed after they are drawn, while rule entries stay until clearSmartView.
 * One Paint and Path pair is shared by the rule, arrow and result drawing, so colour and path
 * contents set by one method carry into the next.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlusEN.R;
import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Function :智能检测画图工具
 */

public class MySmartView extends LinearLayout {

    /**
     * 规则线坐标
     */
    public static ConcurrentHashMap<Integer,SmartFrameModel> rulePointsDic =  new ConcurrentHashMap<Integer,SmartFrameModel>();
    /**
     * 结果框坐标
     */
    public static ConcurrentHashMap<Integer,SmartResultModel> resultRectsDic =  new ConcurrentHashMap<Integer,SmartResultModel>();

    /**
     * Face results keyed by an integer id, filled the same way as resultRectsDic. A later put
     * under the same key replaces the earlier face set before it is drawn.
     */
    public static ConcurrentHashMap<Integer,SmartFaceResultModel> faceDic =  new ConcurrentHashMap<Integer,SmartFaceResultModel>();
    /**
     *标签1
     */
    public List<TextView> countLabelArray = null;

    /**
     * myPaint is used for rules, arrows and result boxes, and each caller sets its colour before
     * drawing. facePaint is used only for face outlines.
     */
    public Paint myPaint, facePaint;
    public Paint  textPaint;
    /**
     * myPath is reset once at the start of drawSmartFrame, not between rules. Each drawPath call
     * therefore redraws every segment added so far, in the colour that is current at that moment.
     */
    public Path myPath, facePath;
    /**
     * Reset once per drawResultFrame call. drawSmartResultModel appends rectangles for each result
     * in turn, so drawing the second result also redraws the first result's rectangles.
     */
    public Path myResultPath;
    /**
     * Stroke width in pixels for both myPaint and facePaint.
     */
    int LINE_WIDTH = 4;//矩形框宽度
    /**
     * Number of count labels created. showCountView indexes them by wireId, so a wireId outside 0
     * to 3 makes List.get throw IndexOutOfBoundsException.
     */
    int SMT_ARR_COUNT = 4;//最多支持4个规则

    Context mContext;
    /**
     * Constructor for creation in code. mContext must be assigned before createCountLabel and
     * initFace run, because both build TextViews from it.
     */
    public MySmartView(Context context) {
        super(context);

        mContext = context;

        //初始化数据
        myPaint = new Paint();
        myPath =new Path();

        myResultPath = new Path();
        //样式设置 !!!这里的颜色需要根据产品的实际样式去单独设置
        myPaint.setColor(Color.GREEN);
        myPaint.setStrokeWidth(LINE_WIDTH);
        //空心矩形框
        myPaint.setStyle(Paint.Style.STROKE);
        //创建计数用的Label
        createCountLabel();

        //初始化人脸部分
        initFace();

    }

    /**
     * Constructor used when the view is inflated from XML. It performs the same paint, path and
     * label setup as the one-argument constructor.
     */
    public MySmartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        //初始化数据
        myPaint = new Paint();
        myPath =new Path();

        myResultPath = new Path();
        //样式设置 !!!这里的颜色需要根据产品的实际样式去单独设置
        myPaint.setColor(Color.GREEN);
        myPaint.setStrokeWidth(LINE_WIDTH);
        //空心矩形框
        myPaint.setStyle(Paint.Style.STROKE);
        //创建计数用的Label
        createCountLabel();

        //初始化人脸部分
        initFace();
    }

    public MySmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 创建结果解析使用的TextView
     * 最多展示4个
     */
    public void createCountLabel()
    {
        // The position of each label in this list is the wireId that showCountView uses to select
        // it, so the order in which labels are added matters.
        countLabelArray = new ArrayList<>();

        for (int nIndex = 0; nIndex < SMT_ARR_COUNT; nIndex++)
        {
            TextView textView = new TextView(mContext);
            textView.setText("");
            textView.setTextColor(getResources().getColor(R.color.red));

            // Each label is a LinearLayout child, so the layout places it until showCountView
            // moves it with setX and setY.
            countLabelArray.add(textView);
            //添加label
            this.addView(textView);
        }
    }

    /**
     * super.dispatchDraw runs first, so all overlays are painted over the child labels. Rules are
     * drawn first, then results, which can repaint their rule in red, and faces last.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        //画规则
        drawSmartFrame(canvas);

        //画结果框
        drawResultFrame(canvas);
        //画人脸
        drawFaceFrame(canvas);
    }

    /**
     * 画本地结果框信息
     * @param canvas
     */
    public void drawResultFrame(Canvas canvas) {

        // Clears rectangles left over from the previous pass.
        if (null != myResultPath) {
            myResultPath.reset();
        }

        // The drawing works on a snapshot of the map. Entries that producers add while drawing is
        // in progress stay in the map for the next pass.
        ConcurrentHashMap<Integer,SmartResultModel> tmpDic = new ConcurrentHashMap<Integer,SmartResultModel>();

        synchronized(resultRectsDic) {
            for (Map.Entry<Integer, SmartResultModel> entry : resultRectsDic.entrySet()) {
                tmpDic.put(entry.getKey(),entry.getValue());
            }
        }

        //开始画结果框
        for (Map.Entry<Integer, SmartResultModel> entry : tmpDic.entrySet()) {

            SmartResultModel smartResultModel = entry.getValue();
            //画结果
            drawSmartResultModel(canvas,smartResultModel);
            //画计数规则线
            synchronized(rulePointsDic) {
                //获取原来的规则线画到屏幕上面去
                SmartFrameModel smartFrameModel = rulePointsDic.get(entry.getKey());
                // For each result whose key matches a rule, that rule is redrawn in red over its
                // laser colour, unless the rule's type is 1. Resetting myPath first makes the
                // redraw cover only this rule.
                if(null != smartFrameModel && smartFrameModel.ivsFrameType != 1) {
                    if (null != myPath) {
                        myPath.reset();
                    }
                    drawSmartModel(smartFrameModel, canvas, R.color.red);
                }
            }
        }

        //清空所有的手工框
        synchronized(resultRectsDic) {
            //释放资源
            for (Map.Entry<Integer, SmartResultModel> entry : tmpDic.entrySet()) {
                // The two-argument remove deletes an entry only if the key still maps to the same
                // object. A result replaced by a producer during this pass survives and is drawn
                // next time.
                resultRectsDic.remove(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Forces red for result boxes. myPaint keeps red afterwards until another method sets a
     * colour.
     */
    public void drawSmartResultModel(Canvas canvas,SmartResultModel smartResultModel)
    {
        //画结果就是画框框
        myPaint.setColor(Color.RED);
        myPaint.setStrokeWidth(LINE_WIDTH);

        if(null != smartResultModel.extRectsArray &&  smartResultModel.extRectsArray.size() > 0) {

            for (int i = 0 ; i < smartResultModel.extRectsArray.size() ; i++)
            {
                     // Corners are fractions scaled to pixels. In a 1000x500 view, x=0.1, y=0.2,
                     // w=0.3, h=0.4 gives the corners (100,100), (400,100), (400,300) and
                     // (100,300).
                     RectParam rectParam = smartResultModel.extRectsArray.get(i);
                    //画结果框
                    PointParam originPoint = new PointParam(rectParam.x * getMeasuredWidth(),rectParam.y * getMeasuredHeight());
                    PointParam originPoint10 = new PointParam((rectParam.x + rectParam.w) * getMeasuredWidth(),rectParam.y * getMeasuredHeight());
                    PointParam originPoint01 = new PointParam(originPoint.x,(rectParam.y + rectParam.h) * getMeasuredHeight());
                    PointParam originPoint11 = new PointParam((rectParam.x + rectParam.w) * getMeasuredWidth(),(rectParam.y + rectParam.h) * getMeasuredHeight());

                    // Each rectangle is a closed four-sided sub-path appended to myResultPath.
                    // Nothing is drawn until drawPath below.
                    myResultPath.moveTo(originPoint.x, originPoint.y);
                    myResultPath.lineTo(originPoint10.x, originPoint10.y);
                    myResultPath.lineTo(originPoint11.x, originPoint11.y);
                    myResultPath.lineTo(originPoint01.x, originPoint01.y);
                    myResultPath.lineTo(originPoint.x, originPoint.y);

            }

            // The whole path is drawn once, after all rectangles of this result have been
            // appended. Nothing is drawn when the list is empty or null.
            canvas.drawPath(myResultPath,myPaint);

        }

        //展示label
        showCountView(smartResultModel,canvas);
    }

    /**
     * 展示计数label
     * @param smartResultModel
     */
    public void showCountView(SmartResultModel smartResultModel,Canvas canvas)
    {
        // Only results of type 1 carry counter data. The cast relies on type-1 results being
        // SmartResultCountModel instances and throws ClassCastException otherwise.
        if(null != smartResultModel
                && smartResultModel.ivsFrameType == 1)
        {
            SmartResultCountModel smartResCModel = (SmartResultCountModel)smartResultModel;
            TextView textView = countLabelArray.get(smartResCModel.wireId);

            // When both counters are disabled, the label is emptied but keeps its last position.
            if(smartResCModel.real_rate_enable == 0
                    && smartResCModel.total_enable == 0)
            {
                //未开启计数时清空label
                textView.setText("");
            } else
            {
                String flowRateStr = "";
                String totlaRateStr = "";

                if(smartResCModel.real_rate_enable != 0)
                {
                    flowRateStr = "Flow Rate:" + smartResCModel.real_count + "/" + smartResCModel.rate_alarm_num;
                }
                if(smartResCModel.total_enable != 0)
                {
                    totlaRateStr = "Total Rate:"+smartResCModel.total_count + "/" + smartResCModel.total_alarm_num;
                }

                // When only one counter is enabled, the joining space is left over. For example,
                // real_count 5 and rate_alarm_num 10 with totals off gives "Flow Rate:5/10 ".
                String resStr = flowRateStr + " " + totlaRateStr;

                // Multiplying by 1.0f makes the division floating point. A numerator of 1 over a
                // denominator of 4 on an 800-pixel-wide view puts the label at x 200.
                PointParam resultPos = new PointParam(
                        (smartResCModel.pos.x.numerator*1.0f)/smartResCModel.pos.x.denominator * getMeasuredWidth(),
                        (smartResCModel.pos.y.numerator*1.0f)/smartResCModel.pos.y.denominator * getMeasuredHeight()
                        );

                textView.setX(resultPos.x);
                textView.setY(resultPos.y);
                textView.setText(resStr);
                //设置字体大小
                textView.setTextSize(10);
            }

        }
    }

    /**
     * 画预置规则线
     * @param canvas
     */
    public void drawSmartFrame(Canvas canvas)
    {
        // Rules are not removed after drawing, so the same rules are redrawn on every pass until
        // clearSmartView empties the map.
        if(null != myPath)
        {
            myPath.reset();
        }

        // The lock is the map object's own monitor, which ConcurrentHashMap does not use
        // internally. It only excludes other blocks that synchronize on the same map, such as
        // clearSmartView.
        synchronized(rulePointsDic) {
            for (Map.Entry<Integer, SmartFrameModel> entry : rulePointsDic.entrySet()) {
               drawSmartModel(entry.getValue(),canvas, R.color.laser_color);
            }
        }
    }

    /**
     * Arrows are drawn first, then the rule polyline. The first point starts a new sub-path with
     * moveTo and each later point extends it with lineTo. lineColor is a colour resource id that
     * is resolved through getResources().
     */
    public void drawSmartModel(SmartFrameModel smartModel,Canvas canvas,int lineColor)
    {
        if(null != smartModel.arrowPointsArr && smartModel.arrowPointsArr.size() > 0)
        {
           drawArrowPoints(smartModel.arrowPointsArr,canvas,lineColor,smartModel);
        }

        if(null != smartModel.extPointsArr && smartModel.extPointsArr.size() > 0)
        {
            for(int i = 0; i < smartModel.extPointsArr.size();i++)
            {
                myPaint.setColor(getResources().getColor(lineColor));

                PointParam extPoint = smartModel.extPointsArr.get(i);
                if(i == 0)
                {
                    myPath.moveTo(extPoint.x * getMeasuredWidth(),extPoint.y * getMeasuredHeight());
                }
                else
                {
                    myPath.lineTo(extPoint.x * getMeasuredWidth(),extPoint.y * getMeasuredHeight());
                }
            }
            //draw path
            canvas.drawPath(myPath, myPaint);

            switch (smartModel.ivsFrameType)
            {
                //区域闭合
                case 2:
                case 3:
                case 12:
                case 19:
                {
                    // With a single point, the first and last points are the same, so the closing
                    // segment has zero length.
                    PointParam firstPoint   = smartModel.extPointsArr.get(0);
                    PointParam lastPoint    = smartModel.extPointsArr.get(smartModel.extPointsArr.size() - 1);
                    //画闭合线
                    myPath.moveTo(lastPoint.x * getMeasuredWidth(), lastPoint.y * getMeasuredHeight());
                    myPath.lineTo(firstPoint.x * getMeasuredWidth(), firstPoint.y * getMeasuredHeight());
                    //draw close line
                    canvas.drawPath(myPath, myPaint);
                }
                break;
                default:
                    break;

            }
        }
    }

    public void drawPoints() {

    }

    /**
     * 画箭头
     * @param pointsArray
     * @param canvas
     * @param lineColor
     * @param smartModel
     */
    public void drawArrowPoints(List<PointParam> pointsArray,Canvas canvas,int lineColor,SmartFrameModel smartModel)
    {
        // Fewer than 10 points skips the arrow and its line entirely. Only indices 0, 1, 2, 3, 6
        // and 7 are read.
        if(pointsArray.size() >= 10) {
            myPaint.setColor(getResources().getColor(lineColor));
            myPaint.setStrokeWidth(LINE_WIDTH);

            // Points 0 and 1 are the two ends of the main line. Points 2 and 3 form the arrowhead
            // at end A, and points 6 and 7 the arrowhead at end B.
            PointParam pointA       = pointsArray.get(0);
            PointParam pointB       = pointsArray.get(1);
            //开始画线
            myPath.moveTo(pointA.x * getMeasuredWidth(), pointA.y * getMeasuredHeight());
            myPath.lineTo(pointB.x * getMeasuredWidth(), pointB.y * getMeasuredHeight());

            PointParam arrowA1      = pointsArray.get(2);
            PointParam arrowA2      = pointsArray.get(3);

            PointParam arrowB1      = pointsArray.get(6);
            PointParam arrowB2      = pointsArray.get(7);
            //非计数规则固定使用默认箭头方向
            if (smartModel.getIvsFrameType() != 1) {
                smartModel.setCounter_DetectType(0);
            }
            // Case 0 draws the arrowhead at B, case 1 at A, and case 2 at both ends. Any other
            // value leaves only the A-to-B line.
            switch (smartModel.getCounter_DetectType()) {
                case 0:
                    myPath.moveTo(arrowB1.x * getMeasuredWidth(), arrowB1.y * getMeasuredHeight());
                    myPath.lineTo(pointB.x * getMeasuredWidth(), pointB.y * getMeasuredHeight());
                    myPath.lineTo(arrowB2.x * getMeasuredWidth(), arrowB2.y * getMeasuredHeight());
                    break;
                case 1:
                    myPath.moveTo(arrowA1.x * getMeasuredWidth(), arrowA1.y * getMeasuredHeight());
                    myPath.lineTo(pointA.x * getMeasuredWidth(), pointA.y * getMeasuredHeight());
                    myPath.lineTo(arrowA2.x * getMeasuredWidth(), arrowA2.y * getMeasuredHeight());
                    break;
                case 2:
                    myPath.moveTo(arrowA1.x * getMeasuredWidth(), arrowA1.y * getMeasuredHeight());
                    myPath.lineTo(pointA.x * getMeasuredWidth(), pointA.y * getMeasuredHeight());
                    myPath.lineTo(arrowA2.x * getMeasuredWidth(), arrowA2.y * getMeasuredHeight());
                    myPath.moveTo(arrowB1.x * getMeasuredWidth(), arrowB1.y * getMeasuredHeight());
                    myPath.lineTo(pointB.x * getMeasuredWidth(), pointB.y * getMeasuredHeight());
                    myPath.lineTo(arrowB2.x * getMeasuredWidth(), arrowB2.y * getMeasuredHeight());
                    break;
            }


            // The path also holds every segment added earlier in this pass, so all of them are
            // drawn again in the current colour.
            canvas.drawPath(myPath, myPaint);
        }


    }

    /**
     * 清空画图
     */
    public void clearSmartView()
    {
        // Clears the maps under the same monitors the draw methods hold, so a clear cannot run
        // while a synchronized copy or removal is in progress.
        synchronized (rulePointsDic)
        {
            rulePointsDic.clear();
        }

        synchronized (resultRectsDic)
        {
            resultRectsDic.clear();
        }

        if(null != myPath)
        {
            myPath = null;

        }
        // The fresh Path objects drop every segment that was accumulated.
        myPath = new Path();

        if(null != myResultPath)
        {
            myResultPath = null;

        }
        myResultPath = new Path();

        //清除labelArray

        if(null != countLabelArray)
        {
            // Labels stay attached and keep their positions. Only their text is emptied.
            for(int i = 0;i < countLabelArray.size();i++)
            {
                TextView textView = countLabelArray.get(i);
                textView.setText("");
            }
        }


        //清除人脸
        clearFaceView();

        // Schedules a redraw that finds empty maps, so only the child views are shown.
        this.invalidate();
    }
    TextView mTempTextView  ;
    /**
     * Must run after mContext is set. Outlines use a stroked facePaint, while temperature and mask
     * text use the filled textPaint.
     */
    public void initFace(){
        facePaint = new Paint();
        facePath =new Path();
        //样式设置 !!!这里的颜色需要根据产品的实际样式去单独设置
        facePaint.setColor(Color.GREEN);
        facePaint.setStrokeWidth(LINE_WIDTH);
        //空心矩形框
        facePaint.setStyle(Paint.Style.STROKE);


        mTempTextView = new TextView(mContext);
        mTempTextView.setText("");
        mTempTextView.setTextColor(getResources().getColor(R.color.corner_color));

        //添加label
        this.addView(mTempTextView);

        textPaint = new Paint();
        textPaint.setColor(Color.GREEN);
        textPaint.setStrokeWidth(1);
        // Paint.setTextSize takes raw pixels, and the mask line below is placed 30 pixels lower to
        // match this size.
        textPaint.setTextSize(30);
        //实心文字
        textPaint.setStyle(Paint.Style.FILL);

    }

    public void drawFaceFrame(Canvas canvas)
    {
        if(null != facePath)
        {
            facePath.reset();
        }

        // A snapshot, as in drawResultFrame, so faces added during drawing are kept for the next
        // pass.
        ConcurrentHashMap<Integer,SmartFaceResultModel> tmpDic = new ConcurrentHashMap<Integer,SmartFaceResultModel>();

        synchronized(faceDic) {
            for (Map.Entry<Integer, SmartFaceResultModel> entry : faceDic.entrySet()) {
                tmpDic.put(entry.getKey(),entry.getValue());
            }
        }
        for (Map.Entry<Integer, SmartFaceResultModel> entry : tmpDic.entrySet()) {

            SmartFaceResultModel smartFaceResultModel = entry.getValue();
            if(null != smartFaceResultModel)
            {
                if(null != smartFaceResultModel.getSmartFaceModels() && smartFaceResultModel.getSmartFaceModels().size() > 0)
                {
                    for(int i = 0;i < smartFaceResultModel.getSmartFaceModels().size();i++)
                    {
                        SmartFaceModel smartFaceModel = smartFaceResultModel.getSmartFaceModels().get(i);

                        if(null == smartFaceModel.getRectParam())
                        {
                            continue;
                        }

                        RectParam rectParam = smartFaceModel.getRectParam();
                        // Reset for each face, so each drawPath call draws only the current face.
                        // This differs from myResultPath, which is shared by several results.
                        facePath.reset();
                        PointParam originPoint = new PointParam(rectParam.x * getMeasuredWidth(),rectParam.y * getMeasuredHeight());
                        PointParam originPoint10 = new PointParam((rectParam.x + rectParam.w) * getMeasuredWidth(),rectParam.y * getMeasuredHeight());
                        PointParam originPoint01 = new PointParam(originPoint.x,(rectParam.y + rectParam.h) * getMeasuredHeight());
                        PointParam originPoint11 = new PointParam((rectParam.x + rectParam.w) * getMeasuredWidth(),(rectParam.y + rectParam.h) * getMeasuredHeight());
                        //不同类型的人脸模块画的不一样
                        //302设备
                        if(smartFaceModel.getDwVersion() == 302) {
                            if (1 == smartFaceModel.getTemp_valid()) {
                                textPaint.setColor(Color.GREEN);
                            } else {
                                textPaint.setColor(Color.RED);
                            }
                            //非活体,画X
                            if(0 == smartFaceModel.getLiveness())
                            {
                                facePaint.setColor(Color.RED);
                                canvas.drawText(smartFaceModel.getTemp(),originPoint01.x,originPoint01.y, textPaint);
                                //draw path
                                facePath.moveTo(originPoint.x + 1, originPoint.y + 1);
                                facePath.lineTo(originPoint11.x, originPoint11.y);
                                facePath.moveTo(originPoint10.x + 1, originPoint10.y + 1);
                                facePath.lineTo(originPoint01.x, originPoint01.y);

                            }else{
                                facePaint.setColor(Color.GREEN);
                                canvas.drawText(smartFaceModel.getTemp(),originPoint.x,originPoint.y, textPaint);
                            }
                        }else{

                            // Temperatures that start with "0" are not drawn, so "0.0" is skipped
                            // while "36.5" is shown. facePaint is not set in this branch, so it
                            // keeps the colour left by the previous face, which is green
                            // initially.
                            if (!TextUtils.isEmpty(smartFaceModel.getTemp()) && !smartFaceModel.getTemp().startsWith("0")) {
                                //温度
                                String strTemper = smartFaceModel.getTemp();
                                String strMaxTemper = smartFaceModel.getMax_temp();
                                String tempStr = strTemper + "(" + strMaxTemper + ")";
                                // This compares the two values as numbers when both can be read.
                                // The temperature is green when it does not exceed the
                                // maximum.
                                if(0 >= compareTemper(strTemper, strMaxTemper)){
                                    textPaint.setColor(Color.GREEN);
                                }else{
                                    textPaint.setColor(Color.RED);
                                }
                                canvas.drawText(strTemper, originPoint.x, originPoint.y, textPaint);
                                textPaint.setColor(Color.GREEN);
                                // The maximum is shifted 16 pixels per character of strTemper. For
                                // "36.5", that is 4 characters and a 64-pixel offset.
                                canvas.drawText("(" + strMaxTemper + ")", originPoint.x + (strTemper.length() * 16), originPoint.y, textPaint);

                                //戴口罩
                                String strMask = "";
                                // An emask of 2 selects the "have mask" string in green. Any other
                                // value selects "no mask" in red.
                                if (2 == smartFaceModel.getEmask()) {
                                    strMask = CloudEyeAPP.getInstance().getString(R.string.string_have_mask);
                                } else {
                                    strMask = CloudEyeAPP.getInstance().getString(R.string.string_no_mask);
                                }
                                if(2 == smartFaceModel.getEmask()){
                                    textPaint.setColor(Color.GREEN);
                                }else{
                                    textPaint.setColor(Color.RED);
                                }
                                canvas.drawText(strMask, originPoint01.x, originPoint01.y+30, textPaint);
                            }
                        }
                        //draw path
                        facePath.moveTo(originPoint.x, originPoint.y);
                        facePath.lineTo(originPoint10.x, originPoint10.y);
                        facePath.lineTo(originPoint11.x, originPoint11.y);
                        facePath.lineTo(originPoint01.x, originPoint01.y);
                        facePath.lineTo(originPoint.x, originPoint.y);
                        //draw all point
                        canvas.drawPath(facePath, facePaint);
                    }
                }
            }
        }

        //清空所有的手工框
        synchronized(faceDic) {
            //释放资源
            for (Map.Entry<Integer, SmartFaceResultModel> entry : tmpDic.entrySet()) {
                // Faces are drawn once per put, in the same way as results: only the entries copied
                // for this pass are removed.
                faceDic.remove(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * For example, "36.5" against "37.3" gives a negative result and green text, while "38.0"
     * against "37.3" gives a positive result and red text. If either string fails to parse, the
     * strings are compared by String.compareTo. A null argument throws NullPointerException, which
     * is not caught here.
     */
    private static int compareTemper(String strTemper, String strMaxTemper)
    {
        try {
            return Float.compare(Float.parseFloat(strTemper.trim()), Float.parseFloat(strMaxTemper.trim()));
        } catch (NumberFormatException e) {
            return strTemper.compareTo(strMaxTemper);
        }
    }

    /**
     * 清空人脸
     */
    public void clearFaceView()
    {
        // Clears the face map under its monitor, replaces the path and empties the temporary
        // label. clearSmartView calls this, and it can also be called on its own to remove only
        // the faces.
        synchronized (faceDic)
        {
            faceDic.clear();
        }
        if(null != facePath)
        {
            facePath = null;
        }
        facePath = new Path();
        mTempTextView.setText("");
    }
}
