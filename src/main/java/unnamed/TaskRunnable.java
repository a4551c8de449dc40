/*
 * Runs one of two deferred actions, picked by the kind its constructor sets: kind 0 pushes an
 * enabled flag into a player, and kind 1 checks a pending operation and may execute it.
 */
package unnamed;

import java.io.IOException;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public TaskRunnable(AudioSinkCallback callback, boolean enabled) {
        this.kind = 0;
        this.target = callback;
        this.enabled = enabled;
    }

    public TaskRunnable(CancelToken token, IOException iOException, boolean enabled) {
        this.kind = 1;
        this.target = token;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PlayerListenerRelay relay = ((AudioSinkCallback) this.target).relay;
                String str = PlatformInfo.description;
                MediaPlayerControl exoplayerimplinternal = relay.player;
                boolean z = this.enabled;
                // The flag is updated and event 23 is sent with PlayerEvent(2, z) only when the
                // value changes, so repeated posts of the same value notify listeners once.
                if (exoplayerimplinternal.toggled != z) {
                    exoplayerimplinternal.toggled = z;
                    exoplayerimplinternal.listeners.sendEvent(23, new PlayerEvent(2, z));
                }
                break;
            default:
                TaggedHolder holder = ((TokenSource) ((CancelToken) this.target).source).holder;
                PendingOperation operation = (PendingOperation) holder.value;
                StateChecks.check(operation.handle);
                // The operation runs only when enabled and only while it has no result, so one
                // that already finished isn't run again.
                if (this.enabled && operation.result == null) {
                    operation.execute();
                }
                break;
        }
    }
}
