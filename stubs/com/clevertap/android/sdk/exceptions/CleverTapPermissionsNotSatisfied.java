// Stand-in for CleverTap's CleverTapPermissionsNotSatisfied (com.clevertap.android.sdk), which no registry serves.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
