package unnamed;

import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import com.landebex.lafz.YtShortsActivity;

/**
 * Watches the player of page position. Once it is ready the page counts as buffered (its overlay
 * stays hidden from then on). When the merged video-and-audio source fails (quality not null),
 * the player falls back once to the item's single muxed stream.
 */
public final class ShortPlayerListener implements Player.Listener {
    public final YtShortsActivity activity;
    public final int position;
    public final VideoInfo item;
    public Integer quality;
    public final ExoPlayer player;
    public final ProgressiveMediaSource.Factory factory;

    public ShortPlayerListener(YtShortsActivity activity, int position, VideoInfo item, Integer quality, ExoPlayer player, ProgressiveMediaSource.Factory factory) {
        this.activity = activity;
        this.position = position;
        this.item = item;
        this.quality = quality;
        this.player = player;
        this.factory = factory;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            final ShortsItem holder = activity.holders.get(position);
            if (holder != null) {
                holder.buffered = true;
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Log.w("LafzYt", "short player " + item.videoId, error);
        if (quality == null || item.muxed.length() == 0) {
            return;
        }
        quality = null;
        player.setMediaSource(factory.createMediaSource(MediaItem.fromUri(item.muxed)));
        player.prepare();
    }
}
