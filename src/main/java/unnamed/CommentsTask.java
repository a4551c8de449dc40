package unnamed;

import android.view.View;

import org.schabi.newpipe.extractor.Page;

/**
 * Loads one page of comments for the sheet on its executor: the first page (with the count) when
 * page is null, else the page after it. The answer is shown on the sheet's handler: the spinner
 * goes, loading clears, the first page sets the count (and the notice when comments are off) and
 * the comments are appended; a failure leaves a notice in place of the spinner.
 */
public final class CommentsTask implements Runnable {
    public final boolean more;
    public final Page page;
    public final CommentsDialog dialog;

    public CommentsTask(boolean more, Page page, CommentsDialog dialog) {
        this.more = more;
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        final CommentsDialog dlg = this.dialog;
        try {
            final PagedResult result = YouTubeExtractor.INSTANCE.getComments(dlg.videoId, page);
            dlg.handler.post(() -> {
                dlg.loading = false;
                if (page == null) {
                    dlg.commentCount = result.limit;
                    if (result.commentsDisabled) {
                        dlg.listLayout.addView(dlg.createNotice("Comments are turned off for this video"));
                    }
                }
                dlg.addComments(result);
                dlg.updateTitle();
            });
        } catch (Throwable error) {
            android.util.Log.w("LafzYt", "comments", error);
            dlg.handler.post(() -> {
                dlg.loading = false;
                View spinner = dlg.listLayout.findViewWithTag("more");
                if (spinner != null) {
                    dlg.listLayout.removeView(spinner);
                }
                dlg.listLayout.addView(dlg.createNotice("Could not load comments"));
            });
        }
    }
}
