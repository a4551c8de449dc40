/*
 * Wraps a delegate continuation for a caller suspended on another job. When that wait fails,
 * getFailure decides which exception to report. It uses the awaited job's own failure if there is
 * one, and falls back to the parent's cancellation exception.
 */
package unnamed;

public final class AwaitContinuation extends CancellableContinuationBase {
    public final Job job;

    public AwaitContinuation(DelegateContinuation delegate, Job job) {
        super(1, delegate);
        this.job = job;
    }

    @Override
    public final String getName() {
        return "AwaitContinuation";
    }

    /** Prefers the awaited job's own failure over the parent's cancellation cause. */
    @Override
    public final Throwable getFailure(JobBase parent) {
        Job job = this.job;
        job.getClass();
        // Reads the job's current state directly through the shared updater, so the checks below
        // act on one state value rather than on repeated reads.
        Object state = JobBase.stateUpdater.get(job);
        if (state instanceof FinishingState) {
            Throwable rootCause = ((FinishingState) state).getRootCause();
            // A finishing state may not have a root cause yet; when it is null the code falls
            // through to the later checks.
            if (rootCause != null) {
                return rootCause;
            }
        }
        if (state instanceof FailedState) {
            return ((FailedState) state).cause;
        }
        return parent.getCancellationException();
    }
}
