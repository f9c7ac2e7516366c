// Stand-in for Google Play services' Api (com.google.android.gms.common.api): the 17.0.0 AARs need AndroidX and cannot join
// this support-library app. An Api only names a service a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    /** The options of an Api that takes none. */
    public static final class NoOptions {
        private NoOptions() {
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
