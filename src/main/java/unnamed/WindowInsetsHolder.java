/*
 * Wraps platform WindowInsets in an InsetsImpl subclass chosen by SDK level. applyWindowInsets
 * builds the holder and, for an attached view, passes the root insets, root view and system UI
 * visibility into the implementation. equals and hashCode both go through impl, so two holders
 * match when their implementations do.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.Objects;

public final class WindowInsetsHolder {
    public final InsetsImpl impl;

    // Loads the default insets of the implementation for the running API level.
    static {
        int sdk = Build.VERSION.SDK_INT;
        // Reading the static field initializes only the class chosen here: SDK 34 and up uses
        // InsetsImplApi34, 30 to 33 uses InsetsImplApi30, and lower levels use InsetsImpl.
        if (sdk >= 34) {
            WindowInsetsHolder defaults = InsetsImplApi34.DEFAULT_INSETS_34;
        } else if (sdk >= 30) {
            WindowInsetsHolder defaults = InsetsImplApi30.DEFAULT_INSETS_30;
        } else {
            WindowInsetsHolder defaults = InsetsImpl.DEFAULT_INSETS;
        }
    }

    public WindowInsetsHolder(WindowInsets mPlatformInsets) {
        // Checks run from the highest level down, so each device gets the newest class it
        // qualifies for, e.g. SDK 32 or 33 gets InsetsImplApi31 and SDK 27 gets InsetsImplLegacy.
        if (Build.VERSION.SDK_INT >= 35) {
            this.impl = new InsetsImplApi35(this, mPlatformInsets);
        } else if (Build.VERSION.SDK_INT >= 34) {
            this.impl = new InsetsImplApi34(this, mPlatformInsets);
        } else if (Build.VERSION.SDK_INT >= 31) {
            this.impl = new InsetsImplApi31(this, mPlatformInsets);
        } else if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new InsetsImplApi30(this, mPlatformInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            this.impl = new InsetsImplApi29(this, mPlatformInsets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new InsetsImplApi28(this, mPlatformInsets);
        } else {
            this.impl = new InsetsImplLegacy(this, mPlatformInsets);
        }
    }

    public static WindowInsetsHolder applyWindowInsets(View view, WindowInsets insets) {
        // requireNonNull throws NullPointerException for null insets before any implementation is
        // built.
        WindowInsetsHolder holder = new WindowInsetsHolder(Objects.requireNonNull(insets));
        // A null or detached view returns the holder without root data.
        if (!(view == null || !view.isAttachedToWindow())) {
            Field field = ViewReflection.cachedField;
            WindowInsetsHolder rootInsets = RootInsets.of(view);
            InsetsImpl impl = holder.impl;
            // Steps run in order: root insets, root view applied then recorded, update, and
            // finally the window's system UI visibility.
            impl.setRootInsets(rootInsets);
            View rootView = view.getRootView();
            impl.applyRootView(rootView);
            impl.recordRootView(rootView);
            impl.update();
            impl.setUiVisibility(view.getWindowSystemUiVisibility());
        }
        return holder;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WindowInsetsHolder)) {
            return false;
        }
        return Objects.equals(this.impl, ((WindowInsetsHolder) other).impl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl impl = this.impl;
        // Every constructor assigns impl, but a null impl would still hash to 0.
        if (impl == null) {
            return 0;
        }
        return impl.hashCode();
    }

    /**
     * Uses the base InsetsImpl whatever the SDK level, unlike the WindowInsets constructor.
     */
    public WindowInsetsHolder() {
        this.impl = new InsetsImpl(this);
    }
}
