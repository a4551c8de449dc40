package unnamed;

import org.schabi.newpipe.extractor.Page;

/**
 * One comment or reply as the comments sheet shows it. likeCount is display text ("" when there
 * are none); repliesPage is where the reply thread is fetched from, or null.
 */
public final class Comment {
    public final String id;
    public final String author;
    public final String avatarUrl;
    public final String text;
    public final String likeCount;
    public final String publishedTime;
    public final boolean pinned;
    public final boolean hearted;
    public final int replyCount;
    public final Page repliesPage;

    public Comment(String id, String author, String avatarUrl, String text, String likeCount, String publishedTime, boolean pinned, boolean hearted, int replyCount, Page repliesPage) {
        this.id = id;
        this.author = author;
        this.avatarUrl = avatarUrl;
        this.text = text;
        this.likeCount = likeCount;
        this.publishedTime = publishedTime;
        this.pinned = pinned;
        this.hearted = hearted;
        this.replyCount = replyCount;
        this.repliesPage = repliesPage;
    }
}
