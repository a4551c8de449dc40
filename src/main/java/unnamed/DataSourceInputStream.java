/*
 * Adapts a DataSource to InputStream. The source is opened lazily with the stored DataSpec on the
 * first read. The opened and closed flags make open and close each take effect only once.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {
   public final DataSource dataSource;
   public final DataSpec dataSpec;
   public boolean opened = false;
   public boolean closed = false;
   public final byte[] singleByteBuffer;

   public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
      this.dataSource = dataSource;
      this.dataSpec = dataSpec;
      this.singleByteBuffer = new byte[1];
   }

   /**
    * Can be called early to open the source before any read; later calls do nothing.
    */
   public final void open() throws IOException {
      if (!this.opened) {
         this.dataSource.open(this.dataSpec);
         this.opened = true;
      }
   }

   @Override
   public final void close() throws IOException {
      if (!this.closed) {
         this.dataSource.close();
         this.closed = true;
      }
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) throws IOException {
      // Any read after close fails this state check.
      Checks.checkState(!this.closed);
      this.open();
      int read = this.dataSource.read(buffer, offset, length);
      if (read == -1) {
         return -1;
      }

      return read;
   }

   @Override
   public final int read(byte[] buffer) throws IOException {
      return this.read(buffer, 0, buffer.length);
   }

   @Override
   public final int read() throws IOException {
      // Reuses the one-byte buffer, and the mask yields 0..255, so a data byte is never confused
      // with the -1 end marker.
      byte[] buffer = this.singleByteBuffer;
      if (this.read(buffer, 0, buffer.length) == -1) {
         return -1;
      }
      return buffer[0] & 255;
   }
}
