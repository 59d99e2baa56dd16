/*
 * Parses the remote config functions a device supports into a list of entries, each holding one
 * numeric Value.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Reply listing the remote config functions: {"Body":{"RemoteCapability":[{"Value"}]}}.
 */
public class RemoteConfigCapabilityParam {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        /**
         * Null when the reply has no RemoteCapability.
         */
        private List<RemoteCapabilityBean> RemoteCapability;

        public List<RemoteCapabilityBean> getRemoteCapability() {
            return RemoteCapability;
        }

        public void setRemoteCapability(List<RemoteCapabilityBean> RemoteCapability) {
            this.RemoteCapability = RemoteCapability;
        }

        public static class RemoteCapabilityBean {

            /**
             * A boxed Integer, so an entry without Value is null rather than 0. Check it before
             * unboxing, or a NullPointerException follows.
             */
            private Integer Value;

            public Integer getValue() {
                return Value;
            }

            public void setValue(Integer Value) {
                this.Value = Value;
            }
        }
    }
}
