package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

import com.landebex.lafz.YtPlayerService;

/**
 * The player service's posted jobs, chosen by kind. 3 runs 500 ms after the service is created: a
 * video asked for before the player existed could not be prepared then, so it is loaded again.
 * 4 is the sleep timer going off: playback pauses and the deadline is cleared.
 */
public final class PlaybackTask implements Runnable {
    public final int kind;

    public PlaybackTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        ExoPlayer player = YtPlayerService.player;
        switch (kind) {
            case 3: {
                String videoId = YtPlayerService.lastQuery;
                if (player != null && videoId != null && YtPlayerService.currentItem == null && player.getMediaItemCount() == 0) {
                    PlaybackController.loadVideo(YtPlayerService.controller, videoId, 0);
                }
                return;
            }
            default: {
                YtPlayerService.lastPosition = 0L;
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                return;
            }
        }
    }
}
