/*
 * One class that plays several roles, chosen by the constant type set in each constructor, with
 * the shared data and size fields read differently per role. The roles are a ResourceLoader
 * wrapper, a per-track sample reader, a growable long list, a fixed-capacity object pool, a
 * variable-length integer reader and a holder of brand tags. Callers must use only the methods
 * matching the role, since each method casts data to its own expected type.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class MultiHolder implements SampleReader, ResourceLoader, Holder {

    // Selects which role this instance plays and how data and size are interpreted.
    public final int type;

    /**
     * Holds the role's payload: a Context, TrackSink array, long or Object array, ResourceLoader,
     * TrackStreams, ByteHolder or IntArrayList, depending on type.
     */
    public Object data;
    /**
     * Element count for lists and pools, track index for the sample reader, bytes consumed for the
     * integer reader, or the major brand.
     */
    public int size;

    public MultiHolder(Context context) {
        this.type = 0;
        this.data = context;
        this.size = -1;
    }

    public MultiHolder(int cachedLessThanCount, TrackSink[] emsgTrackOutputs) {
        this.type = 1;
        this.size = cachedLessThanCount;
        this.data = emsgTrackOutputs;
    }

    public MultiHolder(int initialCapacity, int type) {
        this.type = type;
        // Type 5 gets an Object array pool and rejects a non-positive capacity; every other type
        // gets a long array. Size starts at zero either way.
        switch (type) {
            case 5:
                if (initialCapacity <= 0) {
                    Logger2.fail("The max pool size must be > 0");
                    throw null;
                }
                this.data = new Object[initialCapacity];
                break;
            default:
                this.data = new long[initialCapacity];
                break;
        }
    }

    @Override
    public PendingResult resolveUri(Uri uri) {
        // The delegate's future is mapped by a TaskFunction built with this holder and code 10,
        // run on InlineExecutor.INSTANCE.
        return FutureUtils.transform(
            ((ResourceLoader) this.data).resolveUri(uri),
            new TaskFunction(this, 10),
            InlineExecutor.INSTANCE
        );
    }

    @Override
    public PendingResult resolveDescriptor(MediaDescriptor descriptor) {
        PendingResult result = ((ResourceLoader) this.data).resolveDescriptor(descriptor);
        if (result == null) {
            return null;
        }
        return FutureUtils.transform(
            result,
            new TaskFunction(this, 10),
            InlineExecutor.INSTANCE
        );
    }

    @Override
    public PendingResult transformBytes(byte[] input) {
        return FutureUtils.transform(
            ((ResourceLoader) this.data).transformBytes(input),
            new TaskFunction(this, 10),
            InlineExecutor.INSTANCE
        );
    }

    /**
     * Sample-reader role: data is the TrackStreams and size is the track index. While suppressed,
     * both read methods return -3 and isReady reports false. Otherwise calls go to that track's
     * queue with its endReached flag, and readData skips and returns the count given by skipCount.
     */
    @Override public void checkError() { try { TrackStreams streams = ((TrackStreams) this.data); StreamException error = streams.error; if (error != null) { throw error; } } catch (Throwable thrown) { throw sneakyThrow(thrown); } } @Override public boolean isReady() { TrackStreams streams = ((TrackStreams) this.data); int index = this.size; if (!streams.suppressed) { TrackEntry entry = (TrackEntry) (streams.tracks.get(index)); if (entry.queue.isReady(entry.endReached)) { return true; } } return false; } @Override public int readData(long position) { TrackStreams streams = ((TrackStreams) this.data); int index = this.size; if (streams.suppressed) { return -3; } TrackEntry entry = (TrackEntry) (streams.tracks.get(index)); SampleBuffer queue = entry.queue; int count = queue.skipCount(position, entry.endReached); queue.skip(count); return count; } @Override public int readBuffer(ReadTarget target, ReadBuffer buffer, int flags) { TrackStreams streams = ((TrackStreams) this.data); int index = this.size; if (streams.suppressed) { return -3; } TrackEntry entry = (TrackEntry) (streams.tracks.get(index)); return entry.queue.read(target, buffer, flags, entry.endReached); }

    public MultiHolder(boolean forceTrackFullThumbnails, boolean playInBackground, boolean retryRequest) {
        this.type = 4;
        // Size becomes 1 when any of the three flags is set, else 0; data stays null.
        this.size = forceTrackFullThumbnails || playInBackground || retryRequest ? 1 : 0;
    }

    public MultiHolder() {
        this.type = 8;
        this.data = new ByteHolder(8);
    }

    public MultiHolder(int majorBrand, int[] compatibleBrands) {
        IntArrayList brands;
        this.type = 9;
        this.size = majorBrand;
        // A null or empty brand array shares IntArrayList.EMPTY. Otherwise a copy is taken, so
        // later changes to the caller's array do not leak in.
        if (compatibleBrands == null || compatibleBrands.length == 0) {
            brands = IntArrayList.EMPTY;
        } else {
            brands = new IntArrayList(compatibleBrands.length, Arrays.copyOf(compatibleBrands, compatibleBrands.length));
        }
        this.data = brands;
    }

    public MultiHolder(Object value, int size, int type) {
        this.type = type;
        this.data = value;
        this.size = size;
    }

    /**
     * Doubles the backing array when it is full before appending; a full array of 4 becomes 8.
     */
    public final void add(long value) { int count = this.size; long[] values = (long[]) this.data; if (count == values.length) { this.data = Arrays.copyOf(values, count * 2); } long[] current = (long[]) this.data; int index = this.size; this.size = index + 1; current[index] = value; }

    public final void addAll(long[] values) { int length = values.length + this.size; long[] current = (long[]) this.data; if (length > current.length) { this.data = Arrays.copyOf(current, Math.max(current.length * 2, length)); } System.arraycopy(values, 0, (long[]) this.data, this.size, values.length); this.size = length; }

    public final long getLong(int index) { if (index >= 0 && index < this.size) { return ((long[]) this.data)[index]; } Logger2.failIndex(StringFormat.surround(index, "Invalid index ", ", size is "), this.size); return 0L; }

    // Reads a variable-length integer whose byte count is marked by the leading one bit of its first byte.
    public final long readVarLong(ByteInput input) throws IOException {
        ByteHolder scratch = (ByteHolder) this.data;
        byte[] bytes = scratch.data;
        int index = 0;
        input.readFully(bytes, 0, 1, false);
        int first = scratch.data[0] & 255;
        // A zero first byte has no marker bit, so Long.MIN_VALUE is returned as a sentinel without
        // reading further.
        if (first == 0) {
            return Long.MIN_VALUE;
        }
        int mask = 128;
        int extraBytes = 0;
        while ((first & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        // The marker bit is cleared and the remaining bytes are appended big-endian. For example,
        // 0x41 then 0x02 gives one extra byte, value 1, then 258, and size grows by 2.
        long value = (mask ^ (-1)) & first;
        input.readFully(scratch.data, 1, extraBytes, false);
        while (true) {
            if (index >= extraBytes) {
                break;
            }
            byte[] current = scratch.data;
            index++;
            value = (current[index] & 255) + (value << 8);
        }
        this.size = extraBytes + 1 + this.size;
        return value;
    }

    public final Object pop() {
        Object[] items = (Object[]) this.data;
        int count = this.size;
        // An empty pool returns null. Otherwise the top slot is cleared, so the pool no longer
        // references the handed-out item.
        if (count <= 0) {
            return null;
        }
        int last = count - 1;
        Object item = items[last];
        item.getClass();
        items[last] = null;
        this.size--;
        return item;
    }

    public final void release(Object item) {
        Object[] items = (Object[]) this.data;
        item.getClass();
        int count = this.size;
        // A duplicate already in the pool is reported through ErrorLogger.raise. When the pool is
        // full, the item is simply not kept.
        for (int i = 0; i < count; i++) {
            if (items[i] == item) {
                ErrorLogger.raise("Already in the pool!");
                return;
            }
        }
        int next = this.size;
        if (next < items.length) {
            items[next] = item;
            this.size = next + 1;
        }
    }

    @Override
    public String toString() {
        // Type 9 prints the major brand and each compatible brand as tag text; every other role
        // uses Object's default.
        switch (this.type) {
            case 9:
                IntArrayList brands = (IntArrayList) this.data;
                ArrayList list = new ArrayList(brands.length);
                for (int i = 0; i < brands.length; i++) {
                    list.add(TextUtil.tagToString(brands.get(i)));
                }
                return "UnsupportedBrands{major=" + TextUtil.tagToString(this.size) + ", compatible=" + list + "}";
            default:
                return super.toString();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
