/*
 * Holds a ByteBuffer with a size and a timestamp, all fixed at construction; the buffer's contents
 * stay mutable.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TimedBuffer {

    public final ByteBuffer buffer;
    public final int size;
    public final long timestampUs;

    public TimedBuffer(long timestampUs, ByteBuffer buffer, int size) {
        this.buffer = buffer;
        this.size = size;
        this.timestampUs = timestampUs;
    }

}
