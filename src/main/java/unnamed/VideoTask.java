package unnamed;

import android.util.Log;

import com.landebex.lafz.YtShortsActivity;

import kotlin.Pair;

/**
 * Background work of the Shorts feed for one video id, by kind. 0: fetches the item's streams
 * and details into itemCache and posts the binding (DeferredTask's Shorts branch); the id leaves
 * pendingIds either way, so a failed fetch is tried again when the page comes back. 1: fetches
 * the signed-in viewer's like state and subscription and posts them (DeferredTask 28).
 */
public final class VideoTask implements Runnable {
    /** Any kind DeferredTask has no own branch for runs its Shorts-binding branch. */
    public static final int BIND_ITEM = 29;

    public final String videoId;
    public final YtShortsActivity activity;
    public final int kind;

    public VideoTask(String videoId, YtShortsActivity activity, int kind) {
        this.videoId = videoId;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final YtShortsActivity act = this.activity;
        switch (kind) {
            case 0:
                try {
                    VideoInfo info = YouTubeExtractor.INSTANCE.getStreamInfo(videoId);
                    act.itemCache.put(videoId, info);
                    act.uiHandler.post(new DeferredTask(BIND_ITEM, act, info, videoId));
                } catch (Throwable error) {
                    Log.w("LafzYt", "short " + videoId, error);
                } finally {
                    act.pendingIds.remove(videoId);
                }
                return;
            default:
                try {
                    Pair state = YouTubeRequests.getLikeState(videoId);
                    act.uiHandler.post(new DeferredTask(28, act, videoId, state));
                } catch (Throwable error) {
                    Log.w("LafzYt", "like state " + videoId, error);
                }
        }
    }
}
