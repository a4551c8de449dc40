/*
 * Holds a shared empty byte array, the UTF-8 charset and small null and hash helpers. The static
 * block also checks that a reader over zero bytes accepts a zero limit.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteUtils {
  public static final byte[] EMPTY_BYTES;
  public static final Charset UTF8;

  static {
    Charset.forName("US-ASCII");
    UTF8 = Charset.forName("UTF-8");
    Charset.forName("ISO-8859-1");
    byte[] bArr = new byte[0];
    EMPTY_BYTES = bArr;
    ByteBuffer.wrap(bArr);
    CodedReader newInstance = new CodedReader(bArr, 0, 0, false);
    try {
      // A ParseError here is rethrown unchecked, so class initialization fails instead of going
      // on.
      newInstance.checkLimit(0);
    } catch (ParseError e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static void checkNotNull(Object obj, String str) {
    if (obj != null) {
      return;
    }
    Guards.throwNullMessage(str);
  }

  /**
   * Folds the high 32 bits into the low ones with XOR. For example, 0x100000001 gives 0x100000000,
   * which casts to 0.
   */
  public static int hashLong(long value) {
    return (int) (value ^ (value >>> 32));
  }
}
