/*
 * Decodes a fixed binary layout from a byte array into nested public fields by reading ints at
 * fixed offsets through DataConvertUtil.byteArray2Int. The constructor reads a direction of two
 * points, a relative area, an arrow of ten points and three trailing ints, and each nested class
 * reads its own part from the offset it is given. Coordinates stay as numerator and denominator
 * pairs and are never divided out.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class WireRuleStruct {

    public ANTS_COM_WIRE_DIRECTION direction;
    public ANTS_COM_RELATIVE_AREA min_area;
    public ANTS_COM_ARROW_STRUCT arrow;
    public int vertex_cnt;
    public int start_seek;
    public int data_len;
    /**
     * Offsets follow from the sizes read: two 16-byte points make 32, so min_area is at 32; its
     * two ints make 8, so arrow is at 40; a 4-byte mask plus ten 16-byte points is 164, so
     * vertex_cnt is at 204, then 208 and 212.
     */
    public WireRuleStruct(byte[] bytes) {
        direction = new ANTS_COM_WIRE_DIRECTION(bytes, 0);
        min_area = new ANTS_COM_RELATIVE_AREA(bytes, 32);
        arrow = new ANTS_COM_ARROW_STRUCT(bytes, 40);
        vertex_cnt = DataConvertUtil.byteArray2Int(bytes, 204);
        start_seek = DataConvertUtil.byteArray2Int(bytes, 208);
        data_len = DataConvertUtil.byteArray2Int(bytes, 212);
    }

    public static class ANTS_COM_PERCENT {
        public int numerator;
        public int denominator;

        public ANTS_COM_PERCENT(byte[] bytes, int off) {
            numerator = DataConvertUtil.byteArray2Int(bytes, off);
            denominator = DataConvertUtil.byteArray2Int(bytes, off + 4);
        }
    }

    public static class ANTS_COM_ABS_POINT {
        public ANTS_COM_PERCENT x;
        public ANTS_COM_PERCENT y;

        /**
         * x is read as a fraction at off and y at off + 8, so each point spans 16 bytes.
         */
        public ANTS_COM_ABS_POINT(byte[] bytes, int off) {
            x = new ANTS_COM_PERCENT(bytes, off);
            y = new ANTS_COM_PERCENT(bytes, off + 8);
        }
    }

    public static class ANTS_COM_ARROW_STRUCT {
        public int mask;
        /**
         * Holds CountRuleStruct's point type rather than this class's own ANTS_COM_ABS_POINT; the
         * loop steps 16 bytes per point.
         */
        public List<CountRuleStruct.ANTS_COM_ABS_POINT> points;
        public ANTS_COM_ARROW_STRUCT(byte[] bytes, int off) {
            mask = DataConvertUtil.byteArray2Int(bytes, off);
            points = new ArrayList<CountRuleStruct.ANTS_COM_ABS_POINT>();
            int offset = off + 4;
            for (int i = 0; i < 10; i++) {
                points.add(new CountRuleStruct.ANTS_COM_ABS_POINT(bytes, offset));
                offset+=16;
            }
        }
    }

    public static class ANTS_COM_RELATIVE_AREA {
        public int area;
        public int total_area;
        public ANTS_COM_RELATIVE_AREA(byte[] bytes, int off) {
            area = DataConvertUtil.byteArray2Int(bytes, off);
            total_area = DataConvertUtil.byteArray2Int(bytes, off + 4);
        }
    }

    public static class ANTS_COM_WIRE_DIRECTION {
        public ANTS_COM_ABS_POINT start_pt;
        public ANTS_COM_ABS_POINT end_pt;
        public ANTS_COM_WIRE_DIRECTION(byte[] bytes, int off) {
            start_pt = new ANTS_COM_ABS_POINT(bytes, off);
            end_pt = new ANTS_COM_ABS_POINT(bytes, off + 16);
        }
    }
}
