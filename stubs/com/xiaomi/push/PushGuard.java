package com.xiaomi.push;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: blocks
 * every push request, since this build has no push server to send to.
 */
public class PushGuard {

    public static boolean isBlocked() {
        return true;
    }
}
