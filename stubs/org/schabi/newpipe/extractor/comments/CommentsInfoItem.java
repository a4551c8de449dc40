// Stands for NewPipe Extractor (org.schabi.newpipe.extractor.comments.CommentsInfoItem): one
// comment or reply.
package org.schabi.newpipe.extractor.comments;

import java.util.List;

import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.stream.Description;

public class CommentsInfoItem extends InfoItem {
    private final String commentId;
    private final Description commentText;
    private final String uploaderName;
    private final List<Image> uploaderAvatars;
    private final String textualUploadDate;
    private final int likeCount;
    private final String textualLikeCount;
    private final boolean pinned;
    private final boolean heartedByUploader;
    private final int replyCount;
    private final Page replies;

    /**
     * Takes every value at construction and has no setters, unlike NewPipe's CommentsInfoItem,
     * which is built from a service id, URL and name and then filled through setters.
     */
    public CommentsInfoItem(String url, String commentId, Description commentText, String uploaderName, List<Image> uploaderAvatars,
                            String textualUploadDate, int likeCount, String textualLikeCount, boolean pinned,
                            boolean heartedByUploader, int replyCount, Page replies) {
        super(url, uploaderName, uploaderAvatars);
        this.commentId = commentId;
        this.commentText = commentText;
        this.uploaderName = uploaderName;
        this.uploaderAvatars = uploaderAvatars;
        this.textualUploadDate = textualUploadDate;
        this.likeCount = likeCount;
        this.textualLikeCount = textualLikeCount;
        this.pinned = pinned;
        this.heartedByUploader = heartedByUploader;
        this.replyCount = replyCount;
        this.replies = replies;
    }

    public String getCommentId() {
        return commentId;
    }

    public Description getCommentText() {
        return commentText;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public List<Image> getUploaderAvatars() {
        return uploaderAvatars;
    }

    public String getTextualUploadDate() {
        return textualUploadDate;
    }

    /** -1 when unknown. */
    public int getLikeCount() {
        return likeCount;
    }

    public String getTextualLikeCount() {
        return textualLikeCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isHeartedByUploader() {
        return heartedByUploader;
    }

    /** -1 when unknown. */
    public int getReplyCount() {
        return replyCount;
    }

    /** The first page of the replies, or null when there are none. */
    public Page getReplies() {
        return replies;
    }
}
