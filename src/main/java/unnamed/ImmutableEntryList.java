/*
 * List view over a PackedEntryMap that builds an immutable map entry for each stored key/value
 * pair, reading straight from the map's interleaved array.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntryList extends on0 {
  public final PackedEntryMap backing;

  public ImmutableEntryList(PackedEntryMap backing) {
    this.backing = backing;
  }

  @Override
  public Object get(int index) {
    PackedEntryMap backing = this.backing;
    // Out-of-range indexes are rejected against the map's size before the array is touched.
    hm3.checkIndex(index, backing.size);
    Object[] objArr = backing.keysAndValues;
    int i = backing.keyOffset;
    // Each index spans two slots. With keyOffset 1, index 2 reads the key from slot 5 and the
    // value from slot 4 (1 ^ 1 = 0).
    Object keyFromRow = objArr[(index * 2) + i];
    // A null key or value throws here instead of producing an entry.
    Objects.requireNonNull(keyFromRow);
    Object valueFromRow = objArr[(index * 2) + (i ^ 1)];
    Objects.requireNonNull(valueFromRow);
    return new AbstractMap.SimpleImmutableEntry(keyFromRow, valueFromRow);
  }

  @Override
  public boolean isRandomAccess() {
    return true;
  }

  @Override
  public int size() {
    return this.backing.size;
  }
}
