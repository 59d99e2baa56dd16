package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for the JPush SDK (not served by any registry): push is a local stand-in that reaches
 * no server. The installation's tags are kept in memory; addTags/deleteTags/cleanTags change them
 * and report the result (the sequence, the tags of the call, error code 0 or 6002) on the main looper by
 * calling onTagOperatorResult on a new instance of every JPushMessageReceiver subclass declared
 * as a receiver in the app's manifest (read through PackageManager GET_RECEIVERS).
 * getRegistrationID gives a fixed local id made from the package name and ANDROID_ID once
 * init has run, and "" before.
 * For tests: setOnline(false) takes the push service off line, so tag operations change nothing
 * and report error 6002 (time-out), and tags() gives the installation's tags.
 */
public class JPushInterface {

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    static final int ERROR_TIMEOUT = 6002;

    private static final String TAG = "JPushInterface";
    private static final Set<String> sTags = new LinkedHashSet<>();
    private static volatile boolean sInited;
    private static volatile boolean sOnline = true;

    public static void setOnline(boolean online) {
        sOnline = online;
    }

    public static Set<String> tags() {
        synchronized (sTags) {
            return new LinkedHashSet<>(sTags);
        }
    }

    public static void init(Context context) {
        sInited = true;
    }

    public static String getRegistrationID(Context context) {
        if (!sInited || context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 19);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        int error = sOnline ? 0 : ERROR_TIMEOUT;
        synchronized (sTags) {
            if (error == 0) {
                sTags.addAll(tags);
            }
        }
        reportTagResult(context, sequence, tags, error);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        int error = sOnline ? 0 : ERROR_TIMEOUT;
        synchronized (sTags) {
            if (error == 0) {
                sTags.removeAll(tags);
            }
        }
        reportTagResult(context, sequence, tags, error);
    }

    public static void cleanTags(Context context, int sequence) {
        int error = sOnline ? 0 : ERROR_TIMEOUT;
        synchronized (sTags) {
            if (error == 0) {
                sTags.clear();
            }
        }
        reportTagResult(context, sequence, Collections.<String>emptySet(), error);
    }

    private static void reportTagResult(Context context, int sequence, Set<String> tags, int error) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final JPushMessage message = new JPushMessage(sequence, new LinkedHashSet<>(tags), error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JPushMessageReceiver receiver : manifestReceivers(appContext)) {
                    receiver.onTagOperatorResult(appContext, message);
                }
            }
        });
    }

    private static List<JPushMessageReceiver> manifestReceivers(Context context) {
        List<JPushMessageReceiver> receivers = new ArrayList<>();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return receivers;
        }
        if (info.receivers == null) {
            return receivers;
        }
        for (ActivityInfo receiverInfo : info.receivers) {
            try {
                Class<?> clazz = Class.forName(receiverInfo.name, true, context.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(clazz)) {
                    receivers.add((JPushMessageReceiver) clazz.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot create receiver " + receiverInfo.name, e);
            }
        }
        return receivers;
    }
}
