package com.solvovia.kpi.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the work in flight; the app is idle when the count is zero.
 */
public class EspressoIdlingResource {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static void increment() {
        COUNTER.incrementAndGet();
    }

    public static void decrement() {
        COUNTER.decrementAndGet();
    }
}
