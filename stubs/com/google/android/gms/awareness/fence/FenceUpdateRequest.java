// Stand-in for Google Play services' FenceUpdateRequest (com.google.android.gms.awareness.fence): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

public final class FenceUpdateRequest {
    final List<Object[]> additions;
    final List<String> removals;

    FenceUpdateRequest(List<Object[]> additions, List<String> removals) {
        this.additions = additions;
        this.removals = removals;
    }

    public static final class Builder {
        private final List<Object[]> additions = new ArrayList<>();
        private final List<String> removals = new ArrayList<>();

        public Builder addFence(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
            additions.add(new Object[] {fenceKey, fence, pendingIntent});
            return this;
        }

        public Builder removeFence(String fenceKey) {
            removals.add(fenceKey);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(new ArrayList<>(additions), new ArrayList<>(removals));
        }
    }
}
