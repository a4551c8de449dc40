package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.schabi.newpipe.extractor.Page;

/**
 * Loads a page of a comment's replies (kind 2) on the sheet's executor and shows them as reply
 * rows in the thread's box. When YouTube has more replies the toggle offers them; otherwise it
 * goes. On failure the toggle can be tapped again.
 */
public final class PageTask implements Runnable {
    public final CommentsDialog dialog;
    public final Page page;
    public final LinearLayout box;
    public final ProgressBar spinner;
    public final TextView toggle;
    public final int kind;

    public PageTask(CommentsDialog dialog, Page page, LinearLayout box, ProgressBar spinner, TextView toggle, int kind) {
        this.dialog = dialog;
        this.page = page;
        this.box = box;
        this.spinner = spinner;
        this.toggle = toggle;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final CommentsDialog dlg = this.dialog;
        try {
            final PagedResult result = YouTubeExtractor.INSTANCE.getMoreComments(dlg.videoId, page);
            dlg.handler.post(() -> {
                box.removeView(spinner);
                for (Object comment : result.items) {
                    box.addView(dlg.createCommentView((Comment) comment, true));
                }
                final Page next = result.nextPage;
                if (next != null) {
                    toggle.setText("▾  More replies");
                    toggle.setEnabled(true);
                    toggle.setOnClickListener(v -> dlg.loadReplies(next, box, toggle));
                } else {
                    toggle.setVisibility(View.GONE);
                }
            });
        } catch (Throwable error) {
            android.util.Log.w("LafzYt", "replies", error);
            dlg.handler.post(() -> {
                box.removeView(spinner);
                toggle.setEnabled(true);
                Toast.makeText(dlg.context, "Could not load replies", 0).show();
            });
        }
    }
}
