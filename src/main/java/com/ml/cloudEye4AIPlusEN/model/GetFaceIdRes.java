/*
 * Parses one page of a face library listing. The body pairs the ids on this page with TotalCount,
 * and it may also carry the details of some faces. Because FaceInfoList can lack some faces, its
 * entries are matched to FaceIds by their FaceId field, not by list position.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Reply with one page of face ids: {"Body":{"FaceIds":[..],"TotalCount","FaceInfoList":[..]}}.
 * FaceInfoList is optional; a face missing from it is fetched with GetFaceInfo.
 */
public class GetFaceIdRes {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        private List<String> FaceIds;
        /**
         * A primitive int, so a reply without TotalCount reads as 0.
         */
        private int TotalCount;
        /**
         * Null when the reply leaves this list out. Each entry carries its own FaceId, which is
         * the key for matching it to FaceIds.
         */
        private List<FaceInfoListBean> FaceInfoList;

        public List<String> getFaceIds() {
            return FaceIds;
        }

        public void setFaceIds(List<String> FaceIds) {
            this.FaceIds = FaceIds;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public List<FaceInfoListBean> getFaceInfoList() {
            return FaceInfoList;
        }

        public void setFaceInfoList(List<FaceInfoListBean> FaceInfoList) {
            this.FaceInfoList = FaceInfoList;
        }

        /**
         * Each entry repeats the library name in TargetName alongside the face's own fields.
         */
        public static class FaceInfoListBean {

            private String FaceId;
            private String TargetName;
            private String Name;
            private String Describe;
            /**
             * Kept as a string, and nothing here decodes it.
             */
            private String FaceData;

            public String getFaceId() {
                return FaceId;
            }

            public void setFaceId(String FaceId) {
                this.FaceId = FaceId;
            }

            public String getTargetName() {
                return TargetName;
            }

            public void setTargetName(String TargetName) {
                this.TargetName = TargetName;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }

            public String getFaceData() {
                return FaceData;
            }

            public void setFaceData(String FaceData) {
                this.FaceData = FaceData;
            }
        }
    }
}
