/*
 * Delivers a deferred state change to the ApiClient held by a ClientConnectionState. It clears the
 * shared pending flag, then passes enabled and visible through the static notifyStateChanged for
 * mode 0 or the instance onStateChanged for any other mode.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeferredCallRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final AtomicBoolean pending;
    public final boolean enabled;
    public final boolean visible;

    public DeferredCallRunnable(Object target, AtomicBoolean pending, boolean enabled, boolean visible, final int mode) {
        this.mode = mode;
        this.target = target;
        this.pending = pending;
        this.enabled = enabled;
        this.visible = visible;
    }

    @Override
    public final void run() {

        int mode = this.mode;
        boolean visible = this.visible;
        boolean enabled = this.enabled;
        AtomicBoolean pending = this.pending;
        ClientConnectionState state = (ClientConnectionState) this.target;

        switch (mode) {

            case 0: {
                // The flag is cleared before notifying, so code that checks it during the callback
                // already sees false.
                pending.set(false);
                ApiClient.notifyStateChanged((ApiClient) state.apiClient, enabled, visible);
                break;
            }

            default: {
                pending.set(false);
                ((ApiClient) state.apiClient).onStateChanged(enabled, visible);
                break;
            }
        }
    }
}
