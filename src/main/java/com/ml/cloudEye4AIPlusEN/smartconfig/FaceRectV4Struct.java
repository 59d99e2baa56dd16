/*
 * Decodes one 120-byte face-detection record from a byte array starting at pos, reading the fields
 * in declaration order with a running offset that moves 4 bytes per value. Each coordinate is a
 * pair of shorts read by ANTS_COM_PERCENT_U16. The face box comes first, then the helmet box and
 * ten shape points. Integer fields, a float temperature and four reserved ints follow, so the
 * array needs at least pos + 120 bytes.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.AppUtil;
import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人脸框坐标结构体
 */
public class FaceRectV4Struct {

    public ANTS_COM_PERCENT_U16 x; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16 y; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16 w; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16 h; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16 hel_x; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16 hel_y; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16 hel_w; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16 hel_h; // 占用 4 个字节
    public ANTS_COM_PERCENT_U16[] shape; // 占用 40 字节
    public int score; // 占用 4 字节
    public int id;
    public int liveness;
    public int helmet_type; // 占用 4 字节
    public int temp_type;// /< @attention 温度类型（ANTS_TEMP_TYPE） 占用 4 字节
    public float temp;// /< @attention 温度 占用 4 字节
    public int temp_valid;
    public int emask;
    public int[] reserve; // 占用 16 字节

    /**
     * Offsets relative to pos are: face box 0–15, helmet box 16–31, shape 32–71, score 72, id 76,
     * liveness 80, helmet_type 84, temp_type 88, temp 92, temp_valid 96, emask 100 and reserve
     * 104–119.
     */
    public FaceRectV4Struct(byte[] b, int pos){
        int tempos = pos;//偏移量
        x = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;
        y = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;
        w = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;
        h = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;

        hel_x = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;
        hel_y = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;
        hel_w = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;
        hel_h = new ANTS_COM_PERCENT_U16(b, tempos);
        tempos += 4;

        // The ten shape entries are built inline here, which gives the same 40-byte layout that
        // ANTS_COM_PERCENT_10 reads.
        shape = new ANTS_COM_PERCENT_U16[10];
        for (int i = 0; i < shape.length; i++) {
            ANTS_COM_PERCENT_U16 sh = new ANTS_COM_PERCENT_U16(b, tempos);
            shape[i] = sh;
            tempos += 4;
        }

        score = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        id = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        liveness = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        helmet_type = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        temp_type = DataConvertUtil.byteArray2Int(b, tempos);//温度检测类型
        tempos += 4;
        // The float is decoded from a copy that runs from the current offset to the end of the
        // array, so the copy begins at the temperature bytes, while the running offset still
        // advances by only 4.
        byte[] tembyte = Arrays.copyOfRange(b, tempos, b.length);
        temp = AppUtil.getFloat(tembyte);//温度检测结果
        tempos += 4;
        temp_valid = DataConvertUtil.byteArray2Int(b, tempos);//是否启用温度检测
        tempos += 4;
        emask = DataConvertUtil.byteArray2Int(b, tempos);
        tempos += 4;
        reserve = new int[4];
        for (int i = 0; i < reserve.length; i++) {
            int re = DataConvertUtil.byteArray2Int(b, tempos);
            reserve[i] = re;
            tempos += 4;
        }
    }

    /**
     * Holds a ratio as two consecutive shorts (numerator at pos, denominator at pos + 2) that are
     * not divided here, so a zero denominator is kept as it is.
     */
    public static class ANTS_COM_PERCENT_U16 {
        public short numerator; // 分子
        public short denominator; // 分母

        public ANTS_COM_PERCENT_U16(byte[] b, int pos){
            this.numerator = DataConvertUtil.byteArray2Short(b, pos);
            int tempos = pos + 2;//偏移量
            this.denominator = DataConvertUtil.byteArray2Short(b, tempos);
        }
    }

    /**
     * Reads ten consecutive 4-byte ratio pairs, 40 bytes in all, into a list.
     */
    public static class ANTS_COM_PERCENT_10 {
        public List<ANTS_COM_PERCENT_U16> percents = new ArrayList<>();

        public ANTS_COM_PERCENT_10(byte[] b, int pos){
            int tempos = pos;//偏移量
            for (int i = 0; i < 10; i++) {
                ANTS_COM_PERCENT_U16 per = new ANTS_COM_PERCENT_U16(b, tempos);
                percents.add(per);
                //numerator、denominator一个占用 2 个字节，所以合计占用 4 个字节
                tempos += 4;
            }
        }
    }

    /**
     * Reads four consecutive ints, 16 bytes, into a list, matching the layout of reserve.
     */
    public static class ANTS_COM_INT_4 {
        public List<Integer> ints = new ArrayList<>();

        public ANTS_COM_INT_4(byte[] b, int pos){
            int tempos = pos;//偏移量
            for (int i = 0; i < 4; i++) {
                int in = DataConvertUtil.byteArray2Int(b, tempos);
                ints.add(in);
                tempos += 4;
            }
        }
    }
}
