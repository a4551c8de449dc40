/*
 * Mutable holder for a single long timestamp, with no behavior of its own.
 */
package unnamed;

public final class TimestampHolder {
   public long timestamp;
}
