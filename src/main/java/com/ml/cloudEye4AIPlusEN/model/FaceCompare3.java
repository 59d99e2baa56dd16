/*
 * Wraps a result code and a list of face results. Each result holds one side with a channel, time,
 * data type and face data, and a target side with a target number, names, a description, a face
 * id, a similarity, a data type and face data. All classes are static plain beans with no checks;
 * unset ints read as 0, and unset strings and lists as null.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class FaceCompare3 {

    private DataBean Data;
    private int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * Null until set and never replaced by an empty list here, so callers iterating it must
         * check for null.
         */
        private List<FaceResultsBean> FaceResults;

        public List<FaceResultsBean> getFaceResults() {
            return FaceResults;
        }

        public void setFaceResults(List<FaceResultsBean> FaceResults) {
            this.FaceResults = FaceResults;
        }

        public static class FaceResultsBean {
            /**
             * Similarity and TargetSimilarity are two separate ints with no link between them, and
             * nothing here clamps either one to a range.
             */
            private int Similarity;
            private int Channel;
            /**
             * Time stays a String, so any parsing or ordering by time is left to the caller.
             * Comparing the strings orders them by characters, not by time.
             */
            private String Time;
            private int DataType;
            /**
             * FaceData and TargetFaceData are stored unchanged; the class does not decode or check
             * them.
             */
            private String FaceData;
            /**
             * Target is an int and reads 0 when unset; TargetName, Name and Describe are strings
             * that may be null.
             */
            private int Target;
            private String TargetName;
            private String Name;
            private String Describe;
            private String FaceId;
            private int TargetSimilarity;
            private int TargetDataType;
            private String TargetFaceData;

            public int getSimilarity() {
                return Similarity;
            }

            public void setSimilarity(int Similarity) {
                this.Similarity = Similarity;
            }

            public int getChannel() {
                return Channel;
            }

            public void setChannel(int Channel) {
                this.Channel = Channel;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }

            public int getDataType() {
                return DataType;
            }

            public void setDataType(int DataType) {
                this.DataType = DataType;
            }

            public String getFaceData() {
                return FaceData;
            }

            public void setFaceData(String FaceData) {
                this.FaceData = FaceData;
            }

            public int getTarget() {
                return Target;
            }

            public void setTarget(int Target) {
                this.Target = Target;
            }

            public String getTargetName() {
                return TargetName;
            }

            public void setTargetName(String TargetName) {
                this.TargetName = TargetName;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }

            public String getFaceId() {
                return FaceId;
            }

            public void setFaceId(String FaceId) {
                this.FaceId = FaceId;
            }

            public int getTargetSimilarity() {
                return TargetSimilarity;
            }

            public void setTargetSimilarity(int TargetSimilarity) {
                this.TargetSimilarity = TargetSimilarity;
            }

            public int getTargetDataType() {
                return TargetDataType;
            }

            public void setTargetDataType(int TargetDataType) {
                this.TargetDataType = TargetDataType;
            }

            public String getTargetFaceData() {
                return TargetFaceData;
            }

            public void setTargetFaceData(String TargetFaceData) {
                this.TargetFaceData = TargetFaceData;
            }
        }
    }
}
