/*
 * A segment whose cells live in an atomic reference array sized by SemaphoreSettings.segmentSize,
 * the same value getSegmentSize reports. Clearing a cell stores the shared cancelled marker in it
 * and then calls onSlotCleaned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends Segment2 {
    public final AtomicReferenceArray cells = new AtomicReferenceArray(SemaphoreSettings.segmentSize);

    public SemaphoreSegment(final long c, final SemaphoreSegment semaphoreSegment, final int i) {
        super(c, semaphoreSegment, i);
    }

    @Override
    public final int getSegmentSize() {
        return SemaphoreSettings.segmentSize;
    }

    @Override
    public final void clearCell(final int n, final CancelHandler cancelHandler) {
        this.cells.set(n, SemaphoreSettings.cancelled);
        this.onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']';
    }
}
