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
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
