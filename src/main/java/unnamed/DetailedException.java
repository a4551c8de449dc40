/*
 * Unchecked exception that carries a code string with its message; getMessage returns the stored
 * message because no message goes to the superclass.
 */
package unnamed;

public final class DetailedException extends RuntimeException {
    public final String code;
    public final String message;

    public DetailedException(String str, String str2) {
        this.code = str;
        this.message = str2;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
