/*
 * One-method contract that reads into a byte-array slice and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ByteReader {
  public int read(byte[] b, int off, int len) throws IOException;
}
