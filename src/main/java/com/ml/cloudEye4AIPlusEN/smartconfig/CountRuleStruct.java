/*
 * Decodes a counting-rule byte block with a fixed layout: type, a wire direction, a relative area,
 * counter-alarm settings, an arrow, then vertex_cnt, start_seek and data_len. The top constructor
 * walks one offset through the buffer and hands each nested type its start index. Nested
 * constructors read from that index but report no size back, so the outer constructor must add
 * each part's byte length itself. Every number goes through DataConvertUtil.byteArray2Int, 4 bytes
 * each.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class CountRuleStruct {
    public int type;
    public ANTS_COM_WIRE_DIRECTION direction; /**< 车道起始方向 */
    public ANTS_COM_RELATIVE_AREA min_area; /**< 图片有效区域配置 */
    public ANTS_COM_COUNTER_ALARM counter_alarm; /**< 目标统计区域配置 */
    public ANTS_COM_ARROW_STRUCT arrow; /**< 箭头结构体 */
    public int vertex_cnt; /* 检测区域顶点个数 */


    public int start_seek;
    public int data_len;

    public CountRuleStruct(byte[] bytes)
    {
        int cp = 0;
        type = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        // Type sits at 0, so direction starts at 4, and its two 16-byte points end at offset 35.
        direction = new ANTS_COM_WIRE_DIRECTION(bytes, cp); cp += 32;
        min_area = new ANTS_COM_RELATIVE_AREA(bytes, cp); cp += 8;
        // The alarm block is 7 ints (28 bytes) plus a 16-byte point, 44 in all, covering offsets
        // 44 to 87.
        counter_alarm = new ANTS_COM_COUNTER_ALARM(bytes, cp); cp += 44;
        // The arrow is a 4-byte mask plus ten 16-byte points, 164 bytes from offset 88. That puts
        // vertex_cnt at 252, start_seek at 256 and data_len at 260.
        arrow = new ANTS_COM_ARROW_STRUCT(bytes, cp); cp += 164;
        vertex_cnt = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        start_seek = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        data_len = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
    }

    public static class ANTS_COM_ARROW_STRUCT
    {
        public int mask;	/* 掩码值 */
        public List<ANTS_COM_ABS_POINT> points;

        public ANTS_COM_ARROW_STRUCT(byte[] bytes, int index)
        {
            int cp = index;
            mask = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;

            // 10 points of 16 bytes each follow the mask
            points =  new ArrayList<>();
            // The count is a constant, not taken from mask or vertex_cnt. The list therefore
            // always holds ten entries, matching the outer 164-byte step.
            for (int i = 0; i < 10; i++) {
                points.add(new ANTS_COM_ABS_POINT(bytes, cp));
                cp += 16;
            }
        }
    }

    /*
    <ANTS_COM_COUNTER_ALARM>
    <rate_enable        <UINT4>
    <rate_alarm_interval<UINT4>
    <alarm_num          <UINT4>
    <total_enable       <UINT4>
    <start_time         <UINT4>
    <stop_time          <UINT4>
    <total_alarm_num    <UINT4>
    <result_pos         <ANTS_COM_ABS_POINT>
        <x                  <ANTS_COM_PERCENT> 结果参考坐标
            <_numerator         <UINT4>  分子
            <_denominator       <UINT4>  分母
        <y                  <ANTS_COM_PERCENT>
            <_numerator         <UINT4>
            <_denominator       <UINT4>
     * */
    public static class ANTS_COM_COUNTER_ALARM
    {
        public int rate_enable;  /**< 是否报警(否：默认值)0：否 1：是)  实时报警 */
        public int rate_alarm_interval;  /**< 报警间隔 */
        public int alarm_num; /**< 单位时间内当出现 车流量(单位：辆/分钟) alarm_num 时，发出一次报警*/
        public int total_enable; /**< 是否上报 总量(否：默认值)0：否 1：是) */
        public int start_time;  /**< 起始统计时间 */
        public int stop_time;  /**< 结束统计时间 */
        public int total_alarm_num;
        public ANTS_COM_ABS_POINT result_pos;

        /**
         * Reads the fields in the order listed in the layout comment above, from index up to index
         * + 43.
         */
        public ANTS_COM_COUNTER_ALARM(byte[] bytes, int index)
        {
            int cp = index;
            rate_enable = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            rate_alarm_interval = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            alarm_num = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            total_enable = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            start_time = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            stop_time = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            total_alarm_num = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            result_pos = new ANTS_COM_ABS_POINT(bytes, cp); cp += 16;
        }

    }

    /**
     * Two ints, area then total_area, 8 bytes from index; this is the same layout as
     * AbsentRuleStruct's nested class of this name.
     */
    public static class ANTS_COM_RELATIVE_AREA
    {
        public int area; /**< 相对区域面积，基于原图最大向量模 */
        public int total_area; /**< 原图最大向量模 */

        public ANTS_COM_RELATIVE_AREA(byte[] bytes, int index)
        {
            int cp = index;
            area = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            total_area = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        }

    }

    /**
     * Reads the start point at index and the end point at index + 16, 32 bytes in all.
     */
    public static class ANTS_COM_WIRE_DIRECTION
    {
        public ANTS_COM_ABS_POINT start_pt; /* 起始点绝对坐标 */
        public ANTS_COM_ABS_POINT end_pt; /* 终止点绝对坐标 */

        public ANTS_COM_WIRE_DIRECTION(byte[] bytes, int index)
        {
            int cp = index;
            start_pt = new ANTS_COM_ABS_POINT(bytes, cp); cp += 16;
            end_pt = new ANTS_COM_ABS_POINT(bytes, cp); cp += 16;
        }

    }

    public static class ANTS_COM_ABS_POINT
    {
      public ANTS_COM_PERCENT x; /**< Figure Width multiplies */
      public ANTS_COM_PERCENT y;

      public ANTS_COM_ABS_POINT(byte[] bytes, int index)
      {
          int cp = index;
          x = new ANTS_COM_PERCENT(bytes, cp); cp += 8;
          y = new ANTS_COM_PERCENT(bytes, cp); cp += 8;
      }
    }

    public static class ANTS_COM_PERCENT
    {
        public int numerator;
        public int denominator;

        public ANTS_COM_PERCENT(byte[] bytes, int index)
        {
            int cp = index;
            numerator = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            denominator = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        }
    }

    /**
     * Reads a single 4-byte int at index.
     */
    public static class ANTS_COM_COUNTER_DETECT_TYPE
    {
        public int detectType;

        public ANTS_COM_COUNTER_DETECT_TYPE(byte[] bytes, int index)
        {
            int cp = index;
            detectType = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        }
    }

}
