/*
 * Pools a4 buffers built on 65536-byte arrays: obtain pops a free one from an array-backed stack
 * or allocates a new one, recycle pushes back each buffer along a pe chain, and setTargetSize with
 * trim limits how many free buffers stay. The public methods synchronize on the pool, which keeps
 * the counters and the stack consistent across threads.
 */
package unnamed;

import java.util.Arrays;

public final class BufferPool {
    public final int allocationSize;
    public int availableCount = 0;
    public a4[] availableBuffers = new a4[100];
    public int outstandingCount;
    public final boolean reuseEnabled;
    public int targetSize;

    public BufferPool() {
        reuseEnabled = true;
        allocationSize = 65536;
    }

    public final synchronized a4 obtain() {
        a4 allocation;
        int outstanding = this.outstandingCount + 1;
        this.outstandingCount = outstanding;
        int available = this.availableCount;
        if (available > 0) {
            a4[] allocationArr = this.availableBuffers;
            int last = available - 1;
            this.availableCount = last;
            allocation = allocationArr[last];
            allocation.getClass();
            this.availableBuffers[this.availableCount] = null;
        } else {
            allocation = new a4(new byte[this.allocationSize], 0);
            a4[] allocationArr2 = this.availableBuffers;
            // A new buffer is only built when no free one exists, and growing whenever outstanding
            // passes the capacity keeps availableCount plus outstandingCount within the array.
            // That lets recycle push back every obtained buffer without growing it; e.g. a 101st
            // outstanding buffer doubles 100 slots to 200.
            if (outstanding > allocationArr2.length) {
                this.availableBuffers = (a4[]) Arrays.copyOf(allocationArr2, allocationArr2.length * 2);
            }
        }
        return allocation;
    }

    public final synchronized void recycle(pe node) {
        while (node != null) {
            a4[] allocationArr = this.availableBuffers;
            int index = this.availableCount;
            this.availableCount = index + 1;
            a4 allocation = (a4) node.q;
            allocation.getClass();
            allocationArr[index] = allocation;
            this.outstandingCount--;
            pe nextNode = (pe) node.r;
            // The walk follows r and also stops at a node whose q is null, so trailing nodes
            // without a buffer are not pushed.
            node = (nextNode == null || ((a4) nextNode.q) == null) ? null : nextNode;
        }
    }

    public final synchronized void setTargetSize(int size) {
        int previous = this.targetSize;
        boolean shrunk = size < previous;
        this.targetSize = size;
        if (shrunk) {
            trim();
        }
    }

    // Drops free buffers beyond what the target size still needs
    public final synchronized void trim() {
        int max = Math.max(0, uj2.g(this.targetSize, this.allocationSize) - this.outstandingCount);
        int available = this.availableCount;
        if (max >= available) {
            return;
        }
        // Keeps the first max slots; e.g. uj2.g giving 4 with 1 buffer outstanding and 5 free
        // makes max 3, nulls slots 3 and 4 and leaves 3 free.
        Arrays.fill(this.availableBuffers, max, available, (Object) null);
        this.availableCount = max;
    }
}
