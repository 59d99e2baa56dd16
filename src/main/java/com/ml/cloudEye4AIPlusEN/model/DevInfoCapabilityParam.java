/*
 * Reply holder whose capitalized field names match the JSON keys. Each entry pairs a page value
 * with its description text, kept in the order of the JSON array.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Reply listing the device info pages: {"Body":{"DevInfoCapability":[{"Value","Describe"}]}}.
 */
public class DevInfoCapabilityParam {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        /**
         * Null when the reply has no such array, so check it before iterating.
         */
        private List<DevInfoCapabilityBean> DevInfoCapability;

        public List<DevInfoCapabilityBean> getDevInfoCapability() {
            return DevInfoCapability;
        }

        public void setDevInfoCapability(List<DevInfoCapabilityBean> DevInfoCapability) {
            this.DevInfoCapability = DevInfoCapability;
        }

        public static class DevInfoCapabilityBean {

            /**
             * Integer rather than int, so a missing Value stays null instead of 0; check for null
             * before unboxing.
             */
            private Integer Value;
            private String Describe;

            public Integer getValue() {
                return Value;
            }

            public void setValue(Integer Value) {
                this.Value = Value;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }
        }
    }
}
