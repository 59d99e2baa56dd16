/*
 * Reads four 4-byte ints from bytes 0 to 15 of a response, in the order wire_id, obj_cnt,
 * start_seek, data_len.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class RetrogradeResultStruct
{
    public int wire_id;
    public int obj_cnt;
    public int start_seek;
    public int data_len;

    public RetrogradeResultStruct(byte[] response)
    {
        wire_id = DataConvertUtil.byteArray2Int(response, 0);
        obj_cnt = DataConvertUtil.byteArray2Int(response, 4);
        start_seek = DataConvertUtil.byteArray2Int(response, 8);
        data_len = DataConvertUtil.byteArray2Int(response, 12);
    }
}
