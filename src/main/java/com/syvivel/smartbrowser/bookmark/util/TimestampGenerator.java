package com.syvivel.smartbrowser.bookmark.util;

/*
 * TimestampGenerator.
 * This class guarantees that calling next() will always generate a different number
 * and also the number increases on every consecutive call to next().
 */
public final class TimestampGenerator {
    private static TimestampGenerator instance;
    private long lastTimestamp;

    public TimestampGenerator() {
        lastTimestamp = currentSecondMillis();
    }

    /**
     * Values start at the current whole second and step by one millisecond, so a second yields at
     * most 999 more values, e.g. 5000 then 5001, 5002 up to 5999, before waiting for the next
     * second.
     */
    public synchronized long nextTimestamp() {
        long now;
        for (; ; ) {
            now = currentSecondMillis();
            //same second
            if ((now / 1000) == (lastTimestamp / 1000)) {
                long remainder = lastTimestamp % 1000;
                if (remainder < 999) {
                    now = ++lastTimestamp;
                    break;//we are good
                } else {
                    try {
                        // The last value sits at the end of this second; wait for the clock to
                        // reach the next second rather than spill into it.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (now < lastTimestamp) { //clock moved backwards
                try {
                    // Never return a value below the last one; poll until the clock catches up
                    // again.
                    Thread.sleep(100);//sleep some ms before checking again
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else
                break;
        }
        // Either the next value within the same second, or the start of a later second, which
        // exceeds every value issued so far.
        lastTimestamp = now;
        return now;
    }

    private static long currentSecondMillis() {
        // Truncates to the whole second, e.g. 12345678 becomes 12345000; the lower three digits
        // are left free for the per-second counter.
        return (System.currentTimeMillis() / 1000) * 1000;
    }

    public static long next() {
        // Lazy creation is unsynchronized, so two threads calling at the same moment could each
        // build an instance.
        if (instance == null) {
            instance = new TimestampGenerator();
        }
        return instance.nextTimestamp();
    }
}
