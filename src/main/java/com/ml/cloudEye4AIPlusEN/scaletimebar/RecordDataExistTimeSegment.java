/*
 * Holds one recorded interval in epoch milliseconds, plus its file type, with no setters.
 * ScalableTimebarView skips a segment that lies wholly off screen and colors it by type: types 2
 * and 3 each get their own color, and all other values share one. Begin is not checked against
 * end.
 */
package com.ml.cloudEye4AIPlusEN.scaletimebar;

/**
 * 有录像的时间段，单位毫秒；fileType 为录像类型（0 本地录像，1 普通录像，2 手动录像，3 报警录像），决定时间条上的颜色。
 */
public class RecordDataExistTimeSegment {

    private long beginTimeInMillisecond;
    private long endTimeInMillisecond;
    private int fileType;

    public RecordDataExistTimeSegment(long beginTimeInMillisecond, long endTimeInMillisecond, int fileType) {
        this.beginTimeInMillisecond = beginTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
        this.fileType = fileType;
    }

    public long getBeginTimeInMillisecond() {
        return beginTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }

    public int getFileType() {
        return fileType;
    }
}
