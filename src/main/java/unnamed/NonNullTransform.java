/*
 * A transform that hands each value to kn3.b and then returns it unchanged; the operand is passed
 * to the ps1 base.
 */
package unnamed;

public final class NonNullTransform extends ps1 {
    @Override
    public final Object k(Object value) {
        kn3.b(value);
        return value;
    }

    public NonNullTransform(fo operand) {
        super(operand);
    }
}
