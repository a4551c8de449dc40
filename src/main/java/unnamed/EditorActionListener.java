/*
 * Passes the comment box's send action to CommentsDialog.submitComment and leaves every other
 * editor action to the text view.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's send action (EditorInfo.IME_ACTION_SEND, 4) in the comment box sends it. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final CommentsDialog dialog;

    public EditorActionListener(CommentsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false lets the text view run its usual handling; true marks the send as
        // consumed.
        if (actionId != 4) {
            return false;
        }
        dialog.submitComment();
        return true;
    }
}
