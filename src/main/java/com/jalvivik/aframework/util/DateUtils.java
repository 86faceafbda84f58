/*
 * Date helpers built on a Calendar in the default time zone: adding minutes to a date, and
 * checking whether a date falls on today.
 */
package com.jalvivik.aframework.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算
 */
public class DateUtils {

    /** date 加 minutes 分钟(可为负)后的新日期 */
    public static Date addMinutes(Date date, int minutes) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries into hours and days, e.g. 23:50 plus 20 minutes gives 00:10 on the
        // next day.
        c.add(Calendar.MINUTE, minutes);
        return c.getTime();
    }

    /** date 与现在是否同一天(本地时区) */
    public static boolean isSameDay(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Both year and day of year must match, so the same date in another year is not the same
        // day.
        return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
