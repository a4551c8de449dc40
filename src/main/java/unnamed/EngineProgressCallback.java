/*
 * Packs an engine install step's message and percent into a map. It then posts the
 * "engineProgress" call to the activity's handler.
 */
package unnamed;

import com.landebex.lafz.MainActivity;

import java.util.HashMap;
import java.util.Map;

/** Kind 0: passes the engine install's progress to the page ("engineProgress" with message and percent). */
public final class EngineProgressCallback {
    public final MainActivity activity;
    public final int kind;

    public EngineProgressCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void onProgress(String message, int percent) {
        Map<String, Object> args = new HashMap<>();
        args.put("message", message);
        args.put("percent", percent);
        // The engineChannel null check runs when the post is delivered, so progress reported after
        // the channel is cleared is dropped.
        activity.mainHandler.post(() -> {
            if (activity.engineChannel != null) activity.engineChannel.invokeMethod("engineProgress", args, null);
        });
    }
}
