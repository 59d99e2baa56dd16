package cn.jiguang.share.weibo;

import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JShare SDK (not served by any registry): the SinaWeibo platform.
 */
public class SinaWeibo extends Platform {

    public static final String Name = "SinaWeibo";

    @Override
    public String getName() {
        return Name;
    }
}
