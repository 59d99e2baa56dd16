/*
 * Wraps one Body that holds a set of alarm entries. Three of them are single boxed Integers and
 * the rest are lists of integer lists. There is also a SubscribeFlag that is kept apart from the
 * other entries. Every entry starts as null and is stored and returned exactly as given: no
 * copying, no validation and no defaults. A caller builds a BodyBean, fills only the entries it
 * needs and attaches it with setBody; entries left alone stay null, which keeps them distinct from
 * entries set to zero or to empty lists.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class PushAlarmRuleParam {

    /**
     * Null until setBody is called; the outer class holds nothing else, so a fresh
     * PushAlarmRuleParam carries no rule values.
     */
    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    /**
     * Static nested, so a body can be filled in on its own and then attached with setBody.
     */
    public static class BodyBean {

        /**
         * Illegeaccess, NetDisconnect and IPconflict are boxed Integers rather than lists. Each
         * can therefore be null, which keeps "never set" apart from 0.
         */
        private Integer Illegeaccess;
        private Integer NetDisconnect;
        private Integer IPconflict;
        /**
         * Every entry from here to Mask is a list of integer lists. Each stays null until set, and
         * nothing here checks the size of either level or the values inside.
         */
        private List<List<Integer>> VideoMotion;
        private List<List<Integer>> VideoLost;
        private List<List<Integer>> VideoMask;
        private List<List<Integer>> AlarmIn;
        private List<List<Integer>> DiskFull;
        private List<List<Integer>> DiskError;
        private List<List<Integer>> BodyInDuction;
        private List<List<Integer>> MediaDisconnect;
        private List<List<Integer>> CountWire;
        private List<List<Integer>> DetectWire;
        private List<List<Integer>> DetectRegion;
        private List<List<Integer>> ObjectRegion;
        private List<List<Integer>> SoundAlarm;
        private List<List<Integer>> PlatedetectAlarm;
        private List<List<Integer>> FacedetectAlarm;
        private List<List<Integer>> FireDetectAlarm;
        private List<List<Integer>> VideoDiagonseColor;
        private List<List<Integer>> VideoDiagonseBright;
        private List<List<Integer>> VideoDiagonseBlur;
        private List<List<Integer>> VideoDiagonseDark;
        private List<List<Integer>> VideoDiagonseVILost;
        private List<List<Integer>> MotionDetect;
        private List<List<Integer>> TempHigh;
        private List<List<Integer>> TempLow;
        private List<List<Integer>> Retrograde;
        private List<List<Integer>> Absent;
        private List<List<Integer>> Mask;

        // transient: kept out of serialization
        private transient Integer SubscribeFlag;

        /**
         * Returns a boxed value that is null when never set; unboxing it into an int in that state
         * throws NullPointerException.
         */
        public Integer getSubscribeFlag() {
            return SubscribeFlag;
        }

        /**
         * Accepts null, which puts this flag back into its unset state.
         */
        public void setSubscribeFlag(Integer subscribeFlag) {
            SubscribeFlag = subscribeFlag;
        }


        /**
         * Returns null rather than 0 when the entry was never set, so compare with care before
         * unboxing.
         */
        public Integer getIllegeaccess() {
            return Illegeaccess;
        }

        public void setIllegeaccess(Integer Illegeaccess) {
            this.Illegeaccess = Illegeaccess;
        }

        public Integer getNetDisconnect() {
            return NetDisconnect;
        }

        public void setNetDisconnect(Integer NetDisconnect) {
            this.NetDisconnect = NetDisconnect;
        }

        public Integer getIPconflict() {
            return IPconflict;
        }

        public void setIPconflict(Integer IPconflict) {
            this.IPconflict = IPconflict;
        }

        /**
         * Returns the stored list itself, not a copy. Adding to or editing the result changes this
         * bean's VideoMotion entry, and the same holds for every list getter in this class.
         */
        public List<List<Integer>> getVideoMotion() {
            return VideoMotion;
        }

        /**
         * Keeps the caller's list reference, so changes the caller makes to that list afterwards
         * also show through getVideoMotion.
         */
        public void setVideoMotion(List<List<Integer>> VideoMotion) {
            this.VideoMotion = VideoMotion;
        }

        public List<List<Integer>> getVideoLost() {
            return VideoLost;
        }

        public void setVideoLost(List<List<Integer>> VideoLost) {
            this.VideoLost = VideoLost;
        }

        public List<List<Integer>> getVideoMask() {
            return VideoMask;
        }

        public void setVideoMask(List<List<Integer>> VideoMask) {
            this.VideoMask = VideoMask;
        }

        public List<List<Integer>> getAlarmIn() {
            return AlarmIn;
        }

        public void setAlarmIn(List<List<Integer>> AlarmIn) {
            this.AlarmIn = AlarmIn;
        }

        public List<List<Integer>> getDiskFull() {
            return DiskFull;
        }

        public void setDiskFull(List<List<Integer>> DiskFull) {
            this.DiskFull = DiskFull;
        }

        public List<List<Integer>> getDiskError() {
            return DiskError;
        }

        public void setDiskError(List<List<Integer>> DiskError) {
            this.DiskError = DiskError;
        }

        public List<List<Integer>> getBodyInDuction() {
            return BodyInDuction;
        }

        public void setBodyInDuction(List<List<Integer>> BodyInDuction) {
            this.BodyInDuction = BodyInDuction;
        }

        public List<List<Integer>> getMediaDisconnect() {
            return MediaDisconnect;
        }

        public void setMediaDisconnect(List<List<Integer>> MediaDisconnect) {
            this.MediaDisconnect = MediaDisconnect;
        }

        public List<List<Integer>> getCountWire() {
            return CountWire;
        }

        public void setCountWire(List<List<Integer>> CountWire) {
            this.CountWire = CountWire;
        }

        public List<List<Integer>> getDetectWire() {
            return DetectWire;
        }

        public void setDetectWire(List<List<Integer>> DetectWire) {
            this.DetectWire = DetectWire;
        }

        public List<List<Integer>> getDetectRegion() {
            return DetectRegion;
        }

        public void setDetectRegion(List<List<Integer>> DetectRegion) {
            this.DetectRegion = DetectRegion;
        }

        public List<List<Integer>> getObjectRegion() {
            return ObjectRegion;
        }

        public void setObjectRegion(List<List<Integer>> ObjectRegion) {
            this.ObjectRegion = ObjectRegion;
        }

        public List<List<Integer>> getSoundAlarm() {
            return SoundAlarm;
        }

        public void setSoundAlarm(List<List<Integer>> SoundAlarm) {
            this.SoundAlarm = SoundAlarm;
        }

        public List<List<Integer>> getPlatedetectAlarm() {
            return PlatedetectAlarm;
        }

        public void setPlatedetectAlarm(List<List<Integer>> PlatedetectAlarm) {
            this.PlatedetectAlarm = PlatedetectAlarm;
        }

        public List<List<Integer>> getFacedetectAlarm() {
            return FacedetectAlarm;
        }

        public void setFacedetectAlarm(List<List<Integer>> FacedetectAlarm) {
            this.FacedetectAlarm = FacedetectAlarm;
        }

        /**
         * Like the Retrograde, Absent and Mask setters, setFireDetectAlarm takes a lowercase
         * parameter and assigns it without this; only the case difference keeps the parameter and
         * the field apart.
         */
        public List<List<Integer>> getFireDetectAlarm() {
            return FireDetectAlarm;
        }

        public void setFireDetectAlarm(List<List<Integer>> fireDetectAlarm) {
            FireDetectAlarm = fireDetectAlarm;
        }

        /**
         * The five VideoDiagonse entries are separate lists, each set and read on its own; setting
         * one leaves the others untouched.
         */
        public List<List<Integer>> getVideoDiagonseColor() {
            return VideoDiagonseColor;
        }

        public void setVideoDiagonseColor(List<List<Integer>> VideoDiagonseColor) {
            this.VideoDiagonseColor = VideoDiagonseColor;
        }

        public List<List<Integer>> getVideoDiagonseBright() {
            return VideoDiagonseBright;
        }

        public void setVideoDiagonseBright(List<List<Integer>> VideoDiagonseBright) {
            this.VideoDiagonseBright = VideoDiagonseBright;
        }

        public List<List<Integer>> getVideoDiagonseBlur() {
            return VideoDiagonseBlur;
        }

        public void setVideoDiagonseBlur(List<List<Integer>> VideoDiagonseBlur) {
            this.VideoDiagonseBlur = VideoDiagonseBlur;
        }

        public List<List<Integer>> getVideoDiagonseDark() {
            return VideoDiagonseDark;
        }

        public void setVideoDiagonseDark(List<List<Integer>> VideoDiagonseDark) {
            this.VideoDiagonseDark = VideoDiagonseDark;
        }

        public List<List<Integer>> getVideoDiagonseVILost() {
            return VideoDiagonseVILost;
        }

        public void setVideoDiagonseVILost(List<List<Integer>> VideoDiagonseVILost) {
            this.VideoDiagonseVILost = VideoDiagonseVILost;
        }

        public List<List<Integer>> getMotionDetect() {
            return MotionDetect;
        }

        public void setMotionDetect(List<List<Integer>> MotionDetect) {
            this.MotionDetect = MotionDetect;
        }

        /**
         * TempHigh and TempLow are two separate lists; nothing here compares them or keeps one
         * consistent with the other.
         */
        public List<List<Integer>> getTempHigh() {
            return TempHigh;
        }

        public void setTempHigh(List<List<Integer>> TempHigh) {
            this.TempHigh = TempHigh;
        }

        public List<List<Integer>> getTempLow() {
            return TempLow;
        }

        public void setTempLow(List<List<Integer>> TempLow) {
            this.TempLow = TempLow;
        }

        public List<List<Integer>> getRetrograde() {
            return Retrograde;
        }

        public void setRetrograde(List<List<Integer>> retrograde) {
            Retrograde = retrograde;
        }

        public List<List<Integer>> getAbsent() {
            return Absent;
        }

        public void setAbsent(List<List<Integer>> absent) {
            Absent = absent;
        }

        public List<List<Integer>> getMask() {
            return Mask;
        }

        /**
         * Last entry of the body; passing null clears it, and a later getMask then returns null.
         */
        public void setMask(List<List<Integer>> mask) {
            Mask = mask;
        }
    }
}
