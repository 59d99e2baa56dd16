/*
 * Decodes a fixed-layout byte block for an absence rule: an 8-byte relative area of two ints, then
 * vertex_cnt, start_seek and data_len. Each value is a 4-byte int read with
 * DataConvertUtil.byteArray2Int, at offsets counted from 0.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class AbsentRuleStruct {

    /* 图片有效区域配置 */
    public ANTS_COM_RELATIVE_AREA min_area;


    public int vertex_cnt; /* 检测区域顶点个数 */




    public int start_seek;
    public int data_len;

    public AbsentRuleStruct(byte[] bytes)
    {
        int cp = 0;
        // The area is read at a literal 0, which equals cp only because cp starts there; the last
        // field ends at offset 20.
        min_area = new ANTS_COM_RELATIVE_AREA(bytes, 0); cp += 8;
        vertex_cnt = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        start_seek = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
        data_len = DataConvertUtil.byteArray2Int(bytes, cp); cp += 4;
    }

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
}
