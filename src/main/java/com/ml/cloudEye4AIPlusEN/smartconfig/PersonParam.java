/*
 * Holds a configuration as a chain of plain beans: PersonParam wraps one PersonsBean, which wraps
 * one Device0Bean, which wraps one Channel0Bean carrying the settings themselves. Each of the
 * three outer levels holds a single field with a getter and setter, so a caller reaches a setting
 * through getPersons().getDevice0().getChannel0(), and every link is null until something sets it.
 * No method validates, copies or derives anything; values come out exactly as they were stored.
 * The detect region and the four mask regions share the DetectRegionBean type of four floats.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

/**
 * Root of the chain. A fresh instance has Persons set to null, so any code walking down the chain
 * must set it or check it first.
 */
public class PersonParam {

    private PersonsBean Persons;

    /**
     * Returns the stored reference itself, so edits made through the returned bean change this
     * configuration too.
     */
    public PersonsBean getPersons() {
        return Persons;
    }

    /**
     * Keeps the passed object rather than a copy, so later changes the caller makes to that object
     * show through getPersons. Passing null cuts off the whole chain below.
     */
    public void setPersons(PersonsBean Persons) {
        this.Persons = Persons;
    }

    /**
     * Static nested class, so it can be created as new PersonParam.PersonsBean() without an
     * enclosing PersonParam instance. The same holds for every nested bean below.
     */
    public static class PersonsBean {

        /**
         * There is only one device slot and no list or index, so a second device would need its
         * own field and accessors.
         */
        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        /**
         * Middle link between PersonsBean and the channel settings. Like the other links, its
         * single field starts as null.
         */
        public static class Device0Bean {

            /**
             * There is only one channel slot, and it is reached by name rather than by index.
             */
            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean Channel0) {
                this.Channel0 = Channel0;
            }

            /**
             * Flat settings record. The scalar settings are ints with no range checks, so an unset
             * one reads as 0 and any int, including a negative one, is accepted. The five region
             * fields are objects and stay null until set.
             */
            public static class Channel0Bean {

                /**
                 * CaptureFullQuality and CaptureQuality are separate values, and nothing here ties
                 * one to the other.
                 */
                private int CaptureFullQuality;
                /**
                 * Several timings come as separate second and millisecond ints, such as
                 * CaptureInSec with CaptureInMSec and CaptureIntervalSec with CaptureIntervalMSec.
                 * This class stores each one on its own and never combines or normalizes them, so
                 * 1 second plus 1500 milliseconds stays exactly that.
                 */
                private int CaptureInMSec;
                private int CaptureInNum;
                private int CaptureInSec;
                private int CaptureIntervalMSec;
                private int CaptureIntervalSec;
                private int CaptureQuality;
                private int CaptureType;
                private int DetectIntervalMSec;
                /**
                 * Null by default, in which case getDetectRegion returns null, so callers reading
                 * X, Y, W or H must check it first.
                 */
                private DetectRegionBean DetectRegion;
                private int Enable;
                private int EnableDraw;
                private int EnableKeyScore;
                /**
                 * EnableMaxWidth, EnableMaxImageWidth, CaptureMaxWidth and CaptureMaxPersonWidth
                 * are four independent ints. Each has its own getter and setter, and none of them
                 * constrains another.
                 */
                private int EnableMaxWidth;
                private int EnableMaxImageWidth;
                private int CaptureMaxWidth;
                private int CaptureMaxPersonWidth;
                private int SnapEnable;
                private int ExposureBrightness;
                private int ExposureDelaySec;
                private int EnableExposure;
                /**
                 * ExtRatioH and ExtRatioW are set independently, and no relation between them is
                 * kept.
                 */
                private int ExtRatioH;
                private int ExtRatioW;
                private int LandMark;
                /**
                 * There are four fixed mask slots rather than an array. Code that goes over the
                 * masks must call each getter by name, and a fifth mask would need a new field
                 * plus accessors.
                 */
                private DetectRegionBean MaskRegion0;
                private DetectRegionBean MaskRegion1;
                private DetectRegionBean MaskRegion2;
                private DetectRegionBean MaskRegion3;
                private int MinSize;
                private int OnlyMaxEnable;
                private int Sensitivity;
                private int FtpEnable;
                private int HttpEnable;
                private int RecEnable;
                private int RecIntervalMSec;
                private int RecMode;
                private int RecSimilarity;
                private int SnapFullJpeg;

                /**
                 * The accessors below follow one pattern: the getter returns the field and the
                 * setter overwrites it with no check, so values round-trip unchanged.
                 */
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

                public int getLandMark() {
                    return LandMark;
                }

                public void setLandMark(int LandMark) {
                    this.LandMark = LandMark;
                }

                public int getMinSize() {
                    return MinSize;
                }

                public void setMinSize(int MinSize) {
                    this.MinSize = MinSize;
                }

                public int getSensitivity() {
                    return Sensitivity;
                }

                public void setSensitivity(int Sensitivity) {
                    this.Sensitivity = Sensitivity;
                }

                public int getExtRatioW() {
                    return ExtRatioW;
                }

                public void setExtRatioW(int ExtRatioW) {
                    this.ExtRatioW = ExtRatioW;
                }

                public int getExtRatioH() {
                    return ExtRatioH;
                }

                public void setExtRatioH(int ExtRatioH) {
                    this.ExtRatioH = ExtRatioH;
                }

                public int getCaptureQuality() {
                    return CaptureQuality;
                }

                public void setCaptureQuality(int CaptureQuality) {
                    this.CaptureQuality = CaptureQuality;
                }

                public int getOnlyMaxEnable() {
                    return OnlyMaxEnable;
                }

                public void setOnlyMaxEnable(int OnlyMaxEnable) {
                    this.OnlyMaxEnable = OnlyMaxEnable;
                }

                /**
                 * Returns the shared DetectRegionBean, not a copy, so changing its X, Y, W or H
                 * through the result alters this channel's region.
                 */
                public DetectRegionBean getDetectRegion() {
                    return DetectRegion;
                }

                /**
                 * Stores the given region object as is. Passing the same instance to a mask setter
                 * makes the two regions one object, so editing one edits both.
                 */
                public void setDetectRegion(DetectRegionBean DetectRegion) {
                    this.DetectRegion = DetectRegion;
                }

                /**
                 * As with DetectRegion, each mask getter returns null for any slot that was never
                 * set.
                 */
                public DetectRegionBean getMaskRegion0() {
                    return MaskRegion0;
                }

                public void setMaskRegion0(DetectRegionBean MaskRegion0) {
                    this.MaskRegion0 = MaskRegion0;
                }

                public DetectRegionBean getMaskRegion1() {
                    return MaskRegion1;
                }

                public void setMaskRegion1(DetectRegionBean MaskRegion1) {
                    this.MaskRegion1 = MaskRegion1;
                }

                public DetectRegionBean getMaskRegion2() {
                    return MaskRegion2;
                }

                public void setMaskRegion2(DetectRegionBean MaskRegion2) {
                    this.MaskRegion2 = MaskRegion2;
                }

                public DetectRegionBean getMaskRegion3() {
                    return MaskRegion3;
                }

                public void setMaskRegion3(DetectRegionBean MaskRegion3) {
                    this.MaskRegion3 = MaskRegion3;
                }

                public int getEnableExposure() {
                    return EnableExposure;
                }

                public void setEnableExposure(int EnableExposure) {
                    this.EnableExposure = EnableExposure;
                }

                public int getExposureDelaySec() {
                    return ExposureDelaySec;
                }

                public void setExposureDelaySec(int ExposureDelaySec) {
                    this.ExposureDelaySec = ExposureDelaySec;
                }

                public int getExposureBrightness() {
                    return ExposureBrightness;
                }

                public void setExposureBrightness(int ExposureBrightness) {
                    this.ExposureBrightness = ExposureBrightness;
                }

                public int getSnapEnable() {
                    return SnapEnable;
                }

                public void setSnapEnable(int SnapEnable) {
                    this.SnapEnable = SnapEnable;
                }

                /**
                 * EnableMaxImageWidth and EnableMaxWidth have separate accessors and hold separate
                 * values despite their similar names.
                 */
                public int getEnableMaxImageWidth() {
                    return EnableMaxImageWidth;
                }

                public void setEnableMaxImageWidth(int EnableMaxImageWidth) {
                    this.EnableMaxImageWidth = EnableMaxImageWidth;
                }

                public int getCaptureMaxWidth() {
                    return CaptureMaxWidth;
                }

                public void setCaptureMaxWidth(int CaptureMaxWidth) {
                    this.CaptureMaxWidth = CaptureMaxWidth;
                }

                public int getEnableMaxWidth() {
                    return EnableMaxWidth;
                }

                public void setEnableMaxWidth(int EnableMaxWidth) {
                    this.EnableMaxWidth = EnableMaxWidth;
                }

                public int getCaptureMaxPersonWidth() {
                    return CaptureMaxPersonWidth;
                }

                public void setCaptureMaxPersonWidth(int CaptureMaxPersonWidth) {
                    this.CaptureMaxPersonWidth = CaptureMaxPersonWidth;
                }

                public int getEnableKeyScore() {
                    return EnableKeyScore;
                }

                public void setEnableKeyScore(int EnableKeyScore) {
                    this.EnableKeyScore = EnableKeyScore;
                }

                public int getCaptureType() {
                    return CaptureType;
                }

                public void setCaptureType(int CaptureType) {
                    this.CaptureType = CaptureType;
                }

                public int getCaptureIntervalSec() {
                    return CaptureIntervalSec;
                }

                public void setCaptureIntervalSec(int CaptureIntervalSec) {
                    this.CaptureIntervalSec = CaptureIntervalSec;
                }

                public int getCaptureIntervalMSec() {
                    return CaptureIntervalMSec;
                }

                public void setCaptureIntervalMSec(int CaptureIntervalMSec) {
                    this.CaptureIntervalMSec = CaptureIntervalMSec;
                }

                public int getCaptureInSec() {
                    return CaptureInSec;
                }

                public void setCaptureInSec(int CaptureInSec) {
                    this.CaptureInSec = CaptureInSec;
                }

                public int getCaptureInMSec() {
                    return CaptureInMSec;
                }

                public void setCaptureInMSec(int CaptureInMSec) {
                    this.CaptureInMSec = CaptureInMSec;
                }

                public int getCaptureInNum() {
                    return CaptureInNum;
                }

                public void setCaptureInNum(int CaptureInNum) {
                    this.CaptureInNum = CaptureInNum;
                }

                /**
                 * Reads CaptureOutNum, which is declared after this method. Java lets methods use
                 * fields declared later in the class body.
                 */
                public int getCaptureOutNum() {
                    return CaptureOutNum;
                }

                public void setCaptureOutNum(int CaptureOutNum) {
                    this.CaptureOutNum = CaptureOutNum;
                }

                /**
                 * Declared apart from the main field block. Its position has no effect on access
                 * or on its default, which is 0 like the rest.
                 */
                private int CaptureOutNum;

                public int getFtpEnable() {
                    return FtpEnable;
                }

                public void setFtpEnable(int FtpEnable) {
                    this.FtpEnable = FtpEnable;
                }

                public int getSnapFullJpeg() {
                    return SnapFullJpeg;
                }

                public void setSnapFullJpeg(int SnapFullJpeg) {
                    this.SnapFullJpeg = SnapFullJpeg;
                }

                public int getCaptureFullQuality() {
                    return CaptureFullQuality;
                }

                public void setCaptureFullQuality(int CaptureFullQuality) {
                    this.CaptureFullQuality = CaptureFullQuality;
                }

                public int getEnableDraw() {
                    return EnableDraw;
                }

                public void setEnableDraw(int EnableDraw) {
                    this.EnableDraw = EnableDraw;
                }

                public int getDrawRGB() {
                    return DrawRGB;
                }

                public void setDrawRGB(int DrawRGB) {
                    this.DrawRGB = DrawRGB;
                }

                /**
                 * Like CaptureOutNum, it sits after its accessors and defaults to 0. Nothing here
                 * splits or checks its value.
                 */
                private int DrawRGB;

                public int getRecEnable() {
                    return RecEnable;
                }

                public void setRecEnable(int RecEnable) {
                    this.RecEnable = RecEnable;
                }

                public int getRecMode() {
                    return RecMode;
                }

                public void setRecMode(int RecMode) {
                    this.RecMode = RecMode;
                }

                public int getRecSimilarity() {
                    return RecSimilarity;
                }

                public void setRecSimilarity(int RecSimilarity) {
                    this.RecSimilarity = RecSimilarity;
                }

                public int getRecIntervalMSec() {
                    return RecIntervalMSec;
                }

                public void setRecIntervalMSec(int RecIntervalMSec) {
                    this.RecIntervalMSec = RecIntervalMSec;
                }

                public int getHttpEnable() {
                    return HttpEnable;
                }

                public void setHttpEnable(int HttpEnable) {
                    this.HttpEnable = HttpEnable;
                }

                /**
                 * Rectangle of four floats, used for the detect region and all four masks. Each
                 * coordinate is set on its own with no range or consistency check, so a box with a
                 * negative W is stored as given. A new instance is all 0f.
                 */
                public static class DetectRegionBean {

                    private float H;
                    private float W;
                    private float X;
                    private float Y;

                    /**
                     * The getters and setters below pass floats straight through. Float precision
                     * applies, so a value such as 0.1 comes back as the nearest float rather than
                     * the exact decimal.
                     */
                    public float getX() {
                        return X;
                    }

                    public void setX(float X) {
                        this.X = X;
                    }

                    public float getY() {
                        return Y;
                    }

                    public void setY(float Y) {
                        this.Y = Y;
                    }

                    public float getW() {
                        return W;
                    }

                    public void setW(float W) {
                        this.W = W;
                    }

                    public float getH() {
                        return H;
                    }

                    public void setH(float H) {
                        this.H = H;
                    }
                }
            }
        }
    }
}
