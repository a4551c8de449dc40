/*
 * Builds a new ActivityTracker.Callbacks and registers it on the given activity; a null activity
 * fails at getClass with NullPointerException before anything is registered.
 */
package unnamed;

import android.app.Activity;

public final class ActivityLifecycleHook {
    public static void register(Activity activity) {
        activity.getClass();

        ActivityTracker.Callbacks lifecycleCallbacks = new ActivityTracker.Callbacks();

        activity.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
