/*
 * Pairs a list of RecordDataExistTimeSegment entries with a long time value set by the caller.
 */
package com.ml.cloudEye4AIPlusEN.model;

import com.ml.cloudEye4AIPlusEN.scaletimebar.RecordDataExistTimeSegment;

import java.util.List;

public class FindFileRecord {
        long curOptTime;
        List<RecordDataExistTimeSegment> recordDataExistTimeSegments;

        public List<RecordDataExistTimeSegment> getRecordDataExistTimeSegments() {
                return recordDataExistTimeSegments;
        }

        public void setRecordDataExistTimeSegments(List<RecordDataExistTimeSegment> recordDataExistTimeSegments) {
                this.recordDataExistTimeSegments = recordDataExistTimeSegments;
        }

        /**
         * These accessors are named getOptTime and setOptTime although the field is curOptTime,
         * while FaceLibList exposes the same field name as getCurOptTime.
         */
        public long getOptTime() {
                return curOptTime;
        }

        public void setOptTime(long time) {
                curOptTime = time;
        }
}
