/*
 * Parses the list of face libraries a device reports, one EngineItemsBean per library, with no
 * other fields in the body.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Reply listing the face libraries: {"Body":{"EngineItems":[{TargetName,TargetType,LinkChList}]}}.
 */
public class GetFaceLibRes {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        /**
         * Null if the reply has no EngineItems.
         */
        private List<EngineItemsBean> EngineItems;

        public List<EngineItemsBean> getEngineItems() {
            return EngineItems;
        }

        public void setEngineItems(List<EngineItemsBean> EngineItems) {
            this.EngineItems = EngineItems;
        }
    }
}
