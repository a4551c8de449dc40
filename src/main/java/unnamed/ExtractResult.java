package unnamed;

import com.landebex.lafz.YtPlayerService;

import java.util.List;

/**
 * A background result for one video id, run on the main handler. Kind 0 carries the extracted
 * VideoInfo, 1 the extraction error, 2 the skip segments. Results for an id other than the one
 * asked for last (lastQuery) are dropped.
 */
public final class ExtractResult implements Runnable {
    public final int kind;
    public final String videoId;
    public final Object payload;

    public ExtractResult(int kind, String videoId, Object payload) {
        this.kind = kind;
        this.videoId = videoId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        if (!videoId.equals(YtPlayerService.lastQuery)) {
            return;
        }
        switch (kind) {
            case 0:
                PlaybackController.preparePlayback((VideoInfo) payload, 0L, false);
                return;
            case 1: {
                Throwable error = (Throwable) payload;
                if (YtPlayerService.mediaCache != null) {
                    YtPlayerService.mediaCache.invoke(null, "Could not load the video: " + (error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()));
                }
                return;
            }
            default:
                YtPlayerService.pendingItems = (List) payload;
                return;
        }
    }
}
