package unnamed;

/**
 * Answers a platform call with an error; posted to the main thread. Kind 3 is an Instagram
 * failure ("ig"), any other kind a download engine failure ("ytdl"). A failure without a message
 * sends its toString(), so the page always gets a message.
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
        result.error(kind == 3 ? "ig" : "ytdl", message == null ? error.toString() : message, null);
    }
}
