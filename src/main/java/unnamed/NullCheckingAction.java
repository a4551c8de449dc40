package unnamed;

/**
 * Consumer that never completes normally: it throws a NullPointerException
 * when the first argument is null and a ClassCastException otherwise.
 */
public final class NullCheckingAction implements PairConsumer {
    public static final NullCheckingAction INSTANCE = new NullCheckingAction();

    static {
        Class<RegisteredType> type = RegisteredType.class;
        Bindings.install(Bindings.bind(RegisteredType.class, Bindings.withLevel(Bindings.bind(type, new Countered(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        if (first == null) {
            // The cast runs before the throw, so a second argument that is not a ClassMember gives
            // ClassCastException, not NullPointerException.
            ClassMember member = (ClassMember) second;
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }

}
