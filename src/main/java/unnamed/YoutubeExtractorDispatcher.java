/*
 * Puts many mapping functions behind one java.util.function.Function. The selector fixed at
 * construction picks which YouTube extractor helper receives the argument. Most cases cast the
 * argument to JsonData. Case 4 expects a String, case 5 passes it uncast, case 9 expects an
 * Xtags.KeyValuePair, and case 17 expects a LocalDate. A wrong argument type throws
 * ClassCastException.
 */
package unnamed;

import java.time.LocalDate;
import java.util.function.Function;

import org.schabi.newpipe.extractor.services.youtube.YoutubeChannelHelper;
import org.schabi.newpipe.extractor.services.youtube.YoutubeDescriptionHelper;
import org.schabi.newpipe.extractor.services.youtube.YoutubeMetaInfoHelper;
import org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeChannelTabExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeCommentsExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeMusicSearchExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubePlaylistExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamInfoItemExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamInfoItemLockupExtractor;
import org.schabi.newpipe.extractor.services.youtube.protos.video.Xtags;

/** Dispatches to one of the YouTube extractor mapping functions chosen by the selector. */
public final class YoutubeExtractorDispatcher implements Function {
    /**
     * Fixed per instance, so each instance stands for one mapping; any value outside 0 to 28 uses
     * the default branch.
     */
    public final int selector;

    public YoutubeExtractorDispatcher(int selector) {
        this.selector = selector;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.selector) {
            case 0:
                return YoutubeChannelHelper.h((JsonData) obj);
            case 1:
                return YoutubeChannelTabExtractor.d((JsonData) obj);
            case 2:
                return YoutubeChannelTabExtractor.b((JsonData) obj);
            case 3:
                return YoutubeCommentsExtractor.a((JsonData) obj);
            case 4:
                // The only case that takes a String; passing JsonData here throws
                // ClassCastException.
                return YoutubeDescriptionHelper.a((String) obj);
            case 5:
                // Passed without a cast, so the called method decides which types it accepts.
                return YoutubeMetaInfoHelper.a(obj);
            case 6:
                // Cases 6 to 8 all route to the music search extractor.
                return YoutubeMusicSearchExtractor.d((JsonData) obj);
            case 7:
                return YoutubeMusicSearchExtractor.c((JsonData) obj);
            case 8:
                return YoutubeMusicSearchExtractor.a((JsonData) obj);
            case 9:
                // Returns the pair's value directly instead of calling a helper.
                return ((Xtags.KeyValuePair) obj).getValue();
            case 10:
                return YoutubeParsingHelper.a((JsonData) obj);
            case 11:
                return YoutubeParsingHelper.d((JsonData) obj);
            case 12:
                return YoutubeParsingHelper.f((JsonData) obj);
            case 13:
                return YoutubePlaylistExtractor.b((JsonData) obj);
            case 14:
                return YoutubePlaylistExtractor.c((JsonData) obj);
            case 15:
                // Cases 15 to 22 route to the stream extractor, all with JsonData except 17.
                return YoutubeStreamExtractor.a((JsonData) obj);
            case 16:
                return YoutubeStreamExtractor.l((JsonData) obj);
            case 17:
                // Takes a LocalDate rather than JsonData.
                return YoutubeStreamExtractor.k((LocalDate) obj);
            case 18:
                return YoutubeStreamExtractor.p((JsonData) obj);
            case 19:
                return YoutubeStreamExtractor.b((JsonData) obj);
            case 20:
                return YoutubeStreamExtractor.i((JsonData) obj);
            case 21:
                return YoutubeStreamExtractor.d((JsonData) obj);
            case 22:
                return YoutubeStreamExtractor.c((JsonData) obj);
            case 23:
                return YoutubeStreamInfoItemExtractor.d((JsonData) obj);
            case 24:
                return YoutubeStreamInfoItemExtractor.a((JsonData) obj);
            case 25:
                return YoutubeStreamInfoItemExtractor.b((JsonData) obj);
            case 26:
                return YoutubeStreamInfoItemLockupExtractor.b((JsonData) obj);
            case 27:
                return YoutubeStreamInfoItemLockupExtractor.i((JsonData) obj);
            case 28:
                return YoutubeStreamInfoItemLockupExtractor.c((JsonData) obj);
            // Catches every unlisted selector, negatives included, so an unexpected value still
            // maps through this method rather than throwing.
            default:
                return YoutubeStreamInfoItemLockupExtractor.a((JsonData) obj);
        }
    }
}
