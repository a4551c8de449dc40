/*
 * Pairs a value with a Timeline, each read through a getter.
 */
package unnamed;

public interface ValueSource {
    public Object getValue();
    public Timeline getSource();
}
