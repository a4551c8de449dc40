package unnamed;

import com.landebex.lafz.MainActivity;

import org.json.JSONObject;

/**
 * A background job that needs no arguments; its answer is posted to the main thread. Kind 0 lists
 * the WhatsApp statuses, kind 1 the saved ones, kind 2 asks the update host whether a newer build
 * is there.
 */
public final class ResultTask implements Runnable {
    public final MainActivity activity;
    public final MethodResult result;
    public final int kind;

    public ResultTask(MainActivity activity, MethodResult result, int kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object value;
        try {
            switch (kind) {
                case 0:
                    value = StatusFiles.listWhatsAppStatuses();
                    break;
                case 1:
                    value = StatusFiles.listSavedStatuses();
                    break;
                default: {
                    // Only a manifest that the embedded key verifies is read.
                    JSONObject manifest = RemoteUpdater.fetchManifest();
                    value = manifest.optLong("build") > AppSelfCheck.getBuildNumber(activity);
                    break;
                }
            }
        } catch (Throwable e) {
            activity.mainHandler.post(new DeferredTask(10, result, kind == 2 ? "update" : "status", e));
            return;
        }
        activity.mainHandler.post(new ReplySuccessTask(result, value, kind));
    }
}
