/*
 * Reads five 4-byte ints from the start of a response in the order region_id, detect_type,
 * obj_cnt, start_seek, data_len, covering bytes 0 to 19.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class RegionResultStruct
{
    public int region_id;
    public int detect_type;
    public int obj_cnt;
    public int start_seek;
    public int data_len;

    public RegionResultStruct(byte[] response)
    {
        region_id = DataConvertUtil.byteArray2Int(response, 0);
        detect_type = DataConvertUtil.byteArray2Int(response, 4);
        obj_cnt = DataConvertUtil.byteArray2Int(response, 8);
        start_seek = DataConvertUtil.byteArray2Int(response, 12);
        data_len = DataConvertUtil.byteArray2Int(response, 16);
    }
}
