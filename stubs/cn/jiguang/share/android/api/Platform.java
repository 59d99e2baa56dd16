package cn.jiguang.share.android.api;

/**
 * Stand-in for the JShare SDK (not served by any registry): a share platform, named by its Name
 * constant.
 */
public abstract class Platform {

    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }
}
