package unnamed;

/**
 * Answers a platform call with an error; posted to the main thread. The kind is the failed task's
 * and names the error code. A failure without a message sends its toString(), so the page always
 * gets a message.
 */
public final class ResultErrorTask implements Runnable {
    public final MethodResult result;
    public final Throwable error;
    public final int kind;

    public ResultErrorTask(MethodResult result, Throwable error, int kind) {
        this.result = result;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        String message = error.getMessage();
        result.error(code(kind), message == null ? error.toString() : message, null);
    }

    static String code(int kind) {
        switch (kind) {
            case 0:
                return "status";
            case 1:
                return "license";
            case 2:
                return "update";
            case 3:
            case 4:
                return "ig";
            case 10:
                return "publish";
            default:
                return "ytdl";
        }
    }
}
