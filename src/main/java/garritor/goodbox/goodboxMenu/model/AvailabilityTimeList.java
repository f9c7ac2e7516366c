/*
 * Wraps the given list of AvailabilityTime values, replacing the empty default even with null; the
 * getter returns that same list.
 */
package garritor.goodbox.goodboxMenu.model;

import java.util.ArrayList;

public class AvailabilityTimeList {
    ArrayList<AvailabilityTime> availabilityTimes = new ArrayList<>();

    public AvailabilityTimeList(ArrayList<AvailabilityTime> availabilityTimes) {
        this.availabilityTimes = availabilityTimes;
    }

    public ArrayList<AvailabilityTime> getAvailabilityTimes() {
        return availabilityTimes;
    }
}
