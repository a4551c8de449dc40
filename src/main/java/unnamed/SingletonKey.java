/*
 * All instances are equal to one another, and the hash comes from the class, so equal keys always
 * hash alike.
 */
package unnamed;

public final class SingletonKey extends BaseKey {
    public static final SingletonKey INSTANCE = new SingletonKey();

    @Override
    public final boolean equals(Object other) {
          return other instanceof SingletonKey;
    }

    @Override
    public final int hashCode() {
          return SingletonKey.class.hashCode();
    }
}
