package com.xiaomi.push;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: the
 * action of a push request.
 */
public enum ActionType {
    ClientInfoUpdate("client_info_update");

    public final String code;

    ActionType(String code) {
        this.code = code;
    }
}
