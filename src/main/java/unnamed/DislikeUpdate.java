package unnamed;

import com.landebex.lafz.YtPlayerActivity;

/**
 * Brings a fetched dislike count to the player screen (kind 2), if it still shows that video.
 */
public final class DislikeUpdate implements Runnable {
    public final YtPlayerActivity activity;
    public final VideoInfo video;
    public final long count;
    public final int kind;

    public DislikeUpdate(YtPlayerActivity activity, VideoInfo video, long count, int kind) {
        this.activity = activity;
        this.video = video;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VideoInfo shown = activity.currentVideo;
        if (shown != null && shown.videoId.equals(video.videoId)) {
            activity.dislikes = count;
            activity.updateLikeCounts();
        }
    }
}
