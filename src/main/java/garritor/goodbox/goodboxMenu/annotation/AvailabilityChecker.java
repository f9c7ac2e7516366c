/*
 * Decides whether a menu is closed at a given server time, given daily windows as "HH:mm" start
 * and end strings and a lead time in minutes. Each window is placed on the server's current
 * calendar day, with its start moved earlier by the lead time. If the current time falls strictly
 * inside any window, the result reports available with no message. Otherwise the result is
 * unavailable and its message lists every window as readable times joined by " & ".
 */
package garritor.goodbox.goodboxMenu.annotation;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import garritor.goodbox.goodboxMenu.model.AvailabilityTime;

public class AvailabilityChecker {

    /**
     * Returns (false, null) for an empty list or for a time inside some window, and (true,
     * message) otherwise; a window string not in HH:mm form makes parse throw a ParseException,
     * which propagates to the caller.
     */
    public static AvailabilityResult checkAvailability(long menuServerTime, ArrayList<AvailabilityTime> availabilityTimeArrayList, int leadTimeMins) throws ParseException {

        SimpleDateFormat friendlyFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");;

        if(availabilityTimeArrayList.size() > 0) {

            // Current time of server
            Calendar c = new GregorianCalendar();
            c.setTimeInMillis(menuServerTime);

            String availableString = "";

            SimpleDateFormat mHourMinAmPmFormat = new SimpleDateFormat("h:mm a");

            GregorianCalendar nextAvailabity = null;

            for (int i = 0; i < availabilityTimeArrayList.size(); i++) {

                String startAvailableTime = availabilityTimeArrayList.get(i).getStart();
                String endAvailableTime = availabilityTimeArrayList.get(i).getEnd();

                // Create date objects
                Date startTime = friendlyFormat.parse(startAvailableTime);
                Date endTime = friendlyFormat.parse(endAvailableTime);

                int startHour = Integer.parseInt(hourFormat.format(startTime)),
                    endHour = Integer.parseInt(hourFormat.format(endTime)),
                    startMinute = Integer.parseInt(minuteFormat.format(startTime)),
                    endMinute = Integer.parseInt(minuteFormat.format(endTime));

                // Midnight of the server's day plus hour and minute offsets. When the lead time
                // exceeds startMinute, the negative offset rolls back into the previous hour, so a
                // start of 09:00 with a lead of 30 gives 08:30.
                GregorianCalendar start = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                start.add(Calendar.HOUR_OF_DAY, startHour);

                // calculate start time minus lead time
                start.add(Calendar.MINUTE, startMinute - leadTimeMins);

                // end of this window on the server's current day
                Calendar end = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                end.add(Calendar.HOUR_OF_DAY, endHour);
                end.add(Calendar.MINUTE, endMinute);

                // Both comparisons are strict, so a time exactly at start or end is not inside;
                // the first window that contains the time returns at once.
                if (c.after(start)) {
                    // greater than start time...

                    if (c.before(end)) {
                        // inside this window, nothing to report
                        return new AvailabilityResult(false, null);
                    }
                }

                if (c.before(start)) {
                    if(nextAvailabity == null) {
                        nextAvailabity = start;
                    }
                }

                if(i == availabilityTimeArrayList.size() - 1) {
                    if(nextAvailabity == null)
                        nextAvailabity = start;
                }

                if(start != null && end != null) {
                    try {
                        // The shown start is the lead-adjusted one, so 09:00-17:00 with a lead of
                        // 30 reads "8:30 AM - 5:00 PM" with the "h:mm a" pattern in an English
                        // locale.
                        availableString = availableString + mHourMinAmPmFormat.format(start.getTime()) + " - " +
                                mHourMinAmPmFormat.format(end.getTime());

                        // The separator follows every window except the last.
                        if(i >= 0 && i < (availabilityTimeArrayList.size() - 1)) {
                            availableString =  availableString + " & ";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if(TextUtils.isEmpty(availableString))
                availableString = "Not available now";

            String message;
            // Every ":00" is removed, so the example above becomes "8:30 AM - 5 PM": whole-hour
            // times lose their minutes.
            if(availableString.contains(":00")) {
                message = availableString.replace(":00", "");
            } else {
                message = availableString;
            }

            return new AvailabilityResult(true, message);
        } else {
            // no times
            return new AvailabilityResult(false,  null);
        }
    }

}
