/*
 * Espresso idling resource that reports idle while its flag is enabled. setEnabled(false) makes
 * Espresso wait, and setEnabled(true) releases it. The atomic flag and volatile callback let
 * different threads flip and read it.
 */
package garritor.goodbox.gate;

import android.support.test.espresso.IdlingResource;

import java.util.concurrent.atomic.AtomicBoolean;

public class Gate implements IdlingResource {

    private AtomicBoolean enabled = new AtomicBoolean(true);
    private volatile IdlingResource.ResourceCallback listener;

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        // Espresso is told of the transition only on re-enabling, and only if it has registered
        // its callback.
        if (enabled && listener != null) {
            listener.onTransitionToIdle();
        }
    }

    @Override
    public String getName() {
        return Gate.class.getName();
    }

    /**
     * Idle while enabled, that is while no sign-in request is running.
     */
    @Override
    public boolean isIdleNow() {
        return enabled.get();
    }

    @Override
    public void registerIdleTransitionCallback(IdlingResource.ResourceCallback callback) {
        this.listener = callback;
    }
}
