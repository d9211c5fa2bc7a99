/*
 * Pins down BirthdayToAge against dates computed from today, so each result depends only on
 * whether this year's birthday has been reached.
 */
package com.zenlalin.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BirthdayToAgeUtilTest {

    /**
     * Moves today back by years (forward if negative), then shifts it by plusDays and formats the
     * result with the pattern.
     */
    private static String yearsAgo(int years, int plusDays, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** The real-name check rejects ages under 18 or over 60, from the ID card's birthday in either format; an unreadable one counts as 0. */
    @Test
    public void ageCountsOnlyBirthdaysAlreadyReached() {
        assertEquals("18", BirthdayToAgeUtil.BirthdayToAge(yearsAgo(18, 0, "yyyy-MM-dd")));
        // One day short of the 18th birthday, the age is still 17.
        assertEquals("17", BirthdayToAgeUtil.BirthdayToAge(yearsAgo(18, 1, "yyyy-MM-dd")));
        assertEquals("59", BirthdayToAgeUtil.BirthdayToAge(yearsAgo(59, -1, "yyyy年MM月dd日")));
        assertEquals("58", BirthdayToAgeUtil.BirthdayToAge(yearsAgo(59, 1, "yyyy年MM月dd日")));
        // A slash-separated date is not a format the method reads, so it gives "0".
        assertEquals("0", BirthdayToAgeUtil.BirthdayToAge("1967/01/01"));
        // A birthday a year from now also gives "0".
        assertEquals("0", BirthdayToAgeUtil.BirthdayToAge(yearsAgo(-1, 0, "yyyy-MM-dd")));
    }
}
