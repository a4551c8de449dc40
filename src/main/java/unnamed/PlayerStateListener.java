package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.landebex.lafz.YtPlayerService;

/**
 * Listens to the service's player. A pause saves the resume position. At the end of a video the
 * sleep timer's "end of video" stops playback; otherwise, unless the video loops, the first
 * related video plays next. A playback error retries once with the muxed stream from the same
 * position (isActive marks that retry), and a second error is reported to the screen.
 */
public final class PlayerStateListener implements Player.Listener {
    public final ExoPlayer player;

    public PlayerStateListener(ExoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        if (!isPlaying) {
            PlaybackController.savePlaybackPosition();
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        if (playbackState != Player.STATE_ENDED) {
            return;
        }
        if (YtPlayerService.resumeEnabled) {
            YtPlayerService.resumeEnabled = false;
            player.setPlayWhenReady(false);
        } else if (player.getRepeatMode() == Player.REPEAT_MODE_OFF) {
            PlaybackController.replayCurrent();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        VideoInfo item = YtPlayerService.currentItem;
        if (item != null && !YtPlayerService.isActive) {
            YtPlayerService.isActive = true;
            PlaybackController.preparePlayback(item, player.getCurrentPosition(), true);
        } else if (YtPlayerService.mediaCache != null) {
            YtPlayerService.mediaCache.invoke(null, "Playback error: " + error.getMessage());
        }
    }
}
