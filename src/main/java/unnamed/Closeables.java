package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Kotlin's use {} ending: closes, adding a close failure to the pending one as suppressed. */
public final class Closeables {
    public static void closeSafely(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static void closeSuppressed(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
