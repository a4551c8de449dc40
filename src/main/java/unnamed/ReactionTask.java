package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.landebex.lafz.YtShortsActivity;

/**
 * Sends a like, dislike or its removal for a short in the background. When it fails, the earlier
 * reaction is put back on the main thread, the page's buttons are redrawn and a toast says so.
 */
public final class ReactionTask implements Runnable {
    public final String videoId;
    public final LikeStatus status;
    public final YtShortsActivity activity;
    public final LikeStatus previous;

    public ReactionTask(String videoId, LikeStatus status, YtShortsActivity activity, LikeStatus previous) {
        this.videoId = videoId;
        this.status = status;
        this.activity = activity;
        this.previous = previous;
    }

    @Override
    public final void run() {
        final YtShortsActivity act = this.activity;
        try {
            YouTubeRequests.rateVideo(videoId, status);
        } catch (Throwable error) {
            Log.w("LafzYt", "rate " + videoId, error);
            act.uiHandler.post(() -> {
                act.reactions.put(videoId, previous);
                final ShortsItem item = act.holders.get(act.videoIds.indexOf(videoId));
                if (item != null) {
                    act.updateControls(item);
                }
                Toast.makeText(act, "Could not reach YouTube. Try again.", 0).show();
            });
        }
    }
}
