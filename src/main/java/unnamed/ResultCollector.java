/*
 * Continuation step that stores the value it resumes with, sets the top bit of state, and passes
 * itself to holder.resolve.
 */
package unnamed;

public final class ResultCollector extends ContinuationBase {
    public Awaiter waiter;
    public Object value;
    public int state;
    public final Holder holder;

    public ResultCollector(Holder holder, ContinuationBase cont) {
        super(cont);
        this.holder = holder;
    }

    @Override
    public final Object resolve(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.holder.resolve(null, false, this);
    }
}
