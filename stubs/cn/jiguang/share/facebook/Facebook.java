package cn.jiguang.share.facebook;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JShare SDK (not served by any registry): the Facebook platform.
 */
public class Facebook extends Platform {

    public static final String Name = "Facebook";

    @Override
    public String getName() {
        return Name;
    }
}
