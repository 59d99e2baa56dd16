/*
 * Decodes a fixed header from the start of a byte array into seventeen ints read at consecutive
 * 4-byte offsets, from 0 through 64. Most of them come in start_seek and data_len pairs. The class
 * only stores these numbers and reads nothing else from the buffer.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

public class Face200 {

    int result_cnt;
    int start_seek;
    int data_len;
    int pic_start_seek;
    int pic_data_len;
    int ext_start_seek;
    int ext_data_len;
    int org_start_seek;
    int org_data_len;
    int feature_start_seek;
    int feature_data_len;
    int compera_result_start_seek;
    int compera_result_data_len;
    int rev_start_seek[];
    int rev_data_len[];
    public Face200(byte[] data){


        result_cnt = DataConvertUtil.byteArray2Int(data,0);
        start_seek = DataConvertUtil.byteArray2Int(data,4);
        data_len = DataConvertUtil.byteArray2Int(data,8);
        pic_start_seek = DataConvertUtil.byteArray2Int(data,12);
        pic_data_len = DataConvertUtil.byteArray2Int(data,16);
        ext_start_seek = DataConvertUtil.byteArray2Int(data,20);
        ext_data_len = DataConvertUtil.byteArray2Int(data,24);
        org_start_seek = DataConvertUtil.byteArray2Int(data,28);
        org_data_len = DataConvertUtil.byteArray2Int(data,32);
        feature_start_seek = DataConvertUtil.byteArray2Int(data,36);
        feature_data_len = DataConvertUtil.byteArray2Int(data,40);
        compera_result_start_seek = DataConvertUtil.byteArray2Int(data,44);
        compera_result_data_len = DataConvertUtil.byteArray2Int(data,48);

        // Both rev_start_seek values are read first, at 52 and 56, followed by both rev_data_len
        // values at 60 and 64, so the two arrays are not laid out as interleaved pairs.
        rev_start_seek = new int[2];
        rev_start_seek[0] = DataConvertUtil.byteArray2Int(data,52);
        rev_start_seek[1] = DataConvertUtil.byteArray2Int(data,56);

        rev_data_len = new int[2];
        rev_data_len[0] = DataConvertUtil.byteArray2Int(data,60);
        rev_data_len[1] = DataConvertUtil.byteArray2Int(data,64);
    }

}
