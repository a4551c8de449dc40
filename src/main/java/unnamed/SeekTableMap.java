/*
 * Converts between playback time and byte position using an optional table whose entry i gives, in
 * 256ths of the data size, where i percent of the duration starts. Without a table, d() is false,
 * every time maps to the first byte after the header and every position maps to time 0. Bitrate
 * comes from ml3.a applied to the data size minus the header and to the duration.
 */
package unnamed;

public final class SeekTableMap implements ww1 {
    public final int bitrate;
    /**
     * The end offset of the data, or -1 when the size is unknown (-1).
     */
    public final long dataEnd;
    public final long dataSize;
    public final long dataStart;
    public final long durationUs;
    public final int headerSize;
    public final long[] seekTable;

    @Override
    public final long b() {
        return this.dataEnd;
    }

    @Override
    public final long c() {
        // Data begins after the header, so this is dataStart + headerSize.
        return this.dataStart + ((long) this.headerSize);
    }

    @Override
    public final int g() {
        return this.bitrate;
    }

    @Override
    public final long h() {
        return this.durationUs;
    }

    public SeekTableMap(long dataStart, int headerSize, long durationUs, long dataSize, long[] seekTable) {
        this.dataStart = dataStart;
        this.headerSize = headerSize;
        this.durationUs = durationUs;
        this.bitrate = ml3.a(dataSize - ((long) headerSize), durationUs);
        this.dataSize = dataSize;
        this.seekTable = seekTable;
        this.dataEnd = dataSize != -1 ? dataStart + dataSize : -1;
    }

    @Override
    public final boolean d() {
        return this.seekTable != null;
    }

    // Maps a byte position to a time by interpolating between entries of the 100-entry seek table.
    @Override
    public final long a(long position) {
        // Positions inside or before the header map to time 0, and so does every position when
        // there is no table.
        long offset = position - this.dataStart;
        if (!d() || offset <= ((long) this.headerSize)) {
            return 0;
        }
        long[] table = this.seekTable;
        table.getClass();
        // The offset is scaled to 0-256 of dataSize to match the table's units, and uj2.f gives
        // the index to interpolate from.
        double scaled = (((double) offset) * 256.0d) / ((double) this.dataSize);
        int index = uj2.f(table, (long) scaled, true);
        long duration = this.durationUs;
        // Entry i stands at i percent of the duration, and entry 99's upper bound is 256, the end
        // of the data.
        long startTime = (((long) index) * duration) / 100;
        long startScaled = table[index];
        int nextIndex = index + 1;
        long endTime = (((long) nextIndex) * duration) / 100;
        long endScaled;
        if (index == 99) {
            endScaled = 256;
        } else {
            endScaled = table[nextIndex];
        }
        double fraction;
        // Equal neighbouring entries would divide by zero, so the fraction falls back to 0.
        if (startScaled == endScaled) {
            fraction = 0.0d;
        } else {
            fraction = (scaled - ((double) startScaled)) / ((double) (endScaled - startScaled));
        }
        // For example, with duration 100,000,000 us, index 10, entries 20 and 30, and scaled 25:
        // start is 10,000,000, end is 11,000,000, fraction is 0.5, and the result is 10,500,000.
        return Math.round(fraction * ((double) (endTime - startTime))) + startTime;
    }

    /**
     * The inverse of a(): turns the time bounded by uj2.k into a percent of the duration,
     * interpolates the table at that percent, scales back to bytes, and returns the same point as
     * both seek candidates.
     */
    @Override
    public final rw1 f(long timeUs) {
        double scaled;
        double next;
        double duration = (double) this.durationUs;
        int header = this.headerSize;
        long start = this.dataStart;
        if (!d()) {
            uw1 point = new uw1(0L, start + ((long) header));
            return new rw1(point, point);
        }
        long clampedTime = uj2.k(timeUs, 0L, this.durationUs);
        double percent = (((double) clampedTime) * 100.0d) / duration;
        if (percent <= 0.0d) {
            scaled = 0.0d;
        } else if (percent >= 100.0d) {
            scaled = 256.0d;
        } else {
            // The integer part of the percent picks the entry and the fractional part interpolates
            // toward the next one; percent 10.5 with entries 20 and 30 gives 25.
            int index = (int) percent;
            long[] table = this.seekTable;
            table.getClass();
            double current = (double) table[index];
            if (index == 99) {
                next = 256.0d;
            } else {
                next = (double) table[index + 1];
            }
            scaled = ((next - current) * (percent - ((double) index))) + current;
        }
        // Converts back to bytes: 25 of 256 on a dataSize of 2,560,000 gives 250,000, which is
        // then bounded by uj2.k between headerSize and dataSize - 1 and offset by dataStart.
        long round = Math.round((scaled / 256.0d) * ((double) this.dataSize));
        long bytePosition = uj2.k(round, (long) header, this.dataSize - 1) + start;
        uw1 point = new uw1(clampedTime, bytePosition);
        return new rw1(point, point);
    }
}
