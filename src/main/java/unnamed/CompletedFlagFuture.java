/*
 * A job whose completion flag is fixed once, in the constructor. It counts as completed exactly
 * when some ancestor, found by following ParentLink parent handles upward, already reports
 * completion, and it always reports itself cancellable.
 */
package unnamed;

public class CompletedFlagFuture extends JobBase {
    public final boolean isCompleted;

    public CompletedFlagFuture() {
        super(true);
        initParent(null);

        // Inherit the flag from the nearest ancestor that has it set.
        boolean completed = false;
        Handle handle = (Handle) JobBase.parentHandle.get(this);
        LinkNode node = handle instanceof ParentLink ? (ParentLink) handle : null;

        if (node != null) {
            JobBase job = node.owner();
            // Stops at the first completed ancestor, or when a job's parent handle is not a
            // ParentLink, which ends the chain.
            while (true) {
                if (job.isCompleted()) {
                    completed = true;
                    break;
                }
                Handle parent = (Handle) JobBase.parentHandle.get(job);
                LinkNode parentNode = parent instanceof ParentLink ? (ParentLink) parent : null;
                if (parentNode == null) {
                    break;
                }
                job = parentNode.owner();
            }
        }

        isCompleted = completed;
    }

    @Override
    public final boolean isCompleted() {
        return isCompleted;
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }
}
