package unnamed;

import java.util.List;

import org.schabi.newpipe.extractor.Page;

/**
 * Flags given to the constructor decide commentsDisabled and limit. Every field is final.
 */
public final class PagedResult {
    public final List items;
    public final Page nextPage;
    public final boolean commentsDisabled;
    public final int limit;

    // Bit 4 of flags clears commentsDisabled, bit 8 replaces the limit with -1.
    public PagedResult(List items, Page nextPage, int limit, int flags) {
        commentsDisabled = (flags & 4) == 0;
        limit = (flags & 8) != 0 ? -1 : limit;

        this.items = items;
        this.nextPage = nextPage;
        this.limit = limit;
    }
}
