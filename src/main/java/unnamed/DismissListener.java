package unnamed;

import android.content.DialogInterface;

/** Closing the comments sheet stops its loads: queued ones are dropped, running ones interrupted. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final CommentsDialog dialog;

    public DismissListener(CommentsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.executor.shutdownNow();
    }
}
