/*
 * Encoder listener that registers a type, index, type chain over TrackType with Registry when the
 * class loads; encode throws for every input, null or not.
 */
package unnamed;

public final class TrackTypeEncoder implements Listener {
    public static final TrackTypeEncoder INSTANCE = new TrackTypeEncoder();

    static {
        Class cls = TrackType.class;
        Registry.register(Registry.ofType(cls, Registry.ofIndex(Registry.ofType(cls, new Factory(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            ClassMember context = (ClassMember) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
