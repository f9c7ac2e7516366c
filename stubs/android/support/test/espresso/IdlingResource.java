package android.support.test.espresso;

/**
 * Stand-in for Espresso's IdlingResource (com.android.support.test.espresso:espresso-idling-resource),
 * which is not served: the same interface, so a test can wait on the app's sign-in gate.
 */
public interface IdlingResource {

    String getName();

    boolean isIdleNow();

    void registerIdleTransitionCallback(ResourceCallback callback);

    interface ResourceCallback {
        void onTransitionToIdle();
    }
}
