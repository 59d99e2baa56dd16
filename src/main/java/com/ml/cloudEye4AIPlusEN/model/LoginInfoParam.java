/*
 * Holds one set of attributes: a name and serial number, channel, alarm and disk counts,
 * zero-channel and audio details, link and NAT values, an Ability value, a list of face channels,
 * and version, build and upgrade numbers. Every scalar is a primitive, so a field that was never
 * filled reads as 0 and cannot be told apart from a real 0. Only DevName, SerialNo and
 * FaceChannels can be null.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.ArrayList;

public class LoginInfoParam {

    private String DevName;
    private String SerialNo;
    /**
     * StartChan and ChanNum, and likewise ZeroStartChan and ZeroChanNum, are stored separately,
     * and nothing here checks that they agree.
     */
    private int StartChan;
    private int AlarmInNum;
    private int AlarmOutNum;
    private int ChanNum;
    /**
     * The field is named Type but is exposed as DevType through getDevType and setDevType; there
     * is no getType or setType.
     */
    private int Type;
    private int DiskNum;
    private int AudioChanNum;//音频通道
    private int ZeroChanNum;
    private int ZeroStartChan;
    private int SubStreamRec;//子码流录像
    private int LinkModel;
    private int NatType;
    /**
     * Ability is a single int stored as given, and this class neither splits nor tests it.
     */
    private int Ability;
    /**
     * Kept by reference: setFaceChannels stores the caller's list and getFaceChannels returns that
     * same list, so edits through either show up in both places. It is null until set.
     */
    private ArrayList<Integer> FaceChannels;
    private int Version;
    /**
     * BuildDate is a plain int, not a date type, and is stored without any check.
     */
    private int BuildDate;
    private int Upgrade;

    public String getDevName() {
        return DevName;
    }

    public void setDevName(String devName) {
        DevName = devName;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public int getChanNum() {
        return ChanNum;
    }

    public void setChanNum(int chanNum) {
        ChanNum = chanNum;
    }

    public int getStartChan() {
        return StartChan;
    }

    public void setStartChan(int startChan) {
        StartChan = startChan;
    }

    public int getAlarmInNum() {
        return AlarmInNum;
    }

    public void setAlarmInNum(int alarmInNum) {
        AlarmInNum = alarmInNum;
    }

    public int getAlarmOutNum() {
        return AlarmOutNum;
    }

    public void setAlarmOutNum(int alarmOutNum) {
        AlarmOutNum = alarmOutNum;
    }

    public int getDevType() {
        return Type;
    }

    public void setDevType(int devType) {
        Type = devType;
    }

    public int getDiskNum() {
        return DiskNum;
    }

    public void setDiskNum(int diskNum) {
        DiskNum = diskNum;
    }

    public int getAudioChanNum() {
        return AudioChanNum;
    }

    public void setAudioChanNum(int audioChanNum) {
        AudioChanNum = audioChanNum;
    }

    public int getZeroChanNum() {
        return ZeroChanNum;
    }

    public void setZeroChanNum(int zeroChanNum) {
        ZeroChanNum = zeroChanNum;
    }

    public int getZeroStartChan() {
        return ZeroStartChan;
    }

    public void setZeroStartChan(int zeroStartChan) {
        ZeroStartChan = zeroStartChan;
    }

    public int getSubStreamRec() {
        return SubStreamRec;
    }

    public void setSubStreamRec(int subStreamRec) {
        SubStreamRec = subStreamRec;
    }

    public int getLinkModel() {
        return LinkModel;
    }

    public void setLinkModel(int linkModel) {
        LinkModel = linkModel;
    }

    public int getNatType() {
        return NatType;
    }

    public void setNatType(int natType) {
        NatType = natType;
    }

    public int getAbility() {
        return Ability;
    }

    public void setAbility(int ability) {
        Ability = ability;
    }

    public void setFaceChannels(ArrayList<Integer> faceChannels) {
        FaceChannels = faceChannels;
    }

    public ArrayList<Integer> getFaceChannels() {
        return FaceChannels;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public int getBuildDate() {
        return BuildDate;
    }

    public void setBuildDate(int buildDate) {
        BuildDate = buildDate;
    }

    public int getUpgrade() {
        return Upgrade;
    }

    public void setUpgrade(int upgrade) {
        Upgrade = upgrade;
    }
}
