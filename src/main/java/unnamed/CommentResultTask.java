package unnamed;

import android.widget.Toast;

/**
 * The outcome of posting a comment or reply, on the sheet's handler. The box is enabled again.
 * On success (error null) the box and the reply target are cleared and the new comment is shown
 * at the top of the list (a reply as a reply row; a comment also raises the count). Otherwise the
 * error is shown in a toast and the text stays for another try.
 */
public final class CommentResultTask implements Runnable {
    public final CommentsDialog dialog;
    public final String error;
    public final Comment replyTo;
    public final String text;

    public CommentResultTask(CommentsDialog dialog, String error, Comment replyTo, String text) {
        this.dialog = dialog;
        this.error = error;
        this.replyTo = replyTo;
        this.text = text;
    }

    @Override
    public final void run() {
        final CommentsDialog dlg = this.dialog;
        dlg.inputField.setEnabled(true);
        if (error != null) {
            Toast.makeText(dlg.context, error, 1).show();
            return;
        }
        dlg.inputField.setText("");
        dlg.setReplyTarget(null);
        final Comment posted = new Comment("", "You", "", text, "", "just now", false, false, 0, null);
        dlg.listLayout.addView(dlg.createCommentView(posted, replyTo != null), 0);
        if (replyTo == null && dlg.commentCount >= 0) {
            dlg.commentCount++;
            dlg.updateTitle();
        }
    }
}
