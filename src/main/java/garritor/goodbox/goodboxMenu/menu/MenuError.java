/*
 * Wraps the message text shown on screen when a menu load fails.
 */
package garritor.goodbox.goodboxMenu.menu;

public class MenuError {

    String message;

    public MenuError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
