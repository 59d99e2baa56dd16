/*
 * Generic wrapper pairing an int Type tag with a payload of type T. The fields are public and are
 * also exposed through accessors.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class BinaryDataParamV2<T> {


    public int Type;
    public T Data;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
