package unnamed;

import java.io.InputStream;

import kotlin.io.ByteStreamsKt;

/** Kotlin's InputStream.readBytes() under the names the app calls it by. */
public final class StreamUtils {
    public static byte[] readAll(InputStream in) {
        return ByteStreamsKt.readBytes(in);
    }

    public static byte[] readBytes(InputStream in) {
        return ByteStreamsKt.readBytes(in);
    }

    public static byte[] readFully(InputStream in) {
        return ByteStreamsKt.readBytes(in);
    }
}
