/*
 * Date helpers: whole years elapsed since a date, seconds shown as minutes and seconds with
 * two-digit fields, and epoch millis formatted to the minute in the default locale and time zone.
 */
package com.dratavia.abc.utils;

import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 修改描述：    日期工具
 */
public final class DateUtils {
    /**
     * Pattern 00 pads to at least two digits without capping: 5 prints as 05, and 123 prints as
     * 123.
     */
    private static final DecimalFormat twoDigitFormatter;
    public static final DateUtils INSTANCE;

    private DateUtils() {
    }

    public final int yearsSince(Date date) {

        Intrinsics.checkParameterIsNotNull(date, "date");
        Calendar cal = Calendar.getInstance();
        // A date later than now returns 0 right away.
        if (cal.getTime().before(date)) return 0;

        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; today's values are read
        // before the same Calendar is set to the given date.
        int nowY = cal.get(1);
        int nowM = cal.get(2) ;
        int nowD = cal.get(5);
        Intrinsics.checkExpressionValueIsNotNull(cal, "cal");
        cal.setTime(date);
        int birthY = cal.get(1);
        int birthM = cal.get(2);
        int birthD = cal.get(5);
        int age = nowY - birthY;
        // One year is taken off when this year's anniversary has not come yet: birth in month 6 on
        // day 15, checked 20 years later in month 6 on day 14, gives 20 - 1 = 19.
        if (nowM <= birthM) {
            if (nowM == birthM) {
                if (nowD < birthD) {
                    --age;
                }
            } else {
                --age;
            }
        }

        return age;
    }

    public final String formatMinutes(int totalSeconds) {

        // Minutes are not capped at 59: 3725 s gives 62 and 5, printed as 62:05.
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return DateUtils.twoDigitFormatter.format(minutes) + ":" + DateUtils.twoDigitFormatter.format(seconds);
    }

    public final String formatDateTime(long millis) {

        // A new SimpleDateFormat per call keeps concurrent callers from sharing one, since that
        // class is not thread-safe.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return fmt.format(new Date(millis));
    }

    static { //static 变量
        INSTANCE = new DateUtils();
        twoDigitFormatter = new DecimalFormat("00");
    }
}
