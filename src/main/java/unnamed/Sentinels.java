/*
 * Holds one shared Symbol named NULL, for use as a marker value.
 */
package unnamed;

public abstract class Sentinels {
    public static final Symbol nullMarker = new Symbol("NULL", 28);
}
