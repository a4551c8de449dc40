/*
 * Resumes Holder.awaitResult after a suspension: invokeSuspend stores the resumed value in result
 * and then calls awaitResult again, passing this same object as the continuation. owner is fixed
 * at construction.
 */
package unnamed;

public final class AwaitResultContinuation extends ContinuationBase {
    public final Holder owner;
    public Object result;
    public int flags;
    public Holder state;
    public Subscriber subscriber;

    public AwaitResultContinuation(Holder holder, ContinuationBase base) {
        super(base);
        this.owner = holder;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit marks this continuation as resumed.
        this.flags |= Integer.MIN_VALUE;
        return Holder.awaitResult(this.owner, this);
    }
}
