package unnamed;

import android.view.View;
import android.widget.TextView;

/** Tapping a comment's text (kind 0) shows all of it, and tapping again folds it back to six lines. */
public final class TextClickListener implements View.OnClickListener {
    public final TextView text;
    public final int kind;

    public TextClickListener(TextView text, int kind) {
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        text.setMaxLines(text.getMaxLines() == 6 ? Integer.MAX_VALUE : 6);
    }
}
