/*
 * Stores an id string and seven boxed Long values, named as before and after pairs for login, open
 * and server plus one for stream receipt, each with a plain getter and setter.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class Uid4Time {

    String uid;
    /**
     * Boxed Long fields are null until set, so an expression like getAfterlogin() -
     * getBeforelogin() throws NullPointerException on unboxing if either was never set.
     */
    Long beforelogin;
    Long afterlogin;
    Long beforeopen;
    Long afteropen;
    Long beforeserver;
    Long afterserver;
    Long recivestream;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getBeforelogin() {
        return beforelogin;
    }

    public void setBeforelogin(Long beforelogin) {
        this.beforelogin = beforelogin;
    }

    public Long getAfterlogin() {
        return afterlogin;
    }

    public void setAfterlogin(Long afterlogin) {
        this.afterlogin = afterlogin;
    }

    public Long getBeforeopen() {
        return beforeopen;
    }

    public void setBeforeopen(Long beforeopen) {
        this.beforeopen = beforeopen;
    }

    public Long getAfteropen() {
        return afteropen;
    }

    public void setAfteropen(Long afteropen) {
        this.afteropen = afteropen;
    }

    public Long getBeforeserver() {
        return beforeserver;
    }

    public void setBeforeserver(Long beforeserver) {
        this.beforeserver = beforeserver;
    }

    public Long getAfterserver() {
        return afterserver;
    }

    public void setAfterserver(Long afterserver) {
        this.afterserver = afterserver;
    }

    public Long getRecivestream() {
        return recivestream;
    }

    public void setRecivestream(Long recivestream) {
        this.recivestream = recivestream;
    }
}
