package com.ml.cloudEye4AIPlusEN.smartConfig2;

/**
 * One PTZ link entry of the link screen: Channel is the enable flag (1 on), Point the preset/cruise/track number,
 * Type 1 preset, 2 cruise, 3 track.
 */
public class PtzParam {

    private int Channel;
    private int Point;
    private int Type;

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int Channel) {
        this.Channel = Channel;
    }

    public int getPoint() {
        return Point;
    }

    public void setPoint(int Point) {
        this.Point = Point;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
