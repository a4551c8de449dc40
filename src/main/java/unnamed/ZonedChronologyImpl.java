/*
 * SegmentIndex implementation that keeps a FieldSet and forwards most queries to it. It returns
 * itself as the chronology and null for the name key and zone. The constructor also passes all
 * four arguments to the bs1 base. roundHalfEven is the one method that combines several FieldSet
 * calls into a result.
 */
package unnamed;

import java.util.ArrayList;

public final class ZonedChronologyImpl extends bs1 implements SegmentIndex {
    public final FieldSet fields;

    public ZonedChronologyImpl(TrackInfo trackInfo, on0 immutableList, FieldSet fieldSet, ArrayList arrayList) {
        super(trackInfo, immutableList, fieldSet, arrayList);
        this.fields = fieldSet;
    }

    @Override
    public final long addDuration(long j, long j2) {
        return this.fields.addDuration(j, j2);
    }

    @Override
    public final long convertUtcToLocal(long j) {
        return this.fields.convertUtcToLocal(j);
    }

    @Override
    public final long getDifferenceAsLong(long j, long j2) {
        return this.fields.getDifferenceAsLong(j, j2);
    }

    @Override
    public final long getMillisAdd(long j, long j2) {
        return this.fields.getMillisAdd(j, j2);
    }

    @Override
    public final long getMillisSubtract(long j, long j2) {
        return this.fields.getMillisSubtract(j, j2);
    }

    @Override
    public final long getMaximumValue() {
        // Reads the field directly instead of calling a FieldSet method.
        return this.fields.maximumValue;
    }

    @Override
    public final String getNameKey() {
        return null;
    }

    @Override
    public final PeriodField getPeriodField(long j) {
        // Passes this object along with the instant, so FieldSet gets this index as context.
        return this.fields.getPeriodField(this, j);
    }

    @Override
    public final PeriodField getZone() {
        return null;
    }

    @Override
    public final boolean isLenient() {
        return this.fields.isLenient();
    }

    @Override
    public final long roundFloor(long j) {
        return this.fields.roundFloor(j);
    }

    @Override
    public final long roundHalfEven(long j, long j2) {
        FieldSet fieldSet = this.fields;
        // Any non-null fixedZone skips all the FieldSet arithmetic below.
        if (fieldSet.fixedZone != null) {
            // unset marker
            return -9223372036854775807L;
        }
        // end is built first because both later calls need it. Example: an add of 100 and a
        // difference of 20 give end 120; with local 5, addDuration 30 and offset 10, the result is
        // 30 + 5 − 10 = 25.
        long d = fieldSet.getMillisAdd(j, j2);
        long end = fieldSet.getDifferenceAsLong(j, j2) + d;
        long local = fieldSet.convertUtcToLocal(end);
        return (fieldSet.addDuration(end, j) + local) - fieldSet.offset;
    }

    @Override
    public final SegmentIndex getChronology() {
        return this;
    }
}
