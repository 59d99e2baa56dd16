/*
 * Holds a data length and the data as text; DataSize is set on its own and is not computed from
 * BinaryData, so a caller keeps the two in step.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class TranControlParam {

    /*
    DataSize	int	数据长度
　　BinaryData	string	数据的16进制字符串
     */

    int DataSize;
    String BinaryData;

    public int getDataSize() {
        return DataSize;
    }

    public void setDataSize(int dataSize) {
        DataSize = dataSize;
    }

    public String getBinaryData() {
        return BinaryData;
    }

    public void setBinaryData(String binaryData) {
        BinaryData = binaryData;
    }
}
