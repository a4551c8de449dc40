package unnamed;

import com.landebex.lafz.YtShortsActivity;

/**
 * Records a short's view count (from its fetched details) in viewCounts and shows it on the page
 * still bound to that video. An unknown count (below zero) is left out.
 */
public final class ViewCountTask implements Runnable {
    public final VideoInfo item;
    public final YtShortsActivity activity;

    public ViewCountTask(VideoInfo item, YtShortsActivity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final YtShortsActivity act = this.activity;
        final long views = item.views;
        if (views < 0L) {
            return;
        }
        act.viewCounts.put(item.videoId, views);
        act.uiHandler.post(() -> {
            final ShortsItem holder = act.holders.get(act.videoIds.indexOf(item.videoId));
            if (holder != null) {
                holder.viewCount.setText(CountFormat.format(views));
            }
        });
    }
}
