/*
 * Decodes a fixed field layout from offset 0 of a byte array. It reads ints at 0, 4, 8 and 16,
 * single bytes at 12 and 13, shorts at 14, 20 and 22, and then five ints starting at 24.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class Face200V3 {

    int confidence;
    int clarity;
    int brightness;
    int age;
    int sex;
    int cres;
    int temperature;
    short facemask;
    short rev;
    int res[];

    public Face200V3(byte[] data){

        confidence = DataConvertUtil.byteArray2Int(data,0);
        clarity = DataConvertUtil.byteArray2Int(data,4);
        brightness = DataConvertUtil.byteArray2Int(data,8);
        age = DataConvertUtil.byteArray2Byte(data,12);
        sex = DataConvertUtil.byteArray2Byte(data,13);
        cres = DataConvertUtil.byteArray2Short(data,14);
        temperature = DataConvertUtil.byteArray2Int(data,16);
        facemask = DataConvertUtil.byteArray2Short(data,20);
        rev = DataConvertUtil.byteArray2Short(data,22);

        res = new int[5];
        // tempos steps through 24, 28, 32, 36 and 40, so the last res value begins at offset 40.
        int tempos = 24;
        for(int i=0;i<res.length;i++){
            res[i] = DataConvertUtil.byteArray2Int(data,tempos);
            tempos +=4;
        }


    }
}
