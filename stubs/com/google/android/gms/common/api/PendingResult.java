// Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api): the 17.0.0 AARs need AndroidX. The
// stand-ins answer at once; as in the real one the callback is called later on the main thread, not inside
// setResultCallback.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;
    private boolean consumed;

    /** A result that is already there (the stand-ins' services answer without waiting). */
    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        consume();
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        consume();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private synchronized void consume() {
        if (consumed) {
            throw new IllegalStateException("Result has already been consumed.");
        }
        consumed = true;
    }
}
