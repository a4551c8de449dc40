package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.landebex.lafz.YoutubeActivity;

/**
 * Window insets listener selected by kind. 0 (YoutubeActivity): pads the content inside the
 * system bars and places the mini player (YoutubeActivity.applyInsets).
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final Object target;
    public final int kind;

    public WindowInsetsListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        switch (kind) {
            default:
                YoutubeActivity.applyInsets((YoutubeActivity) target, view, insets);
                return insets;
        }
    }
}
