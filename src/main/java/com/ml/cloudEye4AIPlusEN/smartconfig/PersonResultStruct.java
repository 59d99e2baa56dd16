/*
 * Reads three ints from the start of a byte array at offsets 0, 4 and 8 through
 * DataConvertUtil.byteArray2Int, whose byte order applies to all three.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class PersonResultStruct {
    public int result_cnt;
    public int start_seek;
    public int data_len;

    public PersonResultStruct(byte[] data) {
        result_cnt = DataConvertUtil.byteArray2Int(data, 0);
        start_seek = DataConvertUtil.byteArray2Int(data, 4);
        data_len = DataConvertUtil.byteArray2Int(data, 8);
    }
}
