package com.xiaomi.push;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: the
 * kind of message a request is sent as.
 */
public enum MessageType {
    Notification
}
