/*
 * Wraps a result code and search progress figures: the total to search, the number searched so
 * far, the number of matches, and a status code. Every value is a boxed Integer, so any of them
 * can be null when unset.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class FaceCompare2 {

        private DataBean Data;
        /**
         * Callers comparing or doing arithmetic on these Integers must check for null first, since
         * auto-unboxing a null throws NullPointerException.
         */
        private Integer Result;

        public Integer getResult() {
                return Result;
        }

        public void setResult(Integer Result) {
                this.Result = Result;
        }

        public DataBean getData() {
                return Data;
        }

        public void setData(DataBean Data) {
                this.Data = Data;
        }

        public static class DataBean {

                /**
                 * No rule ties the counts together. A caller showing progress, say 40 of 100, must
                 * itself guard against a null or zero TotalSearchNum.
                 */
                private Integer TotalSearchNum;
                private Integer CurrentSearchNum;
                private Integer MatchNum;
                private Integer StatusCode;

                public Integer getTotalSearchNum() {
                        return TotalSearchNum;
                }

                public void setTotalSearchNum(Integer TotalSearchNum) {
                        this.TotalSearchNum = TotalSearchNum;
                }

                public Integer getCurrentSearchNum() {
                        return CurrentSearchNum;
                }

                public void setCurrentSearchNum(Integer CurrentSearchNum) {
                        this.CurrentSearchNum = CurrentSearchNum;
                }

                public Integer getMatchNum() {
                        return MatchNum;
                }

                public void setMatchNum(Integer MatchNum) {
                        this.MatchNum = MatchNum;
                }

                public Integer getStatusCode() {
                        return StatusCode;
                }

                public void setStatusCode(Integer StatusCode) {
                        this.StatusCode = StatusCode;
                }
        }

}
