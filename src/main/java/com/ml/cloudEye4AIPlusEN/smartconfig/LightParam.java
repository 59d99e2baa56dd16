/*
 * Gson model of the image attribute JSON that LightActivity loads from its "light" extra and sends
 * back on save. Gson maps JSON keys to these field names as written, so the capitalized names, and
 * the lowercase ircutOutTrig, must match the device's keys exactly. The object is a list of
 * entries, each with one ParamBean of settings; LightActivity changes only Mode, Enable, Level and
 * Type and sends the rest back with their loaded values.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

public class LightParam {

    private List<ImageListBean> ImageList;

    public List<ImageListBean> getImageList() {
        return ImageList;
    }

    public void setImageList(List<ImageListBean> ImageList) {
        this.ImageList = ImageList;
    }

    /**
     * One attribute entry. TypeName selects which parts of Param apply: "IrLight" uses Mode,
     * Enable and Level, and "LightType" uses Type.
     */
    public static class ImageListBean {
        private int Device;
        private String TypeName;
        private int Type;
        private ParamBean Param;

        public int getDevice() {
            return Device;
        }

        public void setDevice(int Device) {
            this.Device = Device;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public ParamBean getParam() {
            return Param;
        }

        public void setParam(ParamBean Param) {
            this.Param = Param;
        }

        /**
         * Settings holder shared by every entry type. Keys missing from the JSON leave the ints at
         * 0 and Type null, which is why LightActivity checks Type for null.
         */
        public static class ParamBean {
            private int Mode;
            private int Enable;
            private int Level;
            /**
             * A String, unlike ImageListBean's numeric Type; it holds a light type key such as
             * "Warm".
             */
            private String Type;

            /**
             * LightActivity neither reads nor writes these, so a save sends them back with the
             * values they were loaded with.
             */
            private int NightToDayThreshold;
            private int DayToNightThreshold;
            private int DayStart;
            private int DayEnd;
            private int Delay;
            private int ircutOutTrig;


            public int getMode() {
                return Mode;
            }

            public void setMode(int Mode) {
                this.Mode = Mode;
            }


            public int getIrcutOutTrig() {
                return ircutOutTrig;
            }

            public void setIrcutOutTrig(int ircutOutTrig) {
                this.ircutOutTrig = ircutOutTrig;
            }

            public int getDelay() {
                return Delay;
            }

            public void setDelay(int Delay) {
                this.Delay = Delay;
            }

            public int getNightToDayThreshold() {
                return NightToDayThreshold;
            }

            public void setNightToDayThreshold(int NightToDayThreshold) {
                this.NightToDayThreshold = NightToDayThreshold;
            }

            public int getDayToNightThreshold() {
                return DayToNightThreshold;
            }

            public void setDayToNightThreshold(int DayToNightThreshold) {
                this.DayToNightThreshold = DayToNightThreshold;
            }

            public int getDayStart() {
                return DayStart;
            }

            public void setDayStart(int DayStart) {
                this.DayStart = DayStart;
            }

            public int getDayEnd() {
                return DayEnd;
            }

            public void setDayEnd(int DayEnd) {
                this.DayEnd = DayEnd;
            }

            public String getType() {
                return Type;
            }

            public void setType(String type) {
                this.Type = type;
            }

            public int getEnable() {
                return Enable;
            }

            public void setEnable(int Enable) {
                this.Enable = Enable;
            }

            public int getLevel() {
                return Level;
            }

            public void setLevel(int Level) {
                this.Level = Level;
            }
        }
    }
}
