package com.xiaomi.push.service;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry), only for ClientInfoUpdateTask: unique
 * request ids.
 */
public class IdGenerator {

    private static final AtomicLong sCounter = new AtomicLong();

    public static String generate() {
        return Long.toString(System.currentTimeMillis(), 36) + "-" + sCounter.incrementAndGet();
    }
}
