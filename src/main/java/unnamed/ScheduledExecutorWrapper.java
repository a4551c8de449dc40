package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wraps another {@code ScheduledExecutorService}, wrapping each scheduled task before it is
 * handed to the delegate and pairing the wrapper with the delegate's future.
 */
public final class ScheduledExecutorWrapper extends DelegatingExecutor
        implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public ScheduledExecutorWrapper(ScheduledExecutorService delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * A Runnable is wrapped as a callable that returns null, so its future yields null on
     * completion.
     */
    @Override
    public final ScheduledFuture schedule(Runnable command, long delay, TimeUnit unit) {
        // Wrap the command in a future task before scheduling it on the delegate.
        WrappedFutureTask commandFutureTask = new WrappedFutureTask(Executors.callable(command, null));
        ScheduledFuture future = delegate.schedule(commandFutureTask, delay, unit);
        // The returned future pairs the wrapped task with the delegate's scheduling future.
        return new ScheduledTaskFuture(commandFutureTask, future);
    }

    /**
     * Repeating schedules use a RepeatingTask rather than a one-shot future task, and the same
     * applies to fixed-delay scheduling.
     */
    @Override
    public final ScheduledFuture scheduleAtFixedRate(
            Runnable command, long initialDelay, long period, TimeUnit unit) {
        RepeatingTask commandFutureTask = new RepeatingTask(command);
        ScheduledFuture future =
                delegate.scheduleAtFixedRate(commandFutureTask, initialDelay, period, unit);
        return new ScheduledTaskFuture(commandFutureTask, future);
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(
            Runnable command, long initialDelay, long delay, TimeUnit unit) {
        RepeatingTask commandFutureTask = new RepeatingTask(command);
        ScheduledFuture future =
                delegate.scheduleWithFixedDelay(commandFutureTask, initialDelay, delay, unit);
        return new ScheduledTaskFuture(commandFutureTask, future);
    }

    /**
     * Callables are wrapped directly, so the returned future carries the callable's own result.
     */
    @Override
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
        // Wrap the callable in a future task before scheduling it on the delegate.
        WrappedFutureTask commandFutureTask = new WrappedFutureTask(callable);
        ScheduledFuture future = delegate.schedule(commandFutureTask, delay, unit);
        return new ScheduledTaskFuture(commandFutureTask, future);
    }
}
