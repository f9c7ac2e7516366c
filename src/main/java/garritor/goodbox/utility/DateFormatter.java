/*
 * Turns epoch-millisecond timestamps into display strings with fixed SimpleDateFormat patterns,
 * picks between a date and a clock time for recent times, and tests whether a parsed time lies
 * inside a range. Each call builds a new formatter in the default locale and time zone, so no
 * formatter instance is shared between calls or threads.
 */
package garritor.goodbox.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter {

    /**
     * Takes any caller pattern; an invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static String formatWith(long time, String format) {
        return (new SimpleDateFormat(format)).format(time);
    }

    /**
     * Example: five past three in the afternoon prints as "3:05 PM", since the hour has no leading
     * zero.
     */
    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    public static String formatDayMonth(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMM");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    public static String formatTimeAndDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a, MMM d");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public static String formatLongDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM, h:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public static String formatMonthDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, h:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public static String formatMonthDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public static String formatDayMonthName(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    /**
     * Anything more than 86,400,000 ms (24 hours) old shows as dd/MM/yyyy, otherwise as h:mm a.
     * Example: 25 hours ago gives the date and 2 hours ago gives the clock time. A future time
     * makes diff negative and so also gives the clock time.
     */
    public static String formatSmart(long time) {
        long diff = System.currentTimeMillis() - time;

        return (diff > 3600 * 24 * 1000)
                ? formatDate(time) : formatTime(time);
    }

    /**
     * Both bounds are exclusive, so a time equal to startTime or endTime returns false. curTime
     * must match the sdf pattern, or parse throws ParseException.
     */
    public static boolean isBetween(SimpleDateFormat sdf, String curTime, Date startTime, Date endTime) throws ParseException {
        Date curDate = sdf.parse(curTime);
        return (curDate.after(startTime) && curDate.before(endTime));
    }
}
