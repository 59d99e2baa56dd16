package com.ml.cloudEye4AIPlusEN.smartconfig;

/**
 * A point of a rule or result. Rules keep fractions (0..1) of the picture; drawing code keeps
 * pixels.
 */
public class PointParam {
    public float x;
    public float y;

    public PointParam() {
    }

    public PointParam(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
