/*
 * Converts between Date, Calendar and the "yyyy-MM-dd HH:mm:ss" text form through one shared
 * formatter, and labels plan times relative to today. Parse failures print a stack trace: toDate
 * and toCalendar then return null, and formatPlanTime returns its input unchanged.
 */
package com.bellevik.shortcutorder.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {

    /**
     * Uses the default locale and time zone, so the text and the parsed instants follow the device
     * settings.
     */
    final static SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String toStr(Date date) {
        return dateFormater.format(date);
    }

    public static Date toDate(String date) {
        Date temp = null;
        try {
            temp = dateFormater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static Calendar toCalendar(String date) {
        Date temp = null;
        try {
            temp = dateFormater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(temp);
        return calendar;
    }

    /**
     * Formats with the caller's pattern instead of the shared one; formatPlanTime passes "HH:mm"
     * here.
     */
    public static String toStr(SimpleDateFormat sdf, Date date) {
        return sdf.format(date);
    }

    /**
     * Labels a plan time relative to today: 今天, 明天 or 后天 plus HH:mm. Any other difference,
     * including past days, gives a form like "3月5日 08:30". Text that does not match the pattern
     * comes back as it is.
     */
    public static String formatPlanTime(String date) {
        // Example: a plan at 08:30 on the day after today gives a day difference of 1, so the
        // result is "明天 08:30".
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        String result;

        Date temp = null;
        try {
            temp = dateFormater.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        Calendar planTime = Calendar.getInstance();
        planTime.setTime(temp);

        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());

        // Calendar days from today to the plan day, also across a year end: tomorrow gives 1 (明天).
        switch ((int) Math.round((dayStart(planTime) - dayStart(nowTime)) / 86400000.0)) {
            case 0:
                result = "今天 " + toStr(sdfTime, planTime.getTime());
                break;
            case 1:
                result = "明天 " + toStr(sdfTime, planTime.getTime());
                break;
            case 2:
                result = "后天 " + toStr(sdfTime, planTime.getTime());
                break;
            default:
                result = (planTime.get(Calendar.MONTH) + 1) + "月" + planTime.get(Calendar.DAY_OF_MONTH) + "日 " + toStr(sdfTime, planTime.getTime());
                break;
        }

        return result;
    }

    /**
     * Works on a clone, so the caller's calendar keeps its time. Zeroing the fields below gives
     * local midnight, so two results differ by whole days; the rounding in formatPlanTime absorbs
     * a 23- or 25-hour day when a clock change falls in between.
     */
    private static long dayStart(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    public static String formatPlanTime(Date date) {
        // Goes through the text form, so milliseconds are dropped before the day difference is
        // computed.
        return formatPlanTime(toStr(date));
    }
}
