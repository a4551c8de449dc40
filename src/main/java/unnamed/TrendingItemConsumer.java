/*
 * Casts each consumed object to TrendingEntry and passes it, with the stored collector and
 * TimeAgoParser, to one of two static YoutubeTrendingExtractor helpers chosen by kind.
 */
package unnamed;

import java.util.function.Consumer;

import org.schabi.newpipe.extractor.localization.TimeAgoParser;
import org.schabi.newpipe.extractor.services.youtube.extractors.kiosk.YoutubeTrendingExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItemsCollector;

public final class TrendingItemConsumer implements Consumer {
    public final int kind;
    public final StreamInfoItemsCollector collector;
    public final TimeAgoParser timeAgoParser;

    public TrendingItemConsumer(StreamInfoItemsCollector collector, TimeAgoParser timeAgoParser, int kind) {
        this.kind = kind;
        this.collector = collector;
        this.timeAgoParser = timeAgoParser;
    }

    @Override
    public final void accept(Object object) {
        int kind = this.kind;
        TimeAgoParser timeAgoParser = this.timeAgoParser;
        StreamInfoItemsCollector collector = this.collector;
        TrendingEntry item = (TrendingEntry) object;
        // kind 0 calls b; every other value, including negatives, calls j.
        switch (kind) {
            case 0:
                YoutubeTrendingExtractor.b(collector, timeAgoParser, item);
                break;
            default:
                YoutubeTrendingExtractor.j(collector, timeAgoParser, item);
                break;
        }
    }
}
