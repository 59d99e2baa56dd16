/*
 * Holds a header byte array and a body byte array, each copied on set to a caller-given length;
 * the size getters report 0 while a part is still unset.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.Arrays;

public class RealPlayPacket {

    byte[] mHeader;
    byte[] mBody;

    public RealPlayPacket() {
        mHeader = null;
        mBody = null;
    }

    public byte[] getHeader() {
        return mHeader;
    }

    public byte[] getBody() {
        return mBody;
    }

    public int getHeaderSize() {
        return (null == mHeader) ? 0 : mHeader.length;
    }

    public int getBodySize() {
        return (null == mBody) ? 0 : mBody.length;
    }

    /**
     * Arrays.copyOf pads with zeros or truncates to headerSize; for example, 4 bytes with size 6
     * give the 4 bytes plus 2 zeros. A negative size throws.
     */
    public void setHeader(byte[] dataHeader, int headerSize) {
        mHeader = Arrays.copyOf(dataHeader, headerSize);
    }

    public void setBody(byte[] dataBody, int bodySize) {
        mBody = Arrays.copyOf(dataBody, bodySize);
    }
}
