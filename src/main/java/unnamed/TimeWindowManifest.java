/*
 * Holds a timed manifest as a list of periods, each with a start in milliseconds, plus fixed
 * timing fields. The value -9223372036854775807 marks an unknown time, and the duration helpers
 * pass it through. filter builds a new manifest that keeps only the selected tracks, drops empty
 * periods and shifts the later timing back to close the gaps.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class TimeWindowManifest implements KeyFilter {
   public final long startTime;
   public final long duration;
   public final long minBufferTime;
   public final boolean live;
   public final long updatePeriod;
   public final long bufferDepth;
   public final long presentationDelay;
   public final long publishTime;
   public final TimingInfo timing;
   public final ManifestDetails details;
   public final UtcTimingInfo utcTiming;
   public final List periods;
   public final FrozenList urls;

   /**
    * A null urlList becomes the shared empty list; any other list is copied into a FrozenList.
    */
   public TimeWindowManifest(long startTime, long duration, long minBufferTime, boolean live, long updatePeriod, long bufferDepth, long presentationDelay, long publishTime, TimingInfo timing, ManifestDetails details, UtcTimingInfo utcTiming, ArrayList periods, List urlList) {
      this.startTime = startTime;
      this.duration = duration;
      this.minBufferTime = minBufferTime;
      this.live = live;
      this.updatePeriod = updatePeriod;
      this.bufferDepth = bufferDepth;
      this.presentationDelay = presentationDelay;
      this.publishTime = publishTime;
      this.timing = timing;
      this.details = details;
      this.utcTiming = utcTiming;
      this.periods = periods;
      FrozenList urls;
      if (urlList == null) {
         FrozenListIterator emptyIterator = FrozenList.EMPTY_ITERATOR;
         urls = ArrayFrozenList.EMPTY;
      } else {
         urls = FrozenList.copyOf(urlList);
      }

      this.urls = urls;
      if (urlList != null && !urlList.isEmpty()) {
         Uri lastUri = ((ServerUrl) CollectionsKt.last(urlList)).uri;
      }
   }

   /**
    * Each key names a period, group and track index. The grouping loops need the sorted order to
    * place keys of the same period and group next to each other.
    */
   @Override
   public Object filter(List keys) {
      LinkedList pending = new LinkedList<>(keys);
      Collections.sort(pending);
      // Sentinel so the last real key always has a successor to compare with.
      pending.add(new TrackKey(-1, -1, -1));
      ArrayList kept = new ArrayList<>();
      // removedDuration collects the lengths of dropped periods and is subtracted from each later
      // kept period's start.
      long removedDuration = 0L;
      int periodIndex = 0;

      long unset;
      while (true) {
         int size = this.periods.size();
         unset = -9223372036854775807L;
         if (periodIndex >= size) {
            break;
         }

         TrackKey key = (TrackKey) pending.peek();
         // A period is kept only if the smallest pending key belongs to it; otherwise it is
         // dropped.
         if (key.periodIndex == periodIndex) {
            ManifestPeriod period = this.getPeriod(periodIndex);
            List groups = period.groups;
            TrackKey current = (TrackKey) pending.poll();
            int currentPeriod = current.periodIndex;
            ArrayList keptGroups = new ArrayList<>();

            while (true) {
               int groupIndex = current.groupIndex;
               RenditionGroup group = (RenditionGroup) groups.get(groupIndex);
               List renditions = group.representations;
               ArrayList keptRenditions = new ArrayList<>();

               int nextPeriod;
               // Collects consecutive keys within one group; the first key outside the group ends
               // the collection.
               do {
                  keptRenditions.add((Rendition) renditions.get(current.trackIndex));
                  current = (TrackKey) pending.poll();
                  nextPeriod = current.periodIndex;
               } while (nextPeriod == currentPeriod && current.groupIndex == groupIndex);

               keptGroups.add(new RenditionGroup(group.id, group.kind, keptRenditions, group.descriptors, group.essentials, group.supplementals));
               // A key from another period, which may be the sentinel, ends this period and goes
               // back to the front of the queue for the next pass.
               if (nextPeriod != currentPeriod) {
                  pending.addFirst(current);
                  kept.add(new ManifestPeriod(period.id, period.startMs - removedDuration, keptGroups, period.extras));
                  break;
               }
            }
         } else {
            // For example, with periods starting at 0, 10000 and 25000, a duration of 40000 and no
            // keys in period 1, 15000 is removed. Period 2 then starts at 10000, and the total
            // becomes 25000.
            long periodDuration = this.getPeriodDurationMs(periodIndex);
            if (periodDuration != -9223372036854775807L) {
               removedDuration += periodDuration;
            }
         }

         periodIndex++;
      }

      long duration = this.duration;
      // An unknown total duration stays unknown instead of being reduced.
      long newDuration = duration != -9223372036854775807L ? duration - removedDuration : unset;
      UtcTimingInfo utcTiming = this.utcTiming;
      FrozenList urls = this.urls;
      return new TimeWindowManifest(this.startTime, newDuration, this.minBufferTime, this.live, this.updatePeriod, this.bufferDepth, this.presentationDelay, this.publishTime, this.timing, this.details, utcTiming, kept, urls);
   }

   public final ManifestPeriod getPeriod(int index) {
      return (ManifestPeriod) this.periods.get(index);
   }

   /**
    * The last period runs to the manifest duration, and every other period runs to the start of
    * the next one; both results are in milliseconds.
    */
   public final long getPeriodDurationMs(int index) {
      List periods = this.periods;
      long end;
      long start;
      if (index == periods.size() - 1) {
         end = this.duration;
         if (end == -9223372036854775807L) {
            return -9223372036854775807L;
         }
         start = ((ManifestPeriod) periods.get(index)).startMs;
      } else {
         end = ((ManifestPeriod) periods.get(index + 1)).startMs;
         start = ((ManifestPeriod) periods.get(index)).startMs;
      }
      return end - start;
   }

   /**
    * The millisecond length is converted to microseconds with TimeUtil.msToUs.
    */
   public final long getPeriodDurationUs(int index) {
      return TimeUtil.msToUs(this.getPeriodDurationMs(index));
   }
}
