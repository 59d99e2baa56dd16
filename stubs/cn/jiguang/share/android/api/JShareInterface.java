package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.twitter.Twitter;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

/**
 * Stand-in for the JShare SDK (not served by any registry): sharing is a local stand-in that
 * reaches no platform. getPlatformList lists the platforms this stand-in has classes for; share
 * reports onError on the main thread (no platform client is present, or the file to share is
 * missing), so the caller's share flow finishes. lastShared keeps what the last share was given.
 */
public class JShareInterface {

    public static volatile ShareParams lastShared;

    private static final int ACTION_SHARE = 9;
    private static final int ERROR_NO_CLIENT = 40009;
    private static final int ERROR_NO_FILE = 40010;

    public static List<String> getPlatformList() {
        return new ArrayList<>(Arrays.asList(Wechat.Name, SinaWeibo.Name, QQ.Name, Facebook.Name, Twitter.Name));
    }

    public static void share(String platformName, ShareParams shareParams, final PlatActionListener listener) {
        lastShared = shareParams;
        final Platform platform = platform(platformName);
        final int errorCode;
        final Throwable error;
        String path = shareParams == null ? null : shareParams.getFilePath();
        if (path != null && !new File(path).isFile()) {
            errorCode = ERROR_NO_FILE;
            error = new IllegalArgumentException("file not found: " + path);
        } else {
            errorCode = ERROR_NO_CLIENT;
            error = new IllegalStateException(platformName + " is not available");
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_SHARE, errorCode, error);
            }
        });
    }

    private static Platform platform(String name) {
        if (Wechat.Name.equals(name)) {
            return new Wechat();
        } else if (SinaWeibo.Name.equals(name)) {
            return new SinaWeibo();
        } else if (QQ.Name.equals(name)) {
            return new QQ();
        } else if (Facebook.Name.equals(name)) {
            return new Facebook();
        } else if (Twitter.Name.equals(name)) {
            return new Twitter();
        }
        return null;
    }
}
