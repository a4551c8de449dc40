package unnamed;

import java.io.Serializable;

public abstract class SerializableWrappers {

    // Wraps a supplier in a caching one, unless it already caches
    public static ValueSupplier wrapForSerialization(ValueSupplier delegate) {

        // Existing caching wrappers are returned unchanged. Serializable delegates get the
        // serializable caching wrapper, so serializability is kept.
        if (!(delegate instanceof CachingSupplier)) {
            if (delegate instanceof SerializableCachingSupplier) return delegate;
            else if (delegate instanceof Serializable) return new SerializableCachingSupplier(delegate);
            else return new CachingSupplier(delegate);
        }
        return delegate;
    }
}
