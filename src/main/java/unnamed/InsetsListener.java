package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.landebex.lafz.YtShortsActivity;

/** Window insets listener selected by kind; 1 keeps the Shorts screen inside the system bars. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        YtShortsActivity.applyInsets(view, insets);
        return insets;
    }
}
