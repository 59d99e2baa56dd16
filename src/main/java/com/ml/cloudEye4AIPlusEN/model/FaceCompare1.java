/*
 * Wraps a result code and a data part carrying a result handle and a status code. StatusCode is a
 * String here, while FaceCompare2 keeps it as an Integer.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class FaceCompare1 {

    private DataBean Data;
    /**
     * Result is a primitive int, so a result that was never set reads as 0.
     */
    private int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private int ResultHandle;
        private String StatusCode;

        public int getResultHandle() {
            return ResultHandle;
        }

        public void setResultHandle(int ResultHandle) {
            this.ResultHandle = ResultHandle;
        }

        public String getStatusCode() {
            return StatusCode;
        }

        public void setStatusCode(String StatusCode) {
            this.StatusCode = StatusCode;
        }
    }
}
