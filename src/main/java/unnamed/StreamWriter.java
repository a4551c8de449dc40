/*
 * Declares buffer and output access, timestamping, flushing, listener registration and release.
 */
package unnamed;

public interface StreamWriter {
  Object getBuffer();

  Object getOutput();

  void setTimestamp(long timestamp);

  void flush();

  void setListener(StreamListener callback);

  void release();
}
