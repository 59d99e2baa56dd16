package com.ml.cloudEye4AIPlusEN.smartconfig;

/**
 * A result rectangle as fractions (0..1) of the picture: top-left corner x, y, width w, height h.
 */
public class RectParam {
    public float x;
    public float y;
    public float w;
    public float h;
}
