package unnamed;

import com.landebex.lafz.MainActivity;

/** Kind 1: answers the page's screen-recording "stop" with the recording's path (null when none), on the main thread. */
public final class RecordingCallback {
    public final int kind;
    public final MainActivity activity;
    public final MethodResult result;

    public RecordingCallback(int kind, MainActivity activity, MethodResult result) {
        this.kind = kind;
        this.activity = activity;
        this.result = result;
    }

    public void onResult(String path) {
        activity.mainHandler.post(() -> result.success(path));
    }
}
