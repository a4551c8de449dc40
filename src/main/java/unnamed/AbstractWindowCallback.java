/*
 * Passes the given window straight to WindowController without adding behavior.
 */
package unnamed;

import android.view.Window;

public abstract class AbstractWindowCallback extends WindowController {
    public AbstractWindowCallback(Window window) {
        super(window);
    }
}
