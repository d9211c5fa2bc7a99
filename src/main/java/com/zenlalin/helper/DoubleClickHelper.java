package com.zenlalin.helper;

import android.os.SystemClock;

/**
 * Tells a second call within a short window from a first one.
 */
public final class DoubleClickHelper {

    private static final long WINDOW = 1500;
    private static long sLastTime = -WINDOW;

    private DoubleClickHelper() {}

    /**
     * True when the previous call was less than 1.5 s ago; a double click starts the count anew.
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean doubled = now >= sLastTime && now - sLastTime < WINDOW;
        sLastTime = doubled ? -WINDOW : now;
        return doubled;
    }
}
