/*
 * Models a nested JSON document as plain bean classes. DetectRegion holds Device0, which holds
 * Channel0; Channel0 carries Enable, DetectIntervalMSec and Number alongside four wire objects of
 * the same shape, WireId0 to WireId3. Field names are spelled exactly as the JSON keys. Each wire
 * object keeps its vertices in two forms: VerTex is the JSON-facing element, and the transient
 * VerTexList is an index-keyed map that Gson serialization skips. JsontoList rebuilds the map from
 * VerTex and ListtoJson rebuilds VerTex from the map. So JsontoList must run before the map is
 * read or edited, and ListtoJson must run before the object is serialized again.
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
 * Root bean whose only content is the DetectRegion subtree, which stays null until it is set or
 * filled from JSON.
 */
public class ElecfenceParam {

    private DetectRegionBean DetectRegion;

    public DetectRegionBean getDetectRegion() {
        return DetectRegion;
    }

    public void setDetectRegion(DetectRegionBean DetectRegion) {
        this.DetectRegion = DetectRegion;
    }

    /**
     * Holds a single Device0 entry. Only index 0 is modelled, so any other device keys in the JSON
     * have no field to bind to and Gson ignores them.
     */
    public static class DetectRegionBean {

        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        /**
         * Holds only Channel0; as with Device0, other channel indexes are not represented.
         */
        public static class Device0Bean {

            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean Channel0) {
                this.Channel0 = Channel0;
            }

            /**
             * Per-channel settings. The four wire slots are separate classes rather than an array,
             * so code must address WireId0 to WireId3 by name. Number is stored as given and is
             * not compared with how many slots are non-null.
             */
            public static class Channel0Bean {

                /**
                 * These ints default to 0 when the JSON omits them, so an absent Enable reads the
                 * same as an explicit 0.
                 */
                private int DetectIntervalMSec;
                private int Enable;
                private int Number;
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
                 * Settings for one wire. WireId1Bean, WireId2Bean and WireId3Bean repeat this
                 * class line for line, so a change here must be copied to all four.
                 */
                public static class WireId0Bean {

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    /**
                     * Kept as a generic JsonElement because the vertices form an object with one
                     * key per vertex (VerTex0, VerTex1, and so on) whose count varies. It can be
                     * null, an element that is not an object, or such an object.
                     */
                    private JsonElement VerTex;
                    /**
                     * Derived view of VerTex, keyed by the number after "VerTex". It is null until
                     * JsontoList or setVerTexList runs, and Gson never writes it because it is
                     * transient.
                     */
                    private transient Map<Integer,VerTexBean> VerTexList;
                    /**
                     * Count stored as read from the JSON. Neither JsontoList nor ListtoJson reads
                     * or updates it, so after VerTexList is edited it can differ from the map's
                     * size unless it is set through setVertexCnt.
                     */
                    private int VertexCnt;

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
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



                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    /**
                     * Returns the live map rather than a copy, so edits made through it are
                     * exactly what ListtoJson later writes.
                     */
                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Replaces VerTexList with a fresh map, then fills it from VerTex. A null or
                     * non-object VerTex leaves the map empty rather than null. Each entry is read
                     * by re-parsing the Gson tree's text with org.json and taking X and Y as
                     * doubles. Example: {"VerTex2":{"X":0.5,"Y":0.25}} yields key 2 mapped to a
                     * bean with X 0.5 and Y 0.25.
                     */
                    public void JsontoList(){

                        // Assigned before any check, so the previous map is dropped even when
                        // VerTex turns out to be unusable.
                        VerTexList = new HashMap<>();

                        JsonObject verTex = null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            verTex = getVerTex().getAsJsonObject();

                        }

                        if(verTex!=null){
                            JSONObject temp = null;
                            try {
                                // The Gson JsonObject is printed to text and parsed again with
                                // org.json, whose keys() iterator drives the loop. Iteration order
                                // does not matter because every entry is stored under its own
                                // index.
                                temp = new JSONObject(verTex.toString());
                                Iterator<String> it = temp.keys();
                                while (it.hasNext()){
                                    String key =it.next();
                                    // getJSONObject and getDouble throw JSONException when a value
                                    // is not an object, or when X or Y is missing or cannot be
                                    // read as a number. The catch below then ends the loop,
                                    // keeping only the vertices stored before the failing key.
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    // Splitting on the literal "VerTex" keeps what follows it:
                                    // "VerTex3" gives ["", "3"], so the index is 3. A key without
                                    // that text, or "VerTex" alone, leaves no second element and
                                    // throws ArrayIndexOutOfBoundsException. A non-numeric suffix
                                    // throws NumberFormatException. Neither exception is caught
                                    // here.
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    // Keys that parse to the same index, such as "VerTex1" and
                                    // "VerTex01", collide, and the one iterated later wins.
                                    VerTexList.put(tempkey,bean);
                                    LogUtils.e("=value==="+ tempkey+"===="+value);
                                }

                            } catch (JSONException e) {
                                // Failures are only printed; the method returns normally with a
                                // partly filled or empty map.
                                e.printStackTrace();
                            }

                        }


                    }

                    /**
                     * Writes VerTexList back as {"VerTex0":{X,Y},...} and replaces VerTex. Entries
                     * are written in ascending key order, each under its own index, so the keys
                     * need not be contiguous or start at 0.
                     */
                    public void ListtoJson(){
                        JsonObject temp = new JsonObject();
                        // The TreeMap copy sorts keys in ascending order. VerTexList must not be
                        // null here, so JsontoList or setVerTexList has to have run first; a null
                        // map, or a null key, makes the TreeMap throw NullPointerException.
                        for(Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean = entry.getValue();

                            // Each vertex goes through Gson to text and back to a tree, taking its
                            // keys from VerTexBean's field names. For example, key 0 with X 3.0
                            // and Y 4.0 becomes "VerTex0":{"X":3.0,"Y":4.0}. A null bean in the
                            // map parses as JSON null, and getAsJsonObject then throws.
                            temp.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }
                        // VerTex is replaced only after the loop completes, so an exception
                        // part-way through leaves the previous VerTex in place. VertexCnt is left
                        // unchanged.
                        setVerTex(temp);
                        LogUtils.e("===temp="+temp.toString());
                    }

                }

                /**
                 * Same fields and conversion rules as WireId0Bean; its comments describe how
                 * VerTex and VerTexList are kept in step.
                 */
                public static class WireId1Bean {

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    private JsonElement VerTex;
                    private transient Map<Integer,VerTexBean> VerTexList;
                    private int VertexCnt;

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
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



                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Behaves like WireId0Bean.JsontoList: the map is replaced, and each key
                     * "VerTexN" becomes index N.
                     */
                    public void JsontoList(){

                        VerTexList = new HashMap<>();

                        JsonObject verTex = null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            verTex = getVerTex().getAsJsonObject();

                        }

                        if(verTex!=null){
                            JSONObject temp = null;
                            try {
                                temp = new JSONObject(verTex.toString());
                                Iterator<String> it = temp.keys();
                                while (it.hasNext()){
                                    String key =it.next();
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(tempkey,bean);
                                    LogUtils.e("=value==="+ tempkey+"===="+value);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }

                    /**
                     * Behaves like WireId0Bean.ListtoJson: entries are written in ascending index
                     * order, and VerTex is replaced only after every entry converts.
                     */
                    public void ListtoJson(){
                        JsonObject temp = new JsonObject();
                        for(Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean = entry.getValue();

                            temp.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }
                        setVerTex(temp);
                        LogUtils.e("===temp="+temp.toString());
                    }
                }

                /**
                 * Third copy of the wire layout, with behaviour matching WireId0Bean.
                 */
                public static class WireId2Bean {

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    private JsonElement VerTex;
                    private transient Map<Integer,VerTexBean> VerTexList;
                    private int VertexCnt;

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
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



                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Same parsing as WireId0Bean.JsontoList, including the empty map on a null or
                     * non-object VerTex.
                     */
                    public void JsontoList(){

                        VerTexList = new HashMap<>();

                        JsonObject verTex = null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            verTex = getVerTex().getAsJsonObject();

                        }

                        if(verTex!=null){
                            JSONObject temp = null;
                            try {
                                temp = new JSONObject(verTex.toString());
                                Iterator<String> it = temp.keys();
                                while (it.hasNext()){
                                    String key =it.next();
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(tempkey,bean);
                                    LogUtils.e("=value==="+ tempkey+"===="+value);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }

                    /**
                     * Same as WireId0Bean.ListtoJson; VerTexList must be non-null before this
                     * call.
                     */
                    public void ListtoJson(){
                        JsonObject temp = new JsonObject();
                        for(Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean = entry.getValue();

                            temp.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }
                        setVerTex(temp);
                        LogUtils.e("===temp="+temp.toString());
                    }
                }

                /**
                 * Fourth copy of the wire layout, with behaviour matching WireId0Bean.
                 */
                public static class WireId3Bean {

                    private int DetectType;
                    private int LingerTime;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    private JsonElement VerTex;
                    private transient Map<Integer,VerTexBean> VerTexList;
                    private int VertexCnt;

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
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



                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Same parsing as WireId0Bean.JsontoList; a bad key suffix throws out of this
                     * method uncaught.
                     */
                    public void JsontoList(){

                        VerTexList = new HashMap<>();

                        JsonObject verTex = null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            verTex = getVerTex().getAsJsonObject();

                        }

                        if(verTex!=null){
                            JSONObject temp = null;
                            try {
                                temp = new JSONObject(verTex.toString());
                                Iterator<String> it = temp.keys();
                                while (it.hasNext()){
                                    String key =it.next();
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(tempkey,bean);
                                    LogUtils.e("=value==="+ tempkey+"===="+value);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }

                    /**
                     * Same as WireId0Bean.ListtoJson; VertexCnt is not touched.
                     */
                    public void ListtoJson(){
                        JsonObject temp = new JsonObject();
                        for(Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()){

                            VerTexBean bean = entry.getValue();

                            temp.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());

                        }
                        setVerTex(temp);
                        LogUtils.e("===temp="+temp.toString());
                    }
                }
            }
        }
    }

    /**
     * Shared by all four wire classes. Area and TotalArea are stored as read, with no relation
     * between them enforced.
     */
    public static class MinAreaBean {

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
     * A single vertex. Its field names X and Y are the keys ListtoJson emits through Gson and the
     * keys JsontoList reads, so renaming them would break the round trip.
     */
    public static class VerTexBean {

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
