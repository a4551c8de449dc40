package unnamed;

import android.content.Context;
import android.util.Log;

/** Kind 2: syncs the update host's files into filesDir/remote in the background; a failure is only logged. */
public final class UpdateTask implements Runnable {
    public final Context context;
    public final int kind;

    public UpdateTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            RemoteUpdater.INSTANCE.syncFiles(context, null);
        } catch (Throwable e) {
            Log.w("LafzRemote", "update check failed", e);
        }
    }
}
