/*
 * Reads a rectangle as four CountRuleStruct.ANTS_COM_PERCENT values x, y, w and h placed 8 bytes
 * apart, so it spans 32 bytes from offset.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

public class RectStruct {
    CountRuleStruct.ANTS_COM_PERCENT x;
    CountRuleStruct.ANTS_COM_PERCENT y;
    CountRuleStruct.ANTS_COM_PERCENT w;
    CountRuleStruct.ANTS_COM_PERCENT h;

    public RectStruct(byte[] input, int offset) {
        x = new CountRuleStruct.ANTS_COM_PERCENT(input, offset);
        y = new CountRuleStruct.ANTS_COM_PERCENT(input, offset + 8);
        w = new CountRuleStruct.ANTS_COM_PERCENT(input, offset + 16);
        h = new CountRuleStruct.ANTS_COM_PERCENT(input, offset + 24);
    }
}
