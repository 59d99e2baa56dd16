/*
 * Holds a configuration with no wrapper: a Language int, a weekly schedule and a list of resource
 * entries, all plain mutable beans with no logic. The schedule has a fixed shape: SheduleBean has
 * seven WeekdayBean slots (Weekday0 to Weekday6), and each of those has eight SchedBean slots
 * (Sched0 to Sched7). Filled completely, that gives 7 × 8 = 56 Start and Stop pairs. The slots are
 * separate fields rather than arrays, so code that walks them must call each getter by name, and
 * any slot may be null.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

public class LinkSoundParam3 {

    /**
     * Unlike DetectRegionParam2 and LightParam4NVR, there is no Result or Data wrapper; these
     * three fields are the top level.
     */
    private int Language;
    /**
     * Null until set, so getShedule().getWeekday3().getSched5().getStart() can throw at each of
     * three steps on a fresh object.
     */
    private SheduleBean Shedule;
    private List<ResListBean> ResList;

    public int getLanguage() {
        return Language;
    }

    public void setLanguage(int Language) {
        this.Language = Language;
    }

    public SheduleBean getShedule() {
        return Shedule;
    }

    public void setShedule(SheduleBean Shedule) {
        this.Shedule = Shedule;
    }

    public List<ResListBean> getResList() {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList) {
        this.ResList = ResList;
    }

    /**
     * Seven named slots with no indexed accessor, so to loop over them, build a list from
     * getWeekday0() through getWeekday6().
     */
    public static class SheduleBean {

        private WeekdayBean Weekday0;
        private WeekdayBean Weekday1;
        private WeekdayBean Weekday2;
        private WeekdayBean Weekday3;
        private WeekdayBean Weekday4;
        private WeekdayBean Weekday5;
        private WeekdayBean Weekday6;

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

        /**
         * Eight named slots; a null slot and a slot with Start and Stop both 0 are different
         * states, and this class does not merge them.
         */
        public static class WeekdayBean {

            private SchedBean Sched0;
            private SchedBean Sched1;
            private SchedBean Sched2;
            private SchedBean Sched3;
            private SchedBean Sched4;
            private SchedBean Sched5;
            private SchedBean Sched6;
            private SchedBean Sched7;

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
         * Start and Stop are unchecked ints and nothing requires Start <= Stop: Start 600 with
         * Stop 300 is stored as is.
         */
        public static class SchedBean {

            private int Start;
            private int Stop;

            public int getStart() {
                return Start;
            }

            public void setStart(int Start) {
                this.Start = Start;
            }

            public int getStop() {
                return Stop;
            }

            public void setStop(int Stop) {
                this.Stop = Stop;
            }
        }
    }

    /**
     * Id is not checked for uniqueness across ResList, and Name and NameEn are independent
     * strings, either of which may be null.
     */
    public static class ResListBean {

        private int Id;
        private String Name;
        private String NameEn;
        /**
         * A plain int with no bound; 0 and negative values are accepted.
         */
        private int Times;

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

        public String getNameEn() {
            return NameEn;
        }

        public void setNameEn(String NameEn) {
            this.NameEn = NameEn;
        }

        public int getTimes() {
            return Times;
        }

        public void setTimes(int Times) {
            this.Times = Times;
        }
    }
}
