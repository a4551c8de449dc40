/*
 * Loads the next page of comments when a scroll comes near the bottom of the content. kind chooses
 * the target: 0 casts it to CommentsDialog, and any other value casts it to YtPlayerActivity.
 * Loading starts only when a next page exists and no load is already running.
 */
package unnamed;

import android.view.View;

import com.landebex.lafz.YtPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollListener implements View.OnScrollChangeListener {
   public final int kind;
   public final Object target;

   public ScrollListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      switch (kind) {
         case 0: {
            CommentsDialog dialog = (CommentsDialog) target;
            // The visible bottom is the view height plus scrollY. For example, if dp(700) is 1400
            // px, a 1000 px view scrolled to 2000 reaches 3000, which loads once the list is at
            // most 4400 px tall.
            if (dialog.nextPage != null && !dialog.loading && dialog.scrollView.getHeight() + scrollY >= dialog.listLayout.getHeight() - dialog.dp(700)) {
               dialog.loadComments(true);
            }
            return;
         }
         default: {
            YtPlayerActivity activity = (YtPlayerActivity) target;
            // Only the comments panel triggers loading; any other panelMode ignores the scroll.
            if (Intrinsics.areEqual(activity.panelMode, "comments") && activity.nextCommentsPage != null && !activity.commentsLoading) {
               View panelScroll = activity.panelScroll;
               // This throws if the panel views have not been set up yet.
               if (panelScroll == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("panelScroll");
                  throw null;
               }
               int reached = panelScroll.getHeight() + scrollY;
               View panelBody = activity.panelBody;
               if (panelBody == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("panelBody");
                  throw null;
               }
               if (reached >= panelBody.getHeight() - activity.dp(600)) {
                  VideoInfo video = activity.currentVideo;
                  // Without a current video there is no id to load comments for, so nothing
                  // happens.
                  if (video != null) {
                     activity.loadComments(video.videoId, true);
                  }
               }
            }
            return;
         }
      }
   }
}
