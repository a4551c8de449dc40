package unnamed;

import com.landebex.lafz.MainActivity;

import java.util.HashMap;
import java.util.Map;

/** Tells the page how a download goes: "progress" on the engine channel with id, percent, eta and the engine's line. */
public final class ProgressUpdateTask implements Runnable {
    public final MainActivity activity;
    public final String id;
    public final float percent;
    public final long eta;
    public final String line;

    public ProgressUpdateTask(MainActivity activity, String id, float percent, long eta, String line) {
        this.activity = activity;
        this.id = id;
        this.percent = percent;
        this.eta = eta;
        this.line = line;
    }

    @Override
    public void run() {
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("percent", (double) percent);
        args.put("eta", eta);
        args.put("line", line);
        if (activity.engineChannel != null) activity.engineChannel.invokeMethod("progress", args, null);
    }
}
