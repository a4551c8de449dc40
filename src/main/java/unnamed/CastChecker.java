/*
 * A singleton check that never returns normally: a non-null value throws ClassCastException, and a
 * null value casts the target to if1 and then throws NullPointerException.
 */
package unnamed;

public final class CastChecker implements hf1 {
    public static final CastChecker INSTANCE = new CastChecker();

    static {
        Class<fy2> type = fy2.class;
        mh2.o(mh2.f(fy2.class, mh2.k(mh2.f(type, new tx2(1)), 2)));
    }

    @Override
    public final void a(Object value, Object target) {
        if (value == null) {
            if1 member = (if1) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
