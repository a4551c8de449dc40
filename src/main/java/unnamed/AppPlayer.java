package unnamed;

import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.List;

/**
 * The Shorts feed's player: media3's ExoPlayer (through its SimpleExoPlayer wrapper) under the
 * names the feed calls. Made by PlayerBuilder.
 */
public final class AppPlayer extends SimpleExoPlayer {
    public AppPlayer(SimpleExoPlayer.Builder builder) {
        super(builder);
    }

    /** Players are used only on the thread they were made on; anything else throws. */
    public final void verifyThread() {
        if (Looper.myLooper() != getApplicationLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /**
     * Replaces the playlist. With resetPosition the player starts at the default position of the
     * first item; otherwise at startIndex and startPositionMs (C.TIME_UNSET for its default).
     */
    public final void setSourcesInternal(List<MediaSource> sources, int startIndex, long startPositionMs, boolean resetPosition) {
        if (resetPosition || startIndex == C.INDEX_UNSET) {
            setMediaSources(sources, true);
        } else {
            setMediaSources(sources, startIndex, startPositionMs);
        }
    }

    public final void changeRepeatMode(int repeatMode) {
        setRepeatMode(repeatMode);
    }

    public final void changePlayWhenReady(boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    public final void seekToMs(long positionMs) {
        seekTo(positionMs);
    }

    public final void startPrepare() {
        prepare();
    }
}
