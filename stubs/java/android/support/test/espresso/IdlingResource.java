// Stand-in for Espresso's IdlingResource (the espresso library is not served here): a resource UI
// tests wait on until it reports idle.
package android.support.test.espresso;

public interface IdlingResource {

    String getName();

    boolean isIdleNow();

    void registerIdleTransitionCallback(ResourceCallback callback);

    /** Told when the resource turns idle. */
    interface ResourceCallback {
        void onTransitionToIdle();
    }
}
