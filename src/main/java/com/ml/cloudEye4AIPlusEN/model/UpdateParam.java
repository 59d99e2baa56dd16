/*
 * Holds one update description: name, version, size, address, time, MD5 and two force values, all
 * as strings, plus a list of note lines. It is Serializable, so all these fields are written when
 * an instance is serialized.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.io.Serializable;
import java.util.List;

public class UpdateParam implements Serializable {
    private String mName;
    private String mVersion;
    /**
     * Size is text, so numeric comparison needs parsing first.
     */
    private String mSize;
    private String mURI;
    private String mTime;
    private String mMD5;
    private String mForce;
    private String mForce4Notice;
    /**
     * Serializing the object needs this list to be a serializable List implementation, otherwise
     * writing it throws NotSerializableException.
     */
    List<String> mUpdateNoteList;

    public void setName(String name) {
        mName = name;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public void setURI(String URI) {
        mURI = URI;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setMd5(String md5) {
        mMD5 = md5;
    }

    public void setUpdateNoteList(List<String> updateNoteList) {
        mUpdateNoteList = updateNoteList;
    }

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getSize() {
        return mSize;
    }

    public String getURI() {
        return mURI;
    }

    public String getTime() {
        return mTime;
    }

    public String getMd5() {
        return mMD5;
    }

    public List<String> getUpdateNoteList() {
        return mUpdateNoteList;
    }

    public String getForce() {
        return mForce;
    }

    public void setForce(String force) {
        mForce = force;
    }

    public String getForce4Notice() {
        return mForce4Notice;
    }

    public void setForce4Notice(String force4Notice) {
        mForce4Notice = force4Notice;
    }

    @Override
    public String toString() {
        // Leaves out both force values and the note list; unset fields print as null, for example
        // name a and nothing else set gives UpdateParam{name='a', version='null', ...}.
        return "UpdateParam{" +
                "name='" + mName + '\'' +
                ", version='" + mVersion + '\'' +
                ", size='" + mSize + '\'' +
                ", uri='" + mURI + '\'' +
                ", time='" + mTime + '\'' +
                ", md5='" + mMD5 + '\'' +
                '}';
    }
}
