/*
 * Singleton listener whose onEvent throws on every call; loading the class registers a TrackType
 * lookup built with Factory(1).
 */
package unnamed;

public final class ProtoRegistrar implements Listener {
	public static final ProtoRegistrar INSTANCE = new ProtoRegistrar();

	@Override
	public final void onEvent(final Object trackType, final Object listener) {
		// A null trackType casts listener to ClassMember and then ends in a NullPointerException
		// from throw null; any other trackType ends in ClassCastException.
		if (trackType == null) {
			ClassMember member = (ClassMember) listener;
			throw null;
		}
		throw new ClassCastException();
	}

	static {
		Registry.register(Registry.lookup(TrackType.class, new Factory(1)));
	}
}
