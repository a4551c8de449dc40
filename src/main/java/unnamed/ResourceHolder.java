/*
 * Closing forces connectionRef through get and closes that resource; the other lazy values and
 * holders are not touched.
 */
package unnamed;

import java.io.Closeable;

public final class ResourceHolder implements Closeable {
    public LazyValue primary;
    public Scheduler config;
    public LazyValue secondary;
    public ValueHolder session;
    public LazyValue connectionRef;
    public LazyValue fallback;

    @Override
    public final void close() {
        ((ClosableResource) this.connectionRef.get()).close();
    }
}
