/*
 * Holds a parsed reply whose Data.SupportLights lists light names. The capitalized field names
 * mirror the JSON keys in the class comment. Either getter returns null when its key is absent.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

/**
 * Reply of frmImageCapability: {"Result","Data":{"SupportLights":[..]}}.
 */
public class LightSupport4NVR {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private List<String> SupportLights;

        public List<String> getSupportLights() {
            return SupportLights;
        }

        public void setSupportLights(List<String> SupportLights) {
            this.SupportLights = SupportLights;
        }
    }
}
