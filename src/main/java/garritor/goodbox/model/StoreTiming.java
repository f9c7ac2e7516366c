/*
 * Holds a store's opening hours as three strings: the days, the open timings and the closed
 * timings. Only getters exist, and nothing in this class assigns the fields.
 */
package garritor.goodbox.model;

import garritor.goodbox.utility.GsonSerializable;

public class StoreTiming implements GsonSerializable {
    private String days;

    public String getDays() {
        return days;
    }

    public String getOpenTimings() {
        return openTimings;
    }

    public String getClosedTimings() {
        return closedTimings;
    }

    private String openTimings;
    private String closedTimings;
}
