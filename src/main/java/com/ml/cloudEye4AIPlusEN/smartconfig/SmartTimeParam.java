/*
 * Model of a smart-analysis time schedule. It holds a list of entries, one per device and channel,
 * each with an enable flag and seven weekday blocks, and each block holds eight Start/Stop slots.
 * The field names spell the JSON keys exactly, capitals included, as in the sample, so any binding
 * that maps keys to field names depends on them staying unchanged. Getter and setter names play no
 * part in that mapping. Nothing in these classes validates or normalises values: every accessor
 * stores or returns exactly what it is given.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

/**
 * The key sample above ResList describes one element of that list, a ResListBean. This wrapper's
 * only field is the list itself.
 */
public class SmartTimeParam {

    /**
     * Device : 0
     * Channel : 0
     * Enable : 0
     * Weekday0 : {"Sched0":{"Start":0,"Stop":86399},"Sched1":{"Start":0,"Stop":0},"Sched2":{"Start":0,"Stop":0},"Sched3":{"Start":0,"Stop":0},"Sched4":{"Start":0,"Stop":0},"Sched5":{"Start":0,"Stop":0},"Sched6":{"Start":0,"Stop":0},"Sched7":{"Start":0,"Stop":0}}
     * Weekday1 : {"Sched0":{"Start":0,"Stop":86399},"Sched1":{"Start":0,"Stop":0},"Sched2":{"Start":0,"Stop":0},"Sched3":{"Start":0,"Stop":0},"Sched4":{"Start":0,"Stop":0},"Sched5":{"Start":0,"Stop":0},"Sched6":{"Start":0,"Stop":0},"Sched7":{"Start":0,"Stop":0}}
     * Weekday2 : {"Sched0":{"Start":0,"Stop":86399},"Sched1":{"Start":0,"Stop":0},"Sched2":{"Start":0,"Stop":0},"Sched3":{"Start":0,"Stop":0},"Sched4":{"Start":0,"Stop":0},"Sched5":{"Start":0,"Stop":0},"Sched6":{"Start":0,"Stop":0},"Sched7":{"Start":0,"Stop":0}}
     * Weekday3 : {"Sched0":{"Start":0,"Stop":86399},"Sched1":{"Start":0,"Stop":0},"Sched2":{"Start":0,"Stop":0},"Sched3":{"Start":0,"Stop":0},"Sched4":{"Start":0,"Stop":0},"Sched5":{"Start":0,"Stop":0},"Sched6":{"Start":0,"Stop":0},"Sched7":{"Start":0,"Stop":0}}
     * Weekday4 : {"Sched0":{"Start":0,"Stop":86399},"Sched1":{"Start":0,"Stop":0},"Sched2":{"Start":0,"Stop":0},"Sched3":{"Start":0,"Stop":0},"Sched4":{"Start":0,"Stop":0},"Sched5":{"Start":0,"Stop":0},"Sched6":{"Start":0,"Stop":0},"Sched7":{"Start":0,"Stop":0}}
     * Weekday5 : {"Sched0":{"Start":0,"Stop":86399},"Sched1":{"Start":0,"Stop":0},"Sched2":{"Start":0,"Stop":0},"Sched3":{"Start":0,"Stop":0},"Sched4":{"Start":0,"Stop":0},"Sched5":{"Start":0,"Stop":0},"Sched6":{"Start":0,"Stop":0},"Sched7":{"Start":0,"Stop":0}}
     * Weekday6 : {"Sched0":{"Start":0,"Stop":86399},"Sched1":{"Start":0,"Stop":0},"Sched2":{"Start":0,"Stop":0},"Sched3":{"Start":0,"Stop":0},"Sched4":{"Start":0,"Stop":0},"Sched5":{"Start":0,"Stop":0},"Sched6":{"Start":0,"Stop":0},"Sched7":{"Start":0,"Stop":0}}
     */

    private List<ResListBean> ResList;

    /**
     * Returns the list itself, which is null until set.
     */
    public List<ResListBean> getResList() {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList) {
        this.ResList = ResList;
    }

    /**
     * One schedule entry for a device and channel. Device, Channel and Enable are plain ints kept
     * as given with no range checks, and Weekday0 to Weekday6 each hold one day's slots.
     */
    public static class ResListBean {
        private int Device;
        private int Channel;
        private int Enable;
        /**
         * The days are seven separate fields rather than an array, so code that walks the week
         * must call getWeekday0 through getWeekday6 in turn. Day index 3, for example, maps to
         * getWeekday3.
         */
        private WeekdayBean Weekday0;
        private WeekdayBean Weekday1;
        private WeekdayBean Weekday2;
        private WeekdayBean Weekday3;
        private WeekdayBean Weekday4;
        private WeekdayBean Weekday5;
        private WeekdayBean Weekday6;

        public int getDevice() {
            return Device;
        }

        public void setDevice(int Device) {
            this.Device = Device;
        }

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getEnable() {
            return Enable;
        }

        public void setEnable(int Enable) {
            this.Enable = Enable;
        }

        /**
         * Day getters and setters return and store the WeekdayBean object itself, so editing a
         * returned day changes this entry.
         */
        public WeekdayBean getWeekday0() {
            return Weekday0;
        }

        public void setWeekday0(WeekdayBean Weekday0) {
            this.Weekday0 = Weekday0;
        }

        public WeekdayBean getWeekday1() {
            return Weekday1;
        }

        public void setWeekday1(WeekdayBean Weekday1) {
            this.Weekday1 = Weekday1;
        }

        public WeekdayBean getWeekday2() {
            return Weekday2;
        }

        public void setWeekday2(WeekdayBean Weekday2) {
            this.Weekday2 = Weekday2;
        }

        public WeekdayBean getWeekday3() {
            return Weekday3;
        }

        public void setWeekday3(WeekdayBean Weekday3) {
            this.Weekday3 = Weekday3;
        }

        public WeekdayBean getWeekday4() {
            return Weekday4;
        }

        public void setWeekday4(WeekdayBean Weekday4) {
            this.Weekday4 = Weekday4;
        }

        public WeekdayBean getWeekday5() {
            return Weekday5;
        }

        public void setWeekday5(WeekdayBean Weekday5) {
            this.Weekday5 = Weekday5;
        }

        public WeekdayBean getWeekday6() {
            return Weekday6;
        }

        public void setWeekday6(WeekdayBean Weekday6) {
            this.Weekday6 = Weekday6;
        }

    }

    /**
     * One day's slots as eight fixed fields, Sched0 to Sched7. A slot missing from the data stays
     * null, so callers reading a slot must allow for null.
     */
    public static class WeekdayBean {
        /**
         * Sched0 : {"Start":0,"Stop":86399}
         * Sched1 : {"Start":0,"Stop":0}
         * Sched2 : {"Start":0,"Stop":0}
         * Sched3 : {"Start":0,"Stop":0}
         * Sched4 : {"Start":0,"Stop":0}
         * Sched5 : {"Start":0,"Stop":0}
         * Sched6 : {"Start":0,"Stop":0}
         * Sched7 : {"Start":0,"Stop":0}
         */

        private SchedBean Sched0;
        private SchedBean Sched1;
        private SchedBean Sched2;
        private SchedBean Sched3;
        private SchedBean Sched4;
        private SchedBean Sched5;
        private SchedBean Sched6;
        private SchedBean Sched7;

        /**
         * Slot getters hand back the stored SchedBean itself, so setting Start or Stop on it edits
         * this day.
         */
        public SchedBean getSched0() {
            return Sched0;
        }

        public void setSched0(SchedBean Sched0) {
            this.Sched0 = Sched0;
        }

        public SchedBean getSched1() {
            return Sched1;
        }

        public void setSched1(SchedBean Sched1) {
            this.Sched1 = Sched1;
        }

        public SchedBean getSched2() {
            return Sched2;
        }

        public void setSched2(SchedBean Sched2) {
            this.Sched2 = Sched2;
        }

        public SchedBean getSched3() {
            return Sched3;
        }

        public void setSched3(SchedBean Sched3) {
            this.Sched3 = Sched3;
        }

        public SchedBean getSched4() {
            return Sched4;
        }

        public void setSched4(SchedBean Sched4) {
            this.Sched4 = Sched4;
        }

        public SchedBean getSched5() {
            return Sched5;
        }

        public void setSched5(SchedBean Sched5) {
            this.Sched5 = Sched5;
        }

        public SchedBean getSched6() {
            return Sched6;
        }

        public void setSched6(SchedBean Sched6) {
            this.Sched6 = Sched6;
        }

        public SchedBean getSched7() {
            return Sched7;
        }

        public void setSched7(SchedBean Sched7) {
            this.Sched7 = Sched7;
        }

    }

    /**
     * One slot as two ints, Start and Stop. Nothing here orders or bounds them, so a Start above
     * Stop or a negative value is kept exactly as set.
     */
    public static class SchedBean {
        /**
         * Start : 0
         * Stop : 86399
         */

        private int Start;
        private int Stop;

        public int getStart() {
            return Start;
        }

        /**
         * Accepts any int, with no check against Stop.
         */
        public void setStart(int Start) {
            this.Start = Start;
        }

        public int getStop() {
            return Stop;
        }

        /**
         * Accepts any int, with no check against Start.
         */
        public void setStop(int Stop) {
            this.Stop = Stop;
        }
    }
}
