/*
 * Generic envelope that pairs an int Type and an int Ch with a payload of caller-chosen type T;
 * each public field can also be reached through its getter and setter.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

public class BinaryDataParam<T> {
    public int Type;
    public int Ch;
    public T Data;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getCh() {
        return Ch;
    }

    public void setCh(int ch) {
        Ch = ch;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
