/*
 * Reads window sizes and insets through the window manager's window metrics. The static helpers
 * return the current or maximum bounds of an activity's window, or the current bounds and insets
 * wrapped together. The instance method returns only the current insets.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

public final class WindowUtils {
    public static final WindowUtils INSTANCE = new WindowUtils();

    /**
     * The window's current bounds, including any areas covered by system bars.
     */
    public static Rect getCurrentWindowBounds(Activity activity) {
        WindowMetrics currentWindowMetrics = activity.getSystemService(WindowManager.class).getCurrentWindowMetrics();
        Rect bounds = currentWindowMetrics.getBounds();
        bounds.getClass();
        return bounds;
    }

    public static fp2 getWindowLayoutInfo(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();
        WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
        // The raw platform insets are wrapped by xo2.a with a null view.
        xo2 insets = xo2.a(null, windowInsets);
        // The bounds come from the same metrics snapshot that supplied the insets.
        Rect bounds = currentWindowMetrics.getBounds();
        bounds.getClass();
        return new fp2(new me(bounds), insets);
    }

    /**
     * The largest bounds the window could take, which can exceed its current size.
     */
    public static Rect getMaximumWindowBounds(Activity activity) {
        WindowMetrics maximumWindowMetrics = activity.getSystemService(WindowManager.class).getMaximumWindowMetrics();
        Rect bounds = maximumWindowMetrics.getBounds();
        bounds.getClass();
        return bounds;
    }

    /**
     * Unlike the static helpers, this null-checks the context and the insets before wrapping them
     * as getWindowLayoutInfo does.
     */
    public final xo2 getCurrentWindowInsets(Context context) {
        context.getClass();
        WindowMetrics currentWindowMetrics = context.getSystemService(WindowManager.class).getCurrentWindowMetrics();
        WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
        windowInsets.getClass();
        return xo2.a(null, windowInsets);
    }
}
