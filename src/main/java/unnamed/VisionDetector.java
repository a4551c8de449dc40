/*
 * Base for closeable detectors that share a reference-counted ModelTask. Construction increments
 * its count and schedules a no-op call after the model loads, logging any failure. Close, which
 * the lifecycle ON_DESTROY event also triggers, cancels the token and queues a deferred action on
 * the task.
 */
package unnamed;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VisionDetector implements Closeable, LifecycleWatcher {
    public static final TaggedLogger logger = new TaggedLogger("MobileVisionBase");
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final ModelTask task;
    public final TaggedHolder cancellation;
    public final Executor executor;

    public VisionDetector(ModelTask task, Executor executor) {
        this.task = task;
        this.cancellation = new TaggedHolder(5);
        this.executor = executor;
        task.refCount.incrementAndGet();
        // The load call is tied to this token, so close can cancel it.
        CancelToken token = (CancelToken) this.cancellation.value;
        PendingTask loadTask = task.callAfterLoad(executor, NoOpCallable.INSTANCE, token);
        FailureLogger failureLogger = FailureLogger.INSTANCE;
        loadTask.addFailureListener(CallbackExecutors.DEFAULT, failureLogger);
    }

    @Override
    @OnLifecycle(LifecycleEventType.ON_DESTROY)
    public synchronized void close() {
        // getAndSet means only the first close cancels and queues the action; later calls do
        // nothing.
        if (!this.closed.getAndSet(true)) {
            this.cancellation.cancel();
            ModelTask task = this.task;
            Executor executor = this.executor;
            Checks.checkState(task.refCount.get() > 0);
            CompletionSource completion = new CompletionSource();
            DeferredAction action = new DeferredAction(17, task, completion);
            task.queue.execute(action, executor);
        }
    }
}
