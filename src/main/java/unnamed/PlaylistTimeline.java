/*
 * Exposes an immutable list of queue items, plus an optional extra item after them, as a timeline
 * where each item is one window and one period. getItem maps the index equal to the list size to
 * the extra item when one is present. insertItems returns a new timeline rather than changing this
 * one.
 */
package unnamed;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class PlaylistTimeline extends MediaTimeline {

    public static final PlaylistTimeline EMPTY;
    public final ImmutableList mediaItems;
    public final QueueItem extraItem;

    public PlaylistTimeline(ImmutableList mediaItems, QueueItem extraItem) {
        this.mediaItems = mediaItems;
        this.extraItem = extraItem;
    }

    @Override
    public final int getIndexOfUid(Object uid) {
        // Only String uids match, found by a linear scan that includes the extra item.
        if (!(uid instanceof String)) return -1;
        String str = (String) uid;
        int count = getWindowCount();
        for (int i = 0; i < count; i++) {
            if (this.getItem(i).uid.equals(str)) return i;
        }
        return -1;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        else if (!(other instanceof PlaylistTimeline)) return false;
        PlaylistTimeline timeline = (PlaylistTimeline) other;
        return Objects.equals(this.mediaItems, timeline.mediaItems) && Objects.equals(this.extraItem, timeline.extraItem);
    }

    @Override
    public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
        QueueItem item = this.getItem(periodIndex);
        long timeUs = item.itemId;
        long durationUs = MathUtils.msToUs(item.durationMs);
        // itemId becomes the period id and uid becomes the period uid, both only when setIds is
        // true; the duration is converted from milliseconds.
        period.set(setIds ? timeUs : null, setIds ? item.uid : null, periodIndex, durationUs, 0, AdPlaybackInfo.NONE, false);
        return period;
    }

    @Override
    public final int getPeriodCount() { return getWindowCount(); }

    @Override
    public final int hashCode() { return Objects.hash(this.mediaItems, this.extraItem); }

    @Override
    public final Object getUidOfPeriod(int periodIndex) { return this.getItem(periodIndex).uid; }

    @Override
    public final Window2 getWindow(int windowIndex, Window2 window, final long defaultPositionProjectionUs) {
        QueueItem item = this.getItem(windowIndex);
        // Each window spans only its own period, so both period indices equal windowIndex.
        window.set(item.uid, item.mediaItem, null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, true, false, null, 0, MathUtils.msToUs(item.durationMs), windowIndex, windowIndex, 0);
        return window;
    }

    @Override
    public final int getWindowCount() {
        int size = this.mediaItems.size();
        // Three listed items plus an extra item give a count of 4.
        return (this.extraItem == null ? 0 : 1) + size;
    }

    public final PlaylistTimeline insertItems(final int position, List mediaItems) {
        ImmutableListBuilder newItems = new ImmutableListBuilder(4);
        ImmutableList mediaItems1 = this.mediaItems;
        // position must lie in 0..size for both subList calls; each new item gets id -1 and a
        // fresh random UUID string as its uid.
        newItems.addAll(mediaItems1.subList(0, position));
        for(int i = 0; i < mediaItems.size(); i++) {
            MediaItem newItem = (MediaItem) mediaItems.get(i);
            newItems.add(new QueueItem(newItem, -1, UUID.randomUUID().toString(), -9223372036854775807L));
        }
        newItems.addAll(mediaItems1.subList(position, mediaItems1.size()));
        return new PlaylistTimeline(newItems.build(), this.extraItem);
    }

    public final long getDurationUs(int period) {
        ImmutableList mediaItems = this.mediaItems;
         // With two listed items and an extra item, index 1 returns that item's itemId, index 2
         // returns -2 and index 3 returns -1.
         if (period >= 0 && period < mediaItems.size()) {
            return ((QueueItem) this.mediaItems.get(period)).itemId;
        } else {
            if (period == mediaItems.size() && this.extraItem != null) return -2L;
            return -1L;
        }
    }

    public final QueueItem getItem(final int index) {
        // Any other index, including ones past the extra slot, goes unchecked to the list's get.
        if (index == this.mediaItems.size() && this.extraItem != null) return this.extraItem;
        return (QueueItem) this.mediaItems.get(index);
    }

    static {
        EmptyListHolder p = ImmutableList.EMPTY_HOLDER;
        EMPTY = new PlaylistTimeline(ObjectArrayList.EMPTY, null);
    }
}
