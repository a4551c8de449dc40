/*
 * Lazily creates and caches one ContextManager for the whole process, guarded by the singleton's
 * monitor.
 */
package unnamed;

import android.content.Context;

public final class InstanceProvider {
    public static final InstanceProvider INSTANCE = new InstanceProvider();
    public ContextManager manager;

    public InstanceProvider() {
        this.manager = null;
    }

    public static ContextManager getManager(Context context) {
        ContextManager manager;
        InstanceProvider instanceProvider = INSTANCE;
        synchronized (instanceProvider) {
            // Once the manager is set, later calls reuse it and their context argument is ignored.
            if (instanceProvider.manager == null) {
                // The application context is preferred so the cached manager does not hold a
                // short-lived context. If that is null, the given context is used instead.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = context;
                }
                instanceProvider.manager = new ContextManager(applicationContext);
            }
            manager = instanceProvider.manager;
        }
        return manager;
    }
}
