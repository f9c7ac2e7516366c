// Stand-in for Google Play services' PlacePicker (com.google.android.gms.location.places.ui): the 17.0.0 AARs need AndroidX
// and cannot join this support-library app. Its picker screen is part of Play services, which is not installed here,
// so building the intent fails with GooglePlayServicesNotAvailableException, as the real one does on a device without
// Play services.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlacePicker {
    private PlacePicker() {
    }

    /** No picker screen ever answers here, so there is never a place in the result. */
    public static Place getPlace(Context context, Intent intent) {
        return null;
    }

    public static class IntentBuilder {
        public IntentBuilder() {
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
