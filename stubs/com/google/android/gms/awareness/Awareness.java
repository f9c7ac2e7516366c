// Stand-in for Google Play services' Awareness (com.google.android.gms.awareness): the 17.0.0 AARs need AndroidX and cannot join
// this support-library app. Only the fence API is stood in for (see fence.FenceRegistry).
package com.google.android.gms.awareness;

import com.google.android.gms.awareness.fence.FenceRegistry;
import com.google.android.gms.common.api.Api;

public final class Awareness {
    public static final Api<Api.NoOptions> API = new Api<>("Awareness.API");
    public static final FenceApi FenceApi = new FenceRegistry();

    private Awareness() {
    }
}
