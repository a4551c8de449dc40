/*
 * Removes entries from a compact hash table whose bucket array holds 1-based entry indices, with 0
 * meaning an empty bucket. Each int in entries packs the hash bits above mask with the 1-based
 * index of the next entry in the chain below mask. remove walks and relinks these chains through
 * tableGet and tableSet. createTable picks the narrowest unsigned array that can hold the stored
 * values.
 */
package unnamed;

public abstract class CompactHashing {
   /**
    * Returns the 0-based index of the unlinked entry, or -1 when nothing matches; with values ==
    * null, a key match alone is enough. For example, mask 7 and hash 43 give bucket 3 and prefix
    * 40. Only chain links change here.
    */
   public static int remove(Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] values) {
      int hash = HashCodes.smearedHash(key);
      int tableIndex = hash & mask;
      int next = tableGet(tableIndex, table);
      if (next != 0) {
         int hashPrefixMask = ~mask;
         int hashPrefix = hash & hashPrefixMask;
         int lastEntryIndex = -1;

         while (true) {
            int entryIndex = next - 1;
            int entry = entries[entryIndex];
            // The cheap prefix comparison runs before equals, so most non-matching entries in the
            // chain are skipped without calling it.
            if ((entry & hashPrefixMask) == hashPrefix && ObjectEquality.equal(key, keys[entryIndex]) && (values == null || ObjectEquality.equal(value, values[entryIndex]))) {
               int newNext = entry & mask;
               if (lastEntryIndex == -1) {
                  // A match at the chain head makes the bucket point at its successor, which is 0
                  // when the chain becomes empty.
                  tableSet(table, tableIndex, newNext);
                  return entryIndex;
               }
               // Keeps the predecessor's own hash prefix and replaces only its link bits.
               entries[lastEntryIndex] = newNext & mask | entries[lastEntryIndex] & hashPrefixMask;
               return entryIndex;
            }

            next = entry & mask;
            if (next == 0) {
               return -1;
            }
            lastEntryIndex = entryIndex;
         }
      }

      return -1;
   }

   public static int tableGet(int index, Object table) {
      if (table instanceof byte[]) {
         // Masking undoes sign extension, so a stored 200 reads back as 200 and not -56.
         return ((byte[]) table)[index] & 255;
      }
      if (table instanceof short[]) {
         return (char) ((short[]) table)[index];
      }
      return ((int[]) table)[index];
   }

   public static Object createTable(int buckets) {
      // Stored values never exceed mask = buckets - 1, so 256 buckets fit unsigned bytes and 65536
      // fit chars.
      if (buckets >= 2 && buckets <= 1073741824 && Integer.highestOneBit(buckets) == buckets) {
         if (buckets <= 256) {
            return new byte[buckets];
         }
         if (buckets <= 65536) {
            return new short[buckets];
         }
         return new int[buckets];
      }
      Failures.illegalArgument(TextUtil.withNumber(buckets, "must be power of 2 between 2^1 and 2^30: "));
      return null;
   }

   public static void tableSet(Object table, int index, int entry) {
      if (table instanceof byte[]) {
         ((byte[]) table)[index] = (byte) entry;
      } else if (table instanceof short[]) {
         ((short[]) table)[index] = (short) entry;
      } else {
         ((int[]) table)[index] = entry;
      }
   }
}
