/*
 * Holds a settings response as plain mutable beans: a wrapper with an int Result and a DataBean of
 * mostly int mode and level fields. DataBean also holds two nested beans: WhiteBalanceBean, with a
 * Mode string and a GainBean of R, G and B, and DayNightModeBean, with a mode, a Delay and two
 * thresholds. No method computes, converts or validates; getters return fields and setters
 * overwrite them one at a time. Ints default to 0, while the String and nested-bean fields default
 * to null, so check WhiteBalance, its Gain and DayNightMode for null before reading through them.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

public class LightParam4NVR {

    /**
     * Null until set, so reaching getData().getWhiteBalance().getGain() on a fresh object needs
     * three null checks.
     */
    private DataBean Data;
    /**
     * Defaults to 0; no meaning is given to any value here.
     */
    private int Result;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    /**
     * Every field is independent: setting a mode such as SharpnessMode does not change the
     * matching level such as SharpnessLevel, and no range is enforced on either.
     */
    public static class DataBean {

        private int HidePara;
        private int LightCorrectMode;
        /**
         * The getter hands back this same object, so changing the returned bean changes this
         * DataBean too.
         */
        private WhiteBalanceBean WhiteBalance;
        private int Defog;  // 去雾开关
        private int DefogLevel; // 去雾等级
        private int AeRouteMode;
        /**
         * The field and the type it points to share the name DayNightMode, so getDayNightMode()
         * here returns the bean, while the same call on that bean returns an int.
         */
        private DayNightModeBean DayNightMode;
        private int MinorMode;
        private int GainMode;
        private int PicQualityMode;
        private int ShutterMode;
        private int IrisMode;
        private int SharpnessMode;
        private int SharpnessLevel;
        private int NRMode;
        private int NRLevel;
        private int NRTfode;
        private int WDMode;
        private int GammaMode;
        private int FreqMode;
        private int CameraType;
        private int AutoConfig;
        private int AuxSupported;
        private int AutoSlowShutter;
        private int AutoLensMode;
        /**
         * The only String field directly in DataBean; it defaults to null, so check it before
         * calling methods on it.
         */
        private String LightType;
        private int IcrLightMode;
        private int IcrLightAue;

        /**
         * Accessors do not follow field order, but each getter and setter pair reads and writes
         * only its own field.
         */
        public int getHidePara() {
            return HidePara;
        }

        public void setHidePara(int hidePara) {
            HidePara = hidePara;
        }

        public DayNightModeBean getDayNightMode() {
            return DayNightMode;
        }

        public void setDayNightMode(DayNightModeBean dayNightMode) {
            DayNightMode = dayNightMode;
        }

        public int getMinorMode() {
            return MinorMode;
        }

        public void setMinorMode(int minorMode) {
            MinorMode = minorMode;
        }

        public int getGainMode() {
            return GainMode;
        }

        public void setGainMode(int gainMode) {
            GainMode = gainMode;
        }

        public int getPicQualityMode() {
            return PicQualityMode;
        }

        public void setPicQualityMode(int picQualityMode) {
            PicQualityMode = picQualityMode;
        }

        public int getShutterMode() {
            return ShutterMode;
        }

        public void setShutterMode(int shutterMode) {
            ShutterMode = shutterMode;
        }

        public int getIrisMode() {
            return IrisMode;
        }

        public void setIrisMode(int irisMode) {
            IrisMode = irisMode;
        }

        public int getSharpnessMode() {
            return SharpnessMode;
        }

        public void setSharpnessMode(int sharpnessMode) {
            SharpnessMode = sharpnessMode;
        }

        public int getSharpnessLevel() {
            return SharpnessLevel;
        }

        public void setSharpnessLevel(int sharpnessLevel) {
            SharpnessLevel = sharpnessLevel;
        }

        public int getNRMode() {
            return NRMode;
        }

        /**
         * The parameter shadows the field, so this. is needed; without it the assignment would
         * copy the parameter onto itself and leave NRMode unchanged. The same holds for the
         * NRLevel, NRTfode and WDMode setters below.
         */
        public void setNRMode(int NRMode) {
            this.NRMode = NRMode;
        }

        public int getNRLevel() {
            return NRLevel;
        }

        public void setNRLevel(int NRLevel) {
            this.NRLevel = NRLevel;
        }

        public int getNRTfode() {
            return NRTfode;
        }

        public void setNRTfode(int NRTfode) {
            this.NRTfode = NRTfode;
        }

        public int getWDMode() {
            return WDMode;
        }

        public void setWDMode(int WDMode) {
            this.WDMode = WDMode;
        }

        public int getGammaMode() {
            return GammaMode;
        }

        public void setGammaMode(int gammaMode) {
            GammaMode = gammaMode;
        }

        public int getFreqMode() {
            return FreqMode;
        }

        public void setFreqMode(int freqMode) {
            FreqMode = freqMode;
        }

        public int getCameraType() {
            return CameraType;
        }

        public void setCameraType(int cameraType) {
            CameraType = cameraType;
        }

        public int getAutoConfig() {
            return AutoConfig;
        }

        public void setAutoConfig(int autoConfig) {
            AutoConfig = autoConfig;
        }

        public int getAuxSupported() {
            return AuxSupported;
        }

        public void setAuxSupported(int auxSupported) {
            AuxSupported = auxSupported;
        }

        public int getAutoSlowShutter() {
            return AutoSlowShutter;
        }

        public void setAutoSlowShutter(int autoSlowShutter) {
            AutoSlowShutter = autoSlowShutter;
        }

        public int getAutoLensMode() {
            return AutoLensMode;
        }

        public void setAutoLensMode(int autoLensMode) {
            AutoLensMode = autoLensMode;
        }

        public String getLightType() {
            return LightType;
        }

        public void setLightType(String lightType) {
            LightType = lightType;
        }

        public int getIcrLightMode() {
            return IcrLightMode;
        }

        public void setIcrLightMode(int icrLightMode) {
            IcrLightMode = icrLightMode;
        }

        public int getIcrLightAue() {
            return IcrLightAue;
        }

        public void setIcrLightAue(int icrLightAue) {
            IcrLightAue = icrLightAue;
        }

        public int getLightCorrectMode() {
            return LightCorrectMode;
        }

        public void setLightCorrectMode(int lightCorrectMode) {
            LightCorrectMode = lightCorrectMode;
        }

        public int getDefogLevel() {
            return DefogLevel;
        }

        public void setDefogLevel(int defogLevel) {
            DefogLevel = defogLevel;
        }

        public int getDefog() {
            return Defog;
        }

        public void setDefog(int defog) {
            Defog = defog;
        }

        public int getAeRouteMode() {
            return AeRouteMode;
        }

        public void setAeRouteMode(int aeRouteMode) {
            AeRouteMode = aeRouteMode;
        }

        public WhiteBalanceBean getWhiteBalance() {
            return WhiteBalance;
        }

        public void setWhiteBalance(WhiteBalanceBean whiteBalance) {
            WhiteBalance = whiteBalance;
        }

        /**
         * Mode is a String, while most mode fields in DataBean are ints; Gain stays null until it
         * is set, whatever Mode holds.
         */
        public static class WhiteBalanceBean {

            private String Mode;
            private GainBean Gain;

            public String getMode() {
                return Mode;
            }

            public void setMode(String mode) {
                Mode = mode;
            }

            public GainBean getGain() {
                return Gain;
            }

            public void setGain(GainBean gain) {
                Gain = gain;
            }

            /**
             * Three int channels with no clamping: any int, including negatives, is stored as
             * given.
             */
            public static class GainBean {

                private int R;
                private int G;
                private int B;

                public int getR() {
                    return R;
                }

                public void setR(int r) {
                    R = r;
                }

                public int getG() {
                    return G;
                }

                public void setG(int g) {
                    G = g;
                }

                public int getB() {
                    return B;
                }

                public void setB(int b) {
                    B = b;
                }
            }
        }

        /**
         * Four ints with no ordering rule between the thresholds: setting DaytoNightThreshold to
         * 20 and NighttoDayThreshold to 10 is accepted as is.
         */
        public static class DayNightModeBean {
            private int DayNightMode;
            /**
             * A bare int; no unit is attached or converted here.
             */
            private int Delay;
            private int NighttoDayThreshold;
            private int DaytoNightThreshold;

            public int getDayNightMode() {
                return DayNightMode;
            }

            public void setDayNightMode(int dayNightMode) {
                DayNightMode = dayNightMode;
            }

            public int getDelay() {
                return Delay;
            }

            public void setDelay(int delay) {
                Delay = delay;
            }

            public int getNighttoDayThreshold() {
                return NighttoDayThreshold;
            }

            public void setNighttoDayThreshold(int nighttoDayThreshold) {
                NighttoDayThreshold = nighttoDayThreshold;
            }

            public int getDaytoNightThreshold() {
                return DaytoNightThreshold;
            }

            public void setDaytoNightThreshold(int daytoNightThreshold) {
                DaytoNightThreshold = daytoNightThreshold;
            }
        }

    }
}
