package unnamed;

/**
 * An action run on demand; call() returns its result (or null when it has none).
 */
public interface ActionCallback {
    Object call();
}
