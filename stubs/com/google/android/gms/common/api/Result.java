// Stand-in for Google Play services' Result (com.google.android.gms.common.api): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
