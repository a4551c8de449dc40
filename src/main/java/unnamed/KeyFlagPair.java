/*
 * Immutable pair of a key and a flag, with value equality and a hash over both.
 */
package unnamed;

public final class KeyFlagPair {
  public final HashKey key;
  public final boolean flag;

  public KeyFlagPair(HashKey key, boolean z) {
    this.key = key;
    this.flag = z;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof KeyFlagPair) {
      KeyFlagPair pair = (KeyFlagPair) obj;
      if (pair.key.equals(this.key) && pair.flag == this.flag) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The key hash is XORed with 1000003, multiplied by it, then XORed with the Boolean hash (1231
    // for true, 1237 for false), so equal pairs hash alike.
    return (Boolean.valueOf(this.flag).hashCode() ^ (((this.key.hashCode() ^ 1000003) * 1000003)));
  }
}
