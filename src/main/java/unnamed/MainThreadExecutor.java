/*
 * Executor adapter with two modes chosen by the constructor. Mode 0 wraps each task in a
 * TaskWrapper and hands it to an ExecutorService. Mode 1 posts the task to a LooperHandler on the
 * main looper.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class MainThreadExecutor implements Executor {
    /**
     * Typed as Object because its class depends on mode, and execute casts it back to match.
     */
    public final Object delegate;
    public final int mode;

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                ((Executor) this.delegate).execute(new TaskWrapper(runnable, 0));
                return;
            default:
                ((LooperHandler) this.delegate).post(runnable);
                return;
        }
    }

    public MainThreadExecutor(ExecutorService executorService) {
        this.mode = 0;
        this.delegate = executorService;
    }

    public MainThreadExecutor() {
        this.mode = 1;
        // The handler is bound to the main looper, which is where mode 1 tasks are queued.
        LooperHandler handler = new LooperHandler(Looper.getMainLooper());
        Looper.getMainLooper();
        this.delegate = handler;
    }
}
