package com.bradaza.gcframework.utils;

import java.util.Calendar;

/**
 * Compares millisecond times by calendar day in the default time zone.
 */
public class DateCompareUtil {

    /**
     * True when the two times fall on different calendar days.
     */
    public static boolean isDifferentDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)
                || c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR);
    }
}
