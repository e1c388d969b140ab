/*
 * Polls the condition every 20 ms for up to 15 seconds, advancing the paused main looper between
 * tries.
 */
package org.ralvovia.appps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Volley and Picasso answer on their own threads: runs the main looper until the condition holds. */
class Wait {
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The idle delivers results posted from background threads, and the sleep gives those
            // threads real time to post them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
