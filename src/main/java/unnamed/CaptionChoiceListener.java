package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Dialog click listener selected by kind. Kind 0: the target is a list of (label, Function0)
 * pairs in the order of the dialog's items, and the tapped item's action runs. Kinds 1 and 2 (the
 * "Yes" of the Instagram and YouTube close dialogs): the target activity finishes.
 */
public final class CaptionChoiceListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public CaptionChoiceListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Pair item = (Pair) ((List) target).get(which);
                ((Function0) item.getSecond()).invoke();
                return;
            }
            default:
                ((Activity) target).finish();
        }
    }
}
