/*
 * Final BinderProxyBase subclass whose constructor forwards binder, string and int unchanged.
 */
package unnamed;

import android.os.IBinder;

public final class BinderSession extends BinderProxyBase {
    public BinderSession(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
