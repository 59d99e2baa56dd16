/*
 * Decodes a box of four fractions from a byte array. x, y, w and h take four bytes each, as two
 * shorts for numerator then denominator, so start=32 reads x at 32, y at 36, w at 40 and h at 44.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class PersonStuct {
    public ANTS_COM_PERCENT_U16 x;
    public ANTS_COM_PERCENT_U16 y;
    public ANTS_COM_PERCENT_U16 w;
    public ANTS_COM_PERCENT_U16 h;

    public PersonStuct(byte[] bytes, int start) {
        x = new ANTS_COM_PERCENT_U16(bytes, start);
        y = new ANTS_COM_PERCENT_U16(bytes, start + 4);
        w = new ANTS_COM_PERCENT_U16(bytes, start + 8);
        h = new ANTS_COM_PERCENT_U16(bytes, start + 12);
    }

    public static class ANTS_COM_PERCENT_U16 {
        public short numerator;
        public short denominator;

        /**
         * No division happens here, so a zero denominator is kept as read.
         */
        public ANTS_COM_PERCENT_U16(byte[] bytes, int start) {
            numerator = DataConvertUtil.byteArray2Short(bytes, start);
            denominator = DataConvertUtil.byteArray2Short(bytes, start + 2);
        }
    }
}
