/*
 * Runnable that does one of two jobs on a PageLoader, chosen by mode: 0 runs its pending work, and
 * any other value loads it.
 */
package unnamed;

import java.io.IOException;

public final class BackgroundTask implements Runnable {
    public final PageLoader target;
    public final int mode;

    public BackgroundTask(PageLoader target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        PageLoader target = this.target;
        switch (mode) {
            case 0 -> target.runPending();
            default -> {
                try {
                    target.load(false);
                } catch (Exception exception) {
                    // Failures are kept on the loader as an IOException instead of escaping the
                    // thread.
                    target.loadError = new IOException(exception);
                }
            }
        }
    }
}
