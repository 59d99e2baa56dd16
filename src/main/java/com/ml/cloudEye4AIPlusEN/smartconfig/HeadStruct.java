/*
 * Decodes a frame reply header from the start of a byte array: six ints read in sequence, then the
 * smart header, then a timestamp.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

/**
 * 人脸识别的回复信息header结构体
 */
public class HeadStruct {

    public int uiStartId; // 标示本帧数据是哪一路通道
    public int uiFrameType; // 帧数据的类型。占用4字节
    public int uiFrameNo; // 帧序号
    public int uiTimeStamp; // 帧数据的时间戳
    public int uiFrameTime; // 帧数据的产生时间
    public int uiFrameTickCount; // 帧数据产生的TickCount
    public int uiFrameLen; // 后续帧数据大小（单位为字节）
    public ANTS_SMART_HEADER smart_header; // Smart检测所需信息

    public static class ANTS_SMART_HEADER {
        public short ivs_node_num; // 结构化的结点个数
        public short recv2; // 2个字节保留
        public int recv4; // 4个字节保留

        /**
         * Reads ivs_node_num from absolute offset 24 of the array it is given, so it lines up only
         * when it is passed the whole header buffer.
         */
        public ANTS_SMART_HEADER(byte[] b) {
            // 解析 smart_header，保留字段不解析
            this.ivs_node_num = DataConvertUtil.byteArray2Short(b, 24);
        }
    }

    public HeadStruct(byte[] b) {
        int tempos = 0;//偏移量
        this.uiStartId = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        this.uiFrameType = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        this.uiFrameNo = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        // The int at offset 12 goes to uiFrameTime, so uiTimeStamp is not filled by this sequence
        // and is set only at the end.
        this.uiFrameTime = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        this.uiFrameTickCount = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        this.uiFrameLen = DataConvertUtil.byteArray2Int(b, tempos);//图片数据中，包含人脸结构框信息在内的数据长度
        tempos += 4;
        this.smart_header = new ANTS_SMART_HEADER(b);
        // Skips the 8-byte smart header at offsets 24–31, so the timestamp is read as a short at
        // offset 32 and widened to int.
        tempos += 8;
        this.uiTimeStamp = DataConvertUtil.byteArray2Short(b, tempos);
    }
}
