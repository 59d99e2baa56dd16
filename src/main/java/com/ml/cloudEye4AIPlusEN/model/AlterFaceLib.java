/*
 * Request for changing a face library entry: a HeaderBean with the Cmd code and a BodyBean that
 * names the current target, its new name, a type code and the channels linked to it. Each
 * LinkChListBean pairs a channel number with an integer similarity value, so one entry can carry a
 * different value per channel.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class AlterFaceLib {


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

    /**
     * Static nested class, so it can be built without an outer AlterFaceLib.
     */
    public static class HeaderBean {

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
         * TargetName and NewTargetName are separate strings, so the old and new names travel
         * together in one body.
         */
        private String TargetName;
        private String NewTargetName;
        private int TargetType;
        private List<LinkChListBean> LinkChList;

        public String getTargetName() {
            return TargetName;
        }

        public void setTargetName(String TargetName) {
            this.TargetName = TargetName;
        }

        public String getNewTargetName() {
            return NewTargetName;
        }

        public void setNewTargetName(String NewTargetName) {
            this.NewTargetName = NewTargetName;
        }

        public int getTargetType() {
            return TargetType;
        }

        public void setTargetType(int TargetType) {
            this.TargetType = TargetType;
        }

        /**
         * Returns the stored list reference, not a copy; it is null until setLinkChList is called.
         */
        public List<LinkChListBean> getLinkChList() {
            return LinkChList;
        }

        public void setLinkChList(List<LinkChListBean> LinkChList) {
            this.LinkChList = LinkChList;
        }

        /**
         * One entry per linked channel; nothing here prevents two entries with the same Ch.
         */
        public static class LinkChListBean {

            private int Ch;
            private int Similarity;

            public int getCh() {
                return Ch;
            }

            public void setCh(int Ch) {
                this.Ch = Ch;
            }

            public int getSimilarity() {
                return Similarity;
            }

            public void setSimilarity(int Similarity) {
                this.Similarity = Similarity;
            }
        }
    }
}
