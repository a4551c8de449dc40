package unnamed;

import java.util.List;

/** A post, reel or story as loaded from Instagram: who posted it, its short code, its media, its caption. */
public final class InstagramPost {
    /** "" when unknown. */
    public final String username;
    /** The short code (the numeric id when there is none). */
    public final String id;
    public final List<MediaItem> media;
    /** "" when the post has none. */
    public final String caption;

    public InstagramPost(String username, String id, List<MediaItem> media, String caption) {
        this.username = username;
        this.id = id;
        this.media = media;
        this.caption = caption;
    }
}
