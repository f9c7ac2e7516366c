// Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): the 17.0.0 AARs need AndroidX. It
// holds the marker image it was made from (a resource id or a bitmap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
