package garritor.goodbox.gate;

import java.util.concurrent.atomic.AtomicBoolean;

public class Gate implements android.support.c.a.a_2 {

    /**
     * Starts enabled.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);
    private volatile android.support.c.a.a_2.a_3 listener;

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        // The listener is notified only on enabling, and only if one is set.
        if (enabled && listener != null) {
            listener.a();
        }
    }
}
