/*
 * Forwards tasks to a delegate Executor. When the delegate throws a RuntimeException, the state of
 * the held task decides between recovery and error reporting, and then the same exception is
 * rethrown.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class FallbackExecutor implements Executor {

    public final TaskHolder holder;
    public final Executor delegate;
    public final ResponseCallback errorReporter;
    public final RecoveryHandler recovery;

    public FallbackExecutor(Executor delegate, TaskHolder holder,
                             RecoveryHandler recovery, ResponseCallback errorReporter) {
        this.delegate = delegate;
        this.holder = holder;
        this.recovery = recovery;
        this.errorReporter = errorReporter;
    }

    @Override
    public final void execute(Runnable runnable) {
        try {
            delegate.execute(runnable);
        } catch (RuntimeException e) {
            // holder.task is cast to PendingTask, so it must hold one whenever the delegate can
            // throw.
            PendingTask task = (PendingTask) holder.task;
            if (task.isDone()) {
                recovery.recover();
            } else {
                errorReporter.report(e);
            }
            // Rethrowing tells the caller the task was not run, whichever side effect happened
            // above.
            throw e;
        }
    }
}
