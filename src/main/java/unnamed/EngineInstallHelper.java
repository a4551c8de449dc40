/*
 * Adds nothing to ContextCallbackBase; its constructor only forwards the context and media session
 * holder.
 */
package unnamed;

import android.content.Context;

public final class EngineInstallHelper extends ContextCallbackBase {
    public EngineInstallHelper(Context context, MediaSessionHolder mediaSessionHolder) {
        super(context, mediaSessionHolder);
    }
}
