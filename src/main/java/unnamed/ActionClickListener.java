package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Click listener selected by kind. Kind 0 runs the action on every click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Function0 action;
    public final int kind;

    public ActionClickListener(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                action.invoke();
        }
    }
}
