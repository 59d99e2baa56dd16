/*
 * Decodes one record starting at startPos. It reads four numerator/denominator pairs, then ten
 * more pairs into shape, then score and id as ints.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class Face200V4 {

    public ANTS_COM_PERCENT_U16 x;
    public ANTS_COM_PERCENT_U16 y;
    public ANTS_COM_PERCENT_U16 w;
    public ANTS_COM_PERCENT_U16 h;
    public ANTS_COM_PERCENT_U16 shape[];
    public int score;
    public int id;

    public Face200V4(byte[] data, int startPos){
        x =  new ANTS_COM_PERCENT_U16(data,startPos);
        y =  new ANTS_COM_PERCENT_U16(data,startPos+4);
        w =  new ANTS_COM_PERCENT_U16(data,startPos+8);
        h =  new ANTS_COM_PERCENT_U16(data,startPos+12);

        shape = new ANTS_COM_PERCENT_U16[10];
        // The shape pairs sit 4 bytes apart starting at startPos+16, so the tenth begins at
        // startPos+52, just before score at startPos+56.
        int tempos = startPos+16;
        for(int i=0;i<shape.length;i++){
            shape[i] = new ANTS_COM_PERCENT_U16(data,tempos);
            tempos+=4;
        }

        score = DataConvertUtil.byteArray2Int(data,startPos+56);
        id =  DataConvertUtil.byteArray2Int(data,startPos+60);

    }

    public static class ANTS_COM_PERCENT_U16{
        public short numerator;
        public short denominator;
        /**
         * Reads two shorts, the numerator at pos and the denominator at pos+2, and keeps them
         * unreduced. No division happens here, so a zero denominator is stored as it is.
         */
        public ANTS_COM_PERCENT_U16(byte[] data,int pos){
            numerator = DataConvertUtil.byteArray2Short(data,pos);
            denominator = DataConvertUtil.byteArray2Short(data,pos+2);
        }

    }
}
