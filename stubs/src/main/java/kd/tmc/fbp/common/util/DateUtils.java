package kd.tmc.fbp.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the base library's date helper.
 */
public class DateUtils {

    /** The start of the date's day when isBegin, else its last millisecond. */
    public static Date getDataFormat(Date date, boolean isBegin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, isBegin ? 0 : 23);
        calendar.set(Calendar.MINUTE, isBegin ? 0 : 59);
        calendar.set(Calendar.SECOND, isBegin ? 0 : 59);
        calendar.set(Calendar.MILLISECOND, isBegin ? 0 : 999);
        return calendar.getTime();
    }

    /** Today. */
    public static Date getCurrentDate() {
        return getDataFormat(new Date(), true);
    }
}
