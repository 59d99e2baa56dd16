package com.p2p.cloudclientsdk;

/** Test-side access to a simulated device's face store (the face tests only). */
public final class FaceSimHooks {
    private FaceSimHooks() {
    }

    /** Caps every library of the device at max faces. */
    public static void setMaxFaces(String uid, int max) {
        SimDevices.device(uid).mData.getAsJsonObject("Faces").addProperty("MaxFaces", max);
    }

    /** Number of faces the device keeps in the library. */
    public static int faceCount(String uid, String library) {
        int count = 0;
        SimDevices.Device device = SimDevices.device(uid);
        synchronized (device) {
            for (com.google.gson.JsonElement face : device.mFaces) {
                if (library.equals(SimDevices.str(face.getAsJsonObject(), "TargetName", ""))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Adds count faces (ids "Extra1"…) to the library. */
    public static void addFaces(String uid, String library, int count) {
        SimDevices.Device device = SimDevices.device(uid);
        synchronized (device) {
            for (int i = 1; i <= count; i++) {
                com.google.gson.JsonObject face = new com.google.gson.JsonObject();
                face.addProperty("FaceId", "Extra" + i);
                face.addProperty("TargetName", library);
                face.addProperty("Name", "Extra " + i);
                face.addProperty("Describe", "");
                face.addProperty("FaceData", "");
                device.mFaces.add(face);
            }
        }
    }
}
