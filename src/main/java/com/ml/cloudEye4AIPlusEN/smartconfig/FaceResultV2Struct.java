/*
 * Reads a 28-byte header of seven ints at offsets 0, 4 … 24 that locate the detection results, the
 * snapshot image and the face-box stream inside a larger buffer; a zero picture offset or length
 * means there is no image.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

/**
 * 人脸识别结果解析对象
 */
public class FaceResultV2Struct {
    /**
     * The fields are package-private, so only classes in this package can read them.
     */
    int result_cnt;
    int start_seek; // 算法检测结果信息的起始偏移量
    int data_len; // 算法检测结果信息的数据长度
    int pic_start_seek; // 抓拍图片数据的起始偏移量, 或者为0, 表示没有图片
    int pic_data_len; // 抓拍图片数据的长度或者为0，表示没有图片
    int face_rec_start_seek; // 人脸框坐标二进制数据流的起始偏移量
    int face_rec_data_len; // 人脸框坐标二进制数据流的长度

    public FaceResultV2Struct(byte[] b){
        this.result_cnt =  DataConvertUtil.byteArray2Int(b, 0);
        this.start_seek =  DataConvertUtil.byteArray2Int(b, 4);
        this.data_len =  DataConvertUtil.byteArray2Int(b, 8);
        this.pic_start_seek = DataConvertUtil.byteArray2Int(b, 12);
        this.pic_data_len = DataConvertUtil.byteArray2Int(b, 16);
        this.face_rec_start_seek = DataConvertUtil.byteArray2Int(b, 20);
        this.face_rec_data_len = DataConvertUtil.byteArray2Int(b, 24);
    }
}
