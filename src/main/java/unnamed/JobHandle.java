/*
 * A contract for a cancellable, startable unit of work that can attach child work and register
 * handlers for cancellation or completion, each registration returning a ky value.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface JobHandle extends mo {
    void cancel(CancellationException cause);

    CancellationException getCancellationException();

    boolean isCancelled();

    boolean start();

    ki attachChild(rr0 child);

    ky invokeOnCancellation(be0 handler);

    ky invokeOnCompletion(boolean first, boolean second, mr0 handler);
}
