/*
 * Holds a parsed reply whose Data.ResList is a list of sounds, each carrying only a Name. The
 * capitalized field names mirror the JSON keys in the class comment, and absent keys leave the
 * getters returning null.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import java.util.List;

/**
 * Reply of frmAudioAlarmCfg: {"Result","Data":{"ResList":[{"Name",..}]}}.
 */
public class NVRSoundParam {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private List<ResListBean> ResList;

        public List<ResListBean> getResList() {
            return ResList;
        }

        public void setResList(List<ResListBean> ResList) {
            this.ResList = ResList;
        }

        public static class ResListBean {

            /**
             * Only the name is kept; any other keys of a list entry are not stored by this bean.
             */
            private String Name;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }
    }
}
