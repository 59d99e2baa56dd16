/*
 * Stored device entry that Android can pass between components as a Parcelable. It holds an id,
 * channel count, type, state and link mode as ints, plus uid, name, username and password strings.
 * writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that same order
 * into a fresh object through the setters.
 */
package com.ml.cloudEye4AIPlusEN.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceRecord implements Parcelable {

    /**
     * Numeric fields start at 0 and strings at "", so a record built with the no-argument
     * constructor has no null strings until a setter stores one.
     */
    private int id = 0;
    private int chan_num = 0;
    private int dev_type = 0;
    private int dev_state = 0;
    private int link_model = 0;
    private String uid = "";
    private String dev_name = "";
    private String username = "";
    private String password = "";

    public DeviceRecord() {
    }

    public int getId() {
        return id;
    }

    public int getChanNum() {
        return chan_num;
    }

    public String getUid() {
        return uid;
    }

    public int getDevType() {
        return this.dev_type;
    }

    public int getLinkModel() {
        return link_model;
    }

    public String getDevName() {
        return dev_name;
    }

    public String getUserName() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChanNum(int chan_num) {
        this.chan_num = chan_num;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLinkModel(int link_model) {
        this.link_model = link_model;
    }

    public void setDevName(String dev_name) {
        this.dev_name = dev_name;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevType(int dev_type) {
        this.dev_type = dev_type;
    }

    /**
     * Reads must follow the write order exactly: id, dev_type, dev_state, chan_num and link_model,
     * then uid, dev_name, username and password. Parcel keeps no field names, so swapping two
     * reads would put values into the wrong fields.
     */
    public static final Parcelable.Creator<DeviceRecord> CREATOR = new Creator() {
        @Override
        public DeviceRecord createFromParcel(Parcel source) {
            DeviceRecord devInfo = new DeviceRecord();
            devInfo.setId(source.readInt());
            devInfo.setDevType(source.readInt());
            devInfo.setDevState(source.readInt());
            devInfo.setChanNum(source.readInt());
            devInfo.setLinkModel(source.readInt());
            devInfo.setUid(source.readString());
            devInfo.setDevName(source.readString());
            devInfo.setUserName(source.readString());
            devInfo.setPassword(source.readString());
            return devInfo;
        }

        @Override
        public DeviceRecord[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator expects.
            return new DeviceRecord[size];
        }
    };


    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // dev_type is written second, before dev_state and chan_num. This differs from the field
        // declaration order but matches createFromParcel.
        parcel.writeInt(this.id);
        parcel.writeInt(this.dev_type);
        parcel.writeInt(this.dev_state);
        parcel.writeInt(this.chan_num);
        parcel.writeInt(this.link_model);
        parcel.writeString(this.uid);
        parcel.writeString(this.dev_name);
        parcel.writeString(this.username);
        parcel.writeString(this.password);
    }

    public int getDevState() {
        return dev_state;
    }

    public void setDevState(int devState) {
        this.dev_state = devState;
    }
    
}
