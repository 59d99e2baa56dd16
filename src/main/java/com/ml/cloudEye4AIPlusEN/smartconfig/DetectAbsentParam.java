/*
 * Maps a JSON absence-detection setting onto nested beans: DetectAbsent holds Device0, which holds
 * Channel0, which holds an interval, an enable flag, a number and four fixed wire entries. Each
 * wire keeps its polygon as a raw JsonElement under VerTex, whose VerTexN keys vary in count.
 * JsontoList turns that object into an integer-keyed map for editing, and ListtoJson writes the
 * map back. Edits reach VerTex only after ListtoJson. The map is transient, which Gson skips by
 * default, so serializing a wire writes VerTex alone. The four wire classes repeat the same fields
 * and code.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names, capitals included, are the JSON keys as they stand. Under Gson's default naming,
 * renaming a field changes the key it binds to.
 */
public class DetectAbsentParam {

    /**
     * DetectAbsent : {"Device0":{"Channel0":{"DetectIntervalMSec":1000,"Enable":0,"Number":4,"WireId0":{"DetectMotion":0,"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":474.0,"Y":1073.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":847.0,"Y":645.0},"VerTex3":{"X":840.0,"Y":1080.0}},"VertexCnt":4},"WireId1":{"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":379.0,"Y":1076.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":332.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4},"WireId2":{"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":440.0,"Y":641.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":840.0,"Y":644.0},"VerTex3":{"X":847.0,"Y":646.0}},"VertexCnt":4},"WireId3":{"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":840.0,"Y":644.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":336.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4}}}}
     */

    private DetectAbsentBean DetectAbsent;

    public DetectAbsentBean getDetectAbsent() {
        return DetectAbsent;
    }

    public void setDetectAbsent(DetectAbsentBean DetectAbsent) {
        this.DetectAbsent = DetectAbsent;
    }

    /**
     * Holds only Device0. Gson by default ignores JSON keys that have no matching field, so any
     * other device key is dropped.
     */
    public static class DetectAbsentBean {
        /**
         * Device0 : {"Channel0":{"DetectIntervalMSec":1000,"Enable":0,"Number":4,"WireId0":{"DetectMotion":0,"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":474.0,"Y":1073.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":847.0,"Y":645.0},"VerTex3":{"X":840.0,"Y":1080.0}},"VertexCnt":4},"WireId1":{"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":379.0,"Y":1076.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":332.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4},"WireId2":{"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":440.0,"Y":641.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":840.0,"Y":644.0},"VerTex3":{"X":847.0,"Y":646.0}},"VertexCnt":4},"WireId3":{"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":840.0,"Y":644.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":336.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4}}}
         */

        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        /**
         * Holds only Channel0, in the same way as the level above.
         */
        public static class Device0Bean {
            /**
             * Channel0 : {"DetectIntervalMSec":1000,"Enable":0,"Number":4,"WireId0":{"DetectMotion":0,"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":474.0,"Y":1073.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":847.0,"Y":645.0},"VerTex3":{"X":840.0,"Y":1080.0}},"VertexCnt":4},"WireId1":{"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":379.0,"Y":1076.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":332.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4},"WireId2":{"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":440.0,"Y":641.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":840.0,"Y":644.0},"VerTex3":{"X":847.0,"Y":646.0}},"VertexCnt":4},"WireId3":{"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":840.0,"Y":644.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":336.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4}}
             */

            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean Channel0) {
                this.Channel0 = Channel0;
            }

            /**
             * The wires are four separate fields, not a list. Code that handles every wire must
             * touch WireId0 to WireId3 one by one, and a WireId4 key has no field to land in.
             */
            public static class Channel0Bean {
                /**
                 * DetectIntervalMSec : 1000
                 * Enable : 0
                 * Number : 4
                 * WireId0 : {"DetectMotion":0,"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":474.0,"Y":1073.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":847.0,"Y":645.0},"VerTex3":{"X":840.0,"Y":1080.0}},"VertexCnt":4}
                 * WireId1 : {"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":379.0,"Y":1076.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":332.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4}
                 * WireId2 : {"DetectType":2,"LingerTime":100,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":440.0,"Y":641.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":840.0,"Y":644.0},"VerTex3":{"X":847.0,"Y":646.0}},"VertexCnt":4}
                 * WireId3 : {"DetectType":2,"LingerTime":99,"MinArea":{"Area":0,"TotalArea":0},"VerTex":{"VerTex0":{"X":840.0,"Y":644.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":336.0},"VerTex3":{"X":1161.0,"Y":1068.0}},"VertexCnt":4}
                 */

                private int DetectIntervalMSec;
                private int Enable;
                /**
                 * Number is stored as read; no code here compares it with how many wire fields are
                 * set.
                 */
                private int Number;
                /**
                 * With Gson, a wire key absent from the JSON leaves its field null, so callers
                 * must check it before calling JsontoList on that wire.
                 */
                private WireId0Bean WireId0;
                private WireId1Bean WireId1;
                private WireId2Bean WireId2;
                private WireId3Bean WireId3;

                public int getEnable() {
                    return Enable;
                }

                public void setEnable(int Enable) {
                    this.Enable = Enable;
                }

                public int getDetectIntervalMSec() {
                    return DetectIntervalMSec;
                }

                public void setDetectIntervalMSec(int DetectIntervalMSec) {
                    this.DetectIntervalMSec = DetectIntervalMSec;
                }

                public int getNumber() {
                    return Number;
                }

                public void setNumber(int Number) {
                    this.Number = Number;
                }

                public WireId0Bean getWireId0() {
                    return WireId0;
                }

                public void setWireId0(WireId0Bean WireId0) {
                    this.WireId0 = WireId0;
                }

                public WireId1Bean getWireId1() {
                    return WireId1;
                }

                public void setWireId1(WireId1Bean WireId1) {
                    this.WireId1 = WireId1;
                }

                public WireId2Bean getWireId2() {
                    return WireId2;
                }

                public void setWireId2(WireId2Bean WireId2) {
                    this.WireId2 = WireId2;
                }

                public WireId3Bean getWireId3() {
                    return WireId3;
                }

                public void setWireId3(WireId3Bean WireId3) {
                    this.WireId3 = WireId3;
                }

                /**
                 * One wire: detect type, linger time, minimum area, vertex count, a motion flag
                 * and the polygon. The accessors are plain; only JsontoList and ListtoJson do real
                 * work.
                 */
                public static class WireId0Bean {
                    /**
                     * DetectMotion : 0
                     * DetectType : 2
                     * LingerTime : 100
                     * MinArea : {"Area":0,"TotalArea":0}
                     * VerTex : {"VerTex0":{"X":474.0,"Y":1073.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":847.0,"Y":645.0},"VerTex3":{"X":840.0,"Y":1080.0}}
                     * VertexCnt : 4
                     */

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int VertexCnt;
                    /**
                     * DetectMotion appears only in the WireId0 sample; where the key is absent,
                     * this int stays 0.
                     */
                    private int DetectMotion;
                    /**
                     * Kept as a JsonElement so any number of VerTexN keys fit without a field per
                     * vertex. It may also be null or a non-object, and JsontoList treats both as
                     * no vertices.
                     */
                    private JsonElement VerTex;

                    /**
                     * The editable copy of the polygon, keyed by vertex index. It is null until
                     * JsontoList or setVerTexList runs.
                     */
                    private transient Map<Integer, VerTexBean> VerTexList;

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
                    }

                    /**
                     * VertexCnt is a separate stored value. Neither conversion method reads or
                     * updates it, so keeping it equal to the map size is up to callers.
                     */
                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    /**
                     * Returns the raw element, which reflects map edits only after ListtoJson has
                     * run.
                     */
                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    /**
                     * Returns the live map, not a copy, so changes made through it go straight
                     * into this bean's map.
                     */
                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    /**
                     * Stores the given map by reference; VerTex stays as it was until ListtoJson
                     * runs.
                     */
                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                     /**
                      * Rebuilds VerTexList from VerTex, throwing away the previous map and any
                      * edits not yet written back. Each key VerTexN becomes integer N, mapped to a
                      * VerTexBean holding that entry's X and Y. If VerTex is null or not a JSON
                      * object, the map ends up empty.
                      */
                     public  void JsontoList(){
                           VerTexList = new HashMap<Integer, VerTexBean>();
                            JsonObject verTex = null;
                            if (getVerTex() != null && getVerTex().isJsonObject()) {
                                verTex = getVerTex().getAsJsonObject();
                            }
                            if (verTex != null) {

                                try {
                                    // The Gson object is turned into text and reparsed with
                                    // org.json, so keys come in whatever order org.json's keys()
                                    // yields. That order does not matter afterward, since
                                    // ListtoJson sorts.
                                    JSONObject temp = new JSONObject(verTex.toString());
                                    Iterator<String> it = temp.keys();
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        JSONObject value = temp.getJSONObject(key);
                                        VerTexBean bean = new VerTexBean();
                                        bean.setX(value.getDouble("X"));
                                        bean.setY(value.getDouble("Y"));
                                        // The index is the text after "VerTex": "VerTex3" splits
                                        // into "" and "3", giving 3. A key without "VerTex" leaves
                                        // no second part and throws
                                        // ArrayIndexOutOfBoundsException, and "VerTexA" throws
                                        // NumberFormatException; neither is caught here.
                                        // "VerTex03" and "VerTex3" both give 3, so whichever is
                                        // read later replaces the other.
                                        int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                        VerTexList.put(tempkey, bean);
                                        // Logs every vertex with its index at error level on each
                                        // call.
                                        LogUtils.e("=value===" + tempkey + "====" + value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


            }

                    /**
                     * Writes the map back as VerTex0 through VerTex(n-1), one VerTexN per key N, and
                     * overwrites VerTex.
                     * JsontoList must run first or the map is null.
                     */
                    public  void ListtoJson(){
                        // The new object replaces VerTex outright. Any old VerTex key not in the
                        // map is dropped, and an empty map yields an empty object.
                        JsonObject temp=new JsonObject();
                        // Writes the entries in ascending key order, each under its own index, so
                        // the keys need not run from 0 with no gaps.
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean=entry.getValue();
                            // Each bean goes through Gson to text and back into a JsonObject, with
                            // keys X and Y taken from the field names, e.g.
                            // {"X":474.0,"Y":1073.0}. A null bean serializes as null, and
                            // getAsJsonObject then throws IllegalStateException.
                            temp.add("VerTex"+entry.getKey(),  new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }

                        // From here getVerTex returns the rebuilt object, so serializing the wire
                        // now carries the edits.
                        this.setVerTex(temp);

                        // Logs the whole rebuilt object at error level.
                        LogUtils.e("===temp="+temp.toString());

                    }

                }

                /**
                 * Second wire, with the same fields and conversions as WireId0Bean. The sample for
                 * this wire has no DetectMotion key, which leaves that int at 0.
                 */
                public static class WireId1Bean {
                    /**
                     * DetectType : 2
                     * LingerTime : 99
                     * MinArea : {"Area":0,"TotalArea":0}
                     * VerTex : {"VerTex0":{"X":379.0,"Y":1076.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":332.0},"VerTex3":{"X":1161.0,"Y":1068.0}}
                     * VertexCnt : 4
                     */

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int VertexCnt;
                    private int DetectMotion;
                    private JsonElement VerTex;

                    private transient Map<Integer, VerTexBean> VerTexList;

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
                    }


                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }


                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Same steps as WireId0Bean.JsontoList: a fresh map each call, VerTexN keys
                     * mapped to index N, JSONException caught and printed, other key-parse
                     * failures thrown.
                     */
                    public  void JsontoList(){
                        VerTexList = new HashMap<Integer, VerTexBean>();
                        JsonObject verTex = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            verTex = getVerTex().getAsJsonObject();
                        }
                        if (verTex != null) {

                            try {
                                JSONObject temp = new JSONObject(verTex.toString());
                                Iterator<String> it = temp.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(tempkey, bean);
                                    LogUtils.e("=value===" + tempkey + "====" + value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    /**
                     * Rebuilds VerTex from VerTexList sorted by index. It throws
                     * NullPointerException from the TreeMap copy if neither JsontoList nor
                     * setVerTexList has run.
                     */
                    public  void ListtoJson(){
                        JsonObject temp=new JsonObject();
                        // Keys 2 and 0 are written as VerTex0 then VerTex2; the gap at 1 is kept,
                        // not closed up.
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean=entry.getValue();
                            temp.add("VerTex"+entry.getKey(),  new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }

                        this.setVerTex(temp);

                        LogUtils.e("===temp="+temp.toString());

                    }

                }

                /**
                 * Third wire, with the same fields and conversion code as WireId0Bean.
                 */
                public static class WireId2Bean {
                    /**
                     * DetectType : 2
                     * LingerTime : 100
                     * MinArea : {"Area":0,"TotalArea":0}
                     * VerTex : {"VerTex0":{"X":440.0,"Y":641.0},"VerTex1":{"X":440.0,"Y":641.0},"VerTex2":{"X":840.0,"Y":644.0},"VerTex3":{"X":847.0,"Y":646.0}}
                     * VertexCnt : 4
                     */

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int VertexCnt;
                    private int DetectMotion;
                    private JsonElement VerTex;

                    private transient Map<Integer, VerTexBean> VerTexList;

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }


                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Rebuilds the map exactly as WireId0Bean does. Calling it again discards map
                     * edits that ListtoJson has not yet written back.
                     */
                    public  void JsontoList(){
                        VerTexList = new HashMap<Integer, VerTexBean>();
                        JsonObject verTex = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            verTex = getVerTex().getAsJsonObject();
                        }
                        if (verTex != null) {

                            try {
                                JSONObject temp = new JSONObject(verTex.toString());
                                Iterator<String> it = temp.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(tempkey, bean);
                                    LogUtils.e("=value===" + tempkey + "====" + value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    /**
                     * Writes the map back into VerTex in ascending index order. Gaps in the
                     * indices stay, and a null map throws NullPointerException.
                     */
                    public  void ListtoJson(){
                        JsonObject temp=new JsonObject();
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean=entry.getValue();
                            temp.add("VerTex"+entry.getKey(),  new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }

                        this.setVerTex(temp);

                        LogUtils.e("===temp="+temp.toString());

                    }

                }

                /**
                 * Fourth wire, with the same layout and methods as the other three. A change to
                 * one wire class usually has to be repeated in all four.
                 */
                public static class WireId3Bean {
                    /**
                     * DetectType : 2
                     * LingerTime : 99
                     * MinArea : {"Area":0,"TotalArea":0}
                     * VerTex : {"VerTex0":{"X":840.0,"Y":644.0},"VerTex1":{"X":396.0,"Y":334.0},"VerTex2":{"X":1164.0,"Y":336.0},"VerTex3":{"X":1161.0,"Y":1068.0}}
                     * VertexCnt : 4
                     */

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int VertexCnt;
                    private int DetectMotion;
                    private JsonElement VerTex;
                    private transient  Map<Integer,VerTexBean> VerTexList;



                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
                    }


                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
                    }


                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }


                    /**
                     * Same parsing as the other wires; the map is replaced on every call.
                     */
                    public  void JsontoList(){
                        VerTexList = new HashMap<Integer, VerTexBean>();
                        JsonObject verTex = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            verTex = getVerTex().getAsJsonObject();
                        }
                        if (verTex != null) {

                            try {
                                JSONObject temp = new JSONObject(verTex.toString());
                                Iterator<String> it = temp.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(tempkey, bean);
                                    LogUtils.e("=value===" + tempkey + "====" + value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    /**
                     * Same write-back as the other wires, sorted by index, replacing VerTex whole.
                     */
                    public  void ListtoJson(){
                        JsonObject temp=new JsonObject();
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean=entry.getValue();
                            temp.add("VerTex"+entry.getKey(),  new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }

                        this.setVerTex(temp);

                        LogUtils.e("===temp="+temp.toString());

                    }
                }
            }
        }
    }

    /**
     * Minimum-area pair shared by all four wire classes, area and total area as ints; the sample
     * holds 0 for both.
     */
    public static class MinAreaBean {
        /**
         * Area : 0
         * TotalArea : 0
         */

        private int Area;
        private int TotalArea;

        public int getArea() {
            return Area;
        }

        public void setArea(int Area) {
            this.Area = Area;
        }

        public int getTotalArea() {
            return TotalArea;
        }

        public void setTotalArea(int TotalArea) {
            this.TotalArea = TotalArea;
        }
    }

    /**
     * One polygon vertex, as doubles. The field names X and Y are what Gson writes in ListtoJson
     * and what JsontoList reads back, so renaming either one breaks the round trip.
     */
    public static class VerTexBean {
        /**
         * X : 474.0
         * Y : 1073.0
         */

        private double X;
        private double Y;

        public double getX() {
            return X;
        }

        public void setX(double X) {
            this.X = X;
        }

        public double getY() {
            return Y;
        }

        public void setY(double Y) {
            this.Y = Y;
        }
    }

}
