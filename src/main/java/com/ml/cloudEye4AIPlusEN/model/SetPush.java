/*
 * Holds a request with a command code in Header and registration data in Body: two text ids, two
 * int codes and a list of alarm rule numbers. Both nested classes are static and are filled
 * through setters before being set on SetPush.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class SetPush {

    /**
     * Header : {"Cmd":0}
     * Body : {"IMEI":"","RegId":"","System":0,"Custom":0,"AlarmRules":[]}
     */

    private HeaderBean Header;
    private BodyBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class HeaderBean {
        /**
         * Cmd : 0
         */

        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {
        /**
         * IMEI :
         * RegId :
         * System : 0
         * Custom : 0
         * AlarmRules : []
         */

        private String IMEI;
        private String RegId;
        /**
         * Inside BodyBean the name System refers to this int field, so code added here has to
         * write java.lang.System to reach the platform class.
         */
        private int System;
        private int Custom;
        private List<Integer> AlarmRules;

        public String getIMEI() {
            return IMEI;
        }

        public void setIMEI(String IMEI) {
            this.IMEI = IMEI;
        }

        public String getRegId() {
            return RegId;
        }

        public void setRegId(String RegId) {
            this.RegId = RegId;
        }

        public int getSystem() {
            return System;
        }

        public void setSystem(int System) {
            this.System = System;
        }

        public int getCustom() {
            return Custom;
        }

        public void setCustom(int Custom) {
            this.Custom = Custom;
        }

        public List<Integer> getAlarmRules() {
            return AlarmRules;
        }

        public void setAlarmRules(List<Integer> AlarmRules) {
            // Keeps the caller's list itself, so later changes to that list show through
            // getAlarmRules; the field is null until set.
            this.AlarmRules = AlarmRules;
        }
    }
}
