/*
 * Builds am2 client info for a context. The backend comes from a lazily computed cache or, when
 * that yields null, from a process-wide fallback created at most once. The static block sets up
 * the singleton, the lazy cache and the default settings when the class loads.
 */
package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class SystemInfoHolder {
    public static final yu3 defaultSettings;
    public static final SystemInfoHolder INSTANCE;
    public static final n82 lazyCache;

    static {
        SystemInfoHolder systemInfoHolder = new SystemInfoHolder();
        INSTANCE = systemInfoHolder;
        hq1.a(do2.class).a();
        lazyCache = new n82(bo2.p);
        defaultSettings = yu3.q;
    }

    public static am2 createClientInfo(Context context) {
        context.getClass();
        // The lazy cache is asked first, and only a null result takes the fallback path.
        ao2 backend = (ao2) lazyCache.a();
        if (backend == null) {
            // Shared fallback, created once under the lock; it only wraps a y02 when the reported version is recent enough.
            if (a12.c == null) {
                ReentrantLock lock = a12.d;
                lock.lock();
                try {
                    // Checked again under the lock so that, when several threads race, only the
                    // first creates the fallback.
                    if (a12.c == null) {
                        y02 candidate = null;
                        try {
                            ek2 version = w02.b();
                            if (version != null) {
                                ek2 minimum = ek2.t;
                                minimum.getClass();
                                Object current = version.s.a();
                                current.getClass();
                                BigInteger currentValue = (BigInteger) current;
                                Object required = minimum.s.a();
                                required.getClass();
                                // Both versions are compared as BigInteger values, and the y02
                                // built for the context is kept only if its e() check passes.
                                if (currentValue.compareTo((BigInteger) required) >= 0) {
                                    y02 created = new y02(context);
                                    if (created.e()) {
                                        candidate = created;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                        a12.c = new a12(candidate);
                    }
                } finally {
                    lock.unlock();
                }
            }
            backend = a12.c;
            backend.getClass();
        }
        int i = hp2.b;
        am2 info = new am2();
        // The chosen backend is stored in the new info's f field.
        info.f = backend;
        defaultSettings.getClass();
        return info;
    }
}
