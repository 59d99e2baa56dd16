/*
 * One disk's figures: its number, capacity, free space, record status, disk status and alarm, all
 * ints whose units are not stated here.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class DiskParam {

    private int DiskNum;
    /**
     * Held as an int, so values above Integer.MAX_VALUE cannot be stored.
     */
    private int Capacity;
    private int RecordStatus;
    private int FreeSpace;
    private int DiskStatus;
    private int DiskAlarm;

    public int getDiskNum() {
        return DiskNum;
    }

    public void setDiskNum(int diskNum) {
        DiskNum = diskNum;
    }

    /**
     * getCapaticy and setCapaticy access the field Capacity under that spelling.
     */
    public int getCapaticy() {
        return Capacity;
    }

    public void setCapaticy(int capaticy) {
        Capacity = capaticy;
    }

    /**
     * getRemainder and setRemainder read and write the field FreeSpace.
     */
    public int getRemainder() {
        return FreeSpace;
    }

    public void setRemainder(int remainder) {
        FreeSpace = remainder;
    }

    public int getDiskStatus() {
        return DiskStatus;
    }

    public void setDiskStatus(int diskStatus) {
        DiskStatus = diskStatus;
    }

    public int getRecordStatus() {
        return RecordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        RecordStatus = recordStatus;
    }

    public int getDiskAlarm() {
        return DiskAlarm;
    }

    public void setDiskAlarm(int diskAlarm) {
        DiskAlarm = diskAlarm;
    }
}
