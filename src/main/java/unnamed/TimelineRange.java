/*
 * Holds a window and fixed start and end bounds, along with a position field that stays mutable.
 */
package unnamed;

public final class TimelineRange {
   public final TimelineWindow window;
   public final long start;
   public final long end;
   public long position;

   public TimelineRange(TimelineWindow window, long start, long end) {
      this.window = window;
      this.start = start;
      this.end = end;
   }
}
