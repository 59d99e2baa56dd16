/*
 * Decodes a counting-result byte block at fixed offsets from 0: nine 4-byte ints, a 16-byte
 * position point, then start_seek and data_len, 60 bytes in all. The position uses
 * CountRuleStruct's point type; the point and percent classes nested here have the same 16- and
 * 8-byte layouts.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class CountResultStruct {

    public int wire_id; /**< 0 based  */
    public int count;
    public int total_enable; /**< -1：无意义, 0：有效， 1：无效 */
    public int real_rate_enable; /**< -1：无意义, 0：有效， 1：无效 */
    public int total_count;
    public int real_count;
    public int total_alarm_num;
    public int rate_alarm_num;
    public int is_need_alarm; /**< 结果参考条件是否变化 */
    public CountRuleStruct.ANTS_COM_ABS_POINT pos;
    public int start_seek; /**< Frame Message for Write Data */
    public int data_len; /**< Frame Message for Write Data */


    public CountResultStruct(byte[] bytes)
    {
        int cp = 0;
        wire_id = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        count = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        total_enable = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        real_rate_enable = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        total_count = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        real_count = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        total_alarm_num = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        rate_alarm_num = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        is_need_alarm = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        // The nine ints fill offsets 0 to 35, so pos is read at 36 and, as two 8-byte percents,
        // runs to 51; start_seek follows at 52 and data_len at 56.
        pos = new CountRuleStruct.ANTS_COM_ABS_POINT(bytes, cp); cp += 16;
        start_seek = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        data_len = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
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

        /**
         * Keeps the two raw ints read from index and index + 4. No division happens here, so a
         * zero denominator is stored as it is.
         */
        public ANTS_COM_PERCENT(byte[] bytes, int index)
        {
            int cp = index;
            numerator = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
            denominator = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        }
    }

}
