/*
 * Rating states for a video; NONE means neither liked nor disliked.
 */
package unnamed;

public enum LikeStatus {
    LIKE,
    DISLIKE,
    NONE
}
