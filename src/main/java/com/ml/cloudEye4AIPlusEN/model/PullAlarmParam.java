/*
 * Parses an alarm message from a device into a list of entries. Each entry gives the alarm type, a
 * number whose meaning depends on that type, a state and a time. Entries for capture alarms add a
 * context with image URIs and further face or temperature details. Field names here are lower
 * case, unlike the capitalized request and reply models.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Alarm message of a device: a list of alarm entries.
 */
public class PullAlarmParam {

    /**
     * Null if the message has no alarm_data key, so check it before looping.
     */
    private List<AlarmDataBean> alarm_data;

    public List<AlarmDataBean> getAlarm_data() {
        return alarm_data;
    }

    public void setAlarm_data(List<AlarmDataBean> alarm_data) {
        this.alarm_data = alarm_data;
    }

    /**
     * type is the alarm type, param its channel/input/disk number, time "yyyy-MM-dd HH:mm:ss".
     * context is present only for alarms with a capture (body, face, temperature).
     */
    public static class AlarmDataBean {

        private int type;
        private int param;
        /**
         * A primitive int that reads 0 when the message omits it, and its values are not checked
         * here.
         */
        private int state;
        /**
         * Kept as text. String order matches time order only while every value keeps the
         * zero-padded fixed-width pattern, for example two-digit months and hours.
         */
        private String time;
        /**
         * Null for alarms without a capture, so check it before reading any context field.
         */
        private ContextBean context;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getParam() {
            return param;
        }

        public void setParam(int param) {
            this.param = param;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public ContextBean getContext() {
            return context;
        }

        public void setContext(ContextBean context) {
            this.context = context;
        }

        public static class ContextBean {

            /**
             * Both URIs are plain strings and are not checked or resolved here.
             */
            private String uri4capture;
            private String uri4template;
            private String name;
            private String describe;
            private String engineName;
            /**
             * A primitive int, so it reads 0 when absent, unlike faceSimilarity, which stays null.
             */
            private int engineType;
            /**
             * A boxed Integer, so null means the message had no similarity, where a primitive
             * would have turned that into 0. Unboxing it without a null check throws
             * NullPointerException.
             */
            private Integer faceSimilarity;
            private String faceId;
            /**
             * A string, not a number, so it must be parsed before any arithmetic.
             */
            private String temperature;

            public String getUri4capture() {
                return uri4capture;
            }

            public void setUri4capture(String uri4capture) {
                this.uri4capture = uri4capture;
            }

            public String getUri4template() {
                return uri4template;
            }

            public void setUri4template(String uri4template) {
                this.uri4template = uri4template;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getEngineName() {
                return engineName;
            }

            public void setEngineName(String engineName) {
                this.engineName = engineName;
            }

            public int getEngineType() {
                return engineType;
            }

            public void setEngineType(int engineType) {
                this.engineType = engineType;
            }

            public Integer getFaceSimilarity() {
                return faceSimilarity;
            }

            public void setFaceSimilarity(Integer faceSimilarity) {
                this.faceSimilarity = faceSimilarity;
            }

            public String getFaceId() {
                return faceId;
            }

            public void setFaceId(String faceId) {
                this.faceId = faceId;
            }

            public String getTemperature() {
                return temperature;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }
        }
    }
}
