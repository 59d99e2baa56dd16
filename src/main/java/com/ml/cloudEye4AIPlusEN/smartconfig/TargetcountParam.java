/*
 * Models a nested JSON configuration as plain beans: CounterWire holds Device0, which holds
 * Channel0, which holds channel-wide int settings and four wire entries, WireId0 to WireId3. Each
 * wire entry keeps its polygon as a raw JsonElement in VerTex, whose keys are numbered names such
 * as VerTex0, VerTex1 and so on. JsontoList turns that object into an index-keyed map of
 * VerTexBean points, and ListtoJson writes the map back into VerTex, renumbered from 0. The map is
 * transient, so a caller that edits points must call ListtoJson before the bean is serialized
 * again, or the edits are lost. The leaf types VerTexBean, DirectionBean, MinAreaBean and
 * CounterAlarmBean are shared by all four wire classes.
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
 * Root of the object tree. When Gson converts it, each field name, capital first letter included,
 * is the JSON key, so renaming a field changes which key is read and written.
 */
public class TargetcountParam {

    /**
     * Null until it is set or filled by deserialization; a caller walking down to a wire must
     * check each level, since a level missing from the input comes back as null.
     */
    private CounterWireBean CounterWire;

    public CounterWireBean getCounterWire() {
        return CounterWire;
    }

    public void setCounterWire(CounterWireBean CounterWire) {
        this.CounterWire = CounterWire;
    }

    /**
     * This level and Device0Bean each wrap a single child and hold no values of their own; all
     * settings live in Channel0Bean and below.
     */
    public static class CounterWireBean {

        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        public static class Device0Bean {

            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean Channel0) {
                this.Channel0 = Channel0;
            }

            /**
             * Holds the channel-wide settings plus the four wire slots, each slot a separate
             * class.
             */
            public static class Channel0Bean {

                /**
                 * Int fields left out of the input keep Java's default of 0 after Gson
                 * deserialization, so 0 cannot be told apart from a missing key.
                 */
                private int DetectIntervalMSec;
                /**
                 * Enable is an int rather than a boolean, so the JSON value is a number and any
                 * int is accepted.
                 */
                private int Enable;
                private int Number;
                /**
                 * Four fixed slots with no array behind them, so code that handles every wire must
                 * call each of the four getters by name.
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
                 * One wire entry: alarm, direction, area, type values and the raw vertex data,
                 * with a pair of methods that convert VerTex to and from VerTexList.
                 */
                public static class WireId0Bean {

                    private CounterAlarmBean CounterAlarm;
                    private int DetectType;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    /**
                     * Kept as a JsonElement so any shape is accepted on input; JsontoList only
                     * reads it when it is a JSON object, and ListtoJson always replaces it with
                     * one.
                     */
                    private JsonElement VerTex;
                    /**
                     * Stored apart from the vertex data; neither JsontoList nor ListtoJson reads
                     * or updates it, so it can disagree with the number of entries in VerTexList.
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

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean CounterAlarm) {
                        this.CounterAlarm = CounterAlarm;
                    }

                    /**
                     * Editable form of VerTex keyed by the number after "VerTex". Transient, so
                     * Gson leaves it out, and changes here reach the JSON only through ListtoJson.
                     * Null until JsontoList or setVerTexList runs.
                     */
                    transient private Map<Integer, VerTexBean> VerTexList;

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    /**
                     * Stores the caller's map itself with no copy, so later changes to that map
                     * show up here and in the next ListtoJson.
                     */
                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }


                    /**
                     * Rebuilds VerTexList from VerTex. Each key must be "VerTex" followed by a
                     * decimal index, and each value an object with numeric X and Y; for example
                     * {"VerTex1":{"X":0.5,"Y":0.2}} gives the map {1 -> (0.5, 0.2)}. Earlier map
                     * contents are always discarded.
                     */
                    public void JsontoList() {
                        // The map is created before any checks, so a null or non-object VerTex
                        // leaves an empty map rather than null, and a following ListtoJson then
                        // writes an empty object instead of throwing.
                        VerTexList = new HashMap<>();
                        JsonObject verTex = null;
                        if (getVerTex() != null) {
                            if (getVerTex().isJsonObject()) {
                                verTex = getVerTex().getAsJsonObject();
                            }
                        }
                        if (verTex != null) {
                            try {
                                // Goes through the text form to use org.json's typed getters; the
                                // Gson object in VerTex is not changed.
                                JSONObject temp = new JSONObject(verTex.toString());
                                // org.json gives keys in no set order, which is why entries go
                                // into a map by parsed index and ordering is left to ListtoJson.
                                Iterator<?> it = temp.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    // A value that is not an object, or that lacks a numeric X or
                                    // Y, throws JSONException; the catch below then ends the loop,
                                    // keeping only the points read before it.
                                    JSONObject value = temp.getJSONObject(key);
                                    VerTexBean bean = new VerTexBean();
                                    bean.setX(value.getDouble("X"));
                                    bean.setY(value.getDouble("Y"));
                                    // Splitting "VerTex12" on "VerTex" gives ["", "12"], so the
                                    // index is 12. A key without that text has no element 1 and
                                    // throws ArrayIndexOutOfBoundsException, and a non-numeric
                                    // suffix throws NumberFormatException; neither is caught here.
                                    // "VerTex01" and "VerTex1" both give 1, and whichever is read
                                    // later replaces the other.
                                    int tempkey = Integer.parseInt(key.split("VerTex")[1]);
                                    VerTexList.put(tempkey, bean);
                                    LogUtils.e("=value===" + tempkey + "====" + value);
                                }
                            } catch (JSONException e) {
                                // The error is only printed; the caller gets no signal and is left
                                // with a partial map.
                                e.printStackTrace();
                            }
                        }
                    }

                    /**
                     * Writes VerTexList back into VerTex as "VerTex0" to "VerTex(n-1)". Entries
                     * are written in ascending index order and renumbered from 0. For example,
                     * keys {0,2} give VerTex0 and VerTex1. VerTexList must be set first, or this
                     * throws.
                     */
                    public void ListtoJson() {
                        JsonObject temp = new JsonObject();
                        int i = 0;
                        // Copying into a TreeMap sorts by integer index, so 2 comes before 10, as
                        // a sort by key text would not give; the HashMap's own order is never
                        // used.
                        for (VerTexBean bean : new TreeMap<>(VerTexList).values()) {
                            // Gson writes VerTexBean's fields by name as {"X":...,"Y":...}, the
                            // same shape JsontoList reads, so the two methods round-trip apart
                            // from renumbering.
                            temp.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }

                        // Replaces VerTex as a whole: entries not in the map are dropped, an empty
                        // map yields an empty object, and VertexCnt is left as it was.
                        setVerTex(temp);
                        LogUtils.e("===temp=" + temp.toString());
                    }

                }

                /**
                 * Same members and vertex conversion as WireId0Bean. The four wire classes are
                 * independent copies, so a change to one must be repeated in the other three to
                 * keep them alike.
                 */
                public static class WireId1Bean {

                    private CounterAlarmBean CounterAlarm;
                    private int DetectType;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    private JsonElement VerTex;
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

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean CounterAlarm) {
                        this.CounterAlarm = CounterAlarm;
                    }

                    transient private Map<Integer, VerTexBean> VerTexList;

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }


                    /**
                     * Same key and value rules, and the same failure behaviour, as
                     * WireId0Bean.JsontoList.
                     */
                    public void JsontoList() {
                        VerTexList = new HashMap<>();
                        JsonObject verTex = null;
                        if (getVerTex() != null) {
                            if (getVerTex().isJsonObject()) {
                                verTex = getVerTex().getAsJsonObject();
                            }
                        }
                        if (verTex != null) {
                            try {
                                JSONObject temp = new JSONObject(verTex.toString());
                                Iterator<?> it = temp.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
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
                     * Sorts by index and renumbers from 0 exactly as WireId0Bean.ListtoJson does;
                     * a null VerTexList throws here too.
                     */
                    public void ListtoJson() {
                        JsonObject temp = new JsonObject();
                        int i = 0;
                        for (VerTexBean bean : new TreeMap<>(VerTexList).values()) {
                            temp.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }

                        setVerTex(temp);
                        LogUtils.e("===temp=" + temp.toString());
                    }

                }

                /**
                 * Third copy of the wire entry, identical in fields and conversion to WireId0Bean.
                 */
                public static class WireId2Bean {

                    private CounterAlarmBean CounterAlarm;
                    private int DetectType;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    private JsonElement VerTex;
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

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean CounterAlarm) {
                        this.CounterAlarm = CounterAlarm;
                    }

                    transient private Map<Integer, VerTexBean> VerTexList;

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }


                    /**
                     * Parses VerTex keys such as "VerTex3" into index 3, with the same exceptions
                     * for keys lacking "VerTex" or a numeric suffix.
                     */
                    public void JsontoList() {
                        VerTexList = new HashMap<>();
                        JsonObject verTex = null;
                        if (getVerTex() != null) {
                            if (getVerTex().isJsonObject()) {
                                verTex = getVerTex().getAsJsonObject();
                            }
                        }
                        if (verTex != null) {
                            try {
                                JSONObject temp = new JSONObject(verTex.toString());
                                Iterator<?> it = temp.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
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
                     * Writes the map back as VerTex0 upward in ascending index order and replaces
                     * VerTex.
                     */
                    public void ListtoJson() {
                        JsonObject temp = new JsonObject();
                        int i = 0;
                        for (VerTexBean bean : new TreeMap<>(VerTexList).values()) {
                            temp.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }

                        setVerTex(temp);
                        LogUtils.e("===temp=" + temp.toString());
                    }

                }

                /**
                 * Fourth copy of the wire entry, identical in fields and conversion to
                 * WireId0Bean.
                 */
                public static class WireId3Bean {

                    private CounterAlarmBean CounterAlarm;
                    private int DetectType;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private int ObjectType;
                    private JsonElement VerTex;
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

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean CounterAlarm) {
                        this.CounterAlarm = CounterAlarm;
                    }

                    transient private Map<Integer, VerTexBean> VerTexList;

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }


                    /**
                     * An empty or non-object VerTex leaves VerTexList as an empty map, as in the
                     * other wire classes.
                     */
                    public void JsontoList() {
                        VerTexList = new HashMap<>();
                        JsonObject verTex = null;
                        if (getVerTex() != null) {
                            if (getVerTex().isJsonObject()) {
                                verTex = getVerTex().getAsJsonObject();
                            }
                        }
                        if (verTex != null) {
                            try {
                                JSONObject temp = new JSONObject(verTex.toString());
                                Iterator<?> it = temp.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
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
                     * Keys {1,5} in the map come out as VerTex0 and VerTex1, so index gaps close
                     * on each write.
                     */
                    public void ListtoJson() {
                        JsonObject temp = new JsonObject();
                        int i = 0;
                        for (VerTexBean bean : new TreeMap<>(VerTexList).values()) {
                            temp.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(bean)).getAsJsonObject());
                        }

                        setVerTex(temp);
                        LogUtils.e("===temp=" + temp.toString());
                    }

                }
            }
        }
    }

    /**
     * One vertex point. Its field names X and Y are the keys ListtoJson writes and JsontoList
     * reads, so renaming them breaks the round trip.
     */
    public static class VerTexBean {
        /**
         * JsontoList creates instances with this constructor and then fills X and Y through the
         * setters.
         */
        public VerTexBean() {
        }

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
     * Start and End points, each a pair of doubles stored as given; nothing here checks or
     * converts them.
     */
    public static class DirectionBean {

        private EndBean End;
        private StartBean Start;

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
         * EndBean and StartBean have identical fields but are separate types, so a point cannot be
         * passed from one to the other without copying X and Y.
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
    }

    /**
     * Area and TotalArea are plain ints; no relation between them is checked here.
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
     * Alarm settings for one wire. Every value, RateEnable and TotalEnable included, is stored as
     * given, with no range checks.
     */
    public static class CounterAlarmBean {

        private int AlarmNum;
        private int RateAlarmInterval;
        private int RateEnable;
        private ResultPosBean ResultPos;
        /**
         * StartTime and StopTime are plain ints; nothing here sets their unit or checks that one
         * comes before the other.
         */
        private int StartTime;
        private int StopTime;
        private int TotalAlarmNum;
        private int TotalEnable;

        public int getRateEnable() {
            return RateEnable;
        }

        public void setRateEnable(int RateEnable) {
            this.RateEnable = RateEnable;
        }

        public int getRateAlarmInterval() {
            return RateAlarmInterval;
        }

        public void setRateAlarmInterval(int RateAlarmInterval) {
            this.RateAlarmInterval = RateAlarmInterval;
        }

        public int getAlarmNum() {
            return AlarmNum;
        }

        public void setAlarmNum(int AlarmNum) {
            this.AlarmNum = AlarmNum;
        }

        public int getTotalEnable() {
            return TotalEnable;
        }

        public void setTotalEnable(int TotalEnable) {
            this.TotalEnable = TotalEnable;
        }

        public int getTotalAlarmNum() {
            return TotalAlarmNum;
        }

        public void setTotalAlarmNum(int TotalAlarmNum) {
            this.TotalAlarmNum = TotalAlarmNum;
        }

        public int getStartTime() {
            return StartTime;
        }

        public void setStartTime(int StartTime) {
            this.StartTime = StartTime;
        }

        public int getStopTime() {
            return StopTime;
        }

        public void setStopTime(int StopTime) {
            this.StopTime = StopTime;
        }

        public ResultPosBean getResultPos() {
            return ResultPos;
        }

        public void setResultPos(ResultPosBean ResultPos) {
            this.ResultPos = ResultPos;
        }

        /**
         * Same pair of doubles as VerTexBean, but a separate type, so the two are not
         * interchangeable.
         */
        public static class ResultPosBean {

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
}
