// Stand-in for Google Play services' LocationListener (com.google.android.gms.location): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
