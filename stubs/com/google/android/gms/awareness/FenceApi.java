// Stand-in for Google Play services' FenceApi (com.google.android.gms.awareness): the 17.0.0 AARs need AndroidX and
// cannot join this support-library app. Awareness.FenceApi is the stand-in (fence.FenceRegistry).
package com.google.android.gms.awareness;

import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface FenceApi {
    PendingResult<Status> updateFences(GoogleApiClient client, FenceUpdateRequest request);
}
