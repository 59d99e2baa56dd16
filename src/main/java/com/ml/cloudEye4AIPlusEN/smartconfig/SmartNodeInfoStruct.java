/*
 * Reads a fixed header of five ints from the start of a byte buffer.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class SmartNodeInfoStruct {
    // 区分这个结构体作用
    public int    dwMagic;
    // 版本号
    public int    dwVersion;
    // 数据标示
    public int    dwId;
    // 数据长度
    public int    dwDataLens;
    // 数据类型 BOX_SMART_DataType
    public int    dwType;

    /**
     * Fields are read at offsets 0, 4, 8, 12 and 16 with byteArray2Int, so the buffer must cover
     * the first 20 bytes. Byte order is whatever that helper uses.
     */
    public SmartNodeInfoStruct(byte[] buf) {
        this.dwMagic    = DataConvertUtil.byteArray2Int(buf,0);
        this.dwVersion  = DataConvertUtil.byteArray2Int(buf,4);
        this.dwId       = DataConvertUtil.byteArray2Int(buf,8);
        this.dwDataLens = DataConvertUtil.byteArray2Int(buf,12);
        this.dwType     = DataConvertUtil.byteArray2Int(buf,16);
    }
}
