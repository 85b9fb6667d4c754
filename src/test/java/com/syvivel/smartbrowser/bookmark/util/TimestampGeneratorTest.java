/*
 * Calls TimestampGenerator.next 1201 times in a row and checks that each value is strictly greater
 * than the one before it.
 */
package com.syvivel.smartbrowser.bookmark.util;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class TimestampGeneratorTest {

    @Test
    public void alwaysIncreasesPastTheValuesOfOneSecond() {
        long last = TimestampGenerator.next();
        for (int i = 0; i < 1200; i++) {
            long next = TimestampGenerator.next();
            assertTrue(next > last);
            last = next;
        }
    }
}
