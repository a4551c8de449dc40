package unnamed;

import java.util.List;

import kotlin.jvm.internal.Ref;

/**
 * Turns the percent of one engine zip into the percent of the whole install, weighted by the
 * declared sizes: the zips before it count whole (done), this one by its share.
 */
public final class DownloadProgressListener implements DownloadProgress {
    public final Ref.LongRef done;
    public final List sizes;
    public final int index;
    public final long total;
    public final EngineProgressCallback callback;

    public DownloadProgressListener(Ref.LongRef done, List sizes, int index, long total, EngineProgressCallback callback) {
        this.done = done;
        this.sizes = sizes;
        this.index = index;
        this.total = total;
        this.callback = callback;
    }

    @Override
    public void update(int percent) {
        long current = done.element + ((Number) sizes.get(index)).longValue() * percent / 100L;
        callback.onProgress("Getting the engine (one time, 50 MB)…", (int) (current * 100L / total));
    }
}
