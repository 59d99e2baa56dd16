package com.ml.cloudEye4AIPlusEN.model;

/**
 * One scanned Wi-Fi network: its SSID and its signal level (0..4 bars).
 */
public class IP4Wifi {

    private String name;
    private int score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
