/*
 * Checks formatPlanTime: a Date on today, tomorrow or the day after gets a 今天/明天/后天 label at
 * 08:05, and other days use the "M月d日 HH:mm" pattern. Those other days go through the String
 * overload fed by toStr.
 */
package com.bellevik.shortcutorder.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** formatPlanTime labels a plan time 今天/明天/后天 HH:mm, other days "M月d日 HH:mm". */
public class DateFormatUtilTest {

    @Test
    public void labelsPlanTimes() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 5);
        // day moves forward one day after each check, so the labels cover 0, 1 and 2 days ahead.
        for (String label : new String[]{"今天 08:05", "明天 08:05", "后天 08:05"}) {
            assertEquals(label, DateFormatUtil.formatPlanTime(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        // After the loop day is 3 days ahead; +1 makes it 4 days ahead, then −13 makes it 9 days
        // back, both outside the labelled range.
        for (int days : new int[]{1, -13}) {
            day.add(Calendar.DATE, days);
            assertEquals(new SimpleDateFormat("M月d日 HH:mm").format(day.getTime()),
                    DateFormatUtil.formatPlanTime(DateFormatUtil.toStr(day.getTime())));
        }
    }
}
