/*
 * Checks that MediaUtils formats times and converts between position and percent on whole seconds;
 * the expected values below show the truncation.
 */
package com.ixletro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaUtilsTest {
    private final MediaUtils utils = new MediaUtils();

    @Test
    public void formatsTimeWithPaddedSecondsAndHoursOnlyOverAnHour() {
        assertEquals("0:07", utils.formatTime(7999));
        assertEquals("12:05", utils.formatTime(725000));
        assertEquals("1:12:05", utils.formatTime(4325000));
    }

    @Test
    public void scalesBetweenPercentAndPositionInWholeSeconds() {
        // 3999 of 10500 ms is 3 of 10 whole seconds, so 30; 900 ms is 0 whole seconds, which
        // yields 0 rather than an error.
        assertEquals(30, utils.percentPlayed(3999, 10500));
        assertEquals(0, utils.percentPlayed(500, 900));
        assertEquals(30000, utils.scaleToPosition(50, 61500));
        assertEquals(0, utils.scaleToPosition(50, 900));
    }
}
