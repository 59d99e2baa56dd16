/*
 * Describes one target with its name, an optional type and the channels it is linked to, each with
 * a similarity value.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

public class EngineItemsBean {

    private String TargetName;
    /**
     * TargetType is a boxed Integer, so it can be null when no type was set; unboxing a null value
     * throws NullPointerException.
     */
    private Integer TargetType;
    private List<LinkChListBean> LinkChList;

    public String getTargetName() {
        return TargetName;
    }

    public void setTargetName(String TargetName) {
        this.TargetName = TargetName;
    }

    public Integer getTargetType() {
        return TargetType;
    }

    public void setTargetType(Integer TargetType) {
        this.TargetType = TargetType;
    }

    public List<LinkChListBean> getLinkChList() {
        return LinkChList;
    }

    public void setLinkChList(List<LinkChListBean> LinkChList) {
        this.LinkChList = LinkChList;
    }

    public static class LinkChListBean {

        /**
         * Ch and Similarity are plain ints, so an entry without values reads channel 0 and
         * similarity 0.
         */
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
