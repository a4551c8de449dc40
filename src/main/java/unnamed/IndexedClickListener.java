package unnamed;

import android.view.View;

/** A comment's Reply button (kind 0): makes that comment the reply target. */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final CommentsDialog dialog;
    public final Comment comment;

    public IndexedClickListener(int kind, CommentsDialog dialog, Comment comment) {
        this.kind = kind;
        this.dialog = dialog;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        dialog.setReplyTarget(comment);
    }
}
