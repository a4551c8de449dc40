package unnamed;

import java.util.List;

public final class TimedRange {

    /** Items of this range, copied from the list given to the constructor. */
    public final ReadOnlyList items;

    /** The start time, or -9223372036854775807L if unset. */
    public final long startTimeUs;

    /** The duration, or -9223372036854775807L if unset. */
    public final long durationUs;

    /** Start plus duration, or -9223372036854775807L if either of them is unset. */
    public final long endTimeUs;

    public TimedRange(long startTimeUs, long durationUs, List items) {
        this.items = ReadOnlyList.copyOf(items);
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        // The end time is computed only when both start and duration are set, so an unset value is
        // never summed; start 1000 and duration 500 give 1500.
        this.endTimeUs = (startTimeUs == -9223372036854775807L || durationUs == -9223372036854775807L) ? -9223372036854775807L : startTimeUs + durationUs;
    }

}
