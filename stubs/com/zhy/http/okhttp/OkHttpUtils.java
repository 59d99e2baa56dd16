package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the zhy okhttputils library (not served by any registry): request builders that
 * hand on to okhttp3, with callbacks delivered on the main thread.
 *
 * Server setting: the system property {@code cloudeye.server} ("host:port", default
 * "127.0.0.1:18080") is read here, in {@link #mapUrl(String)}, and only here. Every URL whose host
 * ends in ".example" or is one of the fixed addresses the app names (192.168.10.1, 10.0.0.1,
 * 203.0.113.10, and the LAN discovery's broadcast 255.255.255.255) is sent to that host:port instead; all
 * other URLs are left as they are.
 */
public class OkHttpUtils {

    public static final String SERVER_PROPERTY = "cloudeye.server";
    public static final String DEFAULT_SERVER = "127.0.0.1:18080";

    private static final Pattern URL_PATTERN =
            Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*://)([^/?#:@]+)(:\\d+)?(.*)$", Pattern.DOTALL);
    private static final String[] FIXED_HOSTS = {"192.168.10.1", "10.0.0.1", "203.0.113.10", "255.255.255.255"};

    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils(new OkHttpClient());
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Runs the callback code on the main thread.
     */
    public void runOnMain(Runnable runnable) {
        mDelivery.post(runnable);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }

    /**
     * Returns the URL with the host:port of a fixed server host replaced by the cloudeye.server
     * setting; any other URL is returned unchanged.
     */
    public static String mapUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(url);
        if (!matcher.matches() || !isFixedHost(matcher.group(2))) {
            return url;
        }
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return matcher.group(1) + server + matcher.group(4);
    }

    private static boolean isFixedHost(String host) {
        String lower = host.toLowerCase();
        if (lower.endsWith(".example")) {
            return true;
        }
        for (String fixed : FIXED_HOSTS) {
            if (fixed.equals(lower)) {
                return true;
            }
        }
        return false;
    }
}
