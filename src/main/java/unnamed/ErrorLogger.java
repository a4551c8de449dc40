package unnamed;

/** Kotlin's error(message): throws IllegalStateException with the message. */
public final class ErrorLogger {
    public static void warn(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }

    public static void error(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }

    public static void log(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }
}
