// Stand-in for CleverTap's CleverTapMetaDataNotFoundException (com.clevertap.android.sdk), which no registry serves.
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
