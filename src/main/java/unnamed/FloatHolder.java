package unnamed;

/**
 * A mutable float shared between a listener and its creator (Kotlin's Ref.FloatRef).
 */
public final class FloatHolder {
    public float element;
}
