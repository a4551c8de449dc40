package unnamed;

/**
 * A lazy value: the initializer runs once, on the first getValue(), and its result is kept.
 */
public final class DeferredValue {
    public ActionCallback initializer;
    public Object value;
    public boolean initialized;

    public DeferredValue(ActionCallback initializer) {
        this.initializer = initializer;
    }

    public final synchronized Object getValue() {
        if (!initialized) {
            value = initializer.call();
            initialized = true;
            // The initializer is dropped once used, so it no longer holds what it captured.
            initializer = null;
        }
        return value;
    }
}
