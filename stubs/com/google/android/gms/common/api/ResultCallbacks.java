// Stand-in for Google Play services' ResultCallbacks (com.google.android.gms.common.api): the 17.0.0 AARs need AndroidX. As in
// the real one, a successful result goes to onSuccess, any other to onFailure (and a releasable one is released).
package com.google.android.gms.common.api;

public abstract class ResultCallbacks<R extends Result> implements ResultCallback<R> {
    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);

    @Override
    public final void onResult(R result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(status);
            if (result instanceof Releasable) {
                ((Releasable) result).release();
            }
        }
    }
}
