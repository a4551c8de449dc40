package unnamed;

import android.util.Log;

import com.landebex.lafz.YtShortsActivity;

import java.util.List;

import kotlin.Pair;

/**
 * Asks YouTube's reel sequence for more shorts after lastId (or after the last page's token) in
 * the background; on the main thread the new ids are appended, the next token kept and the
 * adapter told. isLoadingMore clears in both outcomes, so the next page change can ask again.
 */
public final class MoreShortsTask implements Runnable {
    public final String continuation;
    public final String lastId;
    public final YtShortsActivity activity;

    public MoreShortsTask(String continuation, String lastId, YtShortsActivity activity) {
        this.continuation = continuation;
        this.lastId = lastId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final YtShortsActivity act = this.activity;
        try {
            final Pair sequence = YouTubeExtractor.fetchReelWatchSequence(lastId, continuation);
            act.uiHandler.post(() -> {
                final int start = act.videoIds.size();
                for (Object id : (List) sequence.getFirst()) {
                    if (!act.videoIds.contains(id)) {
                        act.videoIds.add((String) id);
                    }
                }
                act.continuation = (String) sequence.getSecond();
                act.isLoadingMore = false;
                if (act.videoIds.size() > start && act.pager != null && act.pager.getAdapter() != null) {
                    act.pager.getAdapter().notifyItemRangeInserted(start, act.videoIds.size() - start);
                }
            });
        } catch (Throwable error) {
            Log.w("LafzYt", "more shorts", error);
            act.uiHandler.post(() -> act.isLoadingMore = false);
        }
    }
}
