// Stand-in for Google Play services' AbstractDataBuffer (com.google.android.gms.common.data): the 17.0.0 AARs need AndroidX.
// A buffer of results with the status of the call that made it.
package com.google.android.gms.common.data;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T>, Releasable, Result {
    private final Status status;
    private List<T> items;

    protected AbstractDataBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public void release() {
        items = new ArrayList<>();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
