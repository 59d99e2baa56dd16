/*
 * Reads three consecutive ints from a byte array: dwType at offset 0, start_seek at 4 and data_len
 * at 8.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class Face200V2 {


    int dwType;
    int start_seek;
    int data_len;

    public Face200V2(byte[] data){

        dwType = DataConvertUtil.byteArray2Int(data,0);
        start_seek = DataConvertUtil.byteArray2Int(data,4);
        data_len = DataConvertUtil.byteArray2Int(data,8);


    }
}
