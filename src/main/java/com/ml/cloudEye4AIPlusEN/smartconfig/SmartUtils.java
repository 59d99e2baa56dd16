/*
 * Turns raw smart-analysis frame bytes into drawable models. getSmartNodes splits a frame into
 * per-node byte copies. decodeIFrame, decodePFrame and decodeFacePFrame send each node to the
 * rule, result or face decoder and put the model into the matching MySmartView static map under
 * the node's dwId, inside a block synchronized on that map. decodeFacePicture walks the same nodes
 * to cut out snapshot images. Offsets read from the data are checked against the node length,
 * mostly through getCount, so truncated input yields fewer items. Each public entry point catches
 * and logs exceptions.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 智能帧解析工具
 * 帧数据 = 36 字节帧头（HeadStruct，24 字节帧信息 + smart_header 结点个数 + 时间戳）+ 若干结点；
 * 每个结点 = 20 字节结点信息（SmartNodeInfoStruct）+ dwDataLens 字节的结点数据，结点数据内的 start_seek 都是相对结点数据起始位置的偏移。
 * 结点类型 dwType 即智能分析帧类型：1 计数 2 区域入侵 3 离岗 4 逆行 12 人员检测 19 人脸。
 * 规则帧（7/10）解析到 MySmartView.rulePointsDic，结果帧（8/11）解析到 resultRectsDic 和 faceDic，键为结点的 dwId。
 */
public class SmartUtils {

    /**
     * Values matched against each node's dwType. decodeRule and decodeResult switch on them, and
     * any other type returns null, so that node is skipped. Face results (19) are not handled by
     * decodeResult and only reach faceDic through decodeFacePFrame.
     */
    public static final int SMART_TYPE_COUNTER = 1;
    public static final int SMART_TYPE_REGION = 2;
    public static final int SMART_TYPE_ABSENT = 3;
    public static final int SMART_TYPE_RETROGRADE = 4;
    public static final int SMART_TYPE_PERSON = 12;
    public static final int SMART_TYPE_FACE = 19;

    //帧头长度
    public static final int HEAD_LEN = 36;
    //结点信息长度
    public static final int NODE_INFO_LEN = 20;

    //人脸结构体版本
    public static final int FACE_VERSION_200 = 200;

    //设备没有给出温度阈值时的报警温度
    public static final String DEFAULT_MAX_TEMP = "37.3";

    /**
     * Minimum byte sizes of the fixed structs. Each decoder checks the node data against the
     * matching size before building the struct, so a short node is dropped rather than read past
     * its end.
     */
    private static final int COUNT_RULE_LEN = 264;
    private static final int REGION_RULE_LEN = 192;
    private static final int WIRE_RULE_LEN = 216;
    private static final int ABSENT_RULE_LEN = 20;
    private static final int COUNT_RESULT_LEN = 60;
    private static final int REGION_RESULT_LEN = 20;
    private static final int RETROGRADE_RESULT_LEN = 16;
    private static final int PERSON_RESULT_LEN = 12;
    private static final int FACE_RESULT_V2_LEN = 28;
    //FaceRectV4Struct 读取 120 字节，设备按 data_len / result_cnt 给出的间隔排列时按间隔读取
    private static final int FACE_RECT_V4_LEN = 120;
    /**
     * Face200 header size, the Face200V1 and Face200V2 sizes walked in the extension area, and the
     * sizes of the attribute (V3) and box (V4) entries.
     */
    private static final int FACE200_LEN = 68;
    private static final int FACE200_V1_LEN = 8;
    private static final int FACE200_V2_LEN = 12;
    private static final int FACE200_V3_LEN = 44;
    private static final int FACE200_V4_LEN = 64;
    /**
     * Strides of repeated elements: a point, a result rectangle and a person box. getCount divides
     * the available bytes by these to count whole items.
     */
    private static final int ABS_POINT_LEN = 16;
    private static final int RECT_LEN = 32;
    private static final int PERSON_RECT_LEN = 16;

    /**
     * 一个智能结点
     */
    public static class SmartNode {
        public SmartNodeInfoStruct info;
        /**
         * Holds only this node's bytes, copied out of the frame, so every start_seek inside it
         * indexes this array from 0.
         */
        public byte[] data;

        public SmartNode(SmartNodeInfoStruct info, byte[] data) {
            this.info = info;
            this.data = data;
        }
    }

    /**
     * 拆分帧数据中的所有结点，长度不足的结点及其后的数据丢弃
     */
    public static List<SmartNode> getSmartNodes(byte[] body, int size) {
        List<SmartNode> nodes = new ArrayList<>();
        // size is the count of valid bytes and may be less than body.length. Anything shorter than
        // the header, or claiming more bytes than the array holds, yields an empty list.
        if (body == null || size < HEAD_LEN || size > body.length) {
            return nodes;
        }
        HeadStruct headStruct = new HeadStruct(body);
        // The header's node count is only an upper bound. The loop also stops as soon as a node
        // header or its data would pass size.
        int nodeNum = headStruct.smart_header.ivs_node_num;
        int offset = HEAD_LEN;
        for (int i = 0; i < nodeNum; i++) {
            // Example: with size 60, offset 36 passes (36 + 20 = 56), but a second node at offset
            // 56 would need 76 bytes and stops the loop.
            if (offset + NODE_INFO_LEN > size) {
                break;
            }
            SmartNodeInfoStruct info = new SmartNodeInfoStruct(Arrays.copyOfRange(body, offset, offset + NODE_INFO_LEN));
            int dataStart = offset + NODE_INFO_LEN;
            // A negative length or data running past size ends parsing. Nodes already collected
            // are still returned.
            if (info.dwDataLens < 0 || dataStart + info.dwDataLens > size) {
                LogUtils.e("smart node length error:" + info.dwDataLens);
                break;
            }
            nodes.add(new SmartNode(info, Arrays.copyOfRange(body, dataStart, dataStart + info.dwDataLens)));
            // The next node header starts right after this node's data. For example, offset 36
            // with dwDataLens 40 gives data 56..96, and the next header is read at 96.
            offset = dataStart + info.dwDataLens;
        }
        return nodes;
    }

    /**
     * 解析规则帧
     */
    public static void decodeIFrame(byte[] body, int size) {
        // An exception thrown partway leaves the models of earlier nodes already stored in the
        // map.
        try {
            List<SmartNode> nodes = getSmartNodes(body, size);
            for (SmartNode node : nodes) {
                SmartFrameModel smartFrameModel = decodeRule(node);
                if (smartFrameModel != null) {
                    // Locks the shared static map so this put does not interleave with other code
                    // that synchronizes on the same object.
                    synchronized (MySmartView.rulePointsDic) {
                        MySmartView.rulePointsDic.put(smartFrameModel.getDwId(), smartFrameModel);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("decodeIFrame error:" + e.getMessage());
        }
    }

    /**
     * 解析结果帧（人脸以外的结果）
     */
    public static void decodePFrame(byte[] body, int size) {
        try {
            List<SmartNode> nodes = getSmartNodes(body, size);
            for (SmartNode node : nodes) {
                SmartResultModel smartResultModel = decodeResult(node);
                if (smartResultModel != null) {
                    // Same locking pattern as the rule map, on resultRectsDic.
                    synchronized (MySmartView.resultRectsDic) {
                        MySmartView.resultRectsDic.put(smartResultModel.getDwId(), smartResultModel);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("decodePFrame error:" + e.getMessage());
        }
    }

    /**
     * 解析结果帧中的人脸
     */
    public static void decodeFacePFrame(byte[] body, int size) {
        try {
            List<SmartNode> nodes = getSmartNodes(body, size);
            for (SmartNode node : nodes) {
                // Other node types are skipped here; decodePFrame handles them.
                if (node.info.dwType != SMART_TYPE_FACE) {
                    continue;
                }
                SmartFaceResultModel smartFaceResultModel = new SmartFaceResultModel();
                smartFaceResultModel.setDwId(node.info.dwId);
                // Version 200 uses the Face200 layout; every other version is read as
                // FaceResultV2Struct with V4 boxes.
                if (node.info.dwVersion == FACE_VERSION_200) {
                    smartFaceResultModel.setSmartFaceModels(decodeFace200(node));
                } else {
                    smartFaceResultModel.setSmartFaceModels(decodeFaceV4(node));
                }
                // One entry per face node dwId, holding all faces decoded from that node.
                synchronized (MySmartView.faceDic) {
                    MySmartView.faceDic.put(smartFaceResultModel.getDwId(), smartFaceResultModel);
                }
            }
        } catch (Exception e) {
            LogUtils.e("decodeFacePFrame error:" + e.getMessage());
        }
    }

    /**
     * 取出结果帧中人脸结点带的抓拍图片（JPEG），没有图片时返回空列表
     */
    public static List<byte[]> decodeFacePicture(byte[] body, int size) {
        // The list is returned even after an exception, holding any pictures sliced before the
        // failure.
        List<byte[]> pictures = new ArrayList<>();
        try {
            List<SmartNode> nodes = getSmartNodes(body, size);
            for (SmartNode node : nodes) {
                if (node.info.dwType != SMART_TYPE_FACE) {
                    continue;
                }
                int picStart;
                int picLen;
                if (node.info.dwVersion == FACE_VERSION_200) {
                    // The header must fit before its picture offset and length can be read;
                    // otherwise the node is skipped.
                    if (node.data.length < FACE200_LEN) {
                        continue;
                    }
                    Face200 face200 = new Face200(node.data);
                    picStart = face200.pic_start_seek;
                    picLen = face200.pic_data_len;
                } else {
                    if (node.data.length < FACE_RESULT_V2_LEN) {
                        continue;
                    }
                    FaceResultV2Struct faceResult = new FaceResultV2Struct(node.data);
                    picStart = faceResult.pic_start_seek;
                    picLen = faceResult.pic_data_len;
                }
                // The slice must lie inside the node data. For example, picStart 68 with picLen
                // 1000 fits data of length 1068, but not 1067.
                if (picLen > 0 && picStart >= 0 && picStart + picLen <= node.data.length) {
                    pictures.add(Arrays.copyOfRange(node.data, picStart, picStart + picLen));
                }
            }
        } catch (Exception e) {
            LogUtils.e("decodeFacePicture error:" + e.getMessage());
        }
        return pictures;
    }

    private static SmartFrameModel decodeRule(SmartNode node) {
        byte[] data = node.data;
        SmartFrameModel smartFrameModel = new SmartFrameModel();
        // Type and id are set first. The model is returned only when a case matches and its length
        // check passes.
        smartFrameModel.setIvsFrameType(node.info.dwType);
        smartFrameModel.setDwId(node.info.dwId);
        switch (node.info.dwType) {
            // Counter rule: the arrow comes from the struct's fixed arrow points, and the outline
            // comes from vertex_cnt points at start_seek.
            case SMART_TYPE_COUNTER: {
                if (data.length < COUNT_RULE_LEN) {
                    return null;
                }
                CountRuleStruct rule = new CountRuleStruct(data);
                smartFrameModel.setCounter_DetectType(rule.type);
                smartFrameModel.setArrowPointsArr(toPointList(rule.arrow.points));
                smartFrameModel.setExtPointsArr(readPoints(data, rule.start_seek, rule.data_len, rule.vertex_cnt));
                break;
            }
            case SMART_TYPE_REGION: {
                if (data.length < REGION_RULE_LEN) {
                    return null;
                }
                RegionRuleStruct rule = new RegionRuleStruct(data);
                smartFrameModel.setArrowPointsArr(toPointList(rule.arrow.points));
                smartFrameModel.setExtPointsArr(readPoints(data, rule.start_seek, rule.data_len, rule.vertex_cnt));
                break;
            }
            case SMART_TYPE_RETROGRADE: {
                if (data.length < WIRE_RULE_LEN) {
                    return null;
                }
                WireRuleStruct rule = new WireRuleStruct(data);
                smartFrameModel.setArrowPointsArr(toPointList(rule.arrow.points));
                smartFrameModel.setExtPointsArr(readPoints(data, rule.start_seek, rule.data_len, rule.vertex_cnt));
                break;
            }
            // These three types share the absent layout: no arrow, so an empty list rather than
            // null is set, plus an outline polygon.
            case SMART_TYPE_ABSENT:
            case SMART_TYPE_PERSON:
            case SMART_TYPE_FACE: {
                if (data.length < ABSENT_RULE_LEN) {
                    return null;
                }
                AbsentRuleStruct rule = new AbsentRuleStruct(data);
                smartFrameModel.setArrowPointsArr(new ArrayList<PointParam>());
                smartFrameModel.setExtPointsArr(readPoints(data, rule.start_seek, rule.data_len, rule.vertex_cnt));
                break;
            }
            // Unknown types return null, so decodeIFrame stores nothing for them.
            default:
                return null;
        }
        return smartFrameModel;
    }

    private static SmartResultModel decodeResult(SmartNode node) {
        byte[] data = node.data;
        switch (node.info.dwType) {
            case SMART_TYPE_COUNTER: {
                if (data.length < COUNT_RESULT_LEN) {
                    return null;
                }
                CountResultStruct result = new CountResultStruct(data);
                SmartResultCountModel model = new SmartResultCountModel();
                model.setDwId(node.info.dwId);
                model.setIvsFrameType(SMART_TYPE_COUNTER);
                // 计数标签最多 4 个，wire_id 从 0 开始
                model.setWireId(Math.max(0, Math.min(3, result.wire_id)));
                model.setTotal_enable(result.total_enable);
                model.setTotal_count(result.total_count);
                model.setTotal_alarm_num(result.total_alarm_num);
                model.setReal_rate_enable(result.real_rate_enable);
                model.setReal_count(result.real_count);
                model.setRate_alarm_num(result.rate_alarm_num);
                model.setPos(result.pos);
                model.setExtRectsArray(readRects(data, result.start_seek, result.data_len, result.count));
                return model;
            }
            // Region and absent results share one layout. The model keeps the node's own dwType so
            // the two stay distinguishable.
            case SMART_TYPE_REGION:
            case SMART_TYPE_ABSENT: {
                if (data.length < REGION_RESULT_LEN) {
                    return null;
                }
                RegionResultStruct result = new RegionResultStruct(data);
                SmartResultModel model = new SmartResultModel();
                model.setDwId(node.info.dwId);
                model.setIvsFrameType(node.info.dwType);
                model.setExtRectsArray(readRects(data, result.start_seek, result.data_len, result.obj_cnt));
                return model;
            }
            case SMART_TYPE_RETROGRADE: {
                if (data.length < RETROGRADE_RESULT_LEN) {
                    return null;
                }
                RetrogradeResultStruct result = new RetrogradeResultStruct(data);
                SmartResultModel model = new SmartResultModel();
                model.setDwId(node.info.dwId);
                model.setIvsFrameType(SMART_TYPE_RETROGRADE);
                model.setExtRectsArray(readRects(data, result.start_seek, result.data_len, result.obj_cnt));
                return model;
            }
            // Person results hold 16-byte boxes read at start_seek + i * 16, each of whose four
            // fractions is converted separately.
            case SMART_TYPE_PERSON: {
                if (data.length < PERSON_RESULT_LEN) {
                    return null;
                }
                PersonResultStruct result = new PersonResultStruct(data);
                SmartResultModel model = new SmartResultModel();
                model.setDwId(node.info.dwId);
                model.setIvsFrameType(SMART_TYPE_PERSON);
                List<RectParam> rects = new ArrayList<>();
                int count = getCount(data, result.start_seek, result.data_len, result.result_cnt, PERSON_RECT_LEN);
                for (int i = 0; i < count; i++) {
                    PersonStuct person = new PersonStuct(data, result.start_seek + i * PERSON_RECT_LEN);
                    rects.add(toRect(percent(person.x.numerator, person.x.denominator), percent(person.y.numerator, person.y.denominator),
                            percent(person.w.numerator, person.w.denominator), percent(person.h.numerator, person.h.denominator)));
                }
                model.setExtRectsArray(rects);
                return model;
            }
            default:
                return null;
        }
    }

    /**
     * 版本 200 的人脸：Face200 头，start_seek 处为 result_cnt 个人脸框（Face200V4），
     * ext_start_seek 处为 Face200V1（结点个数）和对应的 Face200V2 结点，第 i 个结点指向第 i 个人脸的属性（Face200V3）
     */
    private static List<SmartFaceModel> decodeFace200(SmartNode node) {
        List<SmartFaceModel> faces = new ArrayList<>();
        byte[] data = node.data;
        if (data.length < FACE200_LEN) {
            return faces;
        }
        Face200 face200 = new Face200(data);
        // The number of boxes is fixed before attributes are read. Attributes only decorate boxes
        // and never add faces.
        int count = getCount(data, face200.start_seek, face200.data_len, face200.result_cnt, FACE200_V4_LEN);

        //人脸属性
        List<Face200V3> attributes = new ArrayList<>();
        int extStart = face200.ext_start_seek;
        // The whole extension area must lie inside the node and hold at least the Face200V1 count.
        if (face200.ext_data_len >= FACE200_V1_LEN && extStart >= 0 && extStart + face200.ext_data_len <= data.length) {
            Face200V1 face200V1 = new Face200V1(Arrays.copyOfRange(data, extStart, extStart + FACE200_V1_LEN));
            int pos = extStart + FACE200_V1_LEN;
            // Stops at dwNodeNum or when the next Face200V2 would pass the extension area. For
            // example, ext_data_len 32 allows 8 + 2 * 12, so at most two entries.
            for (int i = 0; i < face200V1.dwNodeNum && pos + FACE200_V2_LEN <= extStart + face200.ext_data_len; i++) {
                Face200V2 face200V2 = new Face200V2(Arrays.copyOfRange(data, pos, pos + FACE200_V2_LEN));
                pos += FACE200_V2_LEN;
                // Each Face200V2 points to its Face200V3 by an offset into the node data. Entries
                // whose attribute does not fit are skipped.
                if (face200V2.data_len >= FACE200_V3_LEN && face200V2.start_seek >= 0
                        && face200V2.start_seek + FACE200_V3_LEN <= data.length) {
                    attributes.add(new Face200V3(Arrays.copyOfRange(data, face200V2.start_seek, face200V2.start_seek + FACE200_V3_LEN)));
                }
            }
        }

        for (int i = 0; i < count; i++) {
            Face200V4 face = new Face200V4(data, face200.start_seek + i * FACE200_V4_LEN);
            SmartFaceModel model = new SmartFaceModel();
            model.setDwId(face.id);
            model.setDwVersion(node.info.dwVersion);
            model.setIvsFrameType(SMART_TYPE_FACE);
            model.setRectParam(toRect(percent(face.x.numerator, face.x.denominator), percent(face.y.numerator, face.y.denominator),
                    percent(face.w.numerator, face.w.denominator), percent(face.h.numerator, face.h.denominator)));
            // Defaults for version 200: liveness 2, blank temperature and the default alarm
            // threshold. A matching attribute below may override the temperature and mask.
            model.setLiveness(2);
            model.setTemp("");
            model.setMax_temp(DEFAULT_MAX_TEMP);
            // Attributes pair with boxes by list index. Boxes beyond the attribute count keep the
            // defaults.
            if (i < attributes.size()) {
                Face200V3 attribute = attributes.get(i);
                //温度单位 0.1 摄氏度
                if (attribute.temperature > 0) {
                    // Tenths of a degree to one decimal, so 373 becomes "37.3".
                    model.setTemp(String.format(Locale.US, "%.1f", attribute.temperature / 10.0f));
                    model.setTemp_valid(1);
                }
                model.setEmask(attribute.facemask);
            }
            faces.add(model);
        }
        return faces;
    }

    /**
     * 其他版本的人脸：FaceResultV2Struct 头，face_rec_start_seek 处为 result_cnt 个人脸框（FaceRectV4Struct）
     */
    private static List<SmartFaceModel> decodeFaceV4(SmartNode node) {
        List<SmartFaceModel> faces = new ArrayList<>();
        byte[] data = node.data;
        if (data.length < FACE_RESULT_V2_LEN) {
            return faces;
        }
        FaceResultV2Struct faceResult = new FaceResultV2Struct(data);
        // A wider per-item spacing declared by the device replaces 120. For example, 300 bytes for
        // 2 faces gives stride 150. With 200 bytes for 2 faces the stride stays 120, and getCount
        // then allows only 1 face.
        int stride = FACE_RECT_V4_LEN;
        if (faceResult.result_cnt > 0 && faceResult.face_rec_data_len / faceResult.result_cnt > FACE_RECT_V4_LEN) {
            stride = faceResult.face_rec_data_len / faceResult.result_cnt;
        }
        int count = getCount(data, faceResult.face_rec_start_seek, faceResult.face_rec_data_len, faceResult.result_cnt, stride);
        for (int i = 0; i < count; i++) {
            FaceRectV4Struct face = new FaceRectV4Struct(data, faceResult.face_rec_start_seek + i * stride);
            SmartFaceModel model = new SmartFaceModel();
            model.setDwId(face.id);
            model.setDwVersion(node.info.dwVersion);
            model.setIvsFrameType(SMART_TYPE_FACE);
            model.setRectParam(toRect(percent(face.x.numerator, face.x.denominator), percent(face.y.numerator, face.y.denominator),
                    percent(face.w.numerator, face.w.denominator), percent(face.h.numerator, face.h.denominator)));
            model.setLiveness(face.liveness);
            model.setEmask(face.emask);
            model.setTemp_valid(face.temp_valid);
            // Blank only when both the valid flag and the value are zero; otherwise formatted to
            // one decimal with a dot.
            model.setTemp(face.temp_valid == 0 && face.temp == 0 ? "" : String.format(Locale.US, "%.1f", face.temp));
            //保留字段 0 为设备的报警温度（0.1 摄氏度），没有时用默认值
            if (face.reserve != null && face.reserve.length > 0 && face.reserve[0] > 0) {
                // For example, reserve[0] = 375 gives "37.5".
                model.setMax_temp(String.format(Locale.US, "%.1f", face.reserve[0] / 10.0f));
            } else {
                model.setMax_temp(DEFAULT_MAX_TEMP);
            }
            faces.add(model);
        }
        return faces;
    }

    /**
     * 按起始偏移、数据长度和声明个数算出能完整读取的结构个数
     */
    private static int getCount(byte[] data, int start, int len, int declared, int itemLen) {
        // Returns 0 for a negative start, a non-positive length or count, or a start at or past
        // the end of the data.
        if (start < 0 || len <= 0 || declared <= 0 || start >= data.length) {
            return 0;
        }
        // Counts whole items in the declared length, capped by the bytes left. For example, start
        // 20, len 100, data length 100 and item 16 give min(100, 80) / 16 = 5; declared 3 then
        // returns 3.
        int available = Math.min(len, data.length - start) / itemLen;
        return Math.min(declared, available);
    }

    /**
     * Outline points are read as 16-byte absolute points at start + i * 16 and converted to
     * fractions.
     */
    private static List<PointParam> readPoints(byte[] data, int start, int len, int declared) {
        List<PointParam> points = new ArrayList<>();
        int count = getCount(data, start, len, declared, ABS_POINT_LEN);
        for (int i = 0; i < count; i++) {
            CountRuleStruct.ANTS_COM_ABS_POINT point = new CountRuleStruct.ANTS_COM_ABS_POINT(data, start + i * ABS_POINT_LEN);
            points.add(toPoint(point));
        }
        return points;
    }

    private static List<RectParam> readRects(byte[] data, int start, int len, int declared) {
        List<RectParam> rects = new ArrayList<>();
        int count = getCount(data, start, len, declared, RECT_LEN);
        for (int i = 0; i < count; i++) {
            RectStruct rect = new RectStruct(data, start + i * RECT_LEN);
            rects.add(toRect(percent(rect.x.numerator, rect.x.denominator), percent(rect.y.numerator, rect.y.denominator),
                    percent(rect.w.numerator, rect.w.denominator), percent(rect.h.numerator, rect.h.denominator)));
        }
        return rects;
    }

    /**
     * A null list gives an empty list, so models never get a null arrow.
     */
    private static List<PointParam> toPointList(List<CountRuleStruct.ANTS_COM_ABS_POINT> points) {
        List<PointParam> list = new ArrayList<>();
        if (points != null) {
            for (CountRuleStruct.ANTS_COM_ABS_POINT point : points) {
                list.add(toPoint(point));
            }
        }
        return list;
    }

    private static PointParam toPoint(CountRuleStruct.ANTS_COM_ABS_POINT point) {
        return new PointParam(percent(point.x.numerator, point.x.denominator), percent(point.y.numerator, point.y.denominator));
    }

    private static RectParam toRect(float x, float y, float w, float h) {
        RectParam rectParam = new RectParam();
        rectParam.x = x;
        rectParam.y = y;
        rectParam.w = w;
        rectParam.h = h;
        return rectParam;
    }

    /**
     * 分子/分母，分母为 0 时为 0；U16 的分数按无符号数处理
     */
    private static float percent(int numerator, int denominator) {
        // A zero denominator returns 0 rather than NaN or infinity from float division.
        if (denominator == 0) {
            return 0;
        }
        return (float) numerator / denominator;
    }

    private static float percent(short numerator, short denominator) {
        // Widens both shorts as unsigned 16-bit values, so a short of -1 becomes 65535 and -32768
        // becomes 32768, before the int division.
        return percent(numerator & 0xFFFF, denominator & 0xFFFF);
    }
}
