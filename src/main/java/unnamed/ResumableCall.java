/*
 * Continuation frame that stores the value it resumes with, marks itself, and re-enters the
 * Holder's invokeWith with itself.
 */
package unnamed;

public final class ResumableCall extends ContinuationBase {
    public final Holder flow;
    public Holder owner;
    public int resultFlags;
    public int label;
    public Object result;

    public ResumableCall(Holder holder, ContinuationBase continuationBase) {
        super(continuationBase);
        this.flow = holder;
    }

    @Override // unnamed.ContinuationBase
    public final Object resume(Object obj) {
        this.result = obj;
        // ORs in the sign bit while keeping the lower flag bits intact.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.flow.invokeWith(this);
    }
}
