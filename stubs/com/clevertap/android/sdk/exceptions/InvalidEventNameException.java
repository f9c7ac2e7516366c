// Stand-in for CleverTap's InvalidEventNameException (com.clevertap.android.sdk), which no registry serves.
package com.clevertap.android.sdk.exceptions;

public class InvalidEventNameException extends Exception {
    public InvalidEventNameException(String message) {
        super(message);
    }
}
