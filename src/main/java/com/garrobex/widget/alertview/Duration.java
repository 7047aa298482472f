package com.garrobex.widget.alertview;

/**
 * Enumeration of durations a {@link Alert} can be shown for.
 */
public enum Duration {

    /**
     * Corresponds to 3.5s
     */
    LONG(3500L),

    /**
     * Corresponds to 2s
     */
    SHORT(2000L);

    private final long mTimeoutMs;

    /**
     * Each constant carries a fixed timeout in milliseconds: LONG gives 3500 and SHORT gives 2000.
     */
    Duration(long timeoutMs) {
        mTimeoutMs = timeoutMs;
    }

    /**
     * Retrieve the amount of time an alert can last for.
     * @return A time, in milliseconds
     */
    public long getTimeMs() {
        return mTimeoutMs;
    }
}
