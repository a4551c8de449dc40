/*
 * Handles a tap on a comment's replies toggle by handing the comment's repliesPage, the target box
 * and the toggle view to the owning dialog's loadReplies.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A comment's replies toggle (kind 2): loads the first page of its thread into the box. */
public final class RepliesClickListener implements View.OnClickListener {
    /**
     * All of these are fixed at construction, so each listener serves exactly one comment and its
     * two views.
     */
    public final CommentsDialog dialog;
    public final Comment comment;
    public final LinearLayout box;
    public final TextView toggle;
    public final int kind;

    public RepliesClickListener(CommentsDialog dialog, Comment comment, LinearLayout box, TextView toggle, int kind) {
        this.dialog = dialog;
        this.comment = comment;
        this.box = box;
        this.toggle = toggle;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.loadReplies(comment.repliesPage, box, toggle);
    }
}
