/*
 * Holds a reply made of a numeric Result, an ErrorString and a nested Data block with device
 * details: name, type, customer and serial numbers, hardware and software versions, alarm-input
 * count, audio source and volumes, face-detection count and a web API version pair. The types only
 * carry values; no method checks or converts anything. Every getter returns whatever was last set,
 * or the field default when nothing was set: 0 for ints and null for strings and nested beans.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class PostResponse {

    /**
     * Null until setData is called, and no default DataBean is ever created, so callers must check
     * it before calling its getters.
     */
    private DataBean Data;
    /**
     * Only a holder for whatever text comes with Result; nothing in this class ties the two
     * together.
     */
    private String ErrorString;
    /**
     * Defaults to 0 when never set; the class gives no meaning to any particular value.
     */
    private int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public String getErrorString() {
        return ErrorString;
    }

    public void setErrorString(String ErrorString) {
        this.ErrorString = ErrorString;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so a DataBean can be built without an outer PostResponse and attached later
     * through setData.
     */
    public static class DataBean {

        private int AlarmInPortNum;
        private int AudioSource;
        private String CustomerSN;
        private String DVRName;
        private int DVRType;
        private String HardwareVersion;
        private String SerialNumber;
        private String SoftwareVersion;
        private WebApiVersionBean WebApiVersion;
        private int FaceDetectNum;

        private int AudioInVol;
        private int AudioOutVol;

        public WebApiVersionBean getWebApiVersion() {
            return WebApiVersion;
        }

        /**
         * The parameter differs from the field only by case, so the unqualified assignment writes
         * the field; the other lowercase-parameter setters here rely on the same thing.
         */
        public void setWebApiVersion(WebApiVersionBean webApiVersion) {
            WebApiVersion = webApiVersion;
        }

        public int getFaceDetectNum() {
            return FaceDetectNum;
        }

        public void setFaceDetectNum(int faceDetectNum) {
            FaceDetectNum = faceDetectNum;
        }

        public String getSoftwareVersion() {
            return SoftwareVersion;
        }

        public void setSoftwareVersion(String SoftwareVersion) {
            this.SoftwareVersion = SoftwareVersion;
        }

        public String getHardwareVersion() {
            return HardwareVersion;
        }

        public void setHardwareVersion(String HardwareVersion) {
            this.HardwareVersion = HardwareVersion;
        }

        public String getSerialNumber() {
            return SerialNumber;
        }

        public void setSerialNumber(String SerialNumber) {
            this.SerialNumber = SerialNumber;
        }

        public int getDVRType() {
            return DVRType;
        }

        public void setDVRType(int DVRType) {
            this.DVRType = DVRType;
        }

        public String getCustomerSN() {
            return CustomerSN;
        }

        public void setCustomerSN(String CustomerSN) {
            this.CustomerSN = CustomerSN;
        }

        public String getDVRName() {
            return DVRName;
        }

        public void setDVRName(String DVRName) {
            this.DVRName = DVRName;
        }

        public int getAlarmInPortNum() {
            return AlarmInPortNum;
        }

        public void setAlarmInPortNum(int AlarmInPortNum) {
            this.AlarmInPortNum = AlarmInPortNum;
        }

        public int getAudioSource() {
            return AudioSource;
        }

        public void setAudioSource(int AudioSource) {
            this.AudioSource = AudioSource;
        }

        public int getAudioInVol() {
            return AudioInVol;
        }

        public void setAudioInVol(int audioInVol) {
            AudioInVol = audioInVol;
        }

        public int getAudioOutVol() {
            return AudioOutVol;
        }

        public void setAudioOutVol(int audioOutVol) {
            AudioOutVol = audioOutVol;
        }

        /**
         * Carries two independent strings, Standard and Build, both null until set.
         */
        public static class WebApiVersionBean{
            private String Standard;

            public String getStandard() {
                return Standard;
            }

            public void setStandard(String standard) {
                Standard = standard;
            }

            public String getBuild() {
                return Build;
            }

            public void setBuild(String build) {
                Build = build;
            }

            /**
             * Declared after its accessors; where a field sits in the source does not change how
             * the getters and setters behave.
             */
            private String Build;

        }
    }
}
