/*
 * Holds a list of audio resources, each with an Id, a Name, a Times count and its audio data as a
 * string. The public ResList field and its getter and setter all reach the same list.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

public class AlarmAudioParam {
    public List<ResListBean> ResList;

    public List<ResListBean> getResList() {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList) {
        this.ResList = ResList;
    }

    /**
     * Accessors store and return values as given, with no checks. An unset Id or Times reads as 0,
     * and an unset Name or AudioData reads as null.
     */
    public static class ResListBean {

        private int Id;
        private String Name;
        private int Times;
        private String AudioData;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getTimes() {
            return Times;
        }

        public void setTimes(int Times) {
            this.Times = Times;
        }

        public String getAudioData() {
            return AudioData;
        }

        public void setAudioData(String AudioData) {
            this.AudioData = AudioData;
        }
    }
}
