/*
 * Date helpers using the system default time zone for today's midnight and fixed 24-hour steps for
 * day offsets.
 */
package com.cyvedex.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DateUtil {

    public static Date getToday0oClock() {
        return Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date addDaysToDate(Date date, int days) {
        // The 24L literal keeps the product in long arithmetic; 2 days adds 172800 seconds.
        return Date.from(date.toInstant().plusSeconds(days * 24L * 60 * 60));
    }
}
