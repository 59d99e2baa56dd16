/*
 * Pairs an int Result with an ErrorString message; Result defaults to 0 and ErrorString to null
 * until set.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

public class NVRErrorParam {

    private int Result;
    private String ErrorString;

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
}
