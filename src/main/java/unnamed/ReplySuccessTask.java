package unnamed;

/** Answers a platform call with its value; posted to the main thread. */
public final class ReplySuccessTask implements Runnable {
    public final MethodResult result;
    public final Object value;
    public final int kind;

    public ReplySuccessTask(MethodResult result, Object value, int kind) {
        this.result = result;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
