/*
 * Three contour modes, each exposing a fixed number 0, 1 or 2 through getNumber.
 */
package unnamed;

public enum ContourMode implements NumberedEnum {
    UNKNOWN_CONTOURS(0),
    NO_CONTOURS(1),
    ALL_CONTOURS(2);

    public final int value;

    ContourMode(int value) {
        this.value = value;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
