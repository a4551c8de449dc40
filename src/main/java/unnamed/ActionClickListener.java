package unnamed;

import android.view.View;

/**
 * Click listener selected by kind. Kind 0 runs the action on every click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final ActionCallback action;
    public final int kind;

    public ActionClickListener(ActionCallback action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                action.call();
        }
    }
}
