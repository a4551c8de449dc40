/*
 * Callback taking a long, given as nanos, together with an Event.
 */
package unnamed;

public interface LongEventListener {
    void accept(long nanos, Event event);
}
