/*
 * Contract for filling a BaseTracker's injected members from the logging graph.
 */
package garritor.goodbox.logging;

import garritor.goodbox.analytics.BaseTracker;

public interface Injector {

    void inject(BaseTracker baseservice);
}
