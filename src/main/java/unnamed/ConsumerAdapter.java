/*
 * Hands one stored ValueHolder to each object it accepts, and kind chooses how it is attached:
 * written into a Payload field or passed to one of Receiver's two bind methods.
 */
package unnamed;

public final class ConsumerAdapter implements Sink {
    public final int kind;
    public final ValueHolder target;

    /**
     * The scope is not kept, and this constructor always uses kind 0.
     */
    public ConsumerAdapter(Scope scope, ValueHolder valueHolder) {
        this.kind = 0;
        this.target = valueHolder;
    }

    @Override
    public final void accept(Object obj) {
        ValueHolder valueHolder = this.target;
        // Kinds 1 and 3 use bindFirst, while 2 and every other non-zero kind use bindSecond.
        switch (this.kind) {
            case 0:
                ((Payload) ((Wrapper) obj)).value = valueHolder;
                return;
            case 1:
            case 3:
                ((Receiver) obj).bindFirst(valueHolder);
                return;
            default:
                ((Receiver) obj).bindSecond(valueHolder);
                return;
        }
    }

    public ConsumerAdapter(int i, ValueHolder valueHolder) {
        this.kind = i;
        this.target = valueHolder;
    }
}
