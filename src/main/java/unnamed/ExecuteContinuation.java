/*
 * Holds the resumable state of Holder.execute, which receives this object as its continuation.
 * invokeSuspend records the incoming value and flags label, then calls execute again with the same
 * object.
 */
package unnamed;

public final class ExecuteContinuation extends ContinuationBase {
    public Object result;
    public Holder owner;
    public TaskHandle job;
    public Object value;
    public int label;
    public final Holder suspendFunction;

    public ExecuteContinuation(Holder owner, ContinuationBase completion) {
        super(completion);
        this.suspendFunction = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // OR-ing in Integer.MIN_VALUE sets the top bit and keeps the low bits, so label 1 becomes
        // 0x80000001.
        this.label = Integer.MIN_VALUE | this.label;

        Object suspendResult = Holder.execute(this.suspendFunction, null, this);

        return suspendResult;
    }
}
