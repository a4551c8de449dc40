/*
 * Routes a tap on a comments-sheet button to its CommentsDialog by kind: the sheet's dialog is
 * dismissed, the reply target is cleared, or the typed comment is submitted.
 */
package unnamed;

import android.view.View;

/** The comments sheet's buttons, by kind: 0 close, 1 stop replying (the label), 2 send. */
public final class ButtonClickListener implements View.OnClickListener {
    public final CommentsDialog dialog;
    public final int kind;

    public ButtonClickListener(CommentsDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                dialog.dialog.dismiss();
                return;
            case 1:
                dialog.setReplyTarget(null);
                return;
            // Every kind other than 0 and 1 lands here, so unlisted values also submit.
            default:
                dialog.submitComment();
        }
    }
}
