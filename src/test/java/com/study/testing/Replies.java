package com.study.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test support: AQuery answers on its own threads and posts the reply to the main looper, which tests idle. */
public final class Replies {

    private Replies() {
    }

    /** Idles the main looper with short sleeps until done holds; fails after 10 seconds. */
    public static void await(BooleanSupplier done) {
        // The deadline is 10 seconds from now, in milliseconds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Replies that are already posted run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply handled within 10 s");
            try {
                // The sleep gives AQuery's threads time to post their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
