package unnamed;

import android.view.Window;

public final class WindowBarsController extends bp2 {
    public WindowBarsController(Window window) {
        super(window);
    }

    // 16 is the light navigation bars appearance flag
    @Override
    public final void a(boolean z) {
        int appearance = z ? 16 : 0;
        // The mask limits the change to this one flag and leaves other appearance flags as they
        // are.
        a.setSystemBarsAppearance(appearance, 16);
    }

    // 8 is the light status bars appearance flag
    @Override
    public final void b(boolean z) {
        int appearance = z ? 8 : 0;
        a.setSystemBarsAppearance(appearance, 8);
    }
}
