/*
 * Reads two ints from a byte array: dwMagic at offset 0 and dwNodeNum at offset 4.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class Face200V1 {

    int dwMagic;
    int dwNodeNum;

    public Face200V1(byte[] data){
        dwMagic = DataConvertUtil.byteArray2Int(data,0);
        dwNodeNum = DataConvertUtil.byteArray2Int(data,4);
    }
}
