package com.p2p.cloudclientsdk;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

/** Test-side data for the smart tests: one more simulated camera, a copy of another under a new UID. */
public final class SmartSimHooks {
    private SmartSimHooks() {
    }

    /** Adds a camera like from (same account and settings) under uid, reached through the P2P server only. */
    @SuppressWarnings("unchecked")
    public static void copyCamera(String from, String uid) throws ReflectiveOperationException {
        JsonObject data = SimDevices.device(from).mData.deepCopy();
        data.addProperty("Uid", uid);
        data.remove("Ip");
        data.remove("DirectPort");
        Field devices = SimDevices.class.getDeclaredField("sDevices");
        devices.setAccessible(true);
        synchronized (SimDevices.class) {
            ((Map<String, SimDevices.Device>) devices.get(null)).put(uid, new SimDevices.Device(data));
        }
    }
}
