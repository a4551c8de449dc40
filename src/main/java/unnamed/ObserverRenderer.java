package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Clock;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.MediaClock;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.SampleStream;

import com.landebex.lafz.YtPlayerActivity;

/**
 * Consumes no media. It is always ready and ended, and it only tracks the positions passed to
 * render().
 */
public final class ObserverRenderer
        implements Renderer,
        RendererCapabilities {
    public final YtPlayerActivity host;
    /**
     * Holds 0 (disabled), 1 (enabled) or 2 (started). enable, start, stop and disable each check
     * the current value before changing it.
     */
    public int state;
    public SampleStream stream;
    public boolean streamEnded;
    public long lastPositionUs;
    public int repeatCount;

    public ObserverRenderer(final YtPlayerActivity host) {
        this.host = host;
        this.lastPositionUs = 0L;
        this.repeatCount = 0;
    }

    @Override
    public final void handleMessage(int messageType, Object message) {
    }

    @Override
    public final SampleStream getStream() {
        return this.stream;
    }

    @Override
    public final void maybeThrowStreamError() {
    }

    @Override
    public final long getReadingPositionUs() {
        return Long.MIN_VALUE;
    }

    @Override
    public final boolean hasReadStreamToEnd() {
        return this.streamEnded;
    }

    @Override
    public final MediaClock getMediaClock() {
        return null;
    }

    public final boolean isSourceReady() {
        return true;
    }

    @Override
    public final int supportsFormat(Format format) {
        return RendererCapabilities.create(0,0,0, 0);
    }

    @Override
    public final boolean isEnded() {
        return true;
    }

    @Override
    public final void disable() {
        Assertions.checkState(this.state == 1);
        this.state = 0;
        this.stream = null;
        this.streamEnded = false;
    }

    // Counts repeated renders at the same position; once the position moves
    // after at least three repeats, the host is notified.
    @Override
    public void render(final long elapsedRenderTimeUs, final long elapsedRealtimeUs) {
        long lastPositionUs = this.lastPositionUs;
        final int repeatCount = this.repeatCount;
        // Example with positions 5,5,5,5 then 6: the count reaches 3, and the move to 6 posts one
        // refresh of the host's controls and resets the count to 0. Because lastPositionUs starts at 0, a first
        // render at 0 already counts as a repeat.
        if (elapsedRenderTimeUs == lastPositionUs) {
            this.repeatCount = repeatCount + 1;
        } else {
            if (repeatCount >= 3) {
                // The notification goes through host.mainHandler, so it runs on that handler's thread
                // rather than inside render().
                host.mainHandler.post(host::refreshControls);
            }
            this.repeatCount = 0;
        }
        this.lastPositionUs = elapsedRenderTimeUs;
    }

    @Override
    public final int getTrackType() {
        return -2;
    }

    @Override
    public final String getName() {
        return "ObserverRenderer";
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final void setTimeline(final Timeline timeline) {
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void replaceStream(final Format[] formats, final SampleStream stream, final long startPositionUs, final long offsetUs, final MediaPeriodId mediaPeriodId) {
        // A new stream is refused once setCurrentStreamFinal has been called. Only disable and
        // resetPosition clear the flag.
        Assertions.checkState(!this.streamEnded);
        this.stream = stream;
    }

    public final void readData(int type, DecoderInputBuffer data, int readFlags) {
    }

    @Override
    public final void setCurrentStreamFinal() {
        this.streamEnded = true;
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return this.streamEnded;
    }

    @Override
    public final void resetPosition(long newPositionUs) {
        this.streamEnded = false;
    }

    @Override
    public final void reset() {
        // Only checks that the renderer is disabled; no fields change.
        Assertions.checkState(this.state == 0);
    }

    @Override
    public final void start() {
        Assertions.checkState(this.state == 1);
        this.state = 2;
    }

    @Override
    public final void stop() {
        Assertions.checkState(this.state == 2);
        this.state = 1;
    }

    @Override
    public final void enable(
            final RendererConfiguration rendererConfiguration,
            final Format[] format,
            final SampleStream sampleStream,
            final long positionUs,
            final boolean joining,
            final boolean mayRenderStartOfStream,
            final long startPositionUs,
            final long offsetUs,
            final MediaPeriodId mediaPeriodId) {
        // The state becomes 1 before replaceStream runs, and replaceStream additionally requires
        // streamEnded to be false.
        Assertions.checkState(this.state == 0);
        this.state = 1;
        this.replaceStream(format, sampleStream, positionUs, offsetUs, mediaPeriodId);
    }

    @Override
    public final void init(int index, PlayerId playerId, Clock clock) {
    }

    @Override
    public final int supportsMixedMimeTypeAdaptation() {
        return 0;
    }

    @Override
    public final RendererCapabilities getCapabilities() {
        return this;
    }

    public final int getMediaClockType() {
        return 0;
    }
}
