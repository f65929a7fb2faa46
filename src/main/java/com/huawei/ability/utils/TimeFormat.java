package com.huawei.ability.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Time stamps as digits only.
 */
public final class TimeFormat {
    private TimeFormat() {
    }

    /**
     * @param offset milliseconds added to the current time
     * @return the time as yyyyMMddHHmmss
     */
    public static String getNowtime2(int offset) {
        Calendar c = Calendar.getInstance();
        // The offset is an int, so it reaches at most about ±24.8 days. Fields are taken in the
        // default time zone.
        c.setTime(new Date(System.currentTimeMillis() + offset));
        StringBuffer sb = new StringBuffer();
        // The year is not padded. MONTH counts from 0, hence the +1, so month 0 is written "01".
        sb.append(c.get(Calendar.YEAR));
        append2(sb, c.get(Calendar.MONTH) + 1);
        append2(sb, c.get(Calendar.DAY_OF_MONTH));
        append2(sb, c.get(Calendar.HOUR_OF_DAY));
        append2(sb, c.get(Calendar.MINUTE));
        append2(sb, c.get(Calendar.SECOND));
        return sb.toString();
    }

    private static void append2(StringBuffer sb, int value) {
        // Pads to two digits only; every field passed in is below 100.
        if (value < 10) {
            sb.append('0');
        }
        sb.append(value);
    }
}
