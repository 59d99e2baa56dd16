package cn.jiguang.share.twitter;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JShare SDK (not served by any registry): the Twitter platform.
 */
public class Twitter extends Platform {

    public static final String Name = "Twitter";

    @Override
    public String getName() {
        return Name;
    }
}
