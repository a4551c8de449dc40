/*
 * Final BaseException subtype whose single constructor passes the message to the base.
 */
package unnamed;

public final class DecodeException extends BaseException {
    public DecodeException(String message) {
        super(message);
    }
}
