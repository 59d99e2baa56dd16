/*
 * Describes the filter of a face search by list type: the search type, the channels to search and
 * the time window. Only the nested DataBean holds state, because the outer class has no fields of
 * its own.
 */
package com.ml.cloudEye4AIPlusEN.model;

import java.util.List;

/**
 * Data of a face search by list type (BinaryDataParamV2 type 3).
 */
public class FaceByTypeParam {

    public static class DataBean {

        private int SearchType;
        private List<Integer> Channels;
        /**
         * Both times are kept as strings, so their format is passed through unchecked, and
         * BeginDateTime and EndDateTime are set independently of each other.
         */
        private String BeginDateTime;
        private String EndDateTime;

        public int getSearchType() {
            return SearchType;
        }

        public void setSearchType(int SearchType) {
            this.SearchType = SearchType;
        }

        public List<Integer> getChannels() {
            return Channels;
        }

        public void setChannels(List<Integer> Channels) {
            this.Channels = Channels;
        }

        public String getBeginDateTime() {
            return BeginDateTime;
        }

        public void setBeginDateTime(String BeginDateTime) {
            this.BeginDateTime = BeginDateTime;
        }

        public String getEndDateTime() {
            return EndDateTime;
        }

        public void setEndDateTime(String EndDateTime) {
            this.EndDateTime = EndDateTime;
        }
    }
}
