/*
 * Runs one of five actions for the short at a ShortsItem's position in an activity's video list,
 * chosen by the integer given at construction. Each branch looks up the video id at that position
 * and does nothing when there is none. Actions 0 and 1 toggle like and dislike, 2 opens comments
 * and 3 shares a link. Any other value hands a download link to MainActivity and closes the
 * activity. Unit.INSTANCE is returned in every case.
 */
package unnamed;

import android.content.Intent;

import com.landebex.lafz.MainActivity;
import com.landebex.lafz.YtShortsActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ShortsActionTask implements Function0 {
    public final int action;
    public final YtShortsActivity activity;
    public final ShortsItem shortsState;

    public ShortsActionTask(YtShortsActivity ytShortsActivity, ShortsItem shortsItem, int action) {
        this.action = action;
        this.activity = ytShortsActivity;
        this.shortsState = shortsItem;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        final ShortsItem shortsItem = this.shortsState;
        final YtShortsActivity ytShortsActivity = this.activity;
        switch (action) {
            case 0:
                String videoId = (String) CollectionsKt.getOrNull(ytShortsActivity.videoIds, shortsItem.position);
                if (videoId != null) {
                    Object status = ytShortsActivity.reactions.get(videoId);
                    LikeStatus statusLike = LikeStatus.LIKE;

                    // Toggle: tapping like when already LIKE sets NONE; from NONE or DISLIKE it
                    // sets LIKE.
                    YtShortsActivity.applyReaction(ytShortsActivity, shortsItem, status == statusLike ? LikeStatus.NONE : statusLike);
                }
                return Unit.INSTANCE;
            case 1:
                String dislikeVideoId = (String) CollectionsKt.getOrNull(ytShortsActivity.videoIds, shortsItem.position);
                if (dislikeVideoId != null) {
                    Object currentStatus = ytShortsActivity.reactions.get(dislikeVideoId);
                    LikeStatus statusDislike = LikeStatus.DISLIKE;

                    // The same toggle for DISLIKE; a LIKE goes straight to DISLIKE.
                    LikeStatus reaction = currentStatus == statusDislike ? LikeStatus.NONE : statusDislike;
                    YtShortsActivity.applyReaction(ytShortsActivity, shortsItem, reaction);
                }
                return Unit.INSTANCE;
            case 2:
                String commentsVideoId = (String) CollectionsKt.getOrNull(ytShortsActivity.videoIds, shortsItem.position);
                if (commentsVideoId != null) {
                    // Builds a new CommentsDialog on each tap and shows it at once.
                    new CommentsDialog(ytShortsActivity, commentsVideoId, null, 0.7f).dialog.show();
                }
                return Unit.INSTANCE;
            case 3:
                String shareVideoId = (String) CollectionsKt.getOrNull(ytShortsActivity.videoIds, shortsItem.position);
                if (shareVideoId != null) {
                    Intent putExtra = new Intent("android.intent.action.SEND").setType("text/plain");
                    Object itemObj = ytShortsActivity.itemCache.get(shareVideoId);
                    VideoInfo cachedItem = (VideoInfo) itemObj;
                    // E.g. title "Cat" and id "abc" give "Cat", a newline, then the shorts URL
                    // ending in /shorts/abc; an uncached video gets an empty title.
                    String shareText = (cachedItem != null ? cachedItem.title : "") + "\nhttps://youtube.com/shorts/" + shareVideoId;
                    Intent extra = putExtra.putExtra("android.intent.extra.TEXT", shareText);
                    ytShortsActivity.startActivity(Intent.createChooser(extra, "Share"));
                }
                return Unit.INSTANCE;
            default:
                String downloadVideoId = (String) CollectionsKt.getOrNull(ytShortsActivity.videoIds, shortsItem.position);
                if (downloadVideoId != null) {
                    // 603979776 is 0x24000000, FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP,
                    // so an existing MainActivity is brought forward and receives the download
                    // extra.
                    ytShortsActivity.startActivity(new Intent(ytShortsActivity, MainActivity.class).putExtra("download", "https://www.youtube.com/shorts/" + downloadVideoId).addFlags(603979776));
                    // Finishing removes the shorts screen, so back does not return to it.
                    ytShortsActivity.finish();
                }
                return Unit.INSTANCE;
        }
    }

}
