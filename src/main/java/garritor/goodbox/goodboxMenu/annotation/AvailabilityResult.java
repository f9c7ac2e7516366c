package garritor.goodbox.goodboxMenu.annotation;

/**
 * unavailable is true only when windows exist and none covers now; message then lists them.
 */
public class AvailabilityResult {

    boolean unavailable;

    String message;

    public AvailabilityResult(boolean unavailable, String message) {
        this.unavailable = unavailable;
        this.message = message;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public String getMessage() {
        return message;
    }
}
