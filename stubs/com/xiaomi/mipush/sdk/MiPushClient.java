package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: the
 * client's context. The app never starts the client, so it stays null.
 */
public class MiPushClient {

    static Context sContext;
}
