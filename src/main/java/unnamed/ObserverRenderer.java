/*
 * Implements a renderer that takes no samples and has no media clock, always reports itself ready
 * and ended, and only watches the render position. state is 0 after construction or disable, 1
 * after enable or stop, and 2 after start. Each lifecycle call asserts the state it expects, so
 * calls must run in the order enable, start, stop, disable. When render sees the position move on
 * after lingering at one value, it posts a ResetRunnable to the host's handler.
 */
package unnamed;

public final class ObserverRenderer
        implements Renderer,
        RendererCapabilities {
    public final PlayerFragment host;
    public int state;
    public SampleStream stream;
    /**
     * Set by setStreamEnded and cleared by resetPosition or disable; replaceStream refuses to run
     * while it is set.
     */
    public boolean streamEnded;
    public long lastPositionUs;
    /**
     * Number of consecutive render calls that repeated lastPositionUs; goes back to 0 whenever the
     * position changes.
     */
    public int repeatCount;

    public ObserverRenderer(final PlayerFragment host) {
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

    @Override
    public final boolean isSourceReady() {
        return true;
    }

    @Override
    public final int supportsFormat(TrackInfo format) {
        return RendererCapabilities.create(0,0,0, 0);
    }

    @Override
    public final boolean isEnded() {
        return true;
    }

    @Override
    public final void disable() {
        // Only an enabled, non-started renderer (state 1) may be disabled; clearing streamEnded
        // here lets a later enable pass replaceStream's check.
        Assertions.checkState(this.state == 1);
        this.state = 0;
        this.stream = null;
        this.streamEnded = false;
    }

    // Counts repeated renders at the same position; once the position moves
    // after at least three repeats, the host is notified.
    @Override
    public void render(final long elapsedRenderTimeUs, final long elapsedRealtimeUs) {
        // Example with lastPositionUs at 0 and calls at 100, 100, 100, 100, then 200: the first
        // call differs, so the count stays 0; the next three raise it to 3; the call at 200 sees
        // 3, posts, and resets to 0.
        long lastPositionUs = this.lastPositionUs;
        final int repeatCount = this.repeatCount;
        if (elapsedRenderTimeUs == lastPositionUs) {
            this.repeatCount = repeatCount + 1;
        } else {
            if (repeatCount >= 3) {
                // The runnable goes to the host's handler instead of running inside render.
                host.handler.post(new ResetRunnable(this, 3));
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
    public final void onPlaybackSpeedChanged(final Timeline timeline) {
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void replaceStream(final TrackInfo[] formats, final SampleStream stream, final long startPositionUs, final long offsetUs, final MediaPeriodId mediaPeriodId) {
        // Fails if setStreamEnded was called with no resetPosition or disable since.
        Assertions.checkState(!this.streamEnded);
        this.stream = stream;
    }

    @Override
    public final void readData(int type, DecoderInputBuffer data, ReadFlags readFlags) {
    }

    @Override
    public final void setStreamEnded() {
        this.streamEnded = true;
    }

    @Override
    public final void resetPosition(long newPositionUs, boolean resetFlag) {
        this.streamEnded = false;
    }

    @Override
    public final void reset() {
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
            final TrackInfo[] format,
            final SampleStream sampleStream,
            final boolean joining,
            final boolean mayRenderStartOfStream,
            final long positionUs,
            final long offsetUs,
            final MediaPeriodId mediaPeriodId) {
        Assertions.checkState(this.state == 0);
        this.state = 1;
        // State is already 1 here; replaceStream checks only streamEnded.
        this.replaceStream(format, sampleStream, positionUs, offsetUs, mediaPeriodId);
    }

    @Override
    public final RendererCapabilities getCapabilities() {
        return this;
    }

    @Override
    public final int getMediaClockType() {
        return 0;
    }
}
