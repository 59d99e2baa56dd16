package com.xiaomi.push;

import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: one
 * request to the push server; its id is also its message id.
 */
public class PushRequest {

    public String messageId;
    private Map<String, String> mClientInfo;
    private String mAction;
    private Map<String, String> mParams;

    public void setClientInfo(Map<String, String> clientInfo) {
        mClientInfo = clientInfo;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setId(String id) {
        messageId = id;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
