/*
 * Resumption frame for CoroutineOwner.perform: invokeSuspend stores the incoming value in input,
 * sets the top bit of flags and calls perform again with this frame.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public final CoroutineOwner owner;
    public Holder callbackState;
    public int flags;
    public Object result;
    public Object input;
    public SuspendState frame;
    public Object savedA;
    public Object savedB;

    public SuspendContinuation(CoroutineOwner owner, ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object input) {
        this.input = input;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.perform(null, this);
    }
}
