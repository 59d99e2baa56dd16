/*
 * Groups six int settings, each with its own getter and setter.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class LocalConfigParam {
    /**
     * The fields are package-visible, so classes in this package can bypass the accessors. Each
     * starts at 0, and nothing checks the range of a value that is set.
     */
    int NoticeModel;
    int VideoLoop;
    int ScreenRotate;
    int Replay4Sec;
    int DiskReservation;
    int RecordSegment;

    /**
     * The accessors come in a different order from the fields, but each pair reads and writes only
     * its own field.
     */
    public int getReplay4Sec() {
        return Replay4Sec;
    }

    public void setReplay4Sec(int replay4Sec) {
        Replay4Sec = replay4Sec;
    }

    public int getNoticeModel() {
        return NoticeModel;
    }

    public void setNoticeModel(int noticeModel) {
        NoticeModel = noticeModel;
    }

    public int getDiskReservation() {
        return DiskReservation;
    }

    public void setDiskReservation(int diskReservation) {
        DiskReservation = diskReservation;
    }

    public int getRecordSegment() {
        return RecordSegment;
    }

    public void setRecordSegment(int recordSegment) {
        RecordSegment = recordSegment;
    }

    public int getVideoLoop() {
        return VideoLoop;
    }

    public void setVideoLoop(int videoLoop) {
        VideoLoop = videoLoop;
    }

    public int getScreenRotate() {
        return ScreenRotate;
    }

    public void setScreenRotate(int screenRotate) {
        ScreenRotate = screenRotate;
    }
}
