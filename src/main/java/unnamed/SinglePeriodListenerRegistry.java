/*
 * Singleton Listener whose static block registers a Factory(1) for TrackType at class load. accept
 * never returns: it throws NullPointerException for a null value and ClassCastException for
 * anything else.
 */
package unnamed;

public final class SinglePeriodListenerRegistry implements Listener {
    public static final SinglePeriodListenerRegistry INSTANCE = new SinglePeriodListenerRegistry();

    static {
        Registry.register(Registry.entry(TrackType.class, new Factory(1)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            ListenerContext listenerContext = (ListenerContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
