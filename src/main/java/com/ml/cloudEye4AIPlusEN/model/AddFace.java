/*
 * Plain data holder whose capitalized field names match the JSON keys one to one. Header and Body
 * are null until set, and each nested bean only stores values through getters and setters.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Request to add one face to a library: {"Header":{"Cmd"},"Body":{"TargetName","Name","Describe","FaceData"}}.
 * TargetName is the library name, as in the other face commands; FaceData is the Base64 JPEG.
 */
public class AddFace {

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
         * An int, so it reads 0 until set; the sender must set the face-add command number itself.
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
         * All four body strings stay null until set.
         */
        private String TargetName;
        private String Name;
        private String Describe;
        /**
         * Holds the image already encoded as text; the bean does no encoding itself.
         */
        private String FaceData;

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
