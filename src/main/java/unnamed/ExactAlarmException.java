/*
 * Unchecked exception with a fixed message and a matching fixed error code string.
 */
package unnamed;

public final class ExactAlarmException extends RuntimeException {
    public final String errorCode;

    public ExactAlarmException() {
        super("Exact alarms are not permitted");
        this.errorCode = "exact_alarms_not_permitted";
    }
}
