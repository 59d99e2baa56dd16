/*
 * Models a progress report for disk formatting. The body holds one entry per disk, each pairing a
 * disk number with a status code. The class has only getters and setters, so nothing here
 * validates the codes.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Reply with the format progress of each disk: {"Body":{"ProgressList":[{"DiskNo","Status"}]}}.
 * Status 1 formatting, 2 busy with another disk, 3 done, 4 error.
 */
public class DiskFormatStatus {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        /**
         * Null when the reply carries no ProgressList, so check it before iterating.
         */
        private List<ProgressListBean> ProgressList;

        public List<ProgressListBean> getProgressList() {
            return ProgressList;
        }

        public void setProgressList(List<ProgressListBean> ProgressList) {
            this.ProgressList = ProgressList;
        }

        public static class ProgressListBean {

            private int DiskNo;
            /**
             * A plain int, so any code outside the listed ones is stored as given.
             */
            private int Status;

            public int getDiskNo() {
                return DiskNo;
            }

            public void setDiskNo(int DiskNo) {
                this.DiskNo = DiskNo;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }
        }
    }
}
