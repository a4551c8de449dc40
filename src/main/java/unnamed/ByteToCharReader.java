/*
 * Adapts an InputStream to a Reader by widening each byte to the char with the same value from 0
 * to 255, which matches ISO-8859-1 decoding; no multi-byte charset is applied.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class ByteToCharReader extends Reader {
    public final InputStream input;
    public final byte[] buffer = new byte[32768];

    public ByteToCharReader(InputStream inputStream) {
        this.input = inputStream;
    }

    // Leaves the underlying stream open.
    @Override // java.io.Reader
    public final void close() {
    }

    @Override // java.io.Reader
    public final int read(char[] chars, int offset, int length) throws IOException {
        InputStream inputStream = this.input;
        byte[] bytes = this.buffer;
        // Bytes land in the scratch buffer at the same offset as the target chars, so index i
        // lines up in both arrays; at end of stream read is -1, the loop never runs and -1 is
        // returned as Reader expects.
        int read = inputStream.read(bytes, offset, length);
        int end = offset + read;
        for (int i = offset; i < end; i++) {
            chars[i] = (char) (bytes[i] & 255);
        }
        return read;
    }
}
