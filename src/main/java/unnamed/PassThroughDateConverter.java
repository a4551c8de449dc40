/*
 * Converts a Date by returning the same instance unchanged, which makes this DateConverter an
 * identity.
 */
package unnamed;

import java.util.Date;

public final class PassThroughDateConverter extends DateConverter {
    public PassThroughDateConverter(Class cls) {
        super(cls);
    }

    @Override // unnamed.DateConverter
    public final Date convert(Date date) {
        return date;
    }
}
