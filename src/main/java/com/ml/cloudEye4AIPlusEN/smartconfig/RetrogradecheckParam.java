/*
 * Models a nested configuration object: a root holds one device, the device holds one channel, and
 * the channel holds several int settings and four wire beans of identical shape, built from shared
 * direction, minimum-area and vertex point types. Each wire bean keeps its polygon in two forms.
 * VerTex is a raw JsonElement holding the JSON form, and VerTexList is a transient map from vertex
 * index to point, which Gson leaves out when it serializes the bean. JsontoList copies VerTex into
 * a fresh map, and ListtoJson rebuilds VerTex from the map. Callers must therefore run JsontoList
 * after parsing and before reading points, and run ListtoJson after editing points and before
 * serializing.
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
 * Root wrapper with a single field; its getters and setters only store and return the reference,
 * with no copying or checks.
 */
public class RetrogradecheckParam {

    /**
     * Null until it is set or filled by deserialization, so callers walking Retrograde, then
     * Device0, then Channel0 must check each level for null.
     */
    private RetrogradeBean Retrograde;

    public RetrogradeBean getRetrograde() {
        return Retrograde;
    }

    public void setRetrograde(RetrogradeBean Retrograde) {
        this.Retrograde = Retrograde;
    }

    /**
     * Holds exactly one device slot, Device0; there is no list of devices at this level.
     */
    public static class RetrogradeBean {
        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        /**
         * Holds exactly one channel slot, Channel0.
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
             * The ints default to 0 when absent from parsed JSON or never set. No range or
             * relation between them is checked here.
             */
            public static class Channel0Bean {
                private int Enable;

                private int DetectIntervalMSec;
                private int Number;
                /**
                 * The four wire slots are separate classes with the same fields and methods, so a
                 * change made to one, such as a new field or a change in parsing, has to be copied
                 * to the other three by hand.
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
                 * First wire slot. Its conversions touch only VerTex and VerTexList; the other
                 * fields are plain stored values.
                 */
                public static class WireId0Bean {

                    private int BiDirectional;
                    private int ObjectType;
                    /**
                     * Neither JsontoList nor ListtoJson reads or updates this count, so it can
                     * differ from the number of entries in VerTexList unless the caller sets it.
                     */
                    private int VertexCnt;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    /**
                     * Typed as a generic JsonElement so that any JSON shape can be stored without
                     * failing. JsontoList only uses it when it is a JSON object and otherwise
                     * treats it as having no vertices.
                     */
                    private JsonElement VerTex;
                    /**
                     * Null until JsontoList or setVerTexList runs. Being transient, edits made
                     * here do not reach serialized output until ListtoJson has copied them into
                     * VerTex.
                     */
                    private transient  Map<Integer, VerTexBean> VerTexList;

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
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

                    public void setVerTex(JsonElement verTex) {
                        VerTex = verTex;
                    }


                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    /**
                     * Returns the live map, not a copy, so changes made through it show up in the
                     * next ListtoJson call.
                     */
                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Fills VerTexList from the "VerTexN" entries of VerTex, keyed by N
                    public void JsontoList(){
                        // A new empty map replaces the old one on every call, so a null or
                        // non-object VerTex yields an empty map rather than null, and points left
                        // from an earlier call are dropped.
                        VerTexList=new HashMap<>();
                        JsonObject tempObj=null;
                        // A JSON array or primitive in VerTex fails this test and is ignored
                        // without error.
                        if(getVerTex()!=null&&getVerTex().isJsonObject())
                            tempObj=getVerTex().getAsJsonObject();
                        if(tempObj!=null){
                            try {
                                // The Gson object is turned back into text and parsed again with
                                // org.json, whose keys() iterator is then used to walk the
                                // entries; the order of that walk is not the numeric vertex order.
                                JSONObject tempObject=new JSONObject(tempObj.toString());
                                Iterator<String> iterator = tempObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Throws JSONException if an entry is not an object, for
                                    // example "VerTex0": 5. The catch below then ends the loop,
                                    // and the map keeps only the entries added before that point.
                                    JSONObject value = tempObject.getJSONObject(key);
                                    VerTexBean bean=new VerTexBean();
                                    // getDouble throws JSONException when X or Y is missing or
                                    // cannot be read as a number. A numeric string such as "1.5"
                                    // is converted to 1.5.
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    // Splitting "VerTex3" on "VerTex" gives "" and "3", so the
                                    // index is 3, and "VerTex12" gives 12. A key without that text
                                    // leaves a one-element array and throws
                                    // ArrayIndexOutOfBoundsException, and a suffix that is not a
                                    // number throws NumberFormatException. Neither is caught here.
                                    // "VerTex1" and "VerTex01" both give 1, and the later put
                                    // replaces the earlier point.
                                    int keytemp=Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(keytemp,bean);
                                    // Logs each parsed point at error level, once per vertex.
                                    LogUtils.e("=value==="+keytemp+"===="+value);
                                }
                            } catch (JSONException e) {
                                // Only JSONException is handled; the stack trace is printed and
                                // the method returns normally with a partly filled map.
                                e.printStackTrace();
                            }
                        }

                    }

                    // Rebuilds VerTex as an object of "VerTexN" entries from VerTexList
                    public void ListtoJson(){
                        // VerTexList must be set before this is called. Its entries are written in
                        // ascending key order, each under its own index, so the keys need not run
                        // from 0 to size minus 1.
                        JsonObject  verTex=new JsonObject();
                        // Copying into a TreeMap sorts the entries by index, so a map holding 2
                        // and 0 writes "VerTex0" and then "VerTex2". The copy throws
                        // NullPointerException when VerTexList is null.
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            VerTexBean bean=entry.getValue();
                            // A default Gson writes VerTexBean's fields by their names. A point
                            // with X 0.25 and Y 0.5 becomes {"X":0.25,"Y":0.5}, the shape
                            // JsontoList reads back.
                            verTex.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }
                        // Replaces VerTex completely, so any entries the old VerTex held that are
                        // not in the map are lost.
                        setVerTex(verTex);
                        LogUtils.e("===temp="+verTex.toString());
                    }

                }

                /**
                 * Second wire slot. Its fields, conversions, preconditions and failure behavior
                 * match WireId0Bean line for line.
                 */
                public static class WireId1Bean {

                    private int BiDirectional;
                    private int ObjectType;
                    private int VertexCnt;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private JsonElement VerTex;
                    /**
                     * As in WireId0Bean, it is null until JsontoList or setVerTexList runs, and it
                     * reaches the JSON form only through ListtoJson.
                     */
                    private transient  Map<Integer, VerTexBean> VerTexList;

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Fills VerTexList from the "VerTexN" entries of VerTex, keyed by N
                    public void JsontoList(){
                        // Each call discards the previous map, and a null or non-object VerTex
                        // leaves it empty.
                        VerTexList=new HashMap<>();
                        JsonObject tempObj=null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject())
                            tempObj=getVerTex().getAsJsonObject();
                        if(tempObj!=null){
                            try {
                                JSONObject tempObject=new JSONObject(tempObj.toString());
                                Iterator<String> iterator = tempObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONObject value = tempObject.getJSONObject(key);
                                    VerTexBean bean=new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    // An index comes from the text after "VerTex", so "VerTex4"
                                    // gives 4. Malformed keys throw exceptions that are not caught
                                    // here.
                                    int keytemp=Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(keytemp,bean);
                                    LogUtils.e("=value==="+keytemp+"===="+value);
                                }
                            } catch (JSONException e) {
                                // Only JSONException ends up here, leaving the map with the points
                                // added so far.
                                e.printStackTrace();
                            }
                        }

                    }

                    // Rebuilds VerTex as an object of "VerTexN" entries from VerTexList
                    public void ListtoJson(){
                        // VerTexList must be set beforehand; its keys need not run from 0 to size
                        // minus 1.
                        JsonObject  verTex=new JsonObject();
                        // The TreeMap copy writes points in ascending index order and throws
                        // NullPointerException when VerTexList is null.
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            VerTexBean bean=entry.getValue();
                            verTex.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }
                        setVerTex(verTex);
                        LogUtils.e("===temp="+verTex.toString());
                    }

                }

                /**
                 * Third wire slot, matching WireId0Bean in fields and in both conversions.
                 */
                public static class WireId2Bean {

                    private int BiDirectional;
                    private int ObjectType;
                    private int VertexCnt;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private JsonElement VerTex;
                    private transient  Map<Integer, VerTexBean> VerTexList;

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Fills VerTexList from the "VerTexN" entries of VerTex, keyed by N
                    public void JsontoList(){
                        // A fresh map is made on each call, so earlier points do not survive.
                        VerTexList=new HashMap<>();
                        JsonObject tempObj=null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject())
                            tempObj=getVerTex().getAsJsonObject();
                        if(tempObj!=null){
                            try {
                                JSONObject tempObject=new JSONObject(tempObj.toString());
                                Iterator<String> iterator = tempObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONObject value = tempObject.getJSONObject(key);
                                    VerTexBean bean=new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    // Same index rule as WireId0Bean: "VerTex7" gives 7, and keys
                                    // lacking "VerTex" or a numeric suffix throw exceptions that
                                    // are not caught.
                                    int keytemp=Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(keytemp,bean);
                                    LogUtils.e("=value==="+keytemp+"===="+value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // Rebuilds VerTex as an object of "VerTexN" entries from VerTexList
                    public void ListtoJson(){
                        // VerTexList must be set beforehand; its keys need not run from 0 to size
                        // minus 1.
                        JsonObject  verTex=new JsonObject();
                        // Entries are written sorted by index. A null map makes the TreeMap
                        // constructor throw.
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            VerTexBean bean=entry.getValue();
                            verTex.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }
                        setVerTex(verTex);
                        LogUtils.e("===temp="+verTex.toString());
                    }

                }

                /**
                 * Fourth wire slot, matching WireId0Bean in fields and in both conversions.
                 */
                public static class WireId3Bean {

                    private int BiDirectional;
                    private int ObjectType;
                    private int VertexCnt;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private JsonElement VerTex;
                    private transient  Map<Integer, VerTexBean> VerTexList;

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Fills VerTexList from the "VerTexN" entries of VerTex, keyed by N
                    public void JsontoList(){
                        // A fresh map is made on each call; an absent or non-object VerTex leaves
                        // it empty.
                        VerTexList=new HashMap<>();
                        JsonObject tempObj=null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject())
                                     tempObj=getVerTex().getAsJsonObject();
                        if(tempObj!=null){
                            try {
                                JSONObject tempObject=new JSONObject(tempObj.toString());
                                Iterator<String> iterator = tempObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONObject value = tempObject.getJSONObject(key);
                                    VerTexBean bean=new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    // Same index rule as the other wire beans. A failure here is
                                    // not a JSONException, so it propagates to the caller.
                                    int keytemp=Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(keytemp,bean);
                                    LogUtils.e("=value==="+keytemp+"===="+value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // Rebuilds VerTex as an object of "VerTexN" entries from VerTexList
                    public void ListtoJson(){
                        // VerTexList must be set beforehand; its keys need not run from 0 to size
                        // minus 1.
                        JsonObject  verTex=new JsonObject();
                        // Points are sorted by index through the TreeMap copy; VerTexList must not
                        // be null.
                        for (Map.Entry<Integer,VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            VerTexBean bean=entry.getValue();
                            verTex.add("VerTex"+entry.getKey(),new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }
                        // The whole VerTex is swapped for the rebuilt object.
                        setVerTex(verTex);
                        LogUtils.e("===temp="+verTex.toString());
                    }
                }
            }
        }
    }

    /**
     * Shared by all four wire beans. It holds a start point and an end point, each with X and Y
     * doubles. These are distinct types, so neither can be passed where a VerTexBean is expected.
     */
    public static class DirectionBean {

        private StartBean Start;
        private EndBean End;

        public StartBean getStart() {
            return Start;
        }

        public void setStart(StartBean Start) {
            this.Start = Start;
        }

        public EndBean getEnd() {
            return End;
        }

        public void setEnd(EndBean End) {
            this.End = End;
        }

        /**
         * Its X and Y default to 0.0 when absent; no range is enforced.
         */
        public static class StartBean {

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

        /**
         * Same shape as StartBean, kept as a separate type for the end point.
         */
        public static class EndBean {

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

    /**
     * Two ints shared by all wire beans. Both default to 0, and no relation between Area and
     * TotalArea is checked.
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
     * One polygon point. The field names X and Y matter: JsontoList reads those keys by name, and
     * ListtoJson relies on a default Gson writing the same names, so renaming a field breaks the
     * round trip.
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
