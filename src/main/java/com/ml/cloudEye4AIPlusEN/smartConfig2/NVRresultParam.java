/*
 * Holds a response made of an int result code and a nested DataBean whose members are all boxed
 * Integer values. Callers read getResult for the code and getData for the per-feature values. Data
 * stays null until setData is called, and each DataBean field stays null until its own setter
 * runs. Getters return the stored references directly and setters overwrite them without
 * validation or copying, so the class enforces no rules beyond its field types.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

/**
 * Declares no constructor, so the implicit no-argument constructor yields an instance with Result
 * at 0 and Data at null, and all values arrive through the setters.
 */
public class NVRresultParam {

    /**
     * Null until setData runs, so a caller must check it before reading any feature value through
     * getData().
     */
    private DataBean Data;
    /**
     * A primitive int, so a result that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int Result;

    public DataBean getData() {
        return Data;
    }

    /**
     * Stores the given reference, null included, without copying it, so later changes made to that
     * DataBean through its own setters are visible through getData().
     */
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
     * Static nested class, so it can be created without an enclosing NVRresultParam; every field
     * is a boxed Integer, which lets null mark a value that was never set, as distinct from 0.
     */
    public static class DataBean {

        /**
         * Assigning any of these getters' results to an int unboxes it and throws
         * NullPointerException while the field is still null, e.g. int v = data.getRaidSupport()
         * on a freshly created DataBean.
         */
        private Integer IpcPortMappingSupport;
        private Integer AlarmInSupport;
        private Integer AlarmOutSupport;
        private Integer OverlayDetectSupport;
        private Integer Rs485Support;
        private Integer UpgradeSupport;
        private Integer I8Support;
        private Integer EmailSSL;
        private Integer HTTPSSupport;
        private Integer HTTPSupport;
        private Integer UserPasswordMode;
        private Integer RetrogradeDetectSupport;
        private Integer AbsentDetectSupport;
        private Integer FaceContrastSupport;
        private Integer PersonDetectSupport;
        private Integer MotionDetectSupport;
        private Integer RaidSupport;
        private Integer ZeroChannelSupport;
        /**
         * The field and its getter are Integer, but its setter takes a primitive int.
         */
        private Integer  ScenceDetectSupport;
        private Integer  FaceDetectSupport;
        private Integer  FireDetectSupport;
        private Integer  VideoDiagnosticSupport;
        private Integer  PlateDetectSupport;
        private Integer  SoundAlarmSupport;
        private Integer  VirtualLineSupport;
        private Integer  AreaDetectSupport;
        private Integer GoodDetectSupport;
        private Integer ObjectCounterSupport;
        private Integer  SmartCheckSupport;
        /**
         * The getter and setter pairs store and return the Integer reference as is; passing null
         * to any setter except setScenceDetectSupport puts the field back to its unset state.
         */
        public Integer getSmartCheckSupport() {
            return SmartCheckSupport;
        }

        public void setSmartCheckSupport(Integer smartCheckSupport) {
            SmartCheckSupport = smartCheckSupport;
        }

        public Integer getObjectCounterSupport() {
            return ObjectCounterSupport;
        }

        public void setObjectCounterSupport(Integer objectCounterSupport) {
            ObjectCounterSupport = objectCounterSupport;
        }

        public Integer getGoodDetectSupport() {
            return GoodDetectSupport;
        }

        public void setGoodDetectSupport(Integer goodDetectSupport) {
            GoodDetectSupport = goodDetectSupport;
        }

        public Integer getAreaDetectSupport() {
            return AreaDetectSupport;
        }

        public void setAreaDetectSupport(Integer areaDetectSupport) {
            AreaDetectSupport = areaDetectSupport;
        }

        public Integer getVirtualLineSupport() {
            return VirtualLineSupport;
        }

        public void setVirtualLineSupport(Integer virtualLineSupport) {
            VirtualLineSupport = virtualLineSupport;
        }

        public Integer getSoundAlarmSupport() {
            return SoundAlarmSupport;
        }

        public void setSoundAlarmSupport(Integer soundAlarmSupport) {
            SoundAlarmSupport = soundAlarmSupport;
        }

        public Integer getPlateDetectSupport() {
            return PlateDetectSupport;
        }

        public void setPlateDetectSupport(Integer plateDetectSupport) {
            PlateDetectSupport = plateDetectSupport;
        }

        public Integer getFaceDetectSupport() {
            return FaceDetectSupport;
        }

        public void setFaceDetectSupport(Integer faceDetectSupport) {
            FaceDetectSupport = faceDetectSupport;
        }

        public Integer getFireDetectSupport() {
            return FireDetectSupport;
        }

        public void setFireDetectSupport(Integer fireDetectSupport) {
            FireDetectSupport = fireDetectSupport;
        }

        public Integer getVideoDiagnosticSupport() {
            return VideoDiagnosticSupport;
        }

        public void setVideoDiagnosticSupport(Integer videoDiagnosticSupport) {
            VideoDiagnosticSupport = videoDiagnosticSupport;
        }

        /**
         * Can still return null when setScenceDetectSupport was never called, since only the
         * setter's parameter is primitive.
         */
        public Integer getScenceDetectSupport() {
            return ScenceDetectSupport;
        }

        /**
         * The primitive parameter means this setter can never put the field back to null, and
         * calling it with a null Integer variable throws NullPointerException at the unboxing
         * step, before the field is touched.
         */
        public void setScenceDetectSupport(int scenceDetectSupport) {
            ScenceDetectSupport = scenceDetectSupport;
        }


        public Integer getMotionDetectSupport() {
            return MotionDetectSupport;
        }

        public void setMotionDetectSupport(Integer motionDetectSupport) {
            MotionDetectSupport = motionDetectSupport;
        }

        public Integer getRaidSupport() {
            return RaidSupport;
        }

        public void setRaidSupport(Integer raidSupport) {
            RaidSupport = raidSupport;
        }

        public Integer getZeroChannelSupport() {
            return ZeroChannelSupport;
        }

        public void setZeroChannelSupport(Integer zeroChannelSupport) {
            ZeroChannelSupport = zeroChannelSupport;
        }



        /**
         * The setters from here to setUserPasswordMode assign through this. because their
         * parameters have exactly the field names; without the qualifier the parameter would be
         * assigned to itself and the field would stay null.
         */
        public Integer getIpcPortMappingSupport() {
            return IpcPortMappingSupport;
        }

        public void setIpcPortMappingSupport(Integer IpcPortMappingSupport) {
            this.IpcPortMappingSupport = IpcPortMappingSupport;
        }

        public Integer getAlarmInSupport() {
            return AlarmInSupport;
        }

        public void setAlarmInSupport(Integer AlarmInSupport) {
            this.AlarmInSupport = AlarmInSupport;
        }

        public Integer getAlarmOutSupport() {
            return AlarmOutSupport;
        }

        public void setAlarmOutSupport(Integer AlarmOutSupport) {
            this.AlarmOutSupport = AlarmOutSupport;
        }

        public Integer getOverlayDetectSupport() {
            return OverlayDetectSupport;
        }

        public void setOverlayDetectSupport(Integer OverlayDetectSupport) {
            this.OverlayDetectSupport = OverlayDetectSupport;
        }

        public Integer getRs485Support() {
            return Rs485Support;
        }

        public void setRs485Support(Integer Rs485Support) {
            this.Rs485Support = Rs485Support;
        }

        public Integer getUpgradeSupport() {
            return UpgradeSupport;
        }

        public void setUpgradeSupport(Integer UpgradeSupport) {
            this.UpgradeSupport = UpgradeSupport;
        }

        public Integer getI8Support() {
            return I8Support;
        }

        public void setI8Support(Integer I8Support) {
            this.I8Support = I8Support;
        }

        public Integer getEmailSSL() {
            return EmailSSL;
        }

        public void setEmailSSL(Integer EmailSSL) {
            this.EmailSSL = EmailSSL;
        }

        public Integer getHTTPSSupport() {
            return HTTPSSupport;
        }

        public void setHTTPSSupport(Integer HTTPSSupport) {
            this.HTTPSSupport = HTTPSSupport;
        }

        /**
         * getHTTPSupport and getHTTPSSupport differ by a single letter and read two separate
         * fields, so a one-letter slip reads the other value without any error.
         */
        public Integer getHTTPSupport() {
            return HTTPSupport;
        }

        public void setHTTPSupport(Integer HTTPSupport) {
            this.HTTPSupport = HTTPSupport;
        }

        public Integer getUserPasswordMode() {
            return UserPasswordMode;
        }

        public void setUserPasswordMode(Integer UserPasswordMode) {
            this.UserPasswordMode = UserPasswordMode;
        }

        public Integer getRetrogradeDetectSupport() {
            return RetrogradeDetectSupport;
        }

        /**
         * From here on the parameters start with a lower-case letter, so the plain assignment
         * already targets the field, because Java names are case-sensitive.
         */
        public void setRetrogradeDetectSupport(Integer retrogradeDetectSupport) {
            RetrogradeDetectSupport = retrogradeDetectSupport;
        }

        public Integer getAbsentDetectSupport() {
            return AbsentDetectSupport;
        }

        public void setAbsentDetectSupport(Integer absentDetectSupport) {
            AbsentDetectSupport = absentDetectSupport;
        }

        public Integer getFaceContrastSupport() {
            return FaceContrastSupport;
        }

        public void setFaceContrastSupport(Integer faceContrastSupport) {
            FaceContrastSupport = faceContrastSupport;
        }

        public Integer getPersonDetectSupport() {
            return PersonDetectSupport;
        }

        public void setPersonDetectSupport(Integer personDetectSupport) {
            PersonDetectSupport = personDetectSupport;
        }
    }
}
