// Stand-in for Google Play services' FenceState (com.google.android.gms.awareness.fence): the 17.0.0 AARs need AndroidX. It is
// read from the intent the stand-in FenceApi sends when a fence's state changes.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public final class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    static final String EXTRA_KEY = "com.google.android.gms.awareness.fence.KEY";
    static final String EXTRA_CURRENT = "com.google.android.gms.awareness.fence.CURRENT_STATE";
    static final String EXTRA_PREVIOUS = "com.google.android.gms.awareness.fence.PREVIOUS_STATE";
    static final String EXTRA_TIME = "com.google.android.gms.awareness.fence.LAST_UPDATE_TIME";

    private final String fenceKey;
    private final int currentState;
    private final int previousState;
    private final long lastFenceUpdateTimeMillis;

    private FenceState(String fenceKey, int currentState, int previousState, long lastFenceUpdateTimeMillis) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
        this.previousState = previousState;
        this.lastFenceUpdateTimeMillis = lastFenceUpdateTimeMillis;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra(EXTRA_KEY), intent.getIntExtra(EXTRA_CURRENT, UNKNOWN),
                intent.getIntExtra(EXTRA_PREVIOUS, UNKNOWN), intent.getLongExtra(EXTRA_TIME, 0L));
    }

    static Intent toIntent(String fenceKey, int currentState, int previousState, long timeMillis) {
        return new Intent().putExtra(EXTRA_KEY, fenceKey).putExtra(EXTRA_CURRENT, currentState)
                .putExtra(EXTRA_PREVIOUS, previousState).putExtra(EXTRA_TIME, timeMillis);
    }

    public String getFenceKey() {
        return fenceKey;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getPreviousState() {
        return previousState;
    }

    public long getLastFenceUpdateTimeMillis() {
        return lastFenceUpdateTimeMillis;
    }
}
