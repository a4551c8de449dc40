/*
 * A node of a doubly linked list whose links change without locks. Both links are private volatile
 * fields read and written through static atomic field updaters, and prev starts at the segment
 * given to the constructor. A next equal to the mg1.a marker counts as no successor. Subclasses
 * decide when a node counts as removed, and remove() uses that answer to skip over removed
 * neighbours on both sides.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LockFreeNode {

    /**
     * The updaters reach the private fields by name, so the names in the static block must match
     * the field declarations exactly or class initialization fails.
     */
    public static final AtomicReferenceFieldUpdater nextUpdater;
    public static final AtomicReferenceFieldUpdater prevUpdater;
    private volatile Object _next$volatile;
    private volatile Object _prev$volatile;

    static {
        AtomicReferenceFieldUpdater nUpdate = AtomicReferenceFieldUpdater.newUpdater(LockFreeNode.class,
                Object.class, "_next$volatile");
        nextUpdater = nUpdate;
        AtomicReferenceFieldUpdater pUpdate = AtomicReferenceFieldUpdater.newUpdater(LockFreeNode.class,
                Object.class, "_prev$volatile");
        prevUpdater = pUpdate;
    }

    public LockFreeNode(zw1 segment) {
        _prev$volatile = segment;
    }

    /**
     * Drops the back link, so backward walks in remove() stop at this node and the predecessor is
     * no longer referenced from here.
     */
    public final void clearPrev() {
        prevUpdater.set(this, null);
    }

    public abstract boolean isRemoved();

    /**
     * Treats the marker mg1.a like an unset link, so callers see null in both cases.
     */
    public final LockFreeNode getNext() {
        Object n = nextUpdater.get(this);
        if (n == mg1.a) {
            return null;
        }
        return (LockFreeNode) n;
    }

    // Links the nearest live predecessor and successor to each other, retrying while either gets removed meanwhile.
    public final void remove() {
        // With no successor there is nothing to relink, so the call returns at once.
        if (getNext() == null) {
            return;
        }
        AtomicReferenceFieldUpdater upd = prevUpdater;
        forward:
        while (true) {
            Object p = upd.get(this);
            LockFreeNode pred = (LockFreeNode) p;
            // Walks back over removed predecessors; a null prev ends the walk with pred null.
            while (pred != null && pred.isRemoved()) {
                LockFreeNode nn = (LockFreeNode) upd.get(pred);
                pred = nn;
            }

            Object n = getNext();
            ((LockFreeNode) n).getClass();
            LockFreeNode next = (LockFreeNode) n;
            // Skips removed successors but stops at one that has no next of its own, which can
            // leave next itself removed.
            while (next.isRemoved()) {
                Object nextN = next.getNext();
                if (nextN == null) break;
                next = (LockFreeNode) nextN;
            }

            while (true) {
                Object cur = upd.get(next);
                LockFreeNode rep = pred;
                // If next has already dropped its back link, that link stays null instead of
                // pointing to pred.
                if (cur == null) {
                    rep = null;
                }
                do {
                    // On success the forward link of pred is also set. If pred turns out to be
                    // removed, or next is removed but still has a successor, the whole search
                    // restarts from this node's prev.
                    if (upd.compareAndSet(next, cur, rep)) {
                        if (pred != null) {
                            nextUpdater.set(pred, next);
                        }
                        if ((!next.isRemoved() || next.getNext() == null) && ((pred == null || !pred.isRemoved()))) {
                            return;
                        }
                        continue forward;
                    }
                } while (upd.get(next) == cur);
            }
        }
    }
}
