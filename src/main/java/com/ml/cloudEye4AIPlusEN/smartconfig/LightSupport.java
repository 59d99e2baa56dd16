/*
 * Gson model of a device ability list: for each device it holds a numeric capability flag and a
 * list of supported light names. The field names are the JSON keys as written and must keep their
 * exact spelling for Gson to fill them.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import java.util.List;

public class LightSupport {

    private List<AbilityListBean> AbilityList;

    public List<AbilityListBean> getAbilityList() {
        return AbilityList;
    }

    public void setAbilityList(List<AbilityListBean> AbilityList) {
        this.AbilityList = AbilityList;
    }

    public static class AbilityListBean {
        private int Device;
        private int bSupportTWDR;
        /**
         * Stays null when the key is missing from the JSON.
         */
        private List<String> SupportLights;

        public int getDevice() {
            return Device;
        }

        public void setDevice(int Device) {
            this.Device = Device;
        }

        public int getBSupportTWDR() {
            return bSupportTWDR;
        }

        public void setBSupportTWDR(int bSupportTWDR) {
            this.bSupportTWDR = bSupportTWDR;
        }

        public List<String> getSupportLights() {
            return SupportLights;
        }

        public void setSupportLights(List<String> SupportLights) {
            this.SupportLights = SupportLights;
        }
    }
}
