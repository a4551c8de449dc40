/*
 * Wraps a sample source on a shifted timeline: seek positions are moved into the delegate's
 * timeline by subtracting the offset, read buffers have it added back, and all other calls pass
 * straight through.
 */
package unnamed;

public final class TimeOffsetStream implements SampleSource {
    public final SampleSource delegate;
    public final long offsetUs;

    public TimeOffsetStream(SampleSource stream, long presentationTimestampOffsetUs) {
        this.delegate = stream;
        this.offsetUs = presentationTimestampOffsetUs;
    }

    @Override
    public final void maybeThrowError() {
        this.delegate.maybeThrowError();
    }

    @Override
    public final boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public final int skipData(long positionUs) {
        // With an offset of 1000 µs, skipping to 5000 asks the delegate for 4000.
        return this.delegate.skipData(positionUs - this.offsetUs);
    }

    @Override
    public final int readData(FormatSlot formatHolder, InputBuffer buffer, int readFlags) {
        int iO = this.delegate.readData(formatHolder, buffer, readFlags);
        // A buffer was read: shift its timestamp by the offset
        if (iO == -4) {
            buffer.timeUs += this.offsetUs;
        }
        // Any other result returns with the buffer untouched.
        return iO;
    }

    @Override
    public final int getBufferedSampleCount() {
        return this.delegate.getBufferedSampleCount();
    }
}
