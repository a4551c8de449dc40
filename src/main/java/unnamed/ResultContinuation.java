/*
 * Continuation frame for a suspend call: it stores the resumed result, sets the highest bit of
 * state, then re-enters SuspendCalls.invoke with itself.
 */
package unnamed;

public final class ResultContinuation extends SuspendFrame {
    public Object result;
    public int state;
    public Throwable failure;

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        Object object = SuspendCalls.invoke(null, null, null, this);
        return object;
    }

    public ResultContinuation(SuspendCallback co) {
        super(co);
    }
}
