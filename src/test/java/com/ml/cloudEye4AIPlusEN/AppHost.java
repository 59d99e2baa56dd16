package com.ml.cloudEye4AIPlusEN;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.p2p.cloudclientsdk.SimDevices;

import java.util.function.BooleanSupplier;

import standin.CloudServer;

/** What the tests share: the stand-in cloud server (one per JVM) and waiting on the app's background threads. */
public final class AppHost {
    private static CloudServer sServer;

    private AppHost() {
    }

    /** The cloud server with no accounts, and the simulated devices as the data file holds them. */
    public static synchronized CloudServer freshWorld() throws Exception {
        if (sServer == null) {
            sServer = CloudServer.start();
        }
        synchronized (sServer) {
            sServer.accounts.clear();
            sServer.codes.clear();
        }
        SimDevices.reload();
        return sServer;
    }

    /** Runs the main looper until the condition holds; the app's threads and the stand-ins work meanwhile. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return waitFor(condition, timeoutMs, 0);
    }

    /** waitFor, with the main looper's clock moving on by clockStepMs each round (0: it stands still). */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs, long clockStepMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (clockStepMs == 0) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(clockStepMs));
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** A field of the app's object (declared in its class or a superclass) that shows nowhere on screen. */
    static Object get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(name);
    }
}
