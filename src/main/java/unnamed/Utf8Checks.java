package unnamed;

public abstract class Utf8Checks {
    // Continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes
    public static boolean isNotContinuationByte(byte value) {
        // Every value from -64 up, ASCII and lead bytes alike, returns true.
        return value > -65;
    }
}
