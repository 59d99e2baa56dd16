/*
 * Holds a response with an int result code and a nested DataBean of thirty-five int settings, one
 * String and five rectangles. Callers reach the settings through getData, which is null until
 * setData runs. The int fields start at 0, and the String and rectangle fields start at null. A
 * single DetectRegionBean type with four float fields serves both the detection region and the
 * four mask regions, and every accessor is a plain read or write with no range checks.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

/**
 * Declares no constructor, so a new instance has Result 0 and Data null.
 */
public class PersonParam2 {

    private DataBean Data;
    /**
     * Primitive int, so it reads as 0 until setResult runs.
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
     * Unlike the Integer-based bean in NVRresultParam, every numeric field here is a primitive
     * int, so a value that was never set reads as 0 and cannot be told apart from an explicit 0,
     * and no getter can return null.
     */
    public static class DataBean {

        private int Enable;
        private int DetectIntervalMSec;
        private int LandMark;
        private int MinSize;
        private int Sensitivity;
        private int ExtRatioW;
        private int ExtRatioH;
        private int CaptureQuality;
        private int OnlyMaxEnable;
        /**
         * The detection region and the four mask regions share the DetectRegionBean type; each
         * setter stores the instance it is given, so passing one object to two setters makes a
         * later setX on it change both regions.
         */
        private DetectRegionBean DetectRegion;
        private DetectRegionBean MaskRegion0;
        private DetectRegionBean MaskRegion1;
        private DetectRegionBean MaskRegion2;
        /**
         * The masks are four separately named fields rather than an array or list, so code that
         * handles all of them must call each numbered getter and setter by name.
         */
        private DetectRegionBean MaskRegion3;
        private int EnableExposure;
        private int ExposureDelaySec;
        private int ExposureBrightness;
        private int SnapEnable;
        private int EnableMaxImageWidth;
        private int CaptureMaxWidth;
        private int EnableMaxWidth;
        private int CaptureMaxPersonWidth;
        private int EnableKeyScore;
        private int CaptureType;
        /**
         * Second and millisecond values are kept in separate fields, here and in CaptureInSec and
         * CaptureInMSec; for example 1 and 500 stay two independent numbers, since this class
         * never adds, converts or checks one against the other.
         */
        private int CaptureIntervalSec;
        private int CaptureIntervalMSec;
        private int CaptureInSec;
        private int CaptureInMSec;
        private int CaptureInNum;
        private int CaptureOutNum;
        private int FtpEnable;
        private int SnapFullJpeg;
        private int CaptureFullQuality;
        private int EnableDraw;
        private int RecEnable;
        private int RecMode;
        private int RecSimilarity;
        private int RecIntervalMSec;
        private int HttpEnable;
        private int FtpFullJpeg;
        /**
         * The only String in the bean; it is null until setDrawRGB runs, and its text is stored as
         * given, with no format check.
         */
        private String DrawRGB;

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
         * Returns the stored region reference itself, so calling its setters changes this bean's
         * detection region directly; the result is null until setDetectRegion runs.
         */
        public DetectRegionBean getDetectRegion() {
            return DetectRegion;
        }

        public void setDetectRegion(DetectRegionBean DetectRegion) {
            this.DetectRegion = DetectRegion;
        }

        /**
         * Like the other mask getters, this returns null until its setter runs, and the returned
         * object is the one held by the bean, not a copy.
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

        public int getCaptureOutNum() {
            return CaptureOutNum;
        }

        public void setCaptureOutNum(int CaptureOutNum) {
            this.CaptureOutNum = CaptureOutNum;
        }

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

        public int getFtpFullJpeg() {
            return FtpFullJpeg;
        }

        public void setFtpFullJpeg(int FtpFullJpeg) {
            this.FtpFullJpeg = FtpFullJpeg;
        }

        /**
         * May return null, so callers that compare or parse the text have to handle that case.
         */
        public String getDrawRGB() {
            return DrawRGB;
        }

        public void setDrawRGB(String DrawRGB) {
            this.DrawRGB = DrawRGB;
        }

        /**
         * Static nested rectangle bean of four floats that start at 0.0f; no method checks that W
         * or H are positive or that the rectangle fits within any bounds.
         */
        public static class DetectRegionBean {

            /**
             * These are float fields, so a value such as 0.1f is stored with binary rounding, and
             * comparisons against expected coordinates need a tolerance rather than ==.
             */
            private float X;
            private float Y;
            private float W;
            private float H;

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
