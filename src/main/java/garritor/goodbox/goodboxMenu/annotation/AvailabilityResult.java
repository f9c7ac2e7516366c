package garritor.goodbox.goodboxMenu.annotation;

/**
 * available is true only when windows exist and none covers now; message then lists them.
 */
public class AvailabilityResult {

    boolean available;

    String message;

    public AvailabilityResult(boolean available, String message) {
        this.available = available;
        this.message = message;
    }

    public boolean getAvailable() {
        return available;
    }

    public String getMessage() {
        return message;
    }
}
