/*
 * Keeps a representation with its segment index and a shift added to the index's own segment
 * numbers. copyWithRepresentation builds the holder for a replacement representation, computing a
 * new shift so that the same media time keeps the same external number. The getters add the shift
 * to index numbers and subtract it from external numbers before querying the index.
 */
package unnamed;

/** Holds state associated with a representation. */
public final class RepresentationHolder {

    public final long periodStartUs;
    public final Representation representation;
    public final ChunkExtractor extractorWrapper;
    public final long segmentNumShift;
    public final DrmInitData drmInitData;

    /**
     * Null when the representation has no index; every segment getter below then throws
     * NullPointerException.
     */
    public final SegmentIndex segmentIndex;

    public RepresentationHolder(
            long periodStartUs,
            Representation representation,
            ChunkExtractor extractorWrapper,
            DrmInitData drmInitData,
            long segmentNumShift,
            SegmentIndex segmentIndex) {
        this.periodStartUs = periodStartUs;
        this.representation = representation;
        this.extractorWrapper = extractorWrapper;
        this.segmentNumShift = segmentNumShift;
        this.drmInitData = drmInitData;
        this.segmentIndex = segmentIndex;
    }

    public final RepresentationHolder copyWithRepresentation(
            long periodStartUs, Representation representation) throws BehindLiveWindowException {
        // The old index comes from the current representation, not from the stored segmentIndex
        // field.
        SegmentIndex segmentIndex = this.representation.getIndex();
        SegmentIndex newSegmentIndex = representation.getIndex();
        if (segmentIndex == null || newSegmentIndex == null) {
            // Segment numbers cannot be shifted without an index.
            return new RepresentationHolder(periodStartUs, representation, this.extractorWrapper, this.drmInitData, this.segmentNumShift, newSegmentIndex);
        } else if (!segmentIndex.isExplicit()) {
            // Segment numbers are only shifted when the old index is explicit.
            return new RepresentationHolder(periodStartUs, representation, this.extractorWrapper, this.drmInitData, this.segmentNumShift, newSegmentIndex);
        } else {
            long oldSegmentCount = segmentIndex.getSegmentCount(periodStartUs);
            if (oldSegmentCount == 0 || newSegmentIndex.getSegmentCount(periodStartUs) == 0) {
                // Segment numbers cannot be shifted when either index is empty.
                return new RepresentationHolder(periodStartUs, representation, this.extractorWrapper, this.drmInitData, this.segmentNumShift, newSegmentIndex);
            } else {
                long oldFirstSegmentNum = segmentIndex.getFirstSegmentNum();
                long oldStartTimeUs = segmentIndex.getTimeUs(oldFirstSegmentNum);
                // E.g. first 10 with count 5 gives last 14.
                long oldLastSegmentNum = oldFirstSegmentNum + oldSegmentCount - 1;
                long oldEndTimeUs =
                        segmentIndex.getTimeUs(oldLastSegmentNum) + segmentIndex.getDurationUs(oldLastSegmentNum, periodStartUs);
                long newFirstSegmentNum = newSegmentIndex.getFirstSegmentNum();
                long newStartTimeUs = newSegmentIndex.getTimeUs(newFirstSegmentNum);

                long newSegmentNumShift;
                // E.g. with shift 0: old segments 10..14 end at 50 s and the new index starts at
                // 50 s with number 0; the shift becomes 14 + 1 - 0 = 15, so new number 0 is
                // reported as 15.
                if (oldEndTimeUs == newStartTimeUs) {
                    // The new index continues where the old one ended, with no overlap.
                    newSegmentNumShift = this.segmentNumShift + (oldLastSegmentNum + 1 - newFirstSegmentNum);
                } else if (oldEndTimeUs < newStartTimeUs) {
                    // There's a gap between the old index and the new one.
                    throw new BehindLiveWindowException();
                } else if (newStartTimeUs < oldStartTimeUs) {
                    // The new index starts before the old one.
                    newSegmentNumShift = this.segmentNumShift - (newSegmentIndex.getSegmentNum(oldStartTimeUs, periodStartUs) - oldFirstSegmentNum);
                } else {
                    // The new start falls inside the old index; e.g. new first 0 at 30 s where the
                    // old index has number 13 at 30 s, so the shift grows by 13.
                    newSegmentNumShift = this.segmentNumShift + (segmentIndex.getSegmentNum(newStartTimeUs, periodStartUs) - newFirstSegmentNum);
                }
                return new RepresentationHolder(periodStartUs, representation, this.extractorWrapper, this.drmInitData, newSegmentNumShift, newSegmentIndex);
            }
        }
    }

    public final long getFirstSegmentNum() {
        SegmentIndex segmentIndex = this.segmentIndex;
        segmentIndex.getClass();
        // Index numbers are shifted up to external numbers.
        return segmentIndex.getFirstSegmentNum() + this.segmentNumShift;
    }

    public final long getLastSegmentNum(long periodDurationUs) {
        SegmentIndex segmentIndex = this.segmentIndex;
        segmentIndex.getClass();
        // Availability is computed in index numbers and then shifted; last = first available +
        // count - 1, e.g. first 20 with count 5 gives 24.
        long firstAvailableSegmentNum = segmentIndex.getFirstAvailableSegmentNum(this.periodStartUs, periodDurationUs) + this.segmentNumShift;
        segmentIndex.getClass();
        return segmentIndex.getAvailableSegmentCount(this.periodStartUs, periodDurationUs) + firstAvailableSegmentNum - 1;
    }

    public final long getSegmentEndTimeUs(long segmentNum) {
        long startTimeUs = getSegmentStartTimeUs(segmentNum);
        SegmentIndex segmentIndex = this.segmentIndex;
        segmentIndex.getClass();
        // The external number is turned back into an index number before the duration lookup.
        long c = segmentIndex.getDurationUs(segmentNum - this.segmentNumShift, this.periodStartUs);

        return c + startTimeUs;
    }

    public final long getSegmentStartTimeUs(long segmentNum) {
        SegmentIndex segmentIndex = this.segmentIndex;
        segmentIndex.getClass();
        return segmentIndex.getTimeUs(segmentNum - this.segmentNumShift);
    }

    public final boolean isSegmentAvailableAt(long segmentNum, long nowUs) {
        SegmentIndex segmentIndex = this.segmentIndex;
        segmentIndex.getClass();
        // True when the index is explicit or nowUs equals -9223372036854775807; otherwise the
        // segment must have ended by nowUs.
        return !(!segmentIndex.isExplicit() && nowUs != -9223372036854775807L) || getSegmentEndTimeUs(segmentNum) <= nowUs;
    }
}
