/*
 * Parses the details returned for one face: its name, its description and its picture, all as
 * strings in the body.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Reply with one face: {"Body":{"Name","Describe","FaceData"}}; FaceData is a Base64 image.
 */
public class GetFaceInfoRes {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class BodyBean {

        private String Name;
        private String Describe;
        /**
         * Still Base64 text here, so decode it to bytes before building an image. It is null if
         * the reply leaves it out.
         */
        private String FaceData;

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
