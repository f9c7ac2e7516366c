/*
 * Declares the checks a deep-link rule checker must provide on top of BaseController. Each check
 * takes a DeepLink and a supposable flag and returns a boolean; isAllowed and apply also have
 * variants that take a list of strings. Subclasses share a static DeeplinkMaster slot, which
 * either static method resets to null.
 */
package garritor.goodbox.deeplink;

import android.content.Context;

import java.util.List;

import garritor.goodbox.bill.BaseController;

public abstract class AbstractRuleChecker extends BaseController {

    /**
     * Shared by every subclass; both static methods null it while holding the class lock.
     */
    protected static DeeplinkMaster instance = null;

    AbstractRuleChecker(Context context) {
        super(context);
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    abstract protected boolean isAllowedWithList(DeepLink rootParams, List<String> list, boolean supposable);

    abstract protected boolean isAllowed(DeepLink rootParams, boolean supposable);

    abstract protected boolean applyWithList(DeepLink rootParams, List<String> list, boolean supposable);

    abstract protected boolean apply(DeepLink rootParams, boolean supposable);

    abstract protected boolean checkStatus(DeepLink rootParams, boolean supposable);

    abstract protected boolean checkFlag(DeepLink rootParams, boolean supposable);

    abstract protected boolean checkEnabled(DeepLink rootParams, boolean supposable);
}
